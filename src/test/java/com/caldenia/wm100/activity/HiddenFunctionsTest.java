/*
 * Checks two hidden gestures against the test hub, with all clicks made through Robolectric. Nine
 * taps on the home title followed by a confirmation make the app send records to the hub. Long
 * presses on the first-run screen's hidden text switch the stored server address and app key. The
 * hub check polls, because the records arrive over time. The profile check reads the "user"
 * preferences right after each press.
 */
package com.caldenia.wm100.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.caldenia.wm100.AppRun;
import com.caldenia.wm100.R;
import com.garvavan.xiaoedemo.ASDKConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/**
 * J21: nine taps on the home title fill the hub with records; a long press on the first-run
 * screen's hidden text switches the server profile and back.
 */
@RunWith(RobolectricTestRunner.class)
public class HiddenFunctionsTest {

    @Test
    public void fillTheHubAndSwitchTheServerProfile() throws Exception {
        AppRun.registeredAndOnline();
        GuidePageActivity home = (GuidePageActivity) MainActivity.manager.getActivity("GuidePageActivity");
        // Exactly nine clicks are made, and the dialog read next is the latest one Robolectric
        // shows, so the test expects the last tap to open it.
        for (int tap = 0; tap < 9; tap++) {
            AppRun.click(home.findViewById(R.id.title_info));
        }
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        AppRun.click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        // one command a second: the first devices reach the hub
        AppRun.waitUntil(() -> AppRun.hub.count(0) >= 2, 20);

        HelloActivity hello = Robolectric.buildActivity(HelloActivity.class).setup().get();
        // The same prefs object is read after each press, so each getString sees what the
        // long-press handler has just stored.
        SharedPreferences prefs = AppRun.app().getSharedPreferences("user", 0);
        hello.findViewById(R.id.text_view_secret).performLongClick();
        assertEquals("China Server Version", ShadowToast.getTextOfLatestToast());
        assertEquals(ASDKConfig.DEFAULT_SERVER_URL1, prefs.getString("ServerAddr", ""));
        assertEquals(ASDKConfig.DEFAULT_APP_KEY1, prefs.getString("AppKey", ""));
        // A second press brings back the toast and ServerAddr of the default profile, which shows
        // that the handler toggles between the two profiles instead of always setting one.
        hello.findViewById(R.id.text_view_secret).performLongClick();
        assertEquals("America Server Version", ShadowToast.getTextOfLatestToast());
        assertEquals(ASDKConfig.DEFAULT_SERVER_URL, prefs.getString("ServerAddr", ""));
    }
}

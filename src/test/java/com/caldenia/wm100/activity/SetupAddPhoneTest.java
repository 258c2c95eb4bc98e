/*
 * Follows a first start inside AndroidHost. The splash leads to HelloActivity, and its add button
 * leads to AccountCreateActivity. A malformed hub id is refused with a length message and leaves
 * register false. A valid id registers the phone and ends on SuccessActivity, with the hub id, a
 * generated user id, the port and the server address stored. A later splash then starts
 * MainActivity.
 */
package com.caldenia.wm100.activity;

import android.content.SharedPreferences;
import android.widget.EditText;

import com.caldenia.wm100.AppRun;
import com.caldenia.wm100.R;
import com.garvavan.xiaoedemo.ASDKConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AndroidHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J1/J2: a first run adds this phone to a hub (fromBtn 1); the next start goes to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupAddPhoneTest {

    @Test
    public void addThisPhoneToAHub() throws Exception {
        AppRun.startStandIns();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Running the host with 2600 is enough for the splash to hand over to HelloActivity.
        AndroidHost.run(AppRun.app(), 2600);
        assertTrue(AndroidHost.current instanceof HelloActivity);
        AppRun.click(AndroidHost.current.findViewById(R.id.imgBtn_first_add));
        AndroidHost.run(AppRun.app(), 100);
        AccountCreateActivity account = (AccountCreateActivity) AndroidHost.current;
        SharedPreferences prefs = AppRun.app().getSharedPreferences("user", 0);

        ((EditText) account.findViewById(R.id.edit_text_hub_id)).setText("HUB-1");
        AppRun.click(account.findViewById(R.id.btn_save));
        // HUB-1 fails the 34-character rule checked on save, so the message shows and nothing is
        // registered.
        assertTrue(AppRun.texts(account).contains("34 letters or digits"));
        assertFalse(prefs.getBoolean("register", false));

        ((EditText) account.findViewById(R.id.edit_text_hub_id)).setText(AppRun.HUB);
        AppRun.click(account.findViewById(R.id.btn_save));
        // Each poll runs the host another 100, so the registration callbacks and the screen change
        // can go on. The InterruptedException is rethrown unchecked because the lambda cannot
        // throw it.
        AppRun.waitUntil(() -> {
            try {
                AndroidHost.run(AppRun.app(), 100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return AndroidHost.current instanceof SuccessActivity;
        }, 30);
        assertTrue(prefs.getBoolean("register", false));
        assertEquals(AppRun.HUB, prefs.getString("DeviceId", ""));
        // UserId is generated, so only its form is checked: 34 capital letters or digits.
        assertTrue(prefs.getString("UserId", "").matches("[A-Z0-9]{34}"));
        assertEquals(8085, prefs.getInt("Port", 0));
        assertEquals(ASDKConfig.DEFAULT_SERVER_URL, prefs.getString("ServerAddr", ""));
        assertTrue(AppRun.texts(AndroidHost.current).contains("This phone has been added to your X10 hub."));

        // the next start goes to the main screen
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The second splash finds register true. Its intent is read from the app's
        // started-activity queue, not from AndroidHost.
        AppRun.idle(2600);
        assertEquals(MainActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(AppRun.app()).getNextStartedActivity().getComponent().getClassName());
    }
}

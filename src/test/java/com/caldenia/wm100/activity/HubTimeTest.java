package com.caldenia.wm100.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.caldenia.wm100.AppRun;
import com.caldenia.wm100.R;
import com.caldenia.wm100.communication.Frame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

import static org.junit.Assert.assertTrue;

/**
 * J16: the hub's clock set from the phone by hand, and put right by the app's own check.
 */
@RunWith(RobolectricTestRunner.class)
public class HubTimeTest {

    /** the hub's clock, set as the app does (01/01), offset from now */
    private static void hubClock(int offsetSeconds) {
        // Builds the hub's set-clock frame from the phone's calendar shifted by the offset: year
        // less 2000, month 1-12 from Calendar's 0-based value, weekday 0-6 with Sunday as 0.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.SECOND, offsetSeconds);
        AppRun.hub.handle(new Frame(Frame.FrameType.TYPE_CMD, (byte) 1, (byte) 1, new byte[]{
                (byte) (c.get(Calendar.YEAR) - 2000), (byte) (c.get(Calendar.MONTH) + 1), (byte) c.get(Calendar.DAY_OF_MONTH),
                (byte) (c.get(Calendar.DAY_OF_WEEK) - 1), (byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE),
                (byte) c.get(Calendar.SECOND)}));
    }

    @Test
    public void setTheHubClock() throws Exception {
        AppRun.registeredAndOnline();
        // a drift under 30 s is put right silently by the app's poll
        hubClock(20);
        // The 40 s wait gives the app's poll time to find the 20 s drift and correct it.
        AppRun.waitUntil(() -> Math.abs(AppRun.hub.clockOffsetMs()) < 5000, 40);

        // An hour lies outside the under-30 s drift the poll corrects, so the manual sync below
        // has to put it right.
        hubClock(3600);
        SetupAdjustTimeActivity time = Robolectric.buildActivity(SetupAdjustTimeActivity.class).setup().get();
        AppRun.click(time.findViewById(R.id.btn_sync_device_time));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        AppRun.click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        AppRun.waitUntil(() -> "Hub time synced.".equals(DeviceAddTest.lastWarning()), 20);
        assertTrue(Math.abs(AppRun.hub.clockOffsetMs()) < 5000);
        // Cancel goes back where the screen was opened from
        AppRun.click(time.findViewById(R.id.btn_cancel));
        org.junit.Assert.assertEquals(4, MainActivity.pager.getCurrentItem());
    }
}

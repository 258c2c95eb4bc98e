package com.caldenia.wm100.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.caldenia.wm100.AppRun;
import com.caldenia.wm100.R;
import com.caldenia.wm100.database.DatabaseDaoImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * J18: "sync data" replaces the app's tables with what the hub holds; one that breaks off changes
 * nothing; offline it is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncDataTest {

    /** "sync data" until it shows what the hub holds */
    private static AlertDialog countsOfASync(SetupActivity setup) throws InterruptedException {
        // The counts dialog counts as shown once its message contains "2", matching the two
        // devices the hub holds here.
        AppRun.click(setup.findViewById(R.id.btn_sync_data));
        AppRun.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("2"), 20);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void syncAllDataFromTheHub() throws Exception {
        AppRun.startStandIns();
        // what the hub holds before this phone is online
        AppRun.hubHasDevice(0, "Lamp", 0x23, true, true, 12);
        AppRun.hubHasDevice(1, "Fan", 0x24, false, false, 12);
        AppRun.hubAdds(0x0F, AppRun.rec(18, 0, "Kitchen"));
        AppRun.hubAdds(0x12, AppRun.rec(6, 0, 0, 0, 1, 0));
        AppRun.hubAdds(0x09, AppRun.rec(19, 0, "Evening"));
        AppRun.hubAdds(0x0D, AppRun.rec(10, 0, 0, 0, 0, 0, 0, 5, 1, 6));
        AppRun.hubAdds(0x07, AppRun.rec(11, 0, 0, 0, 7, 30, 1, 0x82, 1, 12, 0));
        AppRun.hubAdds(0x20, AppRun.rec(19, 0, 0, 0, 0, 0, 0, 1, 0x7F, 1, 12, 35, 41, 22, 139, 0, 41, 30, 0));
        AppRun.appOnline();
        DatabaseDaoImpl db = AppRun.app().getDb();
        // a record the hub does not hold goes with the sync
        db.addRoom("Attic");
        // Device 0 is absent before any sync, so its presence later shows what a sync wrote.
        assertNull(db.getDeviceById(0));

        MainActivity.setPageIndex(3);
        SetupActivity setup = (SetupActivity) MainActivity.manager.getActivity("SetupFragment");
        // a sync that breaks off after the devices came in (another phone took a scene's device out
        // meanwhile, and the worker waiting for it is interrupted) is told and changes nothing
        AlertDialog counts = countsOfASync(setup);
        AppRun.hubAdds(0x0E, new byte[]{0, 0});
        AppRun.click(counts.getButton(DialogInterface.BUTTON_POSITIVE));
        // The pause lets the sync take in the devices before its worker is interrupted.
        AppRun.idle(1000);
        ((Thread) AppRun.field(AppRun.field(setup, "syncService"), "dataThread")).interrupt();
        AppRun.waitUntil(() -> "Data sync timed out or failed.".equals(DeviceAddTest.lastWarning()), 20);
        // Device 0 is still absent, so the devices taken in before the break were not written.
        assertNull(db.getDeviceById(0));
        // The hub gets the same 0x0D record as in the first setup again before the second sync.
        AppRun.hubAdds(0x0D, AppRun.rec(10, 0, 0, 0, 0, 0, 0, 5, 1, 6));

        counts = countsOfASync(setup);
        AppRun.click(counts.getButton(DialogInterface.BUTTON_POSITIVE));
        // Attic is gone and Kitchen is the only room, so the sync replaced the room table rather
        // than merging into it.
        AppRun.waitUntil(() -> db.getAllDevice().size() == 2 && db.getDawnDuskTimerByDeviceId(0).size() == 1
                && db.getAllRoom().size() == 1 && db.getAllRoom().get(0).getRoomName().startsWith("Kitchen"), 20);
        assertEquals(1, db.getDeviceByRoomId(0).size());
        assertEquals(1, db.getSceneActionBySceneId(0).size());
        // These values come from the hub records: minute 30 from the 0x07 record, latitude 35 and
        // longitude 139 from the 0x20 record.
        assertEquals(30, db.getTimerByDeviceId(0).get(0).getMinute());
        assertEquals(35, db.getDawnDuskTimerByDeviceId(0).get(0).getLatitudeHour());
        assertEquals(139, db.getDawnDuskTimerByDeviceId(0).get(0).getLongitudeHour());

        AppRun.hub.stop();
        // This waits, up to 30, for the app to notice the hub is gone; clicking earlier would not
        // reach the offline refusal.
        AppRun.waitUntil(() -> !AppRun.app().getOnlineState(), 30);
        AppRun.click(setup.findViewById(R.id.btn_sync_data));
        // Offline, the click warns at once instead of showing a counts dialog.
        assertEquals("The hub is not connected.", DeviceAddTest.lastWarning());
    }
}

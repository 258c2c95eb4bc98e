/*
 * Drives the dawn/dusk timer screen for device 0 and checks the app's database and the hub's
 * stored records after each step. A fixed last known GPS fix supplies the coordinates. A dawn
 * timer is saved, a second new timer can only be the other kind, and the first timer is switched
 * off and then deleted. With the hub silent, a screen that is left must drop its timeout and its
 * location listeners. A parcel round trip of the timer bean closes the test.
 */
package com.caldenia.wm100.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Parcel;
import android.widget.TextView;

import com.caldenia.wm100.AppRun;
import com.caldenia.wm100.R;
import com.caldenia.wm100.beans.DawnDuskTimerBean;
import com.caldenia.wm100.database.DatabaseDaoImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J10: a dawn timer from the phone's last known fix, edited and deleted; the second timer of a
 * device can only be the other kind; a screen left while the hub is silent lets go of its timeout
 * and the location providers.
 */
@RunWith(RobolectricTestRunner.class)
public class DawnDuskTimerTest {

    /**
     * A timer id of -1 opens the screen for a new timer; an existing timer's id opens it for edit
     * or delete.
     */
    static DawnDuskTimerActivity open(int timerId) {
        return Robolectric.buildActivity(DawnDuskTimerActivity.class,
                new Intent().putExtra("deviceId", 0).putExtra("dawnDuskTimerId", timerId)).setup().get();
    }

    @Test
    public void addEditDeleteADawnTimer() throws Exception {
        AppRun.registeredAndOnline();
        AppRun.hubHasDevice(0, "Porch", 0x11, true, false, 12);
        DatabaseDaoImpl db = AppRun.app().getDb();
        AppRun.waitUntil(() -> db.getDeviceById(0) != null, 20);
        // Both location permissions are granted before any screen opens, so the screen can read
        // the fix set below.
        shadowOf(AppRun.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // 0.5431 of a degree is 32.59 minutes, and the saved timer holds it as hour 22 and minute
        // 32.
        fix.setLatitude(22.5431);
        fix.setLongitude(-122.4194);
        shadowOf((LocationManager) AppRun.app().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        DawnDuskTimerActivity add = open(-1);
        AppRun.click(add.findViewById(R.id.radio_btn_dawn));
        AppRun.click(add.findViewById(R.id.btn_save));
        // The checks below read the saved timer only after the screen has finished.
        AppRun.waitUntil(add::isFinishing, 20);
        DawnDuskTimerBean timer = db.getDawnDuskTimerByDeviceId(0).get(0);
        assertTrue(timer.isDawnDusk());
        assertEquals(22, timer.getLatitudeHour());
        assertEquals(32, timer.getLatitudeMin());
        // The hub's count under 7 is one: the timer just saved.
        assertEquals(1, AppRun.hub.count(7));
        // as the hub broadcasts it back
        AppRun.idle(500);
        // The longitude is read only after the hub's broadcast has had time to reach the database;
        // -122.4194 rounded down is -123.
        assertEquals(-123, db.getDawnDuskTimerByDeviceId(0).get(0).getLongitudeHour());

        // a device has one dawn and one dusk timer: the next one is a dusk timer
        DawnDuskTimerActivity second = open(-1);
        // With a dawn timer already saved, a new screen does not let dawn be chosen.
        assertFalse(second.findViewById(R.id.radio_btn_dawn).isClickable());
        // Closed here so it does not stay open beside the screens opened next.
        second.finish();

        DawnDuskTimerActivity edit = open(timer.getId());
        // An existing id puts the screen in edit mode, with a title naming the timer's kind.
        assertEquals("Edit Dawn Timer", ((TextView) edit.findViewById(R.id.add_info_title)).getText().toString());
        AppRun.click(edit.findViewById(R.id.text_view_off));
        AppRun.click(edit.findViewById(R.id.btn_save));
        AppRun.waitUntil(edit::isFinishing, 20);
        assertFalse(db.getDawnDuskTimerById(timer.getId()).isOnOffState());
        // The hub's own copy of the record changes too: it holds 0 at index 9 once the timer is
        // off.
        assertEquals(0, AppRun.hub.record(7, timer.getId())[9]);

        DawnDuskTimerActivity delete = open(timer.getId());
        AppRun.click(delete.findViewById(R.id.text_view_delete));
        AppRun.waitUntil(delete::isFinishing, 20);
        assertTrue(db.getDawnDuskTimerByDeviceId(0).isEmpty());
        // Deleting removes the timer from both the database and the hub.
        assertEquals(0, AppRun.hub.count(7));

        // a screen left while its save waits gives up its timeout and its location updates
        LocationManager locations = (LocationManager) AppRun.app().getSystemService(Context.LOCATION_SERVICE);
        // A baseline count, since screens opened earlier in the test may still hold listeners.
        int listening = shadowOf(locations).getLocationUpdateListeners().size();
        ActivityController<DawnDuskTimerActivity> left = Robolectric.buildActivity(DawnDuskTimerActivity.class,
                new Intent().putExtra("deviceId", 0).putExtra("dawnDuskTimerId", -1)).setup();
        // Opening the screen registers two more location listeners.
        assertEquals(listening + 2, shadowOf(locations).getLocationUpdateListeners().size());
        // A silent hub never answers, so the save below keeps its timeout armed until the screen
        // is left.
        AppRun.hub.setSilent(true);
        AppRun.click(left.get().findViewById(R.id.radio_btn_dawn));
        AppRun.click(left.get().findViewById(R.id.btn_save));
        AppRun.leaveAndAssertTimeoutCancelled(left);
        // Leaving the screen also removes the two listeners it added.
        assertEquals(listening, shadowOf(locations).getLocationUpdateListeners().size());

        // passed on as a parcel, a timer keeps its dim level
        DawnDuskTimerBean dimmed = new DawnDuskTimerBean();
        // The fields are written to a parcel and read back; a negative delay must survive as well.
        dimmed.setDimValue(9);
        dimmed.setDelay(-15);
        Parcel parcel = Parcel.obtain();
        dimmed.writeToParcel(parcel, 0);
        // Rewinds the parcel so the CREATOR reads from the start of what was written.
        parcel.setDataPosition(0);
        DawnDuskTimerBean back = DawnDuskTimerBean.CREATOR.createFromParcel(parcel);
        assertEquals(9, back.getDimValue());
        assertEquals(-15, back.getDelay());
    }
}

/*
 * Drives the timer form for device 0 through add, edit and delete, checking the database, the
 * hub's stored records and the screen titles. A new timer starts with today selected, so clearing
 * that day brings the warning for a timer with no day. The test then saves an off timer for the
 * next day with repeat. After that, the timer's own add link opens an empty form, which is kept
 * open. With the hub silent, a screen that is left must cancel its timeout, while the open form
 * must end in the timeout warning.
 */
package com.caldenia.wm100.activity;

import android.content.Intent;
import android.widget.TextView;

import com.caldenia.wm100.AppRun;
import com.caldenia.wm100.R;
import com.caldenia.wm100.beans.DeviceTimerBean;
import com.caldenia.wm100.database.DatabaseDaoImpl;
import com.caldenia.wm100.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J9: add an off timer, edit and delete it; a timer with no day is refused; a hung hub ends in the
 * timeout message, or in nothing once the screen is left.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTimerTest {

    /**
     * Timer id -1 opens the form for a new timer of device 0; an existing id opens that timer for
     * edit or delete.
     */
    static DeviceTimerAddActivity open(int timerId) {
        return Robolectric.buildActivity(DeviceTimerAddActivity.class,
                new Intent().putExtra("deviceId", 0).putExtra("deviceTimeId", timerId)).setup().get();
    }

    @Test
    public void addEditDeleteATimer() throws Exception {
        AppRun.registeredAndOnline();
        AppRun.hubHasDevice(0, "Lamp", 0x23, true, true, 12);
        DatabaseDaoImpl db = AppRun.app().getDb();
        AppRun.waitUntil(() -> db.getDeviceById(0) != null, 20);

        DeviceTimerAddActivity add = open(-1);
        // a new timer starts with today selected
        int[] days = {R.id.text_view_sunday, R.id.text_view_monday, R.id.text_view_tuesday, R.id.text_view_wednesday,
                R.id.text_view_thursday, R.id.text_view_friday, R.id.text_view_saturday};
        // Calendar counts Sunday as 1 through Saturday as 7, so subtracting 1 gives the index into
        // days, which starts at Sunday; a Wednesday gives 3.
        int today = java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK) - 1;
        // Today starts out selected, so this tap clears it and leaves no day.
        AppRun.click(add.findViewById(days[today]));
        AppRun.click(add.findViewById(R.id.btn_save));
        assertEquals("Please select at least one day.", DeviceAddTest.lastWarning());

        ((WheelView) add.findViewById(R.id.wheel_view_hour)).setCurrentItem(6);
        ((WheelView) add.findViewById(R.id.wheel_view_minute)).setCurrentItem(30);
        // The modulo wraps Saturday to Sunday: (6 + 1) % 7 is 0.
        AppRun.click(add.findViewById(days[(today + 1) % 7]));
        AppRun.click(add.findViewById(R.id.chk_repeat));
        // a timer that switches the lamp off carries no dim level
        AppRun.click(add.findViewById(R.id.text_view_off));
        AppRun.click(add.findViewById(R.id.btn_save));
        AppRun.waitUntil(add::isFinishing, 20);
        DeviceTimerBean timer = db.getTimerByDeviceId(0).get(0);
        // An off timer puts 0 at indices 8 and 9 of the hub's record, where a dim level would
        // otherwise go.
        assertEquals(0, AppRun.hub.record(1, timer.getId())[8]);
        assertEquals(0, AppRun.hub.record(1, timer.getId())[9]);
        // Wheel item 6 comes back as hour 7, while minute item 30 comes back as minute 30.
        assertEquals(7, timer.getHour());
        assertEquals(30, timer.getMinute());
        // Modulo binds tighter than shift, and shift tighter than OR; on a Saturday this is 0x80 |
        // 1 << 0, which is 0x81, with 0x80 there because repeat is checked.
        assertEquals(0x80 | 1 << (today + 1) % 7, timer.getRepeatWeek());
        assertEquals(1, AppRun.hub.count(1));

        DeviceTimerAddActivity edit = open(timer.getId());
        assertEquals("Edit Time", ((TextView) edit.findViewById(R.id.add_info_title)).getText().toString());
        ((WheelView) edit.findViewById(R.id.wheel_view_minute)).setCurrentItem(45);
        AppRun.click(edit.findViewById(R.id.btn_save));
        AppRun.waitUntil(edit::isFinishing, 20);
        assertEquals(45, db.getTimerById(timer.getId()).getMinute());
        // The new minute reaches the hub's record at index 5.
        assertEquals(45, AppRun.hub.record(1, timer.getId())[5]);

        // its own "add timer" opens an empty screen
        DeviceTimerAddActivity again = open(timer.getId());
        AppRun.click(again.findViewById(R.id.text_view_add_time));
        // The add link starts another timer screen, and the test builds it here from the started
        // intent.
        Intent next = shadowOf(again).getNextStartedActivity();
        DeviceTimerAddActivity fresh = Robolectric.buildActivity(DeviceTimerAddActivity.class, next).setup().get();
        // This screen stays open as fresh for the silent-hub check at the end.
        assertEquals("Add Time", ((TextView) fresh.findViewById(R.id.add_info_title)).getText().toString());

        AppRun.click(again.findViewById(R.id.text_view_delete));
        AppRun.waitUntil(again::isFinishing, 20);
        assertTrue(db.getTimerByDeviceId(0).isEmpty());
        // Deleting removes the timer from the hub as well.
        assertEquals(0, AppRun.hub.count(1));

        // From here on the hub stays silent, so every save waits until its timeout.
        AppRun.hub.setSilent(true);
        // a screen left while its save waits gives up its timeout
        ActivityController<DeviceTimerAddActivity> left = Robolectric.buildActivity(DeviceTimerAddActivity.class,
                new Intent().putExtra("deviceId", 0).putExtra("deviceTimeId", -1)).setup();
        AppRun.click(left.get().findViewById(R.id.btn_save));
        // Leaving the waiting screen must cancel its Timer.
        AppRun.leaveAndAssertTimeoutCancelled(left);

        // The fresh screen, still open, saves a new timer with today selected; the 40-second wait
        // leaves time for its timeout warning.
        AppRun.click(fresh.findViewById(R.id.btn_save));
        AppRun.waitUntil(() -> "The hub did not answer or the operation failed.".equals(DeviceAddTest.lastWarning()), 40);
    }
}

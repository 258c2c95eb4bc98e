/*
 * Drives the device form through add, edit and delete, checking the app's database, its toasts and
 * warnings, and the hub's records. An empty name is refused with a warning before anything is
 * sent. With the hub silent, a screen that is left must cancel its timeout and leave the app's
 * activity list. A screen that stays open must end in the timeout warning.
 */
package com.caldenia.wm100.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.caldenia.wm100.AppRun;
import com.caldenia.wm100.R;
import com.caldenia.wm100.database.DatabaseDaoImpl;
import com.caldenia.wm100.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J8: add a device, edit it and delete it; an empty name is refused; a hub that does not answer
 * ends in the timeout message, or in nothing once the screen is left.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceAddTest {

    /**
     * Returns the message of the most recent AlertDialog; DeviceTimerTest and FirmwareUpdateTest
     * read their warnings through it too.
     */
    static String lastWarning() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * An intent without deviceId opens the form to add a device; one with a deviceId opens that
     * device for edit or delete.
     */
    static DeviceAddActivity open(Intent intent) {
        return Robolectric.buildActivity(DeviceAddActivity.class, intent).setup().get();
    }

    @Test
    public void addEditDeleteADevice() throws Exception {
        AppRun.registeredAndOnline();
        DatabaseDaoImpl db = AppRun.app().getDb();

        DeviceAddActivity add = open(new Intent());
        // Saving with an empty name only shows a warning.
        AppRun.click(add.findViewById(R.id.btn_save));
        assertEquals("Device name cannot be blank.", lastWarning());

        ((EditText) add.findViewById(R.id.edit_text_name)).setText("Lamp");
        ((WheelView) add.findViewById(R.id.wheel_view_house_code)).setCurrentItem(2);
        ((WheelView) add.findViewById(R.id.wheel_view_unit_code)).setCurrentItem(3);
        ((RadioButton) add.findViewById(R.id.radio_is_light)).setChecked(true);
        ((RadioButton) add.findViewById(R.id.radio_is_dim)).setChecked(true);
        ((RadioButton) add.findViewById(R.id.radio_dim_level_24)).setChecked(true);
        AppRun.click(add.findViewById(R.id.btn_save));
        AppRun.waitUntil(add::isFinishing, 20);
        assertEquals("Device added.", ShadowToast.getTextOfLatestToast());
        // Wheel items 2 and 3 come back as code 0x23, with the house item in the high four bits
        // and the unit item in the low four.
        assertEquals(0x23, db.getDeviceById(0).getHouseUnitCode());
        assertTrue(db.getDeviceById(0).isDim());
        assertEquals(24, db.getDeviceById(0).getDimLevel());
        // The hub's count under 0 is one: the new lamp.
        assertEquals(1, AppRun.hub.count(0));

        DeviceAddActivity edit = open(new Intent().putExtra("deviceId", 0));
        // The edit screen starts out filled with the stored name.
        assertEquals("Lamp", ((EditText) edit.findViewById(R.id.edit_text_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.edit_text_name)).setText("Desk lamp");
        AppRun.click(edit.findViewById(R.id.btn_save));
        AppRun.waitUntil(edit::isFinishing, 20);
        assertEquals("Device updated.", ShadowToast.getTextOfLatestToast());
        assertEquals("Desk lamp", db.getDeviceById(0).getName());
        // The hub's record holds the name from index 2, so index 2 holds 'D', the first letter of
        // "Desk lamp".
        assertEquals('D', AppRun.hub.record(0, 0)[2]);

        DeviceAddActivity delete = open(new Intent().putExtra("deviceId", 0));
        AppRun.click(delete.findViewById(R.id.text_view_delete));
        AppRun.waitUntil(delete::isFinishing, 20);
        assertNull(db.getDeviceById(0));
        // Deleting removes the record from the hub as well.
        assertEquals(0, AppRun.hub.count(0));

        // the hub hangs
        AppRun.hub.setSilent(true);
        // a screen left while its add waits gives up its timeout, and the app lets it go
        ActivityController<DeviceAddActivity> left = Robolectric.buildActivity(DeviceAddActivity.class, new Intent()).setup();
        ((EditText) left.get().findViewById(R.id.edit_text_name)).setText("Heater");
        AppRun.click(left.get().findViewById(R.id.btn_save));
        AppRun.leaveAndAssertTimeoutCancelled(left);
        // Read by reflection: the app's activityList must no longer hold the screen that was left.
        assertFalse(((List<?>) AppRun.field(AppRun.app(), "activityList")).contains(left.get()));

        // This screen stays open, so its timeout runs out and shows its warning.
        DeviceAddActivity unanswered = open(new Intent());
        ((EditText) unanswered.findViewById(R.id.edit_text_name)).setText("Fan");
        AppRun.click(unanswered.findViewById(R.id.btn_save));
        // Allows up to 40 seconds, longer than the other waits, so the screen's own timeout has
        // time to run out; the null check comes first because lastWarning needs a dialog to read.
        AppRun.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "The hub did not answer or the operation failed.".equals(lastWarning()), 40);
    }
}


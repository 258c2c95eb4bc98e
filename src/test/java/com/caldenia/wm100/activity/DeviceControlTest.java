/*
 * Drives the device list page with a dimmable lamp and a fan that the hub broadcasts to the app.
 * Each action is checked in the database, and some in the list's own items and row views. Rows are
 * rebuilt from the adapter after each change, so the checks see the list's current state. The lamp
 * is switched on, dimmed down, switched off with all off, and then brought back on by the slider
 * and by two "+" presses. After a height check on the hidden page, all on reaches the fan, and a
 * name search narrows the list to one row.
 */
package com.caldenia.wm100.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.caldenia.wm100.AppRun;
import com.caldenia.wm100.R;
import com.caldenia.wm100.beans.DeviceBean;
import com.caldenia.wm100.database.DatabaseDaoImpl;
import com.caldenia.wm100.fragments.DevicesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J7: the device list switches and dims a device (also from off, by slider and "+"), switches all,
 * and searches by name.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceControlTest {

    /**
     * Builds a fresh row view from the adapter on each call, so checks after a change see the
     * current state; a row built earlier keeps the look it had then.
     */
    private static View row(DevicesFragment page, int position) {
        ListView list = (ListView) page.findViewById(R.id.list_items);
        return list.getAdapter().getView(position, null, list);
    }

    /** the lamp as the list holds it */
    private static DeviceBean lamp(DevicesFragment page) {
        // Reads the list's own item rather than the database, so a wait on it ends only once the
        // list has been refreshed.
        return (DeviceBean) ((ListView) page.findViewById(R.id.list_items)).getAdapter().getItem(0);
    }

    @Test
    public void switchDimAllAndSearch() throws Exception {
        AppRun.registeredAndOnline();
        // Code 0x23 is shown in the lamp's row as "C4"; the lamp is a dimmable light, and the fan
        // is neither a light nor dimmable.
        AppRun.hubHasDevice(0, "Lamp", 0x23, true, true, 12);
        AppRun.hubHasDevice(1, "Fan", 0x24, false, false, 12);
        DatabaseDaoImpl db = AppRun.app().getDb();
        // Both devices reach the app through the hub's broadcast, so the test waits until the
        // database holds them.
        AppRun.waitUntil(() -> db.getAllDevice().size() == 2, 20);
        // Page 0 is selected before its fragment is looked up by name.
        MainActivity.setPageIndex(0);
        DevicesFragment page = (DevicesFragment) MainActivity.manager.getActivity("DevicesFragment");
        AppRun.waitUntil(() -> ((ListView) page.findViewById(R.id.list_items)).getAdapter().getCount() == 2, 20);

        View lamp = row(page, 0);
        assertEquals("C4", ((TextView) lamp.findViewById(R.id.device_code)).getText().toString());
        AppRun.click(lamp.findViewById(R.id.text_view_on_off));
        // Switching the lamp on brings back dim value 12, the level in the hub's record.
        AppRun.waitUntil(() -> db.getDeviceById(0).isOnOffState() && db.getDeviceById(0).getDimValue() == 12, 20);
        assertEquals(R.drawable.device_on,
                shadowOf(row(page, 0).findViewById(R.id.text_view_on_off).getBackground()).getCreatedFromResId());

        AppRun.click(row(page, 0).findViewById(R.id.btn_dim_decrease));
        // "-" lowers the dim value by one, from 12 to 11.
        AppRun.waitUntil(() -> db.getDeviceById(0).getDimValue() == 11, 20);

        AppRun.click(page.findViewById(R.id.all_off));
        // All off switches the lamp off but keeps its dim value at 11.
        AppRun.waitUntil(() -> !lamp(page).isOnOffState() && lamp(page).getDimValue() == 11, 20);
        // the slider of the lamp that is off, let go at its own level, switches it on
        SeekBar slider = (SeekBar) row(page, 0).findViewById(R.id.seek_bar_dim);
        slider.setProgress(11);
        // Calls the listener directly, as a finger lifting at progress 11 would.
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        // The icon turns on at once, before the database follows.
        assertEquals(R.drawable.device_on,
                shadowOf(row(page, 0).findViewById(R.id.text_view_on_off).getBackground()).getCreatedFromResId());
        AppRun.waitUntil(() -> db.getDeviceById(0).isOnOffState(), 20);

        // "+" pressed twice on the lamp that is off brightens it to 2
        AppRun.click(page.findViewById(R.id.all_off));
        AppRun.waitUntil(() -> !lamp(page).isOnOffState(), 20);
        View off = row(page, 0);
        // Two presses with no looper run between them; from off, the lamp ends up on at 2, not at
        // 11 plus two.
        off.findViewById(R.id.btn_dim_increase).performClick();
        off.findViewById(R.id.btn_dim_increase).performClick();
        AppRun.waitUntil(() -> db.getDeviceById(0).isOnOffState() && db.getDeviceById(0).getDimValue() == 2, 20);

        // showing the page again keeps the list's height
        page.invisibleOnScreen();
        // Hiding the page twice in a row must not change the list's height.
        page.invisibleOnScreen();
        // 2000 is the height the list's layout params must still hold.
        assertEquals(2000, page.findViewById(R.id.list_items).getLayoutParams().height);

        AppRun.click(page.findViewById(R.id.all_on));
        // All on also reaches the fan, which nothing else has switched on.
        AppRun.waitUntil(() -> db.getDeviceById(1).isOnOffState(), 20);

        ((EditText) page.findViewById(R.id.search_name)).setText("Fan");
        AppRun.click(page.findViewById(R.id.search_btn));
        ListView list = (ListView) page.findViewById(R.id.list_items);
        // The search leaves only the device whose name matches.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(((TextView) row(page, 0).findViewById(R.id.device_name)).getText().toString().equals("Fan"));
    }
}

/*
 * Checks that the home page's all-on and all-off buttons switch only the Lamp. The Lamp and the
 * Pump are set up with different flags after their type codes. All-on must turn the Lamp on and
 * leave the Pump off, and all-off must turn the Lamp back off.
 */
package com.caldenia.wm100.activity;

import com.caldenia.wm100.AppRun;
import com.caldenia.wm100.R;
import com.caldenia.wm100.database.DatabaseDaoImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J6: the home page switches all lights on and off; other devices stay as they are.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeAllLightsTest {

    @Test
    public void allLightsOnAndOff() throws Exception {
        AppRun.registeredAndOnline();
        AppRun.hubHasDevice(0, "Lamp", 0x23, true, false, 12);
        AppRun.hubHasDevice(1, "Pump", 0x24, false, false, 12);
        DatabaseDaoImpl db = AppRun.app().getDb();
        // Both devices must reach the app's database before the buttons are pressed, or all-on
        // would act on an empty set.
        AppRun.waitUntil(() -> db.getAllDevice().size() == 2, 20);
        GuidePageActivity home = (GuidePageActivity) MainActivity.manager.getActivity("GuidePageActivity");
        assertTrue(AppRun.texts(home).contains("Connected"));

        AppRun.click(home.findViewById(R.id.all_right_on));
        AppRun.waitUntil(() -> db.getDeviceById(0).isOnOffState(), 20);
        // The Pump is checked once, right after the Lamp has changed, so this shows the same pass
        // did not switch it.
        assertFalse(db.getDeviceById(1).isOnOffState());

        AppRun.click(home.findViewById(R.id.all_right_off));
        AppRun.waitUntil(() -> !db.getDeviceById(0).isOnOffState(), 20);
    }
}

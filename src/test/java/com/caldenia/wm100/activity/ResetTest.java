/*
 * Covers both reset paths. The hub's factory-reset notice must show up as a warning. Confirming
 * the reset from the setup page must clear the user prefs and the device table, leave the WiFi hub
 * table alone, and start SplashActivity. The app ends its process after resetting, so a
 * SecurityManager turns that exit into ExitRefused, and only while the confirm click runs.
 */
package com.caldenia.wm100.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.caldenia.wm100.AppRun;
import com.caldenia.wm100.R;
import com.caldenia.wm100.database.DatabaseDaoImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J20: resetting the app clears its prefs and tables and restarts it to the first-run screen; the
 * hub's own reset notice asks for the same.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetTest {

    /** the app ends its process to restart; here that ends in an exception instead */
    static class ExitRefused extends SecurityException {
    }

    @Test
    public void resetTheApp() throws Exception {
        AppRun.registeredAndOnline();
        AppRun.hubHasDevice(0, "Lamp", 0x23, true, false, 12);
        DatabaseDaoImpl db = AppRun.app().getDb();
        AppRun.waitUntil(() -> db.getDeviceById(0) != null, 20);
        // One WiFi hub row is added so that the later size check can show that the reset leaves
        // this table untouched.
        db.addNewWiFiHub(new com.caldenia.wm100.beans.WiFiHubBean());

        // the hub's reset notice reaches the open screens
        AppRun.hub.factoryReset();
        AppRun.waitUntil(() -> DeviceAddTest.lastWarning().startsWith("Resetting the X10 HUB"), 20);

        // Page 3 is selected first, so that the setup page is live when it is fetched by name.
        MainActivity.setPageIndex(3);
        SetupActivity setup = (SetupActivity) MainActivity.manager.getActivity("SetupFragment");
        AppRun.click(setup.findViewById(R.id.btn_wifi_setup));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // checkPermission allows everything, so installing and later removing this manager does
        // not throw by itself. Only checkExit is refused.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitRefused();
            }
        });
        boolean exited = false;
        try {
            AppRun.click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        } catch (ExitRefused e) {
            exited = true;
        } finally {
            // The manager is removed in finally, so a failing click does not leave exits blocked
            // for the rest of the run.
            System.setSecurityManager(null);
        }
        assertTrue(exited);
        assertFalse(AppRun.app().getSharedPreferences("user", 0).getBoolean("register", true));
        // DeviceId must be set to an empty string. A removed key would return the null default and
        // fail this check.
        assertEquals("", AppRun.app().getSharedPreferences("user", 0).getString("DeviceId", null));
        assertTrue(db.getAllDevice().isEmpty());
        assertEquals(1, db.getAllWiFiHub().size());
        // The restart intent is taken from the application's queue of started activities.
        Intent restart = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
    }
}

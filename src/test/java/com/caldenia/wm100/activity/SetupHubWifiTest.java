/*
 * Drives a first-run hub setup from start to finish. First, a success screen opened before any hub
 * is online must cancel its wait when it is left. Then the hub listens for local discovery, the
 * phone's Wi-Fi address is set to loopback, and the test clicks through the hello, account and
 * Wi-Fi screens. Each step waits until the screen before it is current, and the run ends with the
 * hub holding the SSID that was typed.
 */
package com.caldenia.wm100.activity;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;

import com.caldenia.wm100.AppRun;
import com.caldenia.wm100.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

import standin.AndroidHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J2-J4: a first run sets up a hub (fromBtn 0): account, Wi-Fi name and password handed to the hub
 * on the local network, then the success screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupHubWifiTest {

    /**
     * Gives the app another run slice of 100 on each poll and stops once the current activity is
     * an instance of screen. An interrupt is rethrown unchecked, so it ends the wait rather than
     * being lost.
     */
    private static void runUntil(Class<?> screen) throws InterruptedException {
        AppRun.waitUntil(() -> {
            try {
                AndroidHost.run(AppRun.app(), 100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return screen.isInstance(AndroidHost.current);
        }, 30);
    }

    @Test
    public void setUpAHubOnTheHomeWifi() throws Exception {
        AppRun.startStandIns();
        // the success screen left before the hub comes online gives up its 30 s wait
        ActivityController<SuccessActivity> early = Robolectric.buildActivity(SuccessActivity.class,
                new Intent().putExtra("fromPage", 4)).setup();
        AppRun.leaveAndAssertTimeoutCancelled(early);

        AppRun.hub.startLocal(com.garvavan.et.core.DiscoverPeersService.DISCOVERY_PORT, 0);
        // the phone is on the home network, here this machine
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // With a loopback address, what the app reads as its Wi-Fi connection points at this
        // machine, where the hub listens.
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) AppRun.app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

        AppRun.click(Robolectric.buildActivity(HelloActivity.class).setup().get().findViewById(R.id.imgBtn_first_set));
        runUntil(AccountCreateActivity.class);
        ((EditText) AndroidHost.current.findViewById(R.id.edit_text_hub_id)).setText(AppRun.HUB);
        AppRun.click(AndroidHost.current.findViewById(R.id.btn_save));
        runUntil(WiFiInfoActivity.class);

        WiFiInfoActivity info = (WiFiInfoActivity) AndroidHost.current;
        ((EditText) info.findViewById(R.id.edit_text_ssid)).setText("");
        AppRun.click(info.findViewById(R.id.btn_save));
        assertTrue(AppRun.texts(info).contains("Wi-Fi network name cannot be blank."));
        ((EditText) info.findViewById(R.id.edit_text_ssid)).setText("HomeNet");
        ((EditText) info.findViewById(R.id.edit_text_password)).setText("secret");
        AppRun.click(info.findViewById(R.id.btn_save));

        runUntil(SuccessActivity.class);
        // The hub itself must hold the SSID, so the value reached the hub and not just the success
        // screen.
        assertEquals("HomeNet", AppRun.hub.getWifiSsid());
        assertTrue(AppRun.texts(AndroidHost.current).contains("Your X10 hub has been set up."));
    }
}

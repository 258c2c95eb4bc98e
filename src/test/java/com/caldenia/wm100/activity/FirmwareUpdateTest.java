package com.caldenia.wm100.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.caldenia.wm100.AppRun;
import com.caldenia.wm100.R;
import com.caldenia.wm100.communication.Frame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * J17: the firmware update reads the hub's version, fetches the version file and the image, and
 * sends the image in packets; an up-to-date hub, a failed download and a malformed version are told.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {

    /** the firmware update started from its screen, until the expected message */
    private static ActivityController<SetupGeneralActivity> update(String expected) throws Exception {
        ActivityController<SetupGeneralActivity> general = Robolectric.buildActivity(SetupGeneralActivity.class).setup();
        AppRun.click(general.get().findViewById(R.id.btn_firmware_update));
        // This waits up to 30 s for a dialog whose message contains expected.
        AppRun.waitUntil(() -> DeviceAddTest.lastWarning().contains(expected), 30);
        return general;
    }

    @Test
    public void updateTheHubFirmware() throws Exception {
        AppRun.registeredAndOnline();
        shadowOf(AppRun.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        byte[] image = new byte[1000];
        for (int i = 0; i < image.length; i++) {
            // (byte) i wraps past 255, so the bytes repeat 0 to 255.
            image[i] = (byte) i;
        }

        // The served version V1.0.00 is judged up to date and is stored under FirmwareVersion.
        AppRun.cloud.serveFirmware("V1.0.00", image);
        ActivityController<SetupGeneralActivity> upToDate = update("Your firmware is up to date.");
        // a packet acknowledgement with no transfer under way is passed over
        upToDate.get().handleReceiveData(new Frame(Frame.FrameType.TYPE_ACK, (byte) 0x86, (byte) 0x81, new byte[]{0, 0, 1}));
        // Each run's screen is destroyed before the next one starts.
        upToDate.pause().stop().destroy();
        assertEquals("V1.0.00", AppRun.app().getSharedPreferences("user", 0).getString("FirmwareVersion", ""));

        AppRun.app().getSharedPreferences("user", 0).edit()
                .putString("FirmwareUrl", AppRun.cloud.firmwareUrl().replace("WM100.txt", "missing.txt")).commit();
        update("Firmware updated failed.").pause().stop().destroy();
        // The URL is restored so later runs fetch the real version file.
        AppRun.app().getSharedPreferences("user", 0).edit().putString("FirmwareUrl", AppRun.cloud.firmwareUrl()).commit();
        // a version file whose version is not "Vd.d.dd"
        AppRun.cloud.serveFirmware("1.0.01", image);
        update("Firmware updated failed.\r\nErrorCode OAD_PARAMS_ERROR").pause().stop().destroy();

        AppRun.cloud.serveFirmware("V1.0.01", image);
        // V1.0.01 is newer than the stored V1.0.00, so the update is offered.
        update("A newer version V1.0.01");
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        AppRun.click(prompt.getButton(DialogInterface.BUTTON_POSITIVE));
        AppRun.waitUntil(() -> DeviceAddTest.lastWarning().contains("Firmware updated successfully."), 60);
        // All 1000 image bytes must reach the hub.
        assertEquals(image.length, AppRun.hub.firmwareReceived());
    }
}

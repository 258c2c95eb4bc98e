/*
 * Runs the general setup screen: navigation, opening the adjust-time screen, and an over-the-air
 * firmware update of the hub driven by an OADService subclass created on each update click. That
 * subclass turns its commands into server calls in sendMessage. Hub replies reaching
 * handleReceiveData are parsed and fed back into it, so the update moves forward as a request and
 * acknowledge loop between the two. Its callbacks drive the dialogs: the version prompt, the
 * download, a progress dialog while data is sent, then a result. A screen-bright wake lock is
 * taken when the screen is created and released in onDestroy.
 */
package com.caldenia.wm100.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.caldenia.wm100.R;
import com.caldenia.wm100.communication.Frame;
import com.caldenia.wm100.download.OADService;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class SetupGeneralActivity extends BaseActivity {

    private final String TAG = "SetupGeneralActivity";
    @Bind(R.id.connection_ico)
    TextView connectIcon;
    @Bind(R.id.connection_info)
    TextView connectStateText;
    /**
     * Null until the update button is first clicked; every use in handleReceiveData checks for
     * that, since hub replies can arrive before any update has started.
     */
    private OADService oadService;
    public Timer timeoutTask;
    @Bind(R.id.btn_firmware_update)
    ImageButton btnFirmwareUpdate;
    private AlertDialog.Builder alertDialog;
    private PowerManager.WakeLock wakeLock;//锁屏唤醒

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_up_general;
    }

    @Override
    public void onCreateHook() {
        if (getIntent().getExtras()!=null) {
            // callOnClick needs API 15 (ICE_CREAM_SANDWICH_MR1), hence the version check; on older
            // devices the AutoUpdate extra is ignored. The click goes through the listener the
            // view binder put on the button, so the button must already be bound at this point.
            if (getIntent().getExtras().getBoolean("AutoUpdate") && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)) {
                btnFirmwareUpdate.callOnClick();
            }
        }
        acquireWakeLock();
    }

    @OnClick({R.id.btn_cancel, R.id.radio_devices, R.id.radio_rooms, R.id.radio_scenes, R.id.radio_setup, R.id.btn_adjust_time, R.id.btn_firmware_update})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.radio_devices:
                finish();
                MainActivity.setPageIndex(0);
                break;
            case R.id.radio_rooms:
                finish();
                MainActivity.setPageIndex(1);
                break;
            case R.id.radio_scenes:
                finish();
                MainActivity.setPageIndex(2);
                break;
            case R.id.radio_setup:
                finish();
                MainActivity.setPageIndex(3);
                break;
            case R.id.btn_adjust_time:
                startActivity(new Intent(SetupGeneralActivity.this, SetupAdjustTimeActivity.class));
                break;
            case R.id.btn_firmware_update:
                // Each click builds a new service that replaces any earlier one, and
                // handleReceiveData reads the field, so replies go to the latest update attempt.
                oadService = new OADService(this) {
                    @Override
                    public void versionChecked(String version, boolean isNeedUpdate) {
                        if (isNeedUpdate) {
                            alertDialog = new AlertDialog.Builder(SetupGeneralActivity.this.context);
                            alertDialog.setTitle("Info");
                            alertDialog.setMessage("WM100 " + oadService.getLocalVersion() + "\r\nA newer version " + version + " of the firmware is available.Download and install now?");
                            alertDialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancelling only closes the waiting dialog; nothing further
                                    // is sent to the hub.
                                    dismissWaitingDialog();

                                }
                            });
                            alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    oadService.downloadFirmware();
                                }
                            });
                            alertDialog.show();
                        } else {
                            dismissWaitingDialog();
                            showWarningDialog("Info", "WM100 " + oadService.getLocalVersion() + "\r\nYour firmware is up to date.", "OK");
                        }
                    }

                    @Override
                    public void firmwareDownloaded() {
                        dismissWaitingDialog();
                        showProgressDialog("", "Waiting for upgrade to complete...");
                        oadService.sendFirmwareData();
                    }

                    @Override
                    public void oadFinished(OADService.OADState state) {
                        switch (state) {
                            case OAD_SUCCEED:
                                showWarningDialog("Info", "WM100 " + oadService.getRemoteVersion() + "\r\nFirmware updated successfully.\r\nPlease manually SYNC HUB time\r\nwith this device.", "OK");
                                // The Timer runs syncTime on its own background thread 5 s after
                                // success, not on the UI thread.
                                Timer timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        oadService.syncTime();
                                    }
                                }, 5 * 1000);
                                break;
                            default:
                                showWarningDialog("Info", "Firmware updated failed.\r\nErrorCode " + state, "OK");
                                break;
                        }
                        // Both dialogs are dismissed whatever the outcome, so neither stays open
                        // after success or failure.
                        dismissWaitingDialog();
                        dismissProgressDialog();
                    }

                    @Override
                    public void sendMessage(OADService.OADCmd cmd, short packetCount, byte[] data) {
                        switch (cmd) {
                            case CMD_GET_VERSION:
                                app.getServer().getFirmwareVersion();
                                break;
                            case CMD_SEND_FIRMWARE_SIZE:
                                // The size arrives as two bytes, low byte first, and each is
                                // masked with 0xFF to undo sign extension; for example, data
                                // {0x00, 0x10} gives 0 + 16 × 256 = 4096.
                                app.getServer().sendFirmwareSize((data[0] & 0xFF) + (data[1] & 0xFF) * 256);
                                break;
                            case CMD_SEND_FIRMWARE_DATA:
                                app.getServer().sendFirmwareData(data, packetCount);
                                break;
                        }
                    }
                };
                // The waiting dialog stays up while the version is checked. If the user accepts
                // the update, it stays up through the download until firmwareDownloaded dismisses
                // it.
                showWaitingDialog(R.string.check_x10_update);
                oadService.checkVersion();
                break;
        }
    }

    @Override
    public void dataChanged() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        setOnlineIndicator(app.getOnlineState());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on key down closes the screen and consumes the event; other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // releaseWakeLock does nothing if the lock is not held, and nulls the field after
        // releasing it.
        releaseWakeLock();
    }

    @Override
    public void handleReceiveData(Frame frame) {
        if (frame != null) {
            if (frame.getType() == Frame.FrameType.TYPE_ACK) {
                // Only acknowledgements with a negative cmd1 are handled here; all other acks are
                // ignored.
                if (frame.getCmd1() < 0) {
                    byte[] data = frame.getPayload();
                    switch (frame.getCmd0()) {
                        case Frame.CmdSet.WIFI_CMD0_GET_PUBLIC_INFO:
                            // Firmware version reply: NUL-terminated ASCII after the status byte
                            if (data != null && data.length > 0) {
                                switch (data[0]) {
                                    case Frame.CmdSet.PUBLIC_INFO_SOFT_VERSION:
                                        String version = "";
                                        // byte_size starts at 1 to count data[0] and grows for
                                        // each byte before the first zero, so the copy from 1 to
                                        // byte_size takes exactly the text. For example,
                                        // {PUBLIC_INFO_SOFT_VERSION, '1', '2', 0} gives byte_size
                                        // 3 and "12". With no zero the copy runs to the end. If
                                        // data[1] is zero, the version stays empty but is still
                                        // passed on.
                                        int byte_size = 1;
                                        for (int i = 1; i < data.length; i++) {
                                            if (data[i] == 0) {
                                                break;
                                            } else {
                                                byte_size++;
                                            }
                                        }
                                        if (byte_size > 1) {
                                            try {
                                                version = new String(Arrays.copyOfRange(data, 1, byte_size), "US-ASCII");
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        if (oadService != null)
                                            oadService.checkedLocalVersion(version);
                                        break;
                                }
                            }
                            break;
                        case Frame.CmdSet.WIFI_CMD0_PROGRAM:
                            if (oadService != null) {
                                // An acknowledgement of the program command asks the service for
                                // page 0.
                                oadService.sendNextFirmware(0);
                            }
                            break;
                        case Frame.CmdSet.WIFI_CMD0_PROGRAM_DATA:
                            if (data != null && data.length >= 3 && oadService != null) {
                                setProgressDialog(oadService.getSendProcess());
                                // The next page number comes big-endian in data[1] and data[2];
                                // for example, 0x01 and 0x2C give 1 × 256 + 44 = 300. Progress is
                                // read from the service before it moves on to that page.
                                int pageCount = (data[1] & 0xFF) * 256 + (data[2] & 0xFF);
                                oadService.sendNextFirmware(pageCount);
                            }
                            break;
                    }
                }
            } else if (frame.getType() == Frame.FrameType.TYPE_CMD) {
                byte[] data = frame.getPayload();
                switch (frame.getCmd0()) {
                    case Frame.CmdSet.WIFI_CMD0_PROGRAM:
                        // A program command from the hub with exactly three payload bytes also
                        // asks the service for page 0.
                        if (data != null && data.length == 3) {
                            if (oadService != null) {
                                oadService.sendNextFirmware(0);
                            }
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void setOnlineIndicator(boolean connectionFlag) {
        if (connectionFlag) {
            connectIcon.setBackgroundResource(R.drawable.connected_ico);
            connectStateText.setText(getResources().getString(R.string.connectioned));
        } else {
            connectIcon.setBackgroundResource(R.drawable.disconnect_ico);
            connectStateText.setText(getResources().getString(R.string.disconnectioned));
        }
    }

    /**
     * 保持屏幕常亮
     */
    private void acquireWakeLock() {
        // A second call reuses the existing lock and acquires it again.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            this.wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "MyWakeLock");
            wakeLock.acquire();
        } else {
            wakeLock.acquire();
        }
    }

    /**
     * 释放设备电源锁
     */
    private void releaseWakeLock() {
        // Checking isHeld skips releasing a lock that was never taken or is already released.
        // Nulling the field makes a later acquire build a new lock.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }
}

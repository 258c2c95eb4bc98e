/*
 * Runs the setup menu. The connection indicator is set at creation and on every resume. onClick
 * opens other screens for general settings and history. For data sync it creates a
 * SyncDataService: the service first reports a summary, which the user must confirm before the
 * data itself is fetched, and its final state closes the waiting dialog. handleReceiveData passes
 * only the matching response frames to that service. Other buttons open a Wi-Fi info page or reset
 * the settings and restart the app. Back is consumed by setting MainActivity's page index.
 */
package com.caldenia.wm100.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.caldenia.wm100.R;
import com.caldenia.wm100.communication.Frame;
import com.caldenia.wm100.download.SyncDataService;

/**
 * Implements View.OnClickListener with the same onClick that the binder's listeners call, so
 * clicks from both routes go through one id switch.
 */
public class SetupActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.btn_read_history)
    ImageButton btnReadHistory;
    @Bind(R.id.btn_sync_data)
    ImageButton btnSyncData;
    @Bind(R.id.btn_reset_to_factory_settings)
    ImageButton btnReset;
    @Bind(R.id.btn_wifi_setup)
    ImageButton btnWiFiSetup;
    @Bind(R.id.connection_ico)
    TextView connectIcon;
    @Bind(R.id.connection_info)
    TextView connectStateText;
    @Bind(R.id.btn_general_settings)
    ImageButton btnGeneral;

    /**
     * Null until the sync button is pressed while online; each such press replaces it with a new
     * instance, and frames go to the latest one.
     */
    private SyncDataService syncService; // service on loading data from x10

    @Override
    public int getLayoutId() {
        return R.layout.config_sys;
    }

    @Override
    public void onCreateHook() {
        // Sets the indicator at creation; onResume repeats this whenever the screen returns.
        setOnlineIndicator(app.getOnlineState());
    }

    /**
     * Pass response frames for device and group lists to the sync service
     * @param receivedFrame Frame received from x10
     */
    @Override
    public void handleReceiveData(Frame receivedFrame) {
        // Only responses whose cmd0 is 1 are considered. Masking cmd1 with 0x7F clears its top
        // bit, so a value of 0x80 plus a code matches the same case as the bare code.
        switch (receivedFrame.getType()) {
            case TYPE_RESPOND:
                if (receivedFrame.getCmd0() == 1) {
                    switch ((receivedFrame.getCmd1()) & 0x7F) {
                        case Frame.CmdSet.CMD1_GET_ALL_ID:
                        case Frame.CmdSet.CMD1_GET_SYNC_DATA:
                            // Frames that arrive before any sync has started are dropped, because
                            // the field is still null.
                            if (syncService != null) {
                                syncService.handleMessage(receivedFrame);
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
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

    /**
     * Set Hub connection indicator
     * @param connectionFlag Hub is connected or not
     */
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
     * Public way for other code to refresh the indicator from the app's current online state, the
     * same as onResume does.
     */
    public void UpdateOadConnectIco() {
        setOnlineIndicator(app.getOnlineState());
    }

    @Override
    @OnClick({R.id.btn_general_settings, R.id.btn_read_history, R.id.btn_sync_data,R.id.btn_wifi_setup,
               R.id.btn_reset_to_factory_settings, R.id.btn_wifi_setup2})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_general_settings:
                // The intent is declared in this case and reused in the next one, since all cases
                // of a switch share one scope; the read-history case assigns it before use.
                Intent intent = new Intent(SetupActivity.this, SetupGeneralActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_read_history:
                intent = new Intent(SetupActivity.this, SetHistoryActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_sync_data:
                if (app.getOnlineState()) {
                    // The waiting dialog stays up through both sync steps. It is closed either by
                    // Cancel in the summary dialog or by onGetDataFinished.
                    showWaitingDialog();
                    syncService = new SyncDataService(app) {
                        @Override
                        public void onGetIdFinished(int syncCnt, String syncData) {
                            final AlertDialog alertDialog = new AlertDialog.Builder(SetupActivity.this)
                                    .setTitle(R.string.info).setMessage(syncData)
                                    .create();
                            // Confirm leaves the waiting dialog open on purpose, because the data
                            // request is still running and its final state closes it.
                            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialonInterface, int i) {
                                    syncService.getSyncData();
                                }
                            });
                            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialonInterface, int i) {
                                    alertDialog.dismiss();
                                    dismissWaitingDialog();
                                }
                            });
                            // Not cancelable, so Back cannot close the summary; the user must
                            // choose one of the two buttons.
                            alertDialog.setCancelable(false);
                            alertDialog.show();
                        }

                        @Override
                        public void onGetDataFinished(SyncState state) {
                            // Every listed state closes the waiting dialog; only the failure and
                            // timeout states add a warning.
                            switch (state) {
                                case SYNC_SUCCEED:
                                    dismissWaitingDialog();
                                    break;
                                case SYNC_FAILED:
                                case SYNC_GET_ID_TIMEOUT:
                                case SYNC_GET_DATA_TIMEOUT:
                                case SYNC_EXCEPTION:
                                    dismissWaitingDialog();
                                    showWarningDialog(R.string.dialog_error, R.string.sync_timeout_or_fail, R.string.dialog_ok);
                                    break;
                                default:
                                    break;
                            }
                        }
                    };
                    // Starts the first step; the result arrives in onGetIdFinished above.
                    syncService.getSyncIdList(); // start to load complete data from x10
                } else {
                    // Offline, no service is created, so handleReceiveData will keep dropping
                    // frames.
                    showWarningDialog(R.string.dialog_warning, R.string.hub_not_connected, R.string.dialog_ok);
                }
                break;
            case R.id.btn_reset_to_factory_settings:
                    // Opens WiFiInfoActivity and passes 19 as "fromPage" for that screen to read.
                    Intent intentshowWiFiPage = new Intent(this, WiFiInfoActivity.class);
                     intentshowWiFiPage.putExtra("fromPage", 19);
                startActivity(intentshowWiFiPage);

                break;

            case R.id.btn_wifi_setup:
                // The Cancel button has no listener, so it only closes the dialog; only Confirm
                // resets anything.
                final AlertDialog alertDialog2 = new AlertDialog.Builder(SetupActivity.this)
                        .setTitle("Warning").setMessage("Resetting the X10 HUB will delete all your current settings saved in the app and restore the APP to factory settings.")
                        .setNegativeButton("Cancel", null)
                        .create();
                alertDialog2.setButton(AlertDialog.BUTTON_POSITIVE, "Confirm", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialonInterface, int i) {
                        // Runs before restartApp, so the defaults are already written when the app
                        // starts again.
                        setUserDefault(); // reset setting to factory default
                        restartApp(); // restart APP


                    }
                });
                alertDialog2.setCancelable(false);
                alertDialog2.show();
                break;
            case R.id.btn_wifi_setup2:
                showWaitingProcessDialog("Waiting for a moment...");

                break;
            default:
                break;
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        // Consumes the Back key-down by setting MainActivity's page index to 4 without calling
        // finish or the parent; other keys go to the parent Activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            MainActivity.setPageIndex(4);
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
}

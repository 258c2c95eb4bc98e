/*
 * Lets the user push the phone's time to the connected hub and shows whether the hub is online. A
 * confirmed sync sets isClick, sends the set-time command through the server, shows a waiting
 * dialog and queues a Fail message five seconds out. An acknowledgement for that command that
 * reaches handleReceiveData while isClick is set queues Success instead. The handler turns either
 * message into a result dialog, cancels the pending timeout and clears isClick, so each attempt
 * shows one outcome.
 */
package com.caldenia.wm100.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.caldenia.wm100.R;
import com.caldenia.wm100.communication.Frame;

public class SetupAdjustTimeActivity extends BaseActivity {

    @Bind(R.id.connection_ico)
    TextView connectIcon;
    @Bind(R.id.connection_info)
    TextView connectStateText;
    /**
     * Set only after the user confirms a sync and cleared by the handler, so set-time
     * acknowledgements arriving outside an attempt are ignored.
     */
    private boolean isClick = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the indicator each time the screen returns to the front, since the connection
        // state may have changed while another activity was showing.
        setOnlineIndicator(app.getOnlineState());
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

    @Override
    public int getLayoutId() {
        return R.layout.activity_setup_adjust_time;
    }

    @Override
    public void onCreateHook() {
    }

    @Override
    public void handleReceiveData(Frame frame) {
        if (isClick) {
            switch (frame.getType()) {
                case TYPE_ACK:
                    // Acknowledgement of the set-time command
                    switch (frame.getCmd1()&0x7F){
                        case Frame.CmdSet.CMD1_SET_TIME:
                            handler.sendEmptyMessage(SyncDeviceTime.Success.ordinal());
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void dataChanged() {
    }

    @OnClick({R.id.btn_cancel, R.id.radio_devices, R.id.radio_rooms, R.id.radio_scenes, R.id.radio_setup, R.id.btn_sync_device_time, R.id.btn_time_zone})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.radio_devices:
                finish();
                // finish runs first, then MainActivity.setPageIndex picks the tab: 0 devices, 1
                // rooms, 2 scenes, 3 setup.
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
            case R.id.btn_sync_device_time:
                syncTime();
                break;
            case R.id.btn_time_zone:
                break;
        }
    }

    private void syncTime(){
        // The confirmation dialog is only offered while the hub is online; otherwise a warning is
        // shown and nothing is sent.
        if (app.getOnlineState()) {
            AlertDialog mAlertDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.info))
                    .setMessage(getString(R.string.sync_time))
                    .setNegativeButton("CANCEL", null).create();
            mAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.sync),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            isClick = true;
                            app.getServer().setTime();
                            showWaitingDialog();
                            // The delayed Fail message acts as a timeout: if no acknowledgement
                            // has posted Success within 5000 ms, the handler reports failure.
                            handler.sendEmptyMessageDelayed(SyncDeviceTime.Fail.ordinal(),5000);
                        }
                    });
            mAlertDialog.show();
        } else {
            showWarningDialog(R.string.dialog_error, R.string.hub_not_connected, R.string.dialog_ok);
        }
    }

    private enum SyncDeviceTime {
        Success,
        Fail
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what carries an enum ordinal, so the order of the SyncDeviceTime constants must
            // match what senders post; reordering them would swap the two results.
            switch (SyncDeviceTime.values()[msg.what]) {
                case Success:
                    dismissWaitingDialog();
                    showWarningDialog(R.string.info, R.string.sync_time_success, R.string.button_ok);
                    // Removing the queued Fail stops the timeout from showing a second,
                    // contradicting dialog after a success.
                    handler.removeMessages(SyncDeviceTime.Fail.ordinal());
                    isClick = false;
                    break;
                case Fail:
                    dismissWaitingDialog();
                    showWarningDialog(R.string.dialog_error, R.string.sync_time_fail, R.string.button_ok);
                    handler.removeMessages(SyncDeviceTime.Fail.ordinal());
                    isClick = false;
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}

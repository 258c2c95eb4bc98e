/*
 * Shows the result screen after a hub or device has been added, choosing its text and buttons from
 * the fromPage intent extra, and sends the three buttons to the next screens. When the hub is not
 * online at creation, it shows a blocking wait dialog, listens for a hub-online broadcast and
 * starts a 30-second timer. Both the broadcast and the timer post a message to handler, which
 * cancels the timer and, for fromPage 4 or 6, starts autoSync. autoSync chains an ID-list request
 * into a data request through SyncDataService callbacks, while handleReceiveData feeds matching
 * response frames into that service. onDestroy undoes the receiver and the timer.
 */
package com.caldenia.wm100.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.caldenia.wm100.R;
import com.caldenia.wm100.app.WM100Config;
import com.caldenia.wm100.communication.Frame;
import com.caldenia.wm100.download.SyncDataService;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The success page to show the results of add hubs and devices
 *
 */
public class SuccessActivity extends BaseActivity {

    /**
     * One dialog is shared by showWaitingDialogEx and dismissWaitingDialogEx; it is created
     * lazily, so it stays null until first shown.
     */
    private ProgressDialog waitDialog;
    @Override
    public void setOnlineIndicator(boolean connectionFlag) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_success;
    }

    /**
     * Only SyncHubOnline and SyncHubOffline are posted and handled here. They travel as their
     * ordinal in Message.what and are read back through values(), so SyncHubOnline is sent as 5
     * and SyncHubOffline as 6; reordering the constants changes those numbers.
     */
    private enum SyncState {
        SYNC_SUCCEED,
        SyncGetAllId,
        SyncFailed,
        SyncGetIdTimeout,
        SYNC_GET_DATA_TIMEOUT,
        SyncHubOnline,
        SyncHubOffline
    }

    /**
     * Holds the hub-offline timeout. It is set in onCreateHook and cleared by handler and
     * onDestroy, so it is non-null while a timeout is pending or its message has not yet been
     * handled.
     */
    private Timer timeoutTask;

    /**
     * Null until autoSync runs; handleReceiveData drops frames while it is null.
     */
    private SyncDataService syncService;

    /**
     * Non-null only after onCreateHook has registered it, which is how onDestroy knows whether to
     * unregister.
     */
    CommonBroadcastReceiver broadcastReceiver = null;


    @Bind(R.id.btn_add_devices)
    ImageButton btnAddDevice;

    @Bind(R.id.btn_exit_setup)
    ImageButton btnExitUp;

    @Bind(R.id.tv_success_line2)
    TextView success_line2;

    @Bind(R.id.tv_success_line3)
    TextView success_line3;

    @Bind(R.id.btn_control_devices)
    ImageButton ibtConDevice;

    /**
     * Read from the intent in onCreateHook and used again by handler to pick the online action. It
     * is 0 when the extra is absent, which keeps the layout's defaults and makes the online
     * message do nothing.
     */
    private int fromPage;

    @TargetApi(Build.VERSION_CODES.O)
    @Override
    public void onCreateHook() {

        Log.d("MainActivity", "SuccessActivity onCreateHook");

        if (this.getIntent() != null) {
            fromPage = this.getIntent().getIntExtra("fromPage", 0);
            // 4 and 19 show the add-device text with the exit button, and 6 shows the added-to-hub
            // text with the control button. Any other value keeps the layout as inflated. Both
            // named branches pass WiFiNetwork.class to app.finishActivity.
            switch (fromPage) {
                case 4:
                case 19:
                    success_line2.setText(getString(R.string.success_add_device));
                    success_line3.setText(getString(R.string.welcome_what_to_do));
                    ibtConDevice.setVisibility(View.GONE);
                    btnExitUp.setVisibility(View.VISIBLE);
                    app.finishActivity(WiFiNetwork.class);
                    break;
                case 6:
                    success_line2.setText(getString(R.string.success_added_to_hub));
                    success_line3.setText(getString(R.string.welcome_what_to_do));
                    ibtConDevice.setVisibility(View.VISIBLE);
                    btnExitUp.setVisibility(View.GONE);
                    app.finishActivity(WiFiNetwork.class);
                    break;
                default:
                    break;
            }
        }

        // Nothing is waited for unless the hub is offline at creation; if it is already online, no
        // dialog appears and no sync starts.
        if (!app.getOnlineState()) {
            broadcastReceiver = new CommonBroadcastReceiver();
            // wait for the hub to come online
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WM100Config.ACTION_WIFI_HUB_ONLINE);
            // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts sent from within this app.
            registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            showWaitingDialogEx();

            // Cancelling any earlier timer keeps at most one timeout pending.
            if (timeoutTask != null) {
                timeoutTask.cancel();
            }
            timeoutTask = new Timer();
            timeoutTask.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's background thread, so it posts to handler instead of
                    // touching the UI itself.
                    handler.sendEmptyMessage(SyncState.SyncHubOffline.ordinal());
                }
            }, 30000L);
        }
    }

    @Override
    public void dataChanged() {

    }

    @OnClick({R.id.btn_control_devices, R.id.btn_add_devices, R.id.btn_exit_setup})
    public void onClick(View view) {
        Intent it;
        // Each branch passes some earlier activity classes to app.finishActivity, starts the next
        // screen with its extra and finishes this one. Add and exit pass the same four classes and
        // differ only in the target screen and the extra.
        switch (view.getId()) {
            case R.id.btn_control_devices:
                app.finishActivity(HelloActivity.class);

                it = new Intent(SuccessActivity.this, MainActivity.class);
                it.putExtra("fromPage", 7);
                startActivity(it);
                SuccessActivity.this.finish();
                break;

            case R.id.btn_add_devices:
                app.finishActivity(WiFiNetwork.class);
                app.finishActivity(WiFiInfoActivity.class);
                app.finishActivity(HelloActivity.class);
                app.finishActivity(AccountCreateActivity.class);

                it = new Intent(SuccessActivity.this, DeviceAddActivity.class);
                it.putExtra("deviceId", -19);
                startActivity(it);
                SuccessActivity.this.finish();
                break;

            case R.id.btn_exit_setup:
                app.finishActivity(WiFiNetwork.class);
                app.finishActivity(WiFiInfoActivity.class);
                app.finishActivity(HelloActivity.class);
                app.finishActivity(AccountCreateActivity.class);

                it = new Intent(SuccessActivity.this, MainActivity.class);
                it.putExtra("fromPage", 5);
                startActivity(it);
                SuccessActivity.this.finish();
                break;
        }
    }

    private class CommonBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WM100Config.ACTION_WIFI_HUB_ONLINE.equals(action)) {
                // Posting to handler puts the online work on the same path that the timeout uses.
                handler.sendEmptyMessage(SyncState.SyncHubOnline.ordinal());
            }
        }
    }

    /**
     * Created while the activity is constructed, so its messages run on that thread's looper, the
     * one that owns the views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what is a SyncState ordinal; for example, a what of 6 maps back to
            // SyncHubOffline.
            switch (SyncState.values()[msg.what]) {
                case SyncHubOnline:
                    // Cancelling here stops a late timeout from following the online event.
                    if (timeoutTask != null) {
                        timeoutTask.cancel();
                        timeoutTask = null;
                    }
                    // 4 and 6 start a sync, while 19 only calls setTime and closes the wait
                    // dialog. Any other value leaves the dialog as it is.
                    switch (fromPage) {
                        case 4:
                            autoSync();
                            break;

                        case 19:
                            app.getServer().setTime();
                            dismissWaitingDialogEx();
                            break;

                        case 6:
                            autoSync();
                            break;
                    }
                    break;

                case SyncHubOffline:
                    if (timeoutTask != null) {
                        timeoutTask.cancel();
                        timeoutTask = null;
                    }

                    // The state is checked again when the timeout fires. If the hub is online by
                    // then, the message is reposted as SyncHubOnline; otherwise a warning is shown
                    // and the wait ends.
                    if (app.getOnlineState()) {
                        handler.sendEmptyMessage(SyncState.SyncHubOnline.ordinal());
                    } else {
                        showWarningDialog(R.string.dialog_warning, R.string.hub_not_connected, R.string.dialog_ok);
                        dismissWaitingDialogEx();
                    }
                    break;
            }
        }
    };

    @Override
    public void handleReceiveData(Frame frame) {
        switch (frame.getType()) {
            case TYPE_RESPOND:
                // Only responses with cmd0 0x01 are considered. Masking cmd1 with 0x7F ignores its
                // top bit, so for example 0x85 and 0x05 both reduce to 0x05.
                if (0x01 == frame.getCmd0()) {
                    switch (frame.getCmd1() & 0x7F) {
                        case Frame.CmdSet.CMD1_GET_ALL_ID:
                        case Frame.CmdSet.CMD1_GET_SYNC_DATA:
                            // Frames that arrive before autoSync has created syncService are
                            // dropped.
                            if (syncService != null) {
                                syncService.handleMessage(frame);
                            }
                            break;
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters only what onCreateHook registered, since unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        if (broadcastReceiver != null) {
            this.unregisterReceiver(broadcastReceiver);
        }
        // a request still waiting for the hub is given up with the screen
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
        super.onDestroy();
    }

    /**
     * Builds a fresh SyncDataService on each call, replacing any earlier one, and starts it with
     * getSyncIdList. Its onGetIdFinished requests the data, and onGetDataFinished closes the wait
     * dialog, adding an error dialog for the timeout, failure and exception states. The wait
     * dialog shown first stays up until that final callback.
     */
    private void autoSync() {
        showWaitingDialogEx();

        syncService = new SyncDataService(app) {
            @Override
            public void onGetIdFinished(int syncCnt, String syncId) {
                syncService.getSyncData();
            }

            @Override
            public void onGetDataFinished(SyncDataService.SyncState state) {
                switch (state) {
                    case SYNC_SUCCEED:
                        dismissWaitingDialogEx();
                        break;

                    case SYNC_GET_ID_TIMEOUT:
                    case SYNC_GET_DATA_TIMEOUT:
                    case SYNC_FAILED:
                    case SYNC_EXCEPTION:
                        dismissWaitingDialogEx();
                        showWarningDialog(R.string.dialog_error, R.string.sync_timeout_or_fail, R.string.dialog_ok);
                        break;
                }
            }
        };

        syncService.getSyncIdList();
    }

    /**
     * Checking isShowing makes this do nothing when no dialog is up; exceptions from dismiss are
     * printed, not thrown.
     */
    protected void dismissWaitingDialogEx() {
        try {
            if (this.waitDialog != null && this.waitDialog.isShowing())
                this.waitDialog.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reuses one ProgressDialog, dismissing it first if it is already showing, so repeated calls
     * never stack dialogs. setCancelable(false) stops the user from closing it, leaving dismissal
     * to the sync and timeout paths; exceptions are printed, not thrown.
     */
    public void showWaitingDialogEx() {
        try {
            if (this.waitDialog == null)
                this.waitDialog = new ProgressDialog(SuccessActivity.this);

            if (this.waitDialog.isShowing())
                this.waitDialog.dismiss();

            this.waitDialog.setMessage(getString(R.string.wait_for_send));
            this.waitDialog.setCancelable(false);
            this.waitDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

/*
 * Base for the app's screens: it sets up layout binding and registration in onCreate, listens for
 * hub state, frame and data-change broadcasts, and offers shared dialog and navigation helpers.
 * onCreate registers a receiver that maps each incoming broadcast to one of the abstract callbacks
 * subclasses implement, or handles it itself with a timed waiting dialog or a factory-reset
 * prompt. The dialogs are created lazily and reused as single instances held in fields. The one
 * timer is shared by the receiver and onDestroy. onDestroy unregisters the receiver and cancels
 * any pending timed dismissal.
 */
package com.caldenia.wm100.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;

import com.caldenia.wm100.R;
import com.caldenia.wm100.app.App;
import com.caldenia.wm100.app.AppManager;
import com.caldenia.wm100.app.WM100Config;
import com.caldenia.wm100.communication.Frame;
import com.caldenia.wm100.widget.adapter.WaitingDialog;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseActivity extends FragmentActivity {
    /**
     * Set in onCreate from getApplication(), so it is null before super.onCreate returns into this
     * class's code.
     */
    public App app;

    CommonBroadcastReceiver broadcastReceiver;
    protected Context context;
    private ProgressDialog progressDialog;
    private ProgressDialog waitDialog;
    private WaitingDialog waitingProcessDialog;
    /**
     * Holds the single pending auto-dismiss for the waiting dialog; replaced on each
     * delayed-command frame and cancelled in onDestroy.
     */
    private Timer timer;
    private final String TAG = BaseActivity.class.getSimpleName();

    /**
     * @return 界面布局文件的id,如果没有布局或者不需要重置，返回0
     */
    public abstract int getLayoutId();

    @TargetApi(Build.VERSION_CODES.O)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (App) getApplication();
        App.getInstance().addActivity(this);
        context = this;
        // A layout id of 0 skips content setup, view binding, AppManager registration and
        // onCreateHook, but the broadcast receiver below is still registered.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
            ButterKnife.bind(this);//绑定控件 目前使用Buffer knife轻量级ViewInjection框架  优化ID名的调用
            AppManager.getAppManager().addActivity(this);
            onCreateHook();
        }
        broadcastReceiver = new CommonBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WM100Config.ACTION_WIFI_HUB_STATE_CHANGE);
        intentFilter.addAction(WM100Config.ACTION_WIFI_FRAME_RECEIVE);
        intentFilter.addAction(WM100Config.ACTION_WIFI_DATA_CHANGE);
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering broadcasts to this receiver, so
        // only the app's own hub broadcasts reach it.
        registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * 程序销毁调用这个方法
     * 解绑控件 注销广播接收者
     */
    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        AppManager.getAppManager().remove(this);
        App.getInstance().removeActivity(this);
        // a wait box's dismiss is not needed any more
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();

        // Pairs with the registerReceiver call in onCreate; each instance registers exactly one
        // receiver.
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * onCreate中回调的方法
     */
    public abstract void onCreateHook();

    /**
     * 当wifi状态改变的时候会收到广播
     *
     * @param isOnline
     */
    public abstract void setOnlineIndicator(boolean isOnline);

    /**
     * 处理接收的X10Hub传递的数据
     * 在实现里操作数据或者UI
     *
     * @param frame
     */
    public abstract void handleReceiveData(Frame frame);

    /**
     * 在App中数据改变之后做做出相应的改变
     */
    public abstract void dataChanged();

    /**
     * 在activity中广播接收者注册的广播进行相应的处理
     */
    private class CommonBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Dispatch: hub state goes to setOnlineIndicator, data change to dataChanged, and
            // frames are filtered below before reaching handleReceiveData.
            String action = intent.getAction();
            if (WM100Config.ACTION_WIFI_HUB_STATE_CHANGE.equals(action)) {
                setOnlineIndicator(intent.getExtras().getBoolean("isOnline"));
            } else if (WM100Config.ACTION_WIFI_FRAME_RECEIVE.equals(action)) {
                Frame frame = intent.getExtras().getParcelable("frame");
                // Broadcast-type frames are dropped here and never reach any callback.
                if (frame.getType() != Frame.FrameType.TYPE_BROADCAST) {
                    // Frames with cmd0 of zero or below skip the command switch and go straight to
                    // handleReceiveData.
                    if (frame.getCmd0() > 0) {
                        byte[] data = frame.getPayload();
                        // The high bit of cmd1 is masked off, so 0x86 and 0x06 both land on
                        // CMD1_CONTROL_DEVICE; only the low seven bits choose the branch.
                        switch (frame.getCmd1() & 0x7f) {
                            case Frame.CmdSet.CMD1_CONTROL_DEVICE:
                            case Frame.CmdSet.CMD1_RUN_SCENE:
                            case Frame.CmdSet.CMD1_BATCH_OPERATE_ROOM:
                                //接收到Hub需要延时处理的指令，按指定的秒数显示等待框
                                if (data.length == 1 && data[0] > 0) {
                                    showWaitingDialog();
                                    // An earlier pending dismissal is cancelled, so a new delayed
                                    // command restarts the countdown instead of letting the older
                                    // timer close the new dialog early.
                                    if (timer != null) {
                                        timer.cancel();
                                        timer = null;
                                    }
                                    timer = new Timer();
                                    timer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            dismissWaitingDialog();
                                        }
                                    }, data[0] * 1000);
                                }
                                break;
                            case Frame.CmdSet.CMD1_FORMAT_DATA:
                                // A hub format command raises a prompt whose only button is
                                // Confirm. Because the prompt cannot be cancelled, it stays up
                                // until the user confirms.
                                AlertDialog alertDialog = new AlertDialog.Builder(context)
                                        .setTitle("Warning")
                                        .setMessage("Resetting the X10 HUB will delete all your current settings saved in the app and restore the APP to factory settings.")
                                        .create();
                                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Confirm", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Local user data is cleared before restarting, so the
                                        // relaunched app starts from the reset state.
                                        setUserDefault();
                                        restartApp();
                                    }
                                });
                                alertDialog.setCancelable(false);
                                alertDialog.show();
                                break;
                            // Every other command code is left to the subclass.
                            default:
                                handleReceiveData(frame);
                                break;
                        }
                    } else {
                        handleReceiveData(frame);
                    }
                }
            } else if (WM100Config.ACTION_WIFI_DATA_CHANGE.equals(action)) {
                dataChanged();
            }
        }
    }

    /**
     * 提供方便快捷跳转Activity方法
     *
     * @param cla
     */
    public void launchActivity(Class<? extends Activity> cla) {
        Intent intent = new Intent(this, cla);
        startActivity(intent);
    }

    /**
     * Uses the given view's window token, so the view must be attached to this window for the
     * keyboard to close.
     */
    protected void hideInput(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * 提供方便快捷跳转(带参数)方法
     *
     * @param cla
     * @param b
     */
    public void launchActivity(Class<? extends Activity> cla, Bundle b) {
        Intent intent = new Intent(this, cla);
        // The extras are added to the new intent, so the target activity reads them from
        // getIntent().getExtras().
        intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * 显示Progress Bar
     */
    public void showWaitingDialog() {
        try {
            // The same waitDialog instance serves both showWaitingDialog overloads and
            // dismissWaitingDialog. A dialog that is already showing is dismissed first and then
            // re-shown with the new message.
            if (waitDialog == null)
                waitDialog = new ProgressDialog(this);
            if (waitDialog.isShowing())
                waitDialog.dismiss();
            waitDialog.setMessage(getString(R.string.wait_for_send));
            // Not cancelable, so the user cannot close it with the back key; it closes through
            // dismissWaitingDialog, which the receiver's timer also calls.
            waitDialog.setCancelable(false);
            waitDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示Progress Bar 并提供提示文字
     *
     * @param msg
     */
    public void showWaitingDialog(int msg) {
        if (waitDialog == null)
            waitDialog = new ProgressDialog(this);
        if (waitDialog.isShowing())
            waitDialog.dismiss();
        waitDialog.setMessage(getString(msg));
        // Unlike the no-argument form, this variant lets the user cancel the shared dialog.
        waitDialog.setCancelable(true);
        waitDialog.show();
    }

    /**
     * 等待框正在显示时关闭，否则带提示文字显示
     */
    public void showWaitingProcessDialog(String message) {
        // Acts as a toggle on a separate WaitingDialog: a call while it is showing closes it and
        // ignores the message, and the next call shows it again.
        if (waitingProcessDialog == null)
            waitingProcessDialog = new WaitingDialog(context);
        if (waitingProcessDialog.isShowing())
            waitingProcessDialog.dismiss();
        else {
            waitingProcessDialog.setMessage(message);
            waitingProcessDialog.show();
        }
    }

    /**
     * 取消等待框
     */
    protected void dismissWaitingDialog() {
        Log.i("dbg", "dismissWaitingDialog : waitDialog is " + waitDialog);
        try {
            // Closes only waitDialog; the WaitingDialog used by showWaitingProcessDialog is not
            // touched.
            if (waitDialog != null && waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示进度条 带标题和提示信息
     *
     * @param tile
     * @param message
     */
    protected void showProgressDialog(String tile, String message) {
        // Style, cancel behaviour and icon are set only when the dialog is first created. Later
        // calls change the title or message only when the new text is non-empty, so passing null
        // or "" keeps the previous text.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setIcon(R.mipmap.ic_launcher);
            if (tile != null && !"".equals(tile))
                progressDialog.setTitle(tile);
            if (message != null && !"".equals(message))
                progressDialog.setMessage(message);
        } else {
            if (tile != null && !"".equals(tile))
                progressDialog.setTitle(tile);
            if (message != null && !"".equals(message))
                progressDialog.setMessage(message);
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
        // Each show restarts at 0 of 100, which the increment and set methods below measure
        // against.
        progressDialog.setProgress(0);
        progressDialog.setMax(100);
        progressDialog.show();
    }

    protected void incrementProgressDialog(int progress) {
        if (progressDialog != null && progressDialog.isShowing()) {
            // Advances one step per call. After 100 calls from a fresh show, progress equals max
            // and the dialog closes itself.
            progressDialog.incrementProgressBy(1);
            if (progressDialog.getProgress() == progressDialog.getMax())
                progressDialog.dismiss();
        }
    }

    protected void setProgressDialog(int progress) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setProgress(progress);
            // Reaching max closes the dialog automatically. For example, setProgressDialog(100)
            // right after showProgressDialog dismisses it.
            if (progressDialog.getProgress() == progressDialog.getMax())
                progressDialog.dismiss();
        }
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * 显示提示框 及提示信息
     *
     * @param title 标题
     * @param msg   提示信息
     * @param btn   按钮文字
     */
    protected void showWarningDialog(String title, String msg, String btn) {
        AlertDialog mAlertDialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .create();
        // The empty listener still gives the dialog a button, and pressing an AlertDialog button
        // dismisses it. That button is the only way to close the dialog, since it is not
        // cancelable.
        mAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        mAlertDialog.setCancelable(false);
        mAlertDialog.show();
    }

    /**
     * 显示提示框 及提示信息
     *
     * @param title 标题
     * @param msg   提示信息
     * @param btn   按钮文字
     */
    protected void showWarningDialog(int title, int msg, int btn) {
        // Resource lookup failures are logged under TAG and no dialog is shown.
        try {
            String strTitle = getResources().getString(title);
            String strMsg = getResources().getString(msg);
            String strBtn = getResources().getString(btn);
            AlertDialog mAlertDialog = new AlertDialog.Builder(this)
                    .setTitle(strTitle)
                    .setMessage(strMsg)
                    .create();
            mAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, strBtn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            mAlertDialog.setCancelable(false);
            mAlertDialog.show();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

    }

    /**
     * 清空上次绑定所有user的相关信息
     */
    public void setUserDefault() {
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The preference edits are only staged until commit at the end. The database tables are
        // dropped in between, so the preferences are written last.
        editor.putBoolean("register", false);
        editor.putString("DeviceId", "");//注销的时候取消绑定对所绑定的设备
        editor.putString("UserId", "");//注销将用户id清空
        app.getDb().dropDeviceTable();//重置时将用户所有的设备删除
        app.getDb().dropDeviceTimerTable();//重置时将用户所有设备的计时器删除
        app.getDb().dropRoomTable();//重置删除掉房间
        app.getDb().dropRoomDeviceTable();//重置删除房间自定义房间和设备关联的表
        app.getDb().dropSceneTable();
        app.getDb().dropSceneActionTable();
        app.getDb().dropDawnDuskTimerTable();
        editor.commit();
    }

    /**
     * 当点击恢复出厂设置需要重启APP
     */
    public void restartApp() {
        // Starts the package's own launch activity in a new task, then passes control to App.exit.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        App app = (App) context.getApplicationContext();
        app.exit();
    }
}

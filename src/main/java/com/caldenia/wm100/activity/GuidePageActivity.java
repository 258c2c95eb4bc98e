/*
 * Main guide screen that shows connection status, sends batch all-lights-on and all-lights-off
 * commands, and switches the main pager between four pages through MainActivity.setPageIndex.
 * Every tap goes through onClick, which branches on the view id. Repeated taps on the title open a
 * warning dialog. Confirming it starts a background DataThread that adds records of each kind to
 * the server, one per second, up to the WM100Config maximums. A main-thread Handler dismisses the
 * waiting dialog when the thread reports success or when a delayed fallback fires.
 */
package com.caldenia.wm100.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caldenia.wm100.R;
import com.caldenia.wm100.app.WM100Config;
import com.caldenia.wm100.beans.DawnDuskTimerBean;
import com.caldenia.wm100.beans.DeviceBean;
import com.caldenia.wm100.beans.DeviceTimerBean;
import com.caldenia.wm100.beans.RoomBean;
import com.caldenia.wm100.beans.RoomDeviceBean;
import com.caldenia.wm100.beans.SceneActionBean;
import com.caldenia.wm100.beans.SceneBean;
import com.caldenia.wm100.communication.Frame;

/**
 * Device on&off main interface activity.
 */
public class GuidePageActivity extends BaseActivity {

    @Bind(R.id.device_view)
    TextView deviceView;
    @Bind(R.id.rooms_view)
    TextView roomsView;
    @Bind(R.id.scene_view)
    TextView sceneView;
    @Bind(R.id.setup_view)
    TextView setupView;
    @Bind(R.id.all_right_on)
    TextView allRightOn;
    @Bind(R.id.all_right_off)
    TextView allRight_off;
    @Bind(R.id.connection_ico)
    TextView connectIcon;
    @Bind(R.id.connection_info)
    TextView connectionInfo;
    /**
     * Counts title taps since the last onResume.
     */
    private int clickCnt = 0;

    /**
     * Set once on the first CONFIRM and never cleared, so later CONFIRMs on the same activity
     * instance start no second generator.
     */
    private Thread dataThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Swaps the icon background and the label text together so they always match. Both fields are
     * null once onDestroy has unbound them.
     */
    @Override
    public void setOnlineIndicator(boolean connectionFlag) {
        if (connectionFlag) {
            connectIcon.setBackgroundResource(R.drawable.connected_ico);
            connectionInfo.setText(getResources().getString(R.string.connectioned));
        } else {
            connectIcon.setBackgroundResource(R.drawable.disconnect_ico);
            connectionInfo.setText(getResources().getString(R.string.disconnectioned));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide_page;
    }

    @Override
    public void onCreateHook() {

    }

    @Override
    public void handleReceiveData(Frame frame) {

    }

    @Override
    public void dataChanged() {

    }

    @OnClick({R.id.device_view, R.id.rooms_view, R.id.scene_view, R.id.setup_view, R.id.all_right_on, R.id.all_right_off, R.id.title_info})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_info: {
                // hidden function: repeated clicks on the title fill the device with test data
                if (clickCnt++ > 7) {
                    Toast.makeText(context, "hide function", Toast.LENGTH_SHORT).show();
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    alertDialog.setTitle("Warning");
                    alertDialog.setMessage("Auto create max limit number of device data.This operation will overwrite all data.");
                    alertDialog.setNegativeButton("IGNORE", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // the fallback below belongs to a run that does not happen
                            handler.removeMessages(0);
                        }
                    });
                    alertDialog.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A repeat CONFIRM does nothing here, and does not show the waiting
                            // dialog either.
                            if (dataThread == null) {
                                dataThread = new Thread(new DataThread());
                                dataThread.start();
                                showWaitingDialog();
                            }
                        }
                    });
                    // The dialog is not cancelable, so it closes only through IGNORE or CONFIRM.
                    // Each qualifying tap posts one more message 0, and a single removeMessages(0)
                    // clears all of them.
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                    // Fallback that closes the waiting dialog after 450 s (300 s + 150 s) if the
                    // generator never sends message 1. It is posted as soon as the warning is
                    // shown; IGNORE removes it.
                    handler.sendEmptyMessageDelayed(0, 300 * 1000 + 150 * 1000);
                }
                break;
            }

            case R.id.all_right_on: {
                // Each of the all-on and all-off buttons sends one batch command through the app's
                // server and updates nothing on this screen.
                app.getServer().controlDevice(WM100Config.BatchCmd.BATCH_ALL_LIGHT_ON);
                break;
            }
            case R.id.all_right_off: {
                app.getServer().controlDevice(WM100Config.BatchCmd.BATCH_ALL_LIGHT_OFF);
                break;
            }

            case R.id.device_view: {
                // Page indices follow the button order: 0 devices, 1 rooms, 2 scenes, 3 setup.
                MainActivity.setPageIndex(0);
                break;
            }
            case R.id.rooms_view: {
                MainActivity.setPageIndex(1);
                break;
            }
            case R.id.scene_view: {
                MainActivity.setPageIndex(2);
                break;
            }
            case R.id.setup_view: {
                MainActivity.setPageIndex(3);
                break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Only the back key's down event opens the dialog. Returning true consumes it, so the
        // default back handling does not finish the activity; other keys fall through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == event.ACTION_DOWN) {
            AlertDialog mAlertDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.dialog_warning)
                    .setMessage(getString(R.string.dialog_exit))
                    .setNegativeButton(
                            getString(R.string.dialog_no), null)
                    .create();

            // The positive button is set on the already-built dialog. The negative button has a
            // null listener, so it only dismisses.
            mAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                    getString(R.string.dialog_yes),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            app.exit();
                        }
                    });
            mAlertDialog.show();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because of this reset, all nine taps must happen within one foreground session.
        clickCnt = 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the generator stops at its next pause
        if (dataThread != null) {
            // interrupt makes the current or next Thread.sleep throw. The catch in run swallows
            // it, so message 1 is never sent.
            dataThread.interrupt();
        }
        ButterKnife.unbind(this);
    }

    /**
     * This Handler is built while the activity is constructed on the main thread, so it is tied to
     * the main looper. handleMessage therefore runs there even when DataThread sends from its own
     * thread. what 0 is the timeout fallback and what 1 is success.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0: {
                    dismissWaitingDialog();
                    break;
                }
                case 1: {
                    // On success, every pending fallback is cancelled so none fires after the
                    // dialog is closed.
                    handler.removeMessages(0);
                    dismissWaitingDialog();
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Calls the server's add methods in a fixed order: devices, timers, dawn/dusk timers, scenes,
     * scene actions, rooms, then room-device links, sleeping one second after each. Any exception,
     * including the InterruptedException from onDestroy, ends the run there without sending
     * message 1.
     */
    class DataThread implements Runnable {
        public void run() {
            try {
                DeviceBean deviceBean = new DeviceBean();
                int i;
                for (i = 0; i < WM100Config.MAX_DEVICE_NO; i++) {
                    // A fresh DeviceBean is made for each device, while the later loops reuse one
                    // bean and change its fields before each add.
                    deviceBean = new DeviceBean();

                    deviceBean.setId(i);
                    // %02d pads to at least two digits: id 5 gives Auto Device05, and id 123 gives
                    // Auto Device123.
                    deviceBean.setName(String.format("Auto Device%02d", i));
                    deviceBean.setHouseUnitCode(i);
                    deviceBean.setLight(false);
                    deviceBean.setDim(false);
                    deviceBean.setDimLevel(0);
                    deviceBean.setOnOffState(false);
                    deviceBean.setDimValue(0x00);
                    app.getServer().addDevice(deviceBean);

                    Thread.sleep(1000);
                }
                DeviceTimerBean deviceTimerBean = new DeviceTimerBean();
                for (i = 0; i < WM100Config.MAX_TIMER_NO; i++) {
                    deviceTimerBean.setId(i);
                    deviceTimerBean.setHour(0);
                    deviceTimerBean.setMinute(0);
                    deviceTimerBean.setAmPm(true);
                    deviceTimerBean.setDeviceTableId(0);
                    // Reads the dim level from the last device bean built in the loop above.
                    deviceTimerBean.setDimValue(deviceBean.getDimLevel());
                    deviceTimerBean.setRepeatWeek(0);
                    deviceTimerBean.setOnOffState(true);
                    deviceTimerBean.setSecurity(false);
                    app.getServer().addTimer(deviceTimerBean);

                    Thread.sleep(1000);
                }
                DawnDuskTimerBean dawnDuskTimer = new DawnDuskTimerBean();
                for (i = 0; i < WM100Config.MAX_DAWN_DUSK_TIMER_NO; i++) {
                    dawnDuskTimer.setId(i);
                    // Two timers per device. i 0 and 1 both target device 0, with AmPm true then
                    // false; i 5 targets device 2 with AmPm false.
                    dawnDuskTimer.setDeviceId(i / 2);
                    dawnDuskTimer.setHour(0);
                    dawnDuskTimer.setMinute(0);
                    dawnDuskTimer.setAmPm(i % 2 == 0);
                    dawnDuskTimer.setRepeatWeek(0);
                    dawnDuskTimer.setDawnDusk(true);
                    dawnDuskTimer.setOnOffState(true);
                    dawnDuskTimer.setDimValue(deviceBean.getDimLevel());
                    dawnDuskTimer.setLatitudeHour(0);
                    dawnDuskTimer.setLatitudeMin(0);
                    dawnDuskTimer.setLatitudeSec(0);
                    dawnDuskTimer.setLongitudeHour(0);
                    dawnDuskTimer.setLongitudeMin(0);
                    dawnDuskTimer.setLongitudeSec(0);
                    dawnDuskTimer.setDelay(0);//no delay
                    app.getServer().addDawnDuskTimer(dawnDuskTimer);

                    Thread.sleep(1000);
                }
                SceneBean sceneBean = new SceneBean();
                for (i = 0; i < WM100Config.MAX_SCENE_NO; i++) {
                    sceneBean.setId(i);
                    sceneBean.setSceneName(String.format("Auto Scene %02d", i));
                    sceneBean.setOnOffState(false);
                    app.getServer().addScene(sceneBean);

                    Thread.sleep(1000);
                }
                SceneActionBean sceneActionBean = new SceneActionBean();
                for (i = 0; i < WM100Config.MAX_SCENE_ACTION; i++) {
                    sceneActionBean.setId(i);
                    sceneActionBean.setOnOffState(false);//off
                    // Actions fill scenes in blocks of MAX_DEVICE_NO. With N devices, action i
                    // goes to device i % N of scene i / N, so action N + 1 is device 1 of scene 1.
                    sceneActionBean.setDeviceId(i % WM100Config.MAX_DEVICE_NO);
                    sceneActionBean.setSceneDelayHour(0);
                    sceneActionBean.setSceneDelayMin(0);
                    sceneActionBean.setSceneId(i / WM100Config.MAX_DEVICE_NO);
                    app.getServer().addSceneAction(sceneActionBean);

                    Thread.sleep(1000);
                }
                RoomBean roomBean = new RoomBean();
                for (i = 0; i < WM100Config.MAX_ROOM_NO; i++) {
                    roomBean.setId(i);
                    roomBean.setRoomName(String.format("Auto Room %02d", i));
                    app.getServer().addRoom(roomBean);

                    Thread.sleep(1000);
                }
                RoomDeviceBean roomDeviceBean = new RoomDeviceBean();
                for (i = 0; i < WM100Config.MAX_ROOM_DEVICE; i++) {
                    roomDeviceBean.setId(i);
                    roomDeviceBean.setDeviceId(i % WM100Config.MAX_DEVICE_NO);
                    // Rooms use the same block layout, so each room gets one link per device in id
                    // order.
                    roomDeviceBean.setRoomId(i / WM100Config.MAX_DEVICE_NO);
                    app.getServer().addRoomDevice(roomDeviceBean);

                    Thread.sleep(1000);
                }

                // Reached only when every loop finishes. It lets the handler close the waiting
                // dialog and cancel the fallback.
                handler.sendEmptyMessage(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}

/*
 * Edits one stored scene action: its delay in hours and minutes, whether it switches its device on
 * or off and, for dimmable devices, its dim level. The action id comes from the intent extras, and
 * the action and its device are loaded from the app database into the views; user edits go only
 * into the in-memory bean. Save and delete each send a server request, show a waiting dialog and
 * start a 30-second timer. The ACK frame seen in handleReceiveData, or that timer, posts an
 * AddState code to the handler. The handler writes the database, reports the result and closes the
 * screen.
 */
package com.caldenia.wm100.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.caldenia.wm100.R;
import com.caldenia.wm100.beans.DeviceBean;
import com.caldenia.wm100.beans.SceneActionBean;
import com.caldenia.wm100.communication.Frame;
import com.caldenia.wm100.widget.WheelView;
import com.caldenia.wm100.widget.adapter.ArrayWheelAdapter;

import java.util.Timer;
import java.util.TimerTask;

public class SceneActionEditActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.text_view_back)
    TextView textViewBack;
    @Bind(R.id.text_view_title)
    TextView textViewTitle;
    @Bind(R.id.text_view_save)
    TextView textViewSave;
    @Bind(R.id.image_view_on_off_view)
    ImageView imageViewOnOff;
    @Bind(R.id.text_view_device_name)
    TextView textViewDeviceName;
    @Bind(R.id.text_view_house_unit_code)
    TextView textViewUnitCode;
    @Bind(R.id.text_view_delete)
    TextView textViewDelete;
    @Bind(R.id.wheel_view_min)
    WheelView wheelViewMin;
    @Bind(R.id.wheel_view_hour)
    WheelView wheelViewHour;
    @Bind(R.id.seek_bar_dim)
    SeekBar seekBar;
    @Bind(R.id.text_view_dim_value)
    TextView textViewDim;
    @Bind(R.id.connection_ico)
    TextView connectIcon;
    @Bind(R.id.connection_info)
    TextView connectStateText;
    @Bind(R.id.radio_devices)
    RadioButton radioDevices;
    @Bind(R.id.radio_rooms)
    RadioButton radioRooms;
    @Bind(R.id.radio_scenes)
    RadioButton radioScenes;
    @Bind(R.id.radio_setup)
    RadioButton radioSetup;

    private SceneActionBean sceneActionBean;
    private DeviceBean deviceBean;
    /**
     * Labels for the minute and hour wheels. Index i holds the text for value i, so a wheel's
     * current item is the value itself.
     */
    private String minArray[] = new String[60];
    private String hourArray[] = new String[24];
    /**
     * Set by save or delete just before a request goes out. The handler writes the database only
     * while it is set, so an ACK arriving without a request from this screen leaves stored data
     * unchanged.
     */
    private boolean isClick = false ;
    /**
     * The pending timeout for the current save or delete. It is cancelled and cleared before a new
     * one starts and when a result arrives, so at most one is scheduled at a time.
     */
    private Timer  timeoutTask;

    private int sceneActionId;
    /**
     * Lookup for the packed house/unit code: value / 16 picks the letter and value % 16 picks the
     * number. For example, 37 gives C and 6, shown as C6.
     */
    private String houseCodeArray[] = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P"};
    private String unitCodeArray[] = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16"};


    @Override
    public int getLayoutId() {
        return R.layout.layout_scene_action_add;
    }

    @Override
    public void onCreateHook() {
        for (int i = 0; i < 60; i++) {
            // %2d pads to two characters with a leading space, so 5 becomes " 5".
            minArray[i] = String.format("%2d", i);
        }
        for (int i = 0; i < 24; i++) {
            hourArray[i] = String.format("%2d", i);
        }
        // set state now
        setOnlineIndicator(app.getOnlineState());
        Bundle bundle = this.getIntent().getExtras();
        // Without extras no id is read and neither initData nor initView runs. The bean and device
        // then stay null, and only the connection indicator has been set.
        if (bundle != null) {
            sceneActionId = bundle.getInt("sceneActionId");
            initData();
            initView();
        }
    }

    public void initData() {
        // The lookup must find the id, because its result is dereferenced at once to get the
        // device id.
        sceneActionBean = app.getDb().getSceneActionById(sceneActionId);
        deviceBean = app.getDb().getDeviceById(sceneActionBean.getDeviceId());
    }

    @Override
    @OnClick({R.id.radio_devices,R.id.radio_rooms,R.id.radio_scenes,R.id.radio_setup,
            R.id.text_view_delete, R.id.text_view_back, R.id.text_view_save, R.id.image_view_on_off_view})
    public void onClick(View v) {

        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        switch (v.getId()){
            case R.id.radio_devices:
                // The four tab buttons record index 0 to 3 in MainActivity and close this screen
                // without saving.
                MainActivity.setPageIndex(0);
                finish();
                break;
            case R.id.radio_rooms:
                MainActivity.setPageIndex(1);
                finish();
                break;
            case R.id.radio_scenes:
                MainActivity.setPageIndex(2);
                finish();
                break;
            case R.id.radio_setup:
                MainActivity.setPageIndex(3);
                finish();
                break;
            case R.id.text_view_delete:
                deleteSceneAction();
                break;
            case R.id.text_view_back:
                finish();
                break;
            case R.id.text_view_save:
                saveSceneActionTime();
                break;
            case R.id.image_view_on_off_view:
                // Toggling off hides the dim controls. Toggling on shows them only for dimmable
                // devices and resets the bar to full, with both max and progress set to the
                // device's dim level. The change stays in the bean until a save succeeds.
                if (sceneActionBean.isOnOffState()) {
                    imageViewOnOff.setImageResource(R.drawable.device_off);
                    sceneActionBean.setOnOffState(false);
                    seekBar.setVisibility(View.GONE);
                    textViewDim.setVisibility(View.GONE);
                } else {
                    if (deviceBean.isDim()){
                        seekBar.setVisibility(View.VISIBLE);
                        textViewDim.setVisibility(View.VISIBLE);
                        seekBar.setMax(deviceBean.getDimLevel());
                        seekBar.setProgress(deviceBean.getDimLevel());
                    }
                    imageViewOnOff.setImageResource(R.drawable.device_on);
                    sceneActionBean.setOnOffState(true);
                }
            default:
                break;
        }

    }

    private void deleteSceneAction(){

        // When offline, a warning is shown and nothing is sent; no timer starts and isClick is
        // left as it was.
        if ( app.getOnlineState() == false) {
            showWarningDialog(R.string.dialog_warning, R.string.hub_not_connected, R.string.dialog_ok);
            return ;
        }
        isClick = true ;
        showWaitingDialog();
        if ( timeoutTask != null ) {
            timeoutTask.cancel();
            timeoutTask = null ;
        }

        timeoutTask = new Timer() ;
        // The timer fires after 30 s and then every 30 s until cancelled. It only posts
        // DeleteFailed to the handler, which cancels it, so the failure handling runs on the
        // handler's thread and not the timer's.
        timeoutTask.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(AddState.DeleteFailed.ordinal());
            }
        }, 30*1000, 30*1000);
        // The result arrives as an ACK in handleReceiveData, which posts DeleteSuccess.
        app.getServer().deleteSceneAction(sceneActionBean.getId());
    }

    private void saveSceneActionTime(){

        if ( app.getOnlineState() == false) {
            showWarningDialog(R.string.dialog_warning, R.string.hub_not_connected, R.string.dialog_ok);
            return ;
        }
        isClick = true ;
        showWaitingDialog();
        if ( timeoutTask != null ) {
            timeoutTask.cancel();
            timeoutTask = null ;
        }

        timeoutTask = new Timer() ;
        timeoutTask.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(AddState.AddFailed.ordinal());
            }
        }, 30*1000, 30*1000);

        // The wheels are read and addSceneAction is sent by the handler's SendData case, not here.
        // The ACK for that request leads to AddSuccess.
        handler.sendEmptyMessage(AddState.SendData.ordinal());
    }



    private void initView() {
        textViewDeviceName.setText(deviceBean.getName());
        // The packed code must lie in 0..255; outside that range an array index goes out of
        // bounds.
        textViewUnitCode.setText(houseCodeArray[deviceBean.getHouseUnitCode() / 16] + unitCodeArray[deviceBean.getHouseUnitCode() % 16]);

        if (sceneActionBean.isOnOffState()) {
            imageViewOnOff.setImageResource(R.drawable.device_on);
        } else {
            imageViewOnOff.setImageResource(R.drawable.device_off);
        }

        // The dim bar shows only when the device dims and the action switches it on. Its max is
        // the device's dim level and its position is the stored dim value.
        if ( deviceBean.isDim() && sceneActionBean.isOnOffState() == true ){
            seekBar.setVisibility(View.VISIBLE);
            textViewDim.setVisibility(View.VISIBLE);
            seekBar.setMax(deviceBean.getDimLevel());
            seekBar.setProgress(sceneActionBean.getDimValue());
            // The label is set here because the change listener is attached only further down. For
            // example, value 5 of max 16 shows 05/16.
            String w = String.format("%02d/%02d", sceneActionBean.getDimValue(), seekBar.getMax());
            textViewDim.setText(w);
        }else{
            seekBar.setVisibility(View.GONE);
            textViewDim.setVisibility(View.GONE);
        }

        ArrayWheelAdapter<String> minAdapter = new ArrayWheelAdapter<String>(this, minArray);
        minAdapter.setTextSize(20);
        ArrayWheelAdapter<String> hourAdapter = new ArrayWheelAdapter<String>(this, hourArray);
        hourAdapter.setTextSize(20);
        wheelViewMin.setViewAdapter(minAdapter);
        wheelViewHour.setViewAdapter(hourAdapter);
        // A stored delay of 1 h 30 min selects items 1 and 30, since item index equals value.
        wheelViewHour.setCurrentItem(sceneActionBean.getSceneDelayHour());
        wheelViewMin.setCurrentItem(sceneActionBean.getSceneDelayMin());

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Position 0 is shown and stored as 1, so this bar never leaves a dim value of 0.
                // For example, dragging to 0 with max 16 shows 01/16 and stores 1.
                if (progress == 0) {
                    progress = 1;
                }
                String w = String.format("%02d/%02d", progress, seekBar.getMax());
                textViewDim.setText(w);
                // Only the bean changes; the database is written after the server acknowledges a
                // save.
                sceneActionBean.setDimValue(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public void handleReceiveData(Frame frame) {

        byte cmd1;
        switch (frame.getType()){
            case TYPE_ACK:
                // Only ACKs with cmd0 equal to 1 are handled, and the top bit of cmd1 is masked
                // off before matching. Other frames and commands are ignored, so the timer reports
                // failure for them.
                if ( frame.getCmd0() == 0x1 ){
                    cmd1 = (byte)(frame.getCmd1() & 0x7f);

                    switch (cmd1){
                        case Frame.CmdSet.CMD1_ADD_SCENE_ACTION:
                            handler.sendEmptyMessage(AddState.AddSuccess.ordinal());
                            break;
                        case Frame.CmdSet.CMD1_DELETE_SCENE_ACTION:
                            handler.sendEmptyMessage(AddState.DeleteSuccess.ordinal());
                            break;
                    }
                }
                break;

        }
    }


    /**
     * Message codes for the handler. Each is sent as its ordinal and read back through values(),
     * so the constant order links senders to handleMessage, and any what outside the range throws.
     */
    enum AddState {
        AddSuccess,
        DeleteFailed,
        AddFailed,
        DeleteSuccess,
        SendData
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String str ;
            switch (AddState.values()[msg.what] ){
                case AddSuccess:
                    if ( isClick ) {

                        // Persists the delay, on/off state and dim value from the bean only for a
                        // save started here. The screen closes either way.
                        app.getDb().setSceneActionDelayById(sceneActionBean.getId(), sceneActionBean.getSceneDelayHour(), sceneActionBean.getSceneDelayMin());
                        app.getDb().setSceneActionState(sceneActionBean.getId(), sceneActionBean.isOnOffState());
                        app.getDb().setSceneActionDimValue(sceneActionBean.getId(), sceneActionBean.getDimValue());
                    }

                    isClick = false ;
                    // Cancelling the repeating timer stops it from posting AddFailed after success
                    // has been handled.
                    if ( timeoutTask != null ) {
                        timeoutTask.cancel();
                        timeoutTask = null ;
                    }
                    dismissWaitingDialog();
                    finish();
                    break;
                case AddFailed:

                    isClick = false;
                    if ( timeoutTask != null ) {
                        timeoutTask.cancel();
                        timeoutTask = null ;
                    }

                    dismissWaitingDialog() ;
                    showWarningDialog(R.string.dialog_error, R.string.scene_timeout_or_fail, R.string.dialog_ok);
                    break;
                case DeleteSuccess:
                    if ( isClick ) {
                        app.getDb().delSceneActionById(sceneActionBean.getId());
                    }

                    isClick = false ;
                    if ( timeoutTask != null ) {
                        timeoutTask.cancel();
                        timeoutTask = null ;
                    }
                    dismissWaitingDialog();
                    // The device is looked up again for the toast. The high and low four bits of
                    // its code pick the house letter and unit number, and the masks keep both
                    // indices within 0..15. For example, 0x25 gives C and 6.
                    int houseUnitCode = app.getDb().getDeviceById(sceneActionBean.getDeviceId()).getHouseUnitCode();
                    int houseCode = houseUnitCode >> 4;
                    int unitCode = houseUnitCode & 0x0F;
                    str = houseCodeArray[houseCode & 0x0F] + unitCodeArray[unitCode & 0x0F];
                    Toast.makeText(context, str + " device removed", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case DeleteFailed:
                    if ( timeoutTask != null ) {
                        timeoutTask.cancel();
                        timeoutTask = null ;
                    }

                    dismissWaitingDialog() ;
                    showWarningDialog(R.string.dialog_error, R.string.device_delete_fail, R.string.dialog_ok);
                    break;
                case SendData:

                    if ( isClick ) {
                        // Copies the wheel positions into the bean before sending, so the request
                        // and the later AddSuccess write carry the same delay.
                        sceneActionBean.setSceneDelayMin(wheelViewMin.getCurrentItem());
                        sceneActionBean.setSceneDelayHour(wheelViewHour.getCurrentItem());
                        app.getServer().addSceneAction(sceneActionBean);
                    }
                    break;

            }
        }
    };

    @Override
    public void dataChanged() {

    }

    @Override
    public void setOnlineIndicator(boolean connectionFlag) {
        if ( connectionFlag == true ){
            connectIcon.setBackgroundResource(R.drawable.connected_ico);
            connectStateText.setText( getResources().getString(R.string.connectioned) );
        }else{
            connectIcon.setBackgroundResource(R.drawable.disconnect_ico);
            connectStateText.setText( getResources().getString(R.string.disconnectioned) );
        }
    }

}

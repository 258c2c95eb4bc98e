/*
 * Lets the user create a device or edit a stored one by choosing a name, a house and unit code on
 * two wheels, and the light and dim options; in edit mode it also lists the device's timers and
 * dawn/dusk timers and opens them. Requests go to the hub through app.getServer(), and replies
 * arrive in handleReceiveData, which only turns them into AddState messages for the handler. The
 * handler alone writes the database, closes dialogs and finishes the screen. Each request starts
 * timeoutTask, whose 30-second task posts a failure state, and the handler cancels it when a
 * result comes in. The isClickSave, isClickDelete and deleteTime flags let a hub reply change the
 * database only when this screen asked for it.
 */
package com.caldenia.wm100.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.caldenia.wm100.R;
import com.caldenia.wm100.adapters.DawnDuskTimerAdapter;
import com.caldenia.wm100.adapters.DeviceTimerAdapter;
import com.caldenia.wm100.app.WM100Config;
import com.caldenia.wm100.beans.DawnDuskTimerBean;
import com.caldenia.wm100.beans.DeviceBean;
import com.caldenia.wm100.beans.DeviceTimerBean;
import com.caldenia.wm100.communication.Frame;
import com.caldenia.wm100.widget.ListViewInScroll;
import com.caldenia.wm100.widget.WheelView;
import com.caldenia.wm100.widget.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DeviceAddActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.btn_save)
    Button btnSave;
    @Bind(R.id.wheel_view_house_code)
    WheelView wheelViewHouseCode;
    @Bind(R.id.wheel_view_unit_code)
    WheelView wheelViewUnitCode;
    @Bind(R.id.radio_group_is_light)
    RadioGroup radioGroupIsLight;
    @Bind(R.id.radio_is_light)
    RadioButton radioIsLight;
    @Bind(R.id.radio_not_light)
    RadioButton radioNotLight;
    @Bind(R.id.layout_is_dim)
    RelativeLayout layoutIsDim;
    @Bind(R.id.radio_group_is_dim)
    RadioGroup radioGroupIsDim;
    @Bind(R.id.radio_is_dim)
    RadioButton radioIsDim;
    @Bind(R.id.radio_not_dim)
    RadioButton radioNotDim;
    @Bind(R.id.layout_dim_level)
    RelativeLayout layoutDimLevel;
    @Bind(R.id.radio_group_dim_level)
    RadioGroup radioGroupDimLevel;
    @Bind(R.id.radio_dim_level_12)
    RadioButton radioDimLevel12;
    @Bind(R.id.radio_dim_level_24)
    RadioButton radioDimLevel24;
    @Bind(R.id.btn_cancel)
    Button bntCancel;
    @Bind(R.id.edit_text_name)
    EditText editName;
    @Bind(R.id.text_view_delete)
    TextView textViewDelete;
    @Bind(R.id.connection_ico)
    TextView connectIcon;
    @Bind(R.id.connection_info)
    TextView connectStateText;
    @Bind(R.id.layout_delete_device)
    RelativeLayout deleteDeviceLayout;
    @Bind(R.id.text_view_add_time)
    TextView textViewAddTime;
    @Bind(R.id.add_info_title)
    TextView textViewTitle;
    @Bind(R.id.list_view_device_timer)
    ListViewInScroll deviceTimerListView;
    @Bind(R.id.list_view_dusk_dawn_timer)
    ListViewInScroll dawnDuskTimerListView;
    @Bind(R.id.radio_devices)
    RadioButton radioDevices;
    @Bind(R.id.radio_rooms)
    RadioButton radioRooms;
    @Bind(R.id.radio_scenes)
    RadioButton radioScenes;
    @Bind(R.id.radio_setup)
    RadioButton radioSetup;
    @Bind(R.id.image_button_dawn_dusk)
    ImageButton imBtnDawnDusk;
    /**
     * In edit mode this is the stored record loaded in onCreateHook; otherwise it is a fresh bean.
     * The radio listeners and addDevice write into it, and the handler saves it.
     */
    private DeviceBean deviceBean;
    /**
     * Created only by deleteDeviceTime, and shown while a timer delete waits for the hub.
     */
    private ProgressDialog progressDialog;
    private boolean isEdit;
    /**
     * Id of the timer whose delete is pending. The deleteTimeSucceed branch removes this row once
     * the hub acknowledges the delete.
     */
    private int deviceTimeId;
    int maxSeekBar = 0;
    /**
     * Set by addDevice just before a request is sent. The AddSuccess and AddGetDeviceId branches
     * act only while it is true.
     */
    private boolean isClickSave = false;
    /**
     * Set at the start of deleteDevice. The deleteSucceed branch removes rows from the database
     * only while it is true.
     */
    private boolean isClickDelete = false;
    /**
     * Wheel positions 0 to 15. The chosen index becomes the high four bits of the stored
     * house/unit code.
     */
    private String[] houseCodeArray = {"A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P"};
    /**
     * The chosen index becomes the low four bits, so label "1" is stored as 0 and "16" as 15.
     */
    private String[] unitCodeArray = {"1", "2", "3", "4", "5", "6", "7", "8",
            "9", "10", "11", "12", "13", "14", "15", "16"};
    private List<DeviceTimerBean> deviceTimerBeanList = new ArrayList<>();
    private List<DawnDuskTimerBean> dawnDuskTimerBeanList = new ArrayList<>();
    private DeviceTimerAdapter deviceTimerAdapter;
    private DawnDuskTimerAdapter dawnDuskTimerAdapter;
    /**
     * A single timer shared by add, device delete and timer delete. Every starter cancels the
     * previous timer first, so only one timeout is ever pending.
     */
    private Timer timeoutTask;
    private boolean isStartThread = false;
    private boolean deleteTime = false;
    /**
     * Becomes -19 only when the intent passes -19. In that case cancel, back and a successful save
     * open MainActivity on page 0 before finishing.
     */
    private int fromPage = 0;
    /**
     * Message codes for the handler. A message's what field carries the constant's ordinal, so
     * reordering or inserting constants changes the meaning of every sender, and an out-of-range
     * what fails in values()[what].
     */
    private enum AddState {
        AddSuccess,
        AddFailed,
        AddGetDeviceId,
        deleteFailed,
        deleteSucceed,
        deleteTimeSucceed,
    }

    /**
     * The handler is built on the thread that creates the activity, so handleMessage runs there.
     * Timer tasks post to it from their own thread, which keeps database writes, dialogs and
     * finish() on one thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (AddState.values()[msg.what]) {
                case AddSuccess:
                    // Only a save started by addDevice writes the record. The edit path overwrites
                    // the record by id, and the add path inserts the record with the id the hub
                    // assigned.
                    if (isClickSave) {
                        if (isEdit) {
                            app.getDb().setDeviceById(deviceBean.getId(), deviceBean);
                            Toast.makeText(context, R.string.edit_device_success, Toast.LENGTH_SHORT).show();
                        } else {
                            app.getDb().addNewDevice(deviceBean);
                            Toast.makeText(context, R.string.add_device_success, Toast.LENGTH_SHORT).show();
                        }
                        isClickSave = false;
                    }
                    if (timeoutTask != null) {
                        timeoutTask.cancel();
                        timeoutTask = null;
                    }
                    dismissWaitingDialog();
                    if (fromPage == -19) {
                        startActivity(new Intent(DeviceAddActivity.this, MainActivity.class));
                        MainActivity.setPageIndex(0);
                    }
                    finish();
                    break;
                case AddFailed:
                    isClickSave = false;
                    if (timeoutTask != null) {
                        timeoutTask.cancel();
                        timeoutTask = null;
                    }
                    dismissWaitingDialog();
                    showWarningDialog(R.string.dialog_error, R.string.device_timeout_or_fail, R.string.dialog_ok);
                    break;
                // Reached straight from addDevice in edit mode, or with the hub's new id in arg1
                // when adding a device.
                case AddGetDeviceId:
                    if (isClickSave) {
                        if (isEdit) {
                            // Unchanged edits skip the hub and go straight to AddSuccess, which
                            // saves the record and closes the screen.
                            boolean changeFlag = judgeDeviceInfoChanged(deviceBean);
                            if (changeFlag) {
                                app.getServer().addDevice(deviceBean);
                            } else {
                                handler.sendEmptyMessage(AddState.AddSuccess.ordinal());
                            }
                        } else {
                            deviceBean.setId(msg.arg1);
                            // An assigned id at or above MAX_DEVICE_NO stops the save before
                            // anything is sent. The return leaves handleMessage without reaching
                            // break.
                            if (deviceBean.getId() >= WM100Config.MAX_DEVICE_NO) {
                                if (timeoutTask != null) {
                                    timeoutTask.cancel();
                                    timeoutTask = null;
                                }
                                dismissWaitingDialog();
                                showWarningDialog(R.string.dialog_error, R.string.device_exceed_the_max, R.string.dialog_ok);
                                return;
                            }
                            app.getServer().addDevice(deviceBean);
                        }
                    }
                    break;
                case deleteFailed:
                    isClickDelete = false;
                    if (timeoutTask != null) {
                        timeoutTask.cancel();
                        timeoutTask = null;
                    }
                    // a timer delete waits in its own dialog
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    dismissWaitingDialog();
                    showWarningDialog(R.string.dialog_error, R.string.device_delete_fail, R.string.dialog_ok);
                    break;
                case deleteSucceed:
                    // Removes, by this device's id, the device row and the timer, room,
                    // scene-action and dawn/dusk rows that the db methods delete.
                    if (isClickDelete) {
                        if (isEdit) {
                            app.getDb().delDeviceById(deviceBean.getId());
                            app.getDb().delTimerByDeviceId(deviceBean.getId());
                            app.getDb().delRoomDeviceDeviceId(deviceBean.getId());
                            app.getDb().delSceneActionByDeviceId(deviceBean.getId());
                            app.getDb().delDawnDuskTimerByDeviceId(deviceBean.getId());
                        }
                    }
                    if (timeoutTask != null) {
                        timeoutTask.cancel();
                        timeoutTask = null;
                    }
                    dismissWaitingDialog();
                    Toast.makeText(context, R.string.rem_device_success, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case deleteTimeSucceed:
                    if (isEdit) {
                        // deleteTime is set only by deleteDeviceTime, so an acknowledgement this
                        // screen did not request leaves the database unchanged.
                        if (deleteTime) {
                            app.getDb().delTimerById(deviceTimeId);
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            initData();
                        }
                    }
                    if (timeoutTask != null) {
                        timeoutTask.cancel();
                        timeoutTask = null;
                    }
                    dismissWaitingDialog();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_device;
    }

    @Override
    public void onCreateHook() {
        // getInt returns 0 when deviceId is absent. Any id for which getDeviceById returns null
        // leaves isEdit false, and so does an intent with no extras, keeping the screen in add
        // mode.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            int id = bundle.getInt("deviceId");
            if (id == -19) {
                fromPage = id;
            }
            deviceBean = app.getDb().getDeviceById(id);
            if (deviceBean != null) {
                isEdit = true;
            } else {
                isEdit = false;
            }
        }

        if (!isEdit) {
            // A new device starts with house/unit code 0, so the wheels show A and 1. Its id stays
            // PLC_ID_UNUSED until the hub assigns one.
            deviceBean = new DeviceBean();
            deviceBean.setId(WM100Config.PLC_ID_UNUSED);
            deviceBean.setName("");
            deviceBean.setHouseUnitCode(0);
            deviceBean.setLight(false);
            deviceBean.setDim(false);
            deviceBean.setDimLevel(0);
            deviceBean.setOnOffState(false);
            deviceBean.setDimValue(0);
        } else {
            // The adapters are created only in edit mode, which is why every caller of initData
            // checks isEdit first.
            deviceTimerAdapter = new DeviceTimerAdapter(this, deviceTimerBeanList, deviceBean);
            deviceTimerListView.setAdapter(deviceTimerAdapter);

            dawnDuskTimerAdapter = new DawnDuskTimerAdapter(this, dawnDuskTimerBeanList, deviceBean);
            dawnDuskTimerListView.setAdapter(dawnDuskTimerAdapter);
        }
        // initView reads deviceBean, so it must run after the bean is loaded or created above.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setOnlineIndicator(app.getOnlineState());
        if (isEdit) {
            textViewAddTime.setVisibility(View.VISIBLE);
            imBtnDawnDusk.setVisibility(View.VISIBLE);
            textViewDelete.setVisibility(View.VISIBLE);
            // Timers are edited in other activities, so both lists are reloaded each time this
            // screen returns to the front.
            initData();
        } else {
            textViewAddTime.setVisibility(View.GONE);
            imBtnDawnDusk.setVisibility(View.GONE);
            textViewDelete.setVisibility(View.GONE);
        }
    }

    /**
     * Clears and refills the two lists rather than replacing them, because these same list objects
     * were passed to the adapters; it then notifies both adapters. The dawn/dusk button stops
     * taking clicks once the device has two or more dawn/dusk timers: with two stored it becomes
     * unclickable, and with one it stays clickable.
     */
    public void initData() {
        if (deviceTimerBeanList != null) {
            deviceTimerBeanList.clear();
            List<DeviceTimerBean> deviceTimerTemp = app.getDb().getTimerByDeviceId(deviceBean.getId());
            if (deviceTimerTemp != null) {
                deviceTimerBeanList.addAll(deviceTimerTemp);
            }
            deviceTimerAdapter.notifyDataSetChanged();
        }
        if (dawnDuskTimerBeanList != null) {
            dawnDuskTimerBeanList.clear();
            List<DawnDuskTimerBean> dawnDuskTimerTemp = app.getDb().getDawnDuskTimerByDeviceId(deviceBean.getId());
            if (dawnDuskTimerTemp != null) {
                dawnDuskTimerBeanList.addAll(dawnDuskTimerTemp);
            }
            dawnDuskTimerAdapter.notifyDataSetChanged();
        }

        List<DawnDuskTimerBean> dawnDuskTimerTemp = app.getDb().getDawnDuskTimerByDeviceId(deviceBean.getId());
        if (dawnDuskTimerTemp != null && dawnDuskTimerTemp.size() >= 2) {
            imBtnDawnDusk.setClickable(false);
        } else {
            imBtnDawnDusk.setClickable(true);
        }
    }

    /**
     * Does nothing when flag is false, and only shows a warning when the hub is offline. Otherwise
     * it shows progressDialog, starts the timeout and asks the hub to delete the timer. The hub's
     * ACK for CMD1_DELETE_TIMER later reaches deleteTimeSucceed, which uses the saved
     * deviceTimeId.
     */
    public void deleteDeviceTime(int deviceTimeId, boolean flag) {
        if (flag) {
            deleteTime = flag;
            this.deviceTimeId = deviceTimeId;
            boolean isOnline = app.getOnlineState();
            if (!isOnline) {
                showWarningDialog(R.string.dialog_warning, R.string.hub_not_connected, R.string.dialog_ok);
            } else {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.wait_for_send));
                progressDialog.show();
                if (timeoutTask != null) {
                    timeoutTask.cancel();
                    timeoutTask = null;
                }
                // With a delay and period of 30000 ms, the task first fires after 30 s and then
                // every 30 s. The deleteFailed branch cancels it on its first firing.
                this.timeoutTask = new Timer();
                timeoutTask.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(AddState.deleteFailed.ordinal());
                    }
                }, 30000L, 30000L);
                app.getServer().deleteTimer(deviceTimeId);
            }
        }
    }

    protected void onDestroy() {
        isStartThread = false;
        // a request still waiting for the hub is given up with the screen
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
        super.onDestroy();
    }

    @Override
    @OnClick({R.id.radio_rooms, R.id.radio_scenes, R.id.radio_devices,
            R.id.radio_setup, R.id.btn_cancel, R.id.btn_save,
            R.id.text_view_delete, R.id.text_view_add_time,
            R.id.image_button_dawn_dusk})
    public void onClick(View v) {
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        switch (v.getId()) {
            // The four tab buttons close this screen and set MainActivity's page index (0 to 3) to
            // the tab it should show.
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
            case R.id.btn_cancel:// Cancel
                hideInput(v);
                if (fromPage == -19) {
                    startActivity(new Intent(this, MainActivity.class));
                    MainActivity.setPageIndex(0);
                }
                finish();
                break;
            case R.id.btn_save:// Save
                hideInput(v);
                // All input checks and the hub request happen in addDevice. The screen stays open
                // until the handler reports success or failure.
                addDevice();
                break;
            case R.id.text_view_delete:
                hideInput(v);
                deleteDevice();
                break;
            case R.id.text_view_add_time:
                Intent intent = new Intent(this, DeviceTimerAddActivity.class);
                intent.putExtra("deviceId", deviceBean.getId());
                intent.putExtra("deviceTimeId", -1);
                startActivity(intent);
                break;
            case R.id.image_button_dawn_dusk:
                startActivity(new Intent(this, DawnDuskTimerActivity.class)
                        .putExtra("deviceId",deviceBean.getId())
                        .putExtra("dawnDuskTimerId",-1));
                break;
            default:
                break;
        }
    }

    /**
     * Consumes the back key, sending the user to MainActivity page 0 first when fromPage is -19.
     * Every other key goes to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (fromPage == -19) {
                startActivity(new Intent(this,MainActivity.class));
                MainActivity.setPageIndex(0);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void initView() {
        if (isEdit) {
            textViewTitle.setText(R.string.edit_device);
        } else {
            textViewTitle.setText(R.string.add_device_text);
        }
        // Both wheels are reset to 0 here and then moved to the device's stored code further down.
        ArrayWheelAdapter<String> houseCodeAdapter = new ArrayWheelAdapter<String>(this, houseCodeArray);
        houseCodeAdapter.setTextSize(20);
        wheelViewHouseCode.setViewAdapter(houseCodeAdapter);
        wheelViewHouseCode.setCurrentItem(0);

        ArrayWheelAdapter<String> unitCodeAdapter = new ArrayWheelAdapter<String>(this, unitCodeArray);
        unitCodeAdapter.setTextSize(20);
        wheelViewUnitCode.setViewAdapter(unitCodeAdapter);
        wheelViewUnitCode.setCurrentItem(0);

        // The listeners are attached before the saved state is applied below. As a result, those
        // setChecked calls also run the listeners, which set the layouts' visibility and the
        // bean's flags.
        radioGroupIsLight.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_is_light:
                        deviceBean.setLight(true);
                        layoutIsDim.setVisibility(View.VISIBLE);
                        break;
                    // Choosing "not a light" hides both dim layouts and forces "not dim", so a
                    // device that is not a light never stays dimmable.
                    case R.id.radio_not_light:
                        deviceBean.setLight(false);
                        layoutIsDim.setVisibility(View.GONE);
                        layoutDimLevel.setVisibility(View.GONE);
                        layoutDimLevel.setVisibility(View.GONE);
                        radioNotDim.setChecked(true);
                        radioIsDim.setChecked(false);
                        break;
                }
            }
        });

        radioGroupIsDim.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_is_dim:
                        deviceBean.setDim(true);
                        layoutDimLevel.setVisibility(View.VISIBLE);
                        // Turning dimming on when no level has been set yet picks 24.
                        if (deviceBean.getDimLevel() == 0) {
                            deviceBean.setDimLevel(24);
                        }
                        break;
                    case R.id.radio_not_dim:
                        deviceBean.setDim(false);
                        layoutDimLevel.setVisibility(View.GONE);
                        break;
                }
            }
        });

        radioGroupDimLevel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_dim_level_12:
                        deviceBean.setDimLevel(12);
                        break;
                    case R.id.radio_dim_level_24:
                        deviceBean.setDimLevel(24);
                        break;
                }
            }
        });

        deleteDeviceLayout.setVisibility(View.VISIBLE);
        textViewDelete.setVisibility(View.VISIBLE);

        // Splits the stored code back into wheel indexes. For 36, 36 >> 4 = 2 selects house C and
        // 36 & 0x0f = 4 selects unit 5.
        wheelViewHouseCode.setCurrentItem(deviceBean.getHouseUnitCode() >> 4);
        wheelViewUnitCode.setCurrentItem(deviceBean.getHouseUnitCode() & 0x0f);
        editName.setText(deviceBean.getName());
        if (deviceBean.isLight()) {
            radioIsLight.setChecked(true);
            layoutIsDim.setVisibility(View.VISIBLE);
            if (deviceBean.isDim()) {
                radioIsDim.setChecked(true);
                // Any dim level other than 12 is shown as 24.
                if (deviceBean.getDimLevel() == 12) {
                    radioDimLevel12.setChecked(true);
                } else {
                    radioDimLevel24.setChecked(true);
                }
            } else {
                radioNotDim.setChecked(true);
            }
        } else {
            radioNotLight.setChecked(true);
            layoutIsDim.setVisibility(View.GONE);
        }

        if (deviceBean.isDim()) {
            if (deviceBean.getDimLevel() == 24) {
                maxSeekBar = 24;
            } else {
                maxSeekBar = 12;
            }
        }

        // A tapped row opens the timer editor with the tapped bean's device id and timer id.
        // Changes made there are picked up by onResume on return.
        deviceTimerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                DeviceTimerBean bean = deviceTimerBeanList.get(position);
                Intent intent = new Intent(context, DeviceTimerAddActivity.class);
                intent.putExtra("deviceId", bean.getDeviceTableId());
                intent.putExtra("deviceTimeId", bean.getId());
                context.startActivity(intent);
            }
        });

        dawnDuskTimerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                DawnDuskTimerBean bean = dawnDuskTimerBeanList.get(position);
                Intent intent = new Intent(context, DawnDuskTimerActivity.class);
                intent.putExtra("deviceId", bean.getDeviceId());
                intent.putExtra("dawnDuskTimerId", bean.getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void handleReceiveData(Frame frame) {
        int payloadsLength = frame.getDataLength();
        byte[] payloads = frame.getPayload();

        switch (frame.getType()) {
            case TYPE_RESPOND:
                if (frame.getCmd0() == 0x01) {
                    switch (frame.getCmd1() & 0x7F) {
                        case Frame.CmdSet.CMD1_NEW_ID:// get device id
                            // A new-id reply must carry exactly three bytes: the id class, then
                            // the id with its low byte first. Replies for other id classes are
                            // ignored. The 0xFF masks undo sign extension, so payload {class,
                            // 0x05, 0x01} gives 5 + 1 * 256 = 261.
                            if (payloadsLength == 3) {
                                if (payloads[0] == WM100Config.IDClass.ID_DEVICE.ordinal()) {
                                    Message msg = new Message();
                                    msg.what = AddState.AddGetDeviceId.ordinal();
                                    msg.arg1 = (payloads[1] & 0xFF ) + ( payloads[2] & 0xFF ) * 256;
                                    handler.sendMessage(msg);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;

            case TYPE_ACK:
                if (frame.getCmd0() == 0x01) {
                    switch (frame.getCmd1() & 0x7F) {
                        case Frame.CmdSet.CMD1_ADD_DEVICE: // add device succeed
                            handler.sendEmptyMessage(AddState.AddSuccess.ordinal());
                            break;
                        case Frame.CmdSet.CMD1_DELETE_DEVICE: // delete device succeed
                            handler.sendEmptyMessage(AddState.deleteSucceed.ordinal());
                            break;
                        case Frame.CmdSet.CMD1_DELETE_TIMER: // delete device time succeed
                            handler.sendEmptyMessage(AddState.deleteTimeSucceed.ordinal());
                            break;
                    }
                }
                break;
        }
    }

    @Override
    public void dataChanged() {
        if (isEdit) {
            initData();
        }
    }

    /**
     * The checks run in order, and the first failure warns and returns before any flag, dialog or
     * timer is set. They require the hub to be online, the name to be non-blank and shorter than
     * MAX_NAME_LEN, and the house/unit code not to be used by another device.
     */
    private void addDevice() {
        boolean onlineFlag = app.getOnlineState();
        if (!onlineFlag) {
            showWarningDialog(R.string.dialog_warning, R.string.hub_not_connected, R.string.dialog_ok);
            return;
        }
        String deviceName = editName.getText().toString();
        if ((deviceName == null) || ("".equals(deviceName.trim()))) {
            showWarningDialog(R.string.dialog_warning, R.string.device_name_cannot_blank, R.string.dialog_ok);
            return;
        }
        // A name exactly MAX_NAME_LEN characters long is refused as well.
        if (deviceName.length() >= WM100Config.MAX_NAME_LEN) {
            showWarningDialog(R.string.dialog_warning, R.string.device_name_length_overflow, R.string.dialog_ok);
            return;
        }

        deviceBean.setName(deviceName);

        int houseNum = wheelViewHouseCode.getCurrentItem();
        int unitNum = wheelViewUnitCode.getCurrentItem();
        boolean houseUnitFlag = judgeSameHouseAndUnit(houseNum, unitNum);
        if (houseUnitFlag) {
            showWarningDialog(R.string.dialog_warning, R.string.device_house_code_repeat,
                    R.string.dialog_ok);
            return;
        }
        // Packs the two wheel indexes into one code. House C (index 2) and unit 5 (index 4) give 2
        // * 16 + 4 = 36.
        deviceBean.setHouseUnitCode(houseNum * 16 + unitNum);

        isClickSave = true;
        if (isEdit) {
            showWaitingDialog(R.string.device_change);
        } else {
            showWaitingDialog(R.string.add_device);
        }
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
        this.timeoutTask = new Timer();
        timeoutTask.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(AddState.AddFailed.ordinal());
            }
        }, 30000L, 30000L);

        // Editing keeps the existing id, so it skips the id request and goes straight to
        // AddGetDeviceId. Adding asks the hub for a new device id, which returns through
        // handleReceiveData.
        if (isEdit) {
            handler.sendEmptyMessage(AddState.AddGetDeviceId.ordinal());
        } else {
            app.getServer().getId(WM100Config.IDClass.ID_DEVICE, 0);
        }
    }

    /**
     * Add mode has nothing stored to delete, so it only closes the screen. In edit mode, the hub's
     * ACK for CMD1_DELETE_DEVICE leads to deleteSucceed; without it, the timer posts deleteFailed
     * after 30 s.
     */
    private void deleteDevice() {
        isClickDelete = true;
        boolean isOnline = app.getOnlineState();
        if (!isOnline) {
            showWarningDialog(R.string.dialog_warning, R.string.hub_not_connected, R.string.dialog_ok);
        } else if (isEdit) {
            this.showWaitingDialog(R.string.rem_device);
            if (timeoutTask != null) {
                timeoutTask.cancel();
                timeoutTask = null;
            }
            timeoutTask = new Timer();
            timeoutTask.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(AddState.deleteFailed.ordinal());
                }
            }, 30000L, 30000L);
            app.getServer().deleteDevice(deviceBean.getId());
        } else {
            finish();
        }
    }

    @Override
    public void setOnlineIndicator(boolean connectionFlag) {
        if (connectionFlag) {
            this.connectIcon.setBackgroundResource(R.drawable.connected_ico);
            connectStateText.setText(getResources().getString(R.string.connectioned));
        } else {
            this.connectIcon.setBackgroundResource(R.drawable.disconnect_ico);
            connectStateText.setText(getResources().getString(R.string.disconnectioned));
        }
    }

    /**
     * Returns true when another stored device has exactly this name; in edit mode the device's own
     * record is skipped by comparing ids. A null or empty name, or no database, gives false.
     */
    public boolean judgeSameName(String name) {
        if ((name == null) || "".equals(name) || this.app.getDb() == null) {
            return false;
        }
        List<DeviceBean> deviceList = app.getDb().getAllDevice();
        if (deviceList != null && deviceList.size() > 0) {
            for (int i = 0; i < deviceList.size(); i++) {
                DeviceBean bean = deviceList.get(i);
                if (bean != null && name.equals(bean.getName())) {
                    if(isEdit){
                        if(deviceBean.getId() != bean.getId())
                            return true;
                    }else return true;
                }
            }
        }
        return false;
    }

    /**
     * Encodes the pair the same way addDevice does (house << 4 equals house * 16 for 0 to 15). It
     * reports a clash with any stored device except, in edit mode, the one being edited. With no
     * database or no device list it returns false, so the save goes ahead.
     */
    public boolean judgeSameHouseAndUnit(int houseCodeNum,int untiCodeNum){
        if ( this.app.getDb() == null || this.app.getDb().getAllDevice() == null) {
            return false;
        }
        List<DeviceBean> deviceList = app.getDb().getAllDevice();
        if (deviceList != null && deviceList.size() > 0) {
            int houseUnitCode = (houseCodeNum<<4)  + (untiCodeNum&0xF);
            for (DeviceBean bean : deviceList) {
                if (bean != null && bean.getHouseUnitCode() == houseUnitCode) {
                    if(isEdit){
                        if(deviceBean.getId() != bean.getId())
                            return true;
                    }else return true;
                }
            }
        }
        return false;
    }

    /**
     * Compares the bean with the stored record through DeviceBean.equals. A missing stored record
     * counts as changed, and a null argument counts as unchanged.
     */
    public boolean judgeDeviceInfoChanged(DeviceBean temp) {
        if (temp == null) {
            return false;
        }
        DeviceBean bean = app.getDb().getDeviceById(temp.getId());
        if (bean == null) {
            return true;
        } else {
            if (temp.equals(bean)) {
                return false;
            } else {
                return true;
            }
        }
    }

    public int getTimerIndex() {
        int index;
        for (index = 0; index < WM100Config.MAX_TIMER_NO; index++) {
            return index;
        }
        final String titleStr = "Device timer exceed wm100 limit";
        final String okStr = getResources().getString(R.string.dialog_ok);
        final String infoStr = getResources().getString(R.string.info);
        new AlertDialog.Builder(this)
                .setTitle(infoStr)
                .setMessage(titleStr)
                .setPositiveButton(okStr, null)
                .show();
        return -1;
    }
}

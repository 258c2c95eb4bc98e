/*
 * Edits a single scheduled on/off/dim timer for one device and sends it to the hub, for a new
 * timer or an existing one. onCreateHook loads the device and, if one exists, the stored timer,
 * then initView copies the timer into the wheels, dim controls and weekday toggles. Clicks change
 * the working DeviceTimerBean and a count of selected days. Save and delete send requests through
 * app.getServer() and start a 30-second Timer whose task posts a failure. Frames from the hub come
 * in through handleReceiveData and are passed to the main-thread handler as AddState ordinals, and
 * the handler writes the local database and closes the screen only after the hub has acknowledged.
 */
package com.caldenia.wm100.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.caldenia.wm100.R;
import com.caldenia.wm100.app.WM100Config;
import com.caldenia.wm100.beans.DeviceBean;
import com.caldenia.wm100.beans.DeviceTimerBean;
import com.caldenia.wm100.communication.Frame;
import com.caldenia.wm100.widget.DeviceOnOffButton;
import com.caldenia.wm100.widget.WheelView;
import com.caldenia.wm100.widget.adapter.ArrayWheelAdapter;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class DeviceTimerAddActivity extends BaseActivity {
    /**
     * The ButterKnife binder fills these package-private fields by id before they are used, so
     * each id must exist in the activity_device_add_time layout.
     */
    @Bind(R.id.text_view_on)
    TextView textViewOnState;
    @Bind(R.id.text_view_off)
    TextView textViewOffState;
    @Bind(R.id.wheel_view_hour)
    WheelView wheelViewHour;
    @Bind(R.id.wheel_view_minute)
    WheelView wheelViewMinute;
    @Bind(R.id.text_view_dim)
    TextView textViewDim;
    @Bind(R.id.wheel_view_am_pm)
    WheelView wheelViewAmPm;
    @Bind(R.id.text_view_delete)
    TextView getTextViewDelete;
    @Bind(R.id.text_view_sunday)
    TextView textViewSun;
    @Bind(R.id.text_view_monday)
    TextView textViewMon;
    @Bind(R.id.text_view_tuesday)
    TextView textViewTur;
    @Bind(R.id.text_view_wednesday)
    TextView textViewWed;
    @Bind(R.id.text_view_thursday)
    TextView textViewThur;
    @Bind(R.id.text_view_friday)
    TextView textViewFri;
    @Bind(R.id.text_view_saturday)
    TextView textViewSat;
    @Bind(R.id.text_view_add_time)
    TextView textViewAddTime;
    @Bind(R.id.text_view_time)
    TextView textViewTime;
    @Bind(R.id.chk_repeat)
    CheckBox checkBoxRepeat;
    @Bind(R.id.chk_once)
    CheckBox checkBoxOnce;
    @Bind(R.id.chk_security)
    CheckBox checkBoxSecurity;
    @Bind(R.id.deiceBtn_subtract)
    DeviceOnOffButton deiceBtnSubtract;
    @Bind(R.id.deviceBtn_add)
    DeviceOnOffButton deviceBtnAdd;
    @Bind(R.id.seekBar)
    SeekBar seekBar;
    @Bind(R.id.connection_ico)
    TextView connectIcon;
    @Bind(R.id.btn_cancel)
    Button btnBack;
    @Bind(R.id.btn_save)
    Button btnSave;
    @Bind(R.id.connection_info)
    TextView connectStateText;
    @Bind(R.id.add_info_title)
    TextView textViewAddTimeTitle;
    @Bind(R.id.radio_devices) RadioButton radioDevices;
    @Bind(R.id.radio_rooms) RadioButton radioRooms ;
    @Bind(R.id.radio_scenes) RadioButton radioScenes ;
    @Bind(R.id.radio_setup) RadioButton radioSetup ;

    /**
     * The working copy: clicks and wheel positions update it, the hub receives it, and after the
     * hub acknowledges it is written to the database.
     */
    private DeviceTimerBean deviceTimerBean;
    private DeviceBean deviceBean;
    private int deviceId;
    /**
     * Set only by addDeviceTime, so an AddSuccess or AddGetTimerId that arrives without a pending
     * save causes no database write and sends nothing.
     */
    private boolean isClickSave = false;
    /**
     * One pending request at a time: a new save or delete cancels the previous Timer before
     * scheduling, and every result path cancels it and sets it to null.
     */
    private Timer timeoutTask;
    /**
     * Set at the start of any delete attempt; only DeleteSucceed reads it, and deleteFailed clears
     * it.
     */
    private boolean isClickDelete = false;
    /**
     * Id of the timer being edited, from the intent; used both to look up the stored timer and as
     * the hub-side id to delete.
     */
    private int deviceTimeId;
    /**
     * True only when the intent's deviceTimeId matched a stored timer; it decides update or
     * insert, send or skip, and whether delete talks to the hub.
     */
    private boolean isEdit = false;
    /**
     * Hour labels "01" to "12", so wheel index i stands for hour i + 1.
     */
    private String[] houseCodeArray = new String[12];
    private String[] minuetArray = new String[60];
    private String[] amPmArray = new String[]{"AM", "PM"};
    private boolean isStartThread = false;
    /**
     * Number of weekday bits (0x01 to 0x40) currently set. Save refuses to send while it is 0. Bit
     * 0x80 is not counted.
     */
    private int repeat = 0;
    /**
     * Raw payload of a time reply, stored on the receive path and read by the handler's
     * GetDeviceTime case.
     */
    private byte[] deviceTime;

    /**
     * Reports whether a timer needs to go to the hub: false for null, true if the database has no
     * timer with its id, otherwise true only when it is not equal to the stored copy.
     */
    private boolean judgeDeviceTimeInfoChanged(DeviceTimerBean deviceTimerBean) {
        boolean change = false;
        if (deviceTimerBean == null)
            change = false;
        else {
            DeviceTimerBean oldTime = app.getDb().getTimerById(deviceTimerBean.getId());
            if (oldTime == null)
                change = true;
            else if (deviceTimerBean.equals(oldTime))
                change = false;
            else
                change = true;
        }
        return change;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_add_time;
    }

    /**
     * Refreshes the connection indicator each time the screen returns, because the state may have
     * changed while it was hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isStartThread = true;
        setOnlineIndicator(app.getOnlineState());
    }

    /**
     * Clears the app-wide flag that Save set through app.setClickTimer(true).
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        app.setClickTimer(false);
        // a request still waiting for the hub is given up with the screen
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
    }

    /**
     * Builds the wheel labels, loads the device and decides between add and edit mode. Edit mode
     * is used only when getTimerById finds a timer for deviceTimeId; otherwise a fresh timer is
     * built with default values.
     */
    @Override
    public void onCreateHook() {
        // String.format("%02d") pads to two digits: i = 0 gives "01" for the hour wheel, and i = 5
        // gives "05" for the minute wheel.
        for (int i = 0; i < 12; i++)
            houseCodeArray[i] = String.format("%02d", i + 1);
        for (int i = 0; i < 60; i++)
            minuetArray[i] = String.format("%02d", i);
        Bundle bundle = getIntent().getExtras();
        deviceId = bundle.getInt("deviceId");
        deviceBean = app.getDb().getDeviceById(deviceId);
        if (bundle != null) {
            deviceTimeId = bundle.getInt("deviceTimeId");
            deviceTimerBean = app.getDb().getTimerById(deviceTimeId);
            if (deviceTimerBean != null)
                isEdit = true;
            else
                isEdit = false;
        }
        if (!isEdit) {
            // Defaults for a new timer: hour, minute and day mask at zero, AM, switching on, not
            // security, and a dim value equal to the device's full dim level.
            deviceTimerBean = new DeviceTimerBean();  //新建一个Timer
            deviceTimerBean.setId(WM100Config.PLC_ID_UNUSED);
            deviceTimerBean.setHour(0);
            deviceTimerBean.setMinute(0);
            deviceTimerBean.setAmPm(true);
            deviceTimerBean.setDeviceTableId(deviceId);
            deviceTimerBean.setDimValue(deviceBean.getDimLevel());
            deviceTimerBean.setRepeatWeek(0);
            deviceTimerBean.setOnOffState(true);
            deviceTimerBean.setSecurity(false);
        }
        initView();
    }

    /**
     * Values travel as Message.what ordinals and the handler turns them back with values()[what],
     * so a what outside this range would throw there. AddFailure, and any value without its own
     * case, fall through to a no-op.
     */
    private enum AddState {
        AddFailure, AddSuccess, AddFailed, AddGetDeviceId, AddGetTimerId, GetDeviceTime, deleteFailed, DeleteSucceed
    }

    /**
     * Copies deviceTimerBean into every control. It also adds the bits already set in the day mask
     * to repeat and, in add mode, pre-selects today, so it must run only once per screen.
     */
    private void initView() {
        if (isEdit) {
            textViewAddTimeTitle.setText("Edit Time");
            getTextViewDelete.setVisibility(View.VISIBLE);
        }
        else
            textViewAddTimeTitle.setText("Add Time");
        // Each wheel gets its own adapter over a label array, with text size 20.
        ArrayWheelAdapter<String> hourAdapter = new ArrayWheelAdapter<>(this, houseCodeArray);
        hourAdapter.setTextSize(20);
        wheelViewHour.setViewAdapter(hourAdapter);
        wheelViewHour.setCurrentItem(0);

        ArrayWheelAdapter<String> minAdapter = new ArrayWheelAdapter<>(this, minuetArray);
        minAdapter.setTextSize(20);
        wheelViewMinute.setViewAdapter(minAdapter);
        wheelViewMinute.setCurrentItem(0);

        ArrayWheelAdapter<String> amPmAdapter = new ArrayWheelAdapter<>(this, amPmArray);
        amPmAdapter.setTextSize(20);
        wheelViewAmPm.setViewAdapter(amPmAdapter);
        wheelViewAmPm.setCurrentItem(0);
        // Converts the stored 1–12 hour into a wheel index: hour 7 shows item 6, "07".
        // addDeviceTime reverses this with +1.
        wheelViewHour.setCurrentItem(deviceTimerBean.getHour() - 1);
        wheelViewMinute.setCurrentItem(deviceTimerBean.getMinute());
        // The dim controls are shown only for dimmable devices. For others they are hidden but
        // still exist, and the save path still reads the seek bar.
        if (deviceBean.isDim()) {
            deviceBtnAdd.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.VISIBLE);
            deiceBtnSubtract.setVisibility(View.VISIBLE);
            textViewDim.setVisibility(View.VISIBLE);
            // For an off timer the bar's max is 0, so it can only show 0; for an on timer it runs
            // up to the device's dim level.
            if (deviceTimerBean.isOnOffState()) {
                seekBar.setMax(deviceBean.getDimLevel());
                seekBar.setProgress(deviceTimerBean.getDimValue());
            } else {
                seekBar.setMax(0);
                seekBar.setProgress(0);
            }
            // Shows progress over the device level, e.g. progress 5 with dim level 16 gives
            // "05/16".
            String value = String.format("%02d" + "/" + "%02d", seekBar.getProgress(), deviceBean.getDimLevel());
            textViewDim.setText(value);
        } else {
            deviceBtnAdd.setVisibility(View.GONE);
            seekBar.setVisibility(View.GONE);
            deiceBtnSubtract.setVisibility(View.GONE);
            textViewDim.setVisibility(View.GONE);
        }
        // Each tap on plus raises the dim value by one, up to the bar's max; with max 16 and
        // progress 16 the tap changes nothing.
        deviceBtnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int seekBarProgress = seekBar.getProgress();
                int max = seekBar.getMax();
                int endProgress = seekBarProgress + 1;
                if (endProgress <= max) {
                    seekBar.setProgress(endProgress);
                    deviceTimerBean.setDimValue(endProgress);
                    String value = String.format("%02d" + "/" + "%02d", endProgress, max);
                    textViewDim.setText(value);
                }
            }
        });
        // Minus stops at 1 and never goes to 0, so an on timer keeps a visible dim value; for
        // example, progress 1 stays at 1.
        deiceBtnSubtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int seekBarProgress = seekBar.getProgress();
                int endProgress = seekBarProgress - 1;
                int max = seekBar.getMax();
                if (endProgress >= 1) {
                    seekBar.setProgress(endProgress);
                    deviceTimerBean.setDimValue(endProgress);
                    String value = String.format("%02d" + "/" + "%02d", endProgress, max);
                    textViewDim.setText(value);
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Clamps every change: when off, the value is forced to 0; when on with max 0, it is
            // 0; when on with max > 0, 0 becomes 1. The result is written back to the bean and the
            // bar, so dragging to 0 on an on timer stores 1.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (deviceTimerBean.isOnOffState()) {
                    if (seekBar.getMax() == 0)
                        progress = 0;
                    else if (progress == 0)
                        progress = 1;
                } else
                    progress = 0;
                String value = String.format("%02d" + "/" + "%02d", progress, seekBar.getMax());
                textViewDim.setText(value);
                deviceTimerBean.setDimValue(progress);
                seekBar.setProgress(progress);
            }
        });
        // AM is true and index 0; PM is false and index 1, matching amPmArray.
        if (deviceTimerBean.isAmPm())
            wheelViewAmPm.setCurrentItem(0);
        else
            wheelViewAmPm.setCurrentItem(1);
        if (deviceTimerBean.isOnOffState()) {
            textViewOnState.setBackgroundResource(R.drawable.device_on);
            textViewOffState.setBackgroundResource(R.drawable.device_off);
        } else {
            textViewOnState.setBackgroundResource(R.drawable.device_on_1);
            textViewOffState.setBackgroundResource(R.drawable.device_off_1);
        }
        // Day mask layout, checked in Calendar order: 0x01 Sunday, 0x02 Monday, 0x04 Tuesday, 0x08
        // Wednesday, 0x10 Thursday, 0x20 Friday, 0x40 Saturday. Each set bit lights its view and
        // adds one to repeat.
        if ((deviceTimerBean.getRepeatWeek() & 0x01) == 0x01) {
            textViewSun.setBackgroundResource(R.drawable.week_s2);
            repeat++;
        } else
            textViewSun.setBackgroundResource(R.drawable.week_s1);

        if ((deviceTimerBean.getRepeatWeek() & 0x02) == 0x02) {
            textViewMon.setBackgroundResource(R.drawable.week_m2);
            repeat++;
        } else
            textViewMon.setBackgroundResource(R.drawable.week_m1);

        if ((deviceTimerBean.getRepeatWeek() & 0x04) == 0x04) {
            textViewTur.setBackgroundResource(R.drawable.week_t2);
            repeat++;
        } else
            textViewTur.setBackgroundResource(R.drawable.week_t1);

        if ((deviceTimerBean.getRepeatWeek() & 0x08) == 0x08) {
            textViewWed.setBackgroundResource(R.drawable.week_w2);
            repeat++;
        } else
            textViewWed.setBackgroundResource(R.drawable.week_w1);

        if ((deviceTimerBean.getRepeatWeek() & 0x10) == 0x10) {
            textViewThur.setBackgroundResource(R.drawable.week_th2);
            repeat++;
        } else
            textViewThur.setBackgroundResource(R.drawable.week_th1);

        if ((deviceTimerBean.getRepeatWeek() & 0x20) == 0x20) {
            textViewFri.setBackgroundResource(R.drawable.week_f2);
            repeat++;
        } else
            textViewFri.setBackgroundResource(R.drawable.week_f1);

        if ((deviceTimerBean.getRepeatWeek() & 0x40) == 0x40) {
            textViewSat.setBackgroundResource(R.drawable.week_sa2);
            repeat++;
        } else
            textViewSat.setBackgroundResource(R.drawable.week_sa1);

        // Bit 0x80 chooses repeat or once. When it is clear, the once box is ticked instead.
        if ((deviceTimerBean.getRepeatWeek() & 0x80) == 0x80) {
            checkBoxRepeat.setChecked(true);
        } else {
            checkBoxRepeat.setChecked(false);
            checkBoxOnce.setChecked(true);
        }
        checkBoxSecurity.setChecked(deviceTimerBean.isSecurity());
        // A new timer starts with today selected: on a Wednesday the mask becomes 0x08 and repeat
        // becomes 1, so Save works without further taps.
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        if (!isEdit) {
            switch (day) {
                case Calendar.SUNDAY:
                    textViewSun.setBackgroundResource(R.drawable.week_s2);
                    deviceTimerBean.setRepeatWeek(deviceTimerBean.getRepeatWeek() | 0x01);
                    repeat++;
                    break;
                case Calendar.MONDAY:
                    textViewMon.setBackgroundResource(R.drawable.week_m2);
                    deviceTimerBean.setRepeatWeek(deviceTimerBean.getRepeatWeek() | 0x02);
                    repeat++;
                    break;
                case Calendar.TUESDAY:
                    textViewTur.setBackgroundResource(R.drawable.week_t2);
                    deviceTimerBean.setRepeatWeek(deviceTimerBean.getRepeatWeek() | 0x04);
                    repeat++;
                    break;
                case Calendar.WEDNESDAY:
                    textViewWed.setBackgroundResource(R.drawable.week_w2);
                    deviceTimerBean.setRepeatWeek(deviceTimerBean.getRepeatWeek() | 0x08);
                    repeat++;
                    break;
                case Calendar.THURSDAY:
                    textViewThur.setBackgroundResource(R.drawable.week_th2);
                    deviceTimerBean.setRepeatWeek(deviceTimerBean.getRepeatWeek() | 0x10);
                    repeat++;
                    break;
                case Calendar.FRIDAY:
                    textViewFri.setBackgroundResource(R.drawable.week_f2);
                    deviceTimerBean.setRepeatWeek(deviceTimerBean.getRepeatWeek() | 0x20);
                    repeat++;
                    break;
                case Calendar.SATURDAY:
                    textViewSat.setBackgroundResource(R.drawable.week_sa2);
                    deviceTimerBean.setRepeatWeek(deviceTimerBean.getRepeatWeek() | 0x40);
                    repeat++;
                    break;
            }
        }
    }

    /**
     * The single click handler for every debounced view, chosen by view id; each branch changes
     * the working timer and the controls that show it.
     */
    @OnClick({R.id.btn_cancel, R.id.btn_save, R.id.text_view_delete, R.id.text_view_add_time, R.id.text_view_on, R.id.text_view_off, R.id.wheel_view_hour,
            R.id.wheel_view_minute, R.id.wheel_view_am_pm, R.id.chk_repeat, R.id.chk_once,
            R.id.chk_security, R.id.text_view_sunday, R.id.text_view_monday, R.id.text_view_tuesday,
            R.id.text_view_wednesday, R.id.text_view_thursday, R.id.text_view_friday, R.id.text_view_saturday, R.id.radio_devices, R.id.radio_rooms, R.id.radio_scenes,
            R.id.radio_setup})
    public void onClick(View v) {
        switch (v.getId()) {
            // The tab buttons record which MainActivity page to show and then close this screen
            // without saving.
            case R.id.radio_devices:
                MainActivity.setPageIndex(0);
                this.finish();
                break;
            case R.id.radio_rooms:
                MainActivity.setPageIndex(1);
                this.finish();
                break;
            case R.id.radio_scenes:
                MainActivity.setPageIndex(2);
                this.finish();
                break;
            case R.id.radio_setup:
                MainActivity.setPageIndex(3);
                this.finish();
                break;
            case R.id.btn_cancel:
                finish();
                break;
            // Saving needs at least one weekday; with repeat at 0 only a warning dialog is shown
            // and nothing is sent.
            case R.id.btn_save:
                hideInput(v);
                if (repeat > 0) {
                    app.setClickTimer(true);
                    addDeviceTime();
                } else
                    showWarningDialog(R.string.dialog_error, R.string.dialog_noCheck_day, R.string.dialog_ok);
                break;
            case R.id.text_view_delete:
                hideInput(v);
                deleteDeviceTime();
                break;
            // Opens another add screen for the same device; this screen stays open underneath.
            case R.id.text_view_add_time:
                // Opens a fresh add screen for the same device; timer id -1 starts it in add mode.
                Intent intent = new Intent(this, DeviceTimerAddActivity.class);
                intent.putExtra("deviceId", deviceId);
                intent.putExtra("deviceTimeId", -1);
                startActivity(intent);
                break;
            // On and off share one toggle. Switching off sets the bar to max 0 and disables the
            // dim controls. Switching on gives a dimmable device its full dim level again, not the
            // earlier value.
            case R.id.text_view_on:
            case R.id.text_view_off:
                if (deviceTimerBean.isOnOffState()) {
                    textViewOnState.setBackgroundResource(R.drawable.device_on_1);
                    textViewOffState.setBackgroundResource(R.drawable.device_off_1);
                    deviceTimerBean.setOnOffState(false);
                    seekBar.setMax(0);
                    seekBar.setProgress(0);
                    seekBar.setEnabled(false);
                    deviceBtnAdd.setEnabled(false);
                    deiceBtnSubtract.setEnabled(false);
                } else {
                    textViewOnState.setBackgroundResource(R.drawable.device_on);
                    textViewOffState.setBackgroundResource(R.drawable.device_off);
                    deviceTimerBean.setOnOffState(true);
                    if (deviceBean.isDim()) {
                        seekBar.setMax(deviceBean.getDimLevel());
                        seekBar.setProgress(deviceBean.getDimLevel());
                        seekBar.setEnabled(true);
                        deviceBtnAdd.setEnabled(true);
                        deiceBtnSubtract.setEnabled(true);
                    }
                }
                break;
            // Wheel clicks update the bean right away, but addDeviceTime reads all three wheels
            // again before sending, so a scroll without a click is still saved.
            case R.id.wheel_view_hour:
                deviceTimerBean.setHour(wheelViewHour.getCurrentItem() + 1);
                break;
            case R.id.wheel_view_minute:
                deviceTimerBean.setMinute(wheelViewMinute.getCurrentItem());
                break;
            case R.id.wheel_view_am_pm:
                if (wheelViewAmPm.getCurrentItem() == 0)
                    deviceTimerBean.setAmPm(true);
                else
                    deviceTimerBean.setAmPm(false);
                break;
            // The repeat and once boxes both flip bit 0x80 and then set both boxes from the
            // result, so they always show opposite states whichever one was tapped.
            case R.id.chk_repeat:
                if ((deviceTimerBean.getRepeatWeek() & 0x80) == 0x80) {
                    deviceTimerBean.setRepeatWeek(deviceTimerBean.getRepeatWeek() & ~0x80);
                    checkBoxOnce.setChecked(true);
                    checkBoxRepeat.setChecked(false);
                } else {
                    deviceTimerBean.setRepeatWeek(deviceTimerBean.getRepeatWeek() | 0x80);
                    checkBoxOnce.setChecked(false);
                    checkBoxRepeat.setChecked(true);
                }
                break;
            case R.id.chk_once:
                if ((deviceTimerBean.getRepeatWeek() & 0x80) == 0x80) {
                    deviceTimerBean.setRepeatWeek(deviceTimerBean.getRepeatWeek() & ~0x80);
                    checkBoxOnce.setChecked(true);
                    checkBoxRepeat.setChecked(false);
                } else {
                    deviceTimerBean.setRepeatWeek(deviceTimerBean.getRepeatWeek() | 0x80);
                    checkBoxOnce.setChecked(false);
                    checkBoxRepeat.setChecked(true);
                }
                break;
            // The bean's flag is flipped, and then the bean is set again from the checkbox so the
            // two end up the same.
            case R.id.chk_security:
                if (deviceTimerBean.isSecurity()) {
                    deviceTimerBean.setSecurity(false);
                    checkBoxSecurity.setChecked(false);
                } else {
                    deviceTimerBean.setSecurity(true);
                    checkBoxSecurity.setChecked(true);
                }
                deviceTimerBean.setSecurity(checkBoxSecurity.isChecked());
                break;
            // Each weekday tap flips its bit and moves repeat by one in the same direction, so
            // repeat keeps counting the set bits.
            case R.id.text_view_sunday:
                if ((deviceTimerBean.getRepeatWeek() & 0x01) == 0x01) {
                    deviceTimerBean.setRepeatWeek(deviceTimerBean.getRepeatWeek() & ~0x01);
                    textViewSun.setBackgroundResource(R.drawable.week_s1);
                    repeat--;
                } else {
                    deviceTimerBean.setRepeatWeek(deviceTimerBean.getRepeatWeek() | 0x01);
                    textViewSun.setBackgroundResource(R.drawable.week_s2);
                    repeat++;
                }
                break;
            case R.id.text_view_monday:
                if ((deviceTimerBean.getRepeatWeek() & 0x02) == 0x02) {
                    deviceTimerBean.setRepeatWeek(deviceTimerBean.getRepeatWeek() & ~0x02);
                    textViewMon.setBackgroundResource(R.drawable.week_m1);
                    repeat--;
                } else {
                    deviceTimerBean.setRepeatWeek(deviceTimerBean.getRepeatWeek() | 0x02);
                    textViewMon.setBackgroundResource(R.drawable.week_m2);
                    repeat++;
                }

                break;
            case R.id.text_view_tuesday:
                if ((deviceTimerBean.getRepeatWeek() & 0x04) == 0x04) {
                    deviceTimerBean.setRepeatWeek(deviceTimerBean.getRepeatWeek() & ~0x04);
                    textViewTur.setBackgroundResource(R.drawable.week_t1);
                    repeat--;
                } else {
                    deviceTimerBean.setRepeatWeek(deviceTimerBean.getRepeatWeek() | 0x04);
                    textViewTur.setBackgroundResource(R.drawable.week_t2);
                    repeat++;
                }
                break;
            case R.id.text_view_wednesday:
                if ((deviceTimerBean.getRepeatWeek() & 0x08) == 0x08) {
                    deviceTimerBean.setRepeatWeek(deviceTimerBean.getRepeatWeek() & ~0x08);
                    textViewWed.setBackgroundResource(R.drawable.week_w1);
                    repeat--;
                } else {
                    deviceTimerBean.setRepeatWeek(deviceTimerBean.getRepeatWeek() | 0x08);
                    textViewWed.setBackgroundResource(R.drawable.week_w2);
                    repeat++;
                }
                break;
            case R.id.text_view_thursday:
                if ((deviceTimerBean.getRepeatWeek() & 0x10) == 0x10) {
                    deviceTimerBean.setRepeatWeek(deviceTimerBean.getRepeatWeek() & ~0x10);
                    textViewThur.setBackgroundResource(R.drawable.week_th1);
                    repeat--;
                } else {
                    deviceTimerBean.setRepeatWeek(deviceTimerBean.getRepeatWeek() | 0x10);
                    textViewThur.setBackgroundResource(R.drawable.week_th2);
                    repeat++;
                }
                break;
            case R.id.text_view_friday:
                if ((deviceTimerBean.getRepeatWeek() & 0x20) == 0x20) {
                    deviceTimerBean.setRepeatWeek(deviceTimerBean.getRepeatWeek() & ~0x20);
                    textViewFri.setBackgroundResource(R.drawable.week_f1);
                    repeat--;
                } else {
                    deviceTimerBean.setRepeatWeek(deviceTimerBean.getRepeatWeek() | 0x20);
                    textViewFri.setBackgroundResource(R.drawable.week_f2);
                    repeat++;
                }
                break;
            case R.id.text_view_saturday:
                if ((deviceTimerBean.getRepeatWeek() & 0x40) == 0x40) {
                    deviceTimerBean.setRepeatWeek(deviceTimerBean.getRepeatWeek() & ~0x40);
                    textViewSat.setBackgroundResource(R.drawable.week_sa1);
                    repeat--;
                } else {
                    deviceTimerBean.setRepeatWeek(deviceTimerBean.getRepeatWeek() | 0x40);
                    textViewSat.setBackgroundResource(R.drawable.week_sa2);
                    repeat++;
                }
                break;
        }
    }

    /**
     * Only runs when the hub is online. It copies the wheels and dim value into the bean, marks a
     * save as pending, shows the waiting dialog and starts the timeout. Edit mode goes straight to
     * AddGetTimerId; add mode first asks the hub for a new timer id, and the reply comes back
     * through handleReceiveData.
     */
    private void addDeviceTime() {
        if (app.getOnlineState()) {
            deviceTimerBean.setHour(wheelViewHour.getCurrentItem() + 1);
            deviceTimerBean.setMinute(wheelViewMinute.getCurrentItem());
            // Progress 0 with a non-zero max stores the full device level; with max 0, as for an
            // off timer, 0 is stored.
            if (seekBar.getProgress() == 0 && seekBar.getMax() != 0)
                deviceTimerBean.setDimValue(deviceBean.getDimLevel());
            else
                deviceTimerBean.setDimValue(seekBar.getProgress());
            if (wheelViewAmPm.getCurrentItem() == 0)
                deviceTimerBean.setAmPm(true);
            else
                deviceTimerBean.setAmPm(false);
            isClickSave = true;
            showWaitingDialog();
            if (timeoutTask != null) {
                timeoutTask.cancel();
                timeoutTask = null;
            }
            // First fires after 30 s and then every 30 s until cancelled. Each firing posts
            // AddFailed, whose case cancels the Timer, so without a hub reply the user sees one
            // failure.
            timeoutTask = new Timer();
            timeoutTask.schedule(new TimerTask() {

                @Override
                public void run() {
                    handler.sendEmptyMessage(AddState.AddFailed.ordinal());
                }
            }, 30000, 30000);

            if (isEdit)
                handler.sendEmptyMessage(AddState.AddGetTimerId.ordinal());
            else
                app.getServer().getId(WM100Config.IDClass.ID_DEVICE_TIMER, 0x00);
        } else {
            showWarningDialog(R.string.dialog_warning, R.string.hub_not_connected, R.string.dialog_ok);
        }
    }

    /**
     * A timer in add mode was never sent to the hub, so deleting it only closes the screen. In
     * edit mode the hub's delete ACK must arrive before the database row is removed.
     */
    private void deleteDeviceTime() {
        isClickDelete = true;
        if (app.getOnlineState()) {
            if (isEdit) {
                showWaitingDialog();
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
                }, 30000, 30000);
                app.getServer().deleteTimer(deviceTimeId);
            } else
                finish();
        } else {
            showWarningDialog(getString(R.string.dialog_warning), getString(R.string.hub_not_connected), getString(R.string.dialog_ok));
        }
    }

    /**
     * Created on the main thread while the activity is built, so it runs on the UI looper. Timer
     * threads and the receive path post here instead of touching views or the database themselves.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (DeviceTimerAddActivity.AddState.values()[msg.what]) {
                // The database changes only after the hub's ACK, and only if a save was pending:
                // an update for edit mode, an insert for add mode.
                case AddSuccess:
                    if (isClickSave) {
                        if (isEdit)
                            app.getDb().setTimerById(deviceTimerBean);
                        else
                            app.getDb().addDeviceTimer(deviceTimerBean);
                        isClickSave = false;
                    }
                    if (timeoutTask != null) {
                        timeoutTask.cancel();
                        timeoutTask = null;
                    }
                    dismissWaitingDialog();
                    finish();
                    break;
                case DeleteSucceed:
                    if (isClickDelete) {
                        if (isEdit)
                            app.getDb().delTimerById(deviceTimeId);
                    }
                    if (timeoutTask != null) {
                        timeoutTask.cancel();
                        timeoutTask = null;
                    }
                    dismissWaitingDialog();
                    finish();
                    break;
                case AddFailed:
                    isClickSave = false;
                    if (timeoutTask != null) {
                        timeoutTask.cancel();
                        timeoutTask = null;
                    }
                    dismissWaitingDialog();
                    showWarningDialog(getString(R.string.dialog_error), getString(R.string.device_timeout_or_fail), getString(R.string.dialog_ok));
                    break;
                default:
                case AddFailure:
                    break;
                // Edit mode sends the timer only if it differs from the stored copy, and otherwise
                // goes straight to success. Add mode takes the id the hub gave and refuses any id
                // at or above MAX_TIMER_NO.
                case AddGetTimerId:
                    if (isClickSave) {
                        if (isEdit) {
                            if (judgeDeviceTimeInfoChanged(deviceTimerBean)) {  //设备时间信息发生修改时，需要在hub中修改
                                app.getServer().addTimer(deviceTimerBean);
                            } else {
                                handler.sendEmptyMessage(AddState.AddSuccess.ordinal());
                            }
                        } else {
                            deviceTimerBean.setId(msg.arg1);
                            if (deviceTimerBean.getId() >= WM100Config.MAX_TIMER_NO) {
                                if (timeoutTask != null) {
                                    timeoutTask.cancel();
                                    timeoutTask = null;
                                }
                                dismissWaitingDialog();
                                showWarningDialog(R.string.dialog_error, R.string.timer_exceed_the_max, R.string.dialog_ok);
                                break;
                            } else
                                app.getServer().addTimer(deviceTimerBean);
                        }
                    }
                    break;
                // The reply bytes are, in order: year (printed after "20"), month, day, weekday
                // (printed minus one), hour, minute, second. They are written as one line of text
                // to textViewTime.
                case GetDeviceTime:
                    int year = deviceTime[0];
                    int month = deviceTime[1];
                    int data = deviceTime[2];
                    int weekDay = deviceTime[3] - 1;
                    int hours = deviceTime[4];
                    int minutes = deviceTime[5];
                    int seconds = deviceTime[6];
                    String time = hours + ":" + minutes + ":" + seconds + "  20" + year + "-" + month + "-" + data + "  " + weekDay;
                    Log.e("TIME", "handleMessage:+2 " + time);
                    textViewTime.setText(time);
                    break;
                // Clears the pending delete and the timeout and tells the user; the stored timer
                // stays as it was.
                case deleteFailed:
                    isClickDelete = false;
                    if (timeoutTask != null) {
                        timeoutTask.cancel();
                        timeoutTask = null;
                    }
                    dismissWaitingDialog();
                    showWarningDialog(R.string.dialog_error, R.string.device_delete_fail, R.string.dialog_ok);
                    break;
            }
        }
    };

    /**
     * Looks only at frames whose cmd0 is 0x01. Bit 0x80 of cmd1 is masked off, so cmd1 is matched
     * on its low seven bits. Replies carry ids and time, and ACKs finish add and delete.
     */
    @Override
    public void handleReceiveData(Frame frame) {
        int dataLength = frame.getDataLength();
        byte[] payload = frame.getPayload();
        switch (frame.getType()) {
            case TYPE_RESPOND:
                if (frame.getCmd0() == 0x01) {
                    switch (frame.getCmd1() & 0x7F) {
                        case Frame.CmdSet.CMD1_NEW_ID:
                            if (dataLength == 3) {
                                // A new-id reply is used only when its class byte is the timer
                                // class and the payload is exactly three bytes long.
                                if (payload[0] == WM100Config.IDClass.ID_DEVICE_TIMER.ordinal()) {
                                    Message msg = new Message();
                                    msg.what = AddState.AddGetTimerId.ordinal();
                                    // The id is little-endian with each byte unsigned: bytes 0x05,
                                    // 0x01 give 5 + 1 × 256 = 261.
                                    msg.arg1 = (payload[1] & 0xff) + (payload[2] & 0xff) * 256;
                                    handler.sendMessage(msg);
                                }
                            }
                            break;
                        // A time reply must be exactly seven bytes; the array is kept, not copied,
                        // for the handler to read.
                        case Frame.CmdSet.CMD1_GET_TIME:
                            if (dataLength == 7) {
                                deviceTime = payload;
                                handler.sendEmptyMessage(AddState.GetDeviceTime.ordinal());
                            }
                        default:
                            break;
                    }
                }
                break;
            case TYPE_ACK:
                if (frame.getCmd0() == 0x01) {
                    switch (frame.getCmd1() & 0x7F) {
                        case Frame.CmdSet.CMD1_ADD_TIMER:
                            // An ACK of the add confirms the timer was added; an ACK of the
                            // delete confirms it was deleted.
                            handler.sendEmptyMessage(AddState.AddSuccess.ordinal());
                            break;
                        case Frame.CmdSet.CMD1_DELETE_TIMER:
                            handler.sendEmptyMessage(AddState.DeleteSucceed.ordinal());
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

    /**
     * Shows the connected or disconnected icon and text.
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
     * The back key closes the screen through the same finish() path as Cancel, without saving.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            finish();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }
}

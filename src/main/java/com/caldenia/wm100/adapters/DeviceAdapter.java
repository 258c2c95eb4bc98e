/*
 * Shows one row per device with its name, its house/unit code and an on/off toggle; dimmable
 * lights also get a seek bar and step buttons. User input becomes commands sent through
 * app.getServer().controlDevice. Each command handler re-reads its device from the list by
 * position and sends the command; only on success does it update the bean, redraw the row at once
 * through initView and post a delayed message. The Handler then calls setList, which notifies the
 * list so that every row is rebuilt. The deviceBean field is shared by all rows and overwritten by
 * each getView, so the listeners never rely on it.
 */
package com.caldenia.wm100.adapters;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import com.caldenia.wm100.R;
import com.caldenia.wm100.activity.BaseActivity;
import com.caldenia.wm100.activity.DeviceAddActivity;
import com.caldenia.wm100.app.App;
import com.caldenia.wm100.app.WM100Config;
import com.caldenia.wm100.beans.DeviceBean;
import com.caldenia.wm100.widget.DeviceOnOffButton;

import java.util.List;

public class DeviceAdapter extends BaseAdapter {
    String TAG = DeviceAdapter.class.getName();
    private BaseActivity context;
    private App app;
    private LayoutInflater mInflater;
    private List<DeviceBean> list;
    private DeviceBean deviceBean;
    /**
     * Delay in milliseconds before the posted refresh message rebuilds the whole list after a
     * successful command.
     */
    private static long Device_NOTIFY = 3000;
    private String[] houseCodeArray =  { "A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P" };
    private String[] unitCodeArray =  { "1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16" };
    private enum DeviceState {
        NOTIFY_DATA
    }
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the adapter. msg.what carries a DeviceState ordinal that is mapped back through
     * values(), so only ordinals of that enum may be posted.
     */
    private Handler hanlder = new Handler() {
        public void handleMessage(Message msg) {
            switch (DeviceState.values()[msg.what]) {
                case NOTIFY_DATA:{
                    setList(list);
                    break;
                }
            }
        };
    };

    public DeviceAdapter (BaseActivity context, List<DeviceBean> list) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
        app = (App)context.getApplication();
        notifyDataSetChanged();
    }

    /**
     * Swaps in the list, notifies observers and returns this so that calls can be chained; the
     * delayed refresh passes the current list back in just to force the rows to be rebuilt.
     */
    public DeviceAdapter setList(List<DeviceBean> list) {
        this.list = list;
        notifyDataSetChanged();
        return this;
    }

    public int getCount() {
        return list == null ? 0 : list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        deviceBean=list.get(position);
        // Each call inflates a new row and ignores convertView, so the views and listeners set up
        // below belong to this row alone.
        View view = mInflater.inflate(R.layout.list_device_info, null);
        final TextView textViewOnOff = (TextView)view.findViewById(R.id.text_view_on_off);
        TextView textVewName = (TextView)view.findViewById(R.id.device_name);
        TextView textViewHouseUnit = (TextView)view.findViewById(R.id.device_code);
        final SeekBar seekBar=(SeekBar)view.findViewById(R.id.seek_bar_dim);
        final DeviceOnOffButton btnDimDecrease = (DeviceOnOffButton)view.findViewById(R.id.btn_dim_decrease);
        final DeviceOnOffButton btnDimIncrease = (DeviceOnOffButton)view.findViewById(R.id.btn_dim_increase);
        final TextView dimValueView = (TextView)view.findViewById(R.id.text_view_dim_value);
        final TextView bntEdit = (TextView)view.findViewById(R.id.btn_device_edit);

        // The combined code packs house and unit as house*16 + unit, both zero-based, so it must
        // lie in 0..255. For example, 35 gives 35/16 = 2, which is letter C, and 35%16 = 3, which
        // is unit "4", so the row shows "C4".
        int houseUnitCode = deviceBean.getHouseUnitCode();
        textViewHouseUnit.setText(houseCodeArray[houseUnitCode / 16] +
                unitCodeArray[houseUnitCode % 16]);
        textVewName.setText(deviceBean.getName() == null ? "" : deviceBean.getName());

        if (deviceBean.isLight() && deviceBean.isDim()) {
            textVewName.setWidth(180);
            btnDimIncrease.setVisibility(View.VISIBLE);
            btnDimDecrease.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.VISIBLE);
            dimValueView.setVisibility(View.VISIBLE);
            // The seek bar range equals the device's dim level, so progress is a dim step from 0
            // up to that level, e.g. 0..12 or 0..24.
            seekBar.setMax(deviceBean.getDimLevel());
        } else {
            seekBar.setVisibility(View.GONE);
            btnDimIncrease.setVisibility(View.GONE);
            btnDimDecrease.setVisibility(View.GONE);
            dimValueView.setVisibility(View.GONE);
        }

        initView(deviceBean, textViewOnOff, seekBar, btnDimIncrease, btnDimDecrease, dimValueView);

        textViewOnOff.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reloaded by position because the shared field may point at whichever row was
                // built last.
                deviceBean = list.get(position);
                boolean state = deviceBean.isOnOffState();
                boolean eventState = true;
                WM100Config.PlcCmd cmd = WM100Config.PlcCmd.PLC_CMD_ON;
                int value = 0;
                int dimValue = 0;

                // Turning off a dimmable light passes its stored dim value as both value
                // arguments, so after success setDimValue keeps the stored value as it was and a
                // later turn-on can restore it. Devices that do not dim send 0 for both.
                if (state) {
                    cmd = WM100Config.PlcCmd.PLC_CMD_OFF;
                    eventState = false;
                    if (deviceBean.isLight() && deviceBean.isDim()) {
                        value = deviceBean.getDimValue();
                        dimValue = deviceBean.getDimValue();
                    }
                } else {
                    cmd = WM100Config.PlcCmd.PLC_CMD_ON;
                    eventState = true;
                    // Picks the target brightness for turning on: a 12-level device always goes to
                    // 12, a stored value of 0 goes to the full level, and otherwise the stored
                    // value is restored. For example, level 24 with stored 0 sends ON with target
                    // 24, while stored 9 sends target 9; dimValue stays 0 here.
                    if (deviceBean.isLight() && deviceBean.isDim()) {
                        if (deviceBean.getDimLevel() == 12) {
                            value = 12;
                        } else if (deviceBean.getDimValue() == 0) {
                            value = deviceBean.getDimLevel();
                        } else {
                            value = deviceBean.getDimValue();
                        }
                    }
                }

                boolean response = app.getServer().controlDevice(deviceBean.getId(), cmd, dimValue, value);
                // The bean and the row change only when the server call reports success; a failed
                // call leaves the row showing its previous state.
                if (response){
                    deviceBean.setOnOffState(eventState);
                    deviceBean.setDimValue(value);
                    initView(deviceBean, textViewOnOff, seekBar, btnDimIncrease, btnDimDecrease, dimValueView);
                    hanlder.sendEmptyMessageDelayed(DeviceState.NOTIFY_DATA.ordinal(), Device_NOTIFY);
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBarChanged) {
                deviceBean=list.get(position);
                WM100Config.PlcCmd cmd = WM100Config.PlcCmd.PLC_CMD_DIM;

                int dimValueSelected =0;
                int dimValueDeviceCurrent = deviceBean.getDimValue();
                // Progress 0 counts as 1 from here on, so the direction below matches what is sent.
                int dimValueSeekBarNew = Math.max(1, seekBarChanged.getProgress());
                if (dimValueSeekBarNew > dimValueDeviceCurrent) { //亮度大些了，监测到的目标值比当前的值大，则用“亮”命令
                    cmd = WM100Config.PlcCmd.PLC_CMD_BRIGHT;
                }
                // When the release point equals the stored value, neither branch runs and cmd
                // keeps its DIM default, but that value is never sent: the equal case is either
                // handled by the ON branch below or sends nothing.
                if (dimValueSeekBarNew < dimValueDeviceCurrent) {
                    cmd = WM100Config.PlcCmd.PLC_CMD_DIM;
                }
                dimValueSelected = dimValueSeekBarNew;
                if (dimValueSelected == 0) {
                    dimValueSelected = 1;   //seekBar为0时，设定值为1
                }

                // Releasing at the stored value while the light is off sends ON at that value
                // instead of a dim command, and the inequality check below then skips, so only one
                // command goes out. Releasing at the stored value while the light is on sends
                // nothing.
                if ((dimValueSelected == dimValueDeviceCurrent) && (!deviceBean.isOnOffState())) {//开灯

                    boolean response = app.getServer().controlDevice(deviceBean.getId(),
                            WM100Config.PlcCmd.PLC_CMD_ON , 0, dimValueSelected);
                    if (response) {
                        deviceBean.setOnOffState(true);
                        initView(deviceBean, textViewOnOff, seekBar, btnDimIncrease, btnDimDecrease, dimValueView);
                        hanlder.sendEmptyMessageDelayed(DeviceState.NOTIFY_DATA.ordinal(), Device_NOTIFY);
                    }
                }
                if (dimValueSelected != dimValueDeviceCurrent) {//亮度不能相同

                    //在24级调光的设备上，假如原状态是关着的，先开灯，然后调光。
                    if ((deviceBean.getDimLevel() == 24) && (!deviceBean.isOnOffState())) {
                        // The dim or bright command below follows whatever this ON call returns.
                        // It passes the stored value and then the selected one, e.g. stored 8
                        // released at 5 sends DIM with 8 and 5; releasing at 0 counts as 1.
                        app.getServer().controlDevice(deviceBean.getId(),
                                WM100Config.PlcCmd.PLC_CMD_ON , 0, dimValueDeviceCurrent);
                    }
                    boolean response = app.getServer().controlDevice(deviceBean.getId(), cmd , dimValueDeviceCurrent, dimValueSelected);
                    if (response) {
                        deviceBean.setDimValue(dimValueSelected);
                        initView(deviceBean, textViewOnOff, seekBar, btnDimIncrease, btnDimDecrease, dimValueView);
                        hanlder.sendEmptyMessageDelayed(DeviceState.NOTIFY_DATA.ordinal(), Device_NOTIFY);
                    }
                }
            }

            public void onStartTrackingTouch(SeekBar seekBarChanged) {
            }
            public void onProgressChanged(SeekBar seekBarChanged, int progress, boolean fromUser) {
            }
        });

        btnDimDecrease.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { //降亮度，发降亮度命令
                deviceBean=list.get(position);
                // Dimming is ignored while the device is off, and 1 is the floor: 5 sends DIM from
                // 5 to 4, while 1 sends nothing.
                if (!deviceBean.isOnOffState()) {
                    return;
                }
                int value = deviceBean.getDimValue();
                if (value > 1) {
                    int dst = value - 1;
                    WM100Config.PlcCmd cmd = WM100Config.PlcCmd.PLC_CMD_DIM;
                    boolean response = app.getServer().controlDevice(deviceBean.getId(), cmd , value, dst);
                    if (response){
                        deviceBean.setDimValue(dst);
                        initView(deviceBean, textViewOnOff, seekBar, btnDimIncrease, btnDimDecrease, dimValueView);
                        hanlder.sendEmptyMessageDelayed(DeviceState.NOTIFY_DATA.ordinal(), Device_NOTIFY);
                    }
                }
            }
        });

        btnDimIncrease.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { //升亮度，发升亮度命令
                deviceBean=list.get(position);
                int value = 0;
                // An off light is treated as starting from 0 whatever dim value is stored, so the
                // first press sends BRIGHT from 0 to 1. Presses stop sending once the value
                // reaches the dim level.
                if (deviceBean.isOnOffState()) {
                    value = deviceBean.getDimValue();
                }
                if (value < deviceBean.getDimLevel()) {
                    int dst = value + 1;
                    WM100Config.PlcCmd cmd = WM100Config.PlcCmd.PLC_CMD_BRIGHT;
                    boolean response = app.getServer().controlDevice(deviceBean.getId(), cmd , value, dst);
                    if (response){
                        // brightening a light that was off turns it on, so the next press goes on from dst
                        deviceBean.setOnOffState(true);
                        deviceBean.setDimValue(dst);
                        initView(deviceBean, textViewOnOff, seekBar, btnDimIncrease, btnDimDecrease, dimValueView);
                        hanlder.sendEmptyMessageDelayed(DeviceState.NOTIFY_DATA.ordinal(), Device_NOTIFY);
                    }
                }
            }
        });



        bntEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deviceBean=list.get(position);
                // Opens DeviceAddActivity for this device and passes its id under the "deviceId"
                // extra.
                Intent intent=new Intent(context,DeviceAddActivity.class );
                intent.putExtra("deviceId", deviceBean.getId());
                context.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Redraws one row's toggle, step buttons and dim display from the bean; it runs when the row
     * is built and after each successful command. On makes the controls clickable and uses the on
     * backgrounds, while off only swaps backgrounds. For a dimmable light the seek bar and label
     * show the stored value only while on: value 5 of 12 shows progress 5 and "05/12", and off
     * shows progress 0 and "00/12".
     */
    public void initView(DeviceBean deviceBean, TextView onOff, SeekBar seekBar, DeviceOnOffButton increase, DeviceOnOffButton decrease, TextView dimValue) {
        if (deviceBean.isOnOffState()) {
            seekBar.setClickable(true);
            increase.setClickable(true);
            decrease.setClickable(true);
            onOff.setBackgroundResource(R.drawable.device_on);
            increase.setBackgroundResource(R.drawable.add_on_bg);
            decrease.setBackgroundResource(R.drawable.subtract_on_bg);
        } else {
            onOff.setBackgroundResource(R.drawable.device_off);
            increase.setBackgroundResource(R.drawable.add_off_bg);
            decrease.setBackgroundResource(R.drawable.subtract_off_bg);
        }

        if (deviceBean.isLight() && deviceBean.isDim()) {
            if (seekBar != null) {
                if (deviceBean.isOnOffState()) {
                    seekBar.setProgress(deviceBean.getDimValue());
                } else {
                    seekBar.setProgress(0);
                }
                String value;
                if (deviceBean.isOnOffState()) {
                    value = String.format("%02d/%02d", deviceBean.getDimValue(), deviceBean.getDimLevel());
                } else {
                    value = String.format("%02d/%02d", 0, deviceBean.getDimLevel());
                }
                dimValue.setText(value);
            }
        }
    }
}

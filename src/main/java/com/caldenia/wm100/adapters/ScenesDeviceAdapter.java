/*
 * Shows the device actions of a scene as read-only rows. For each action, getView looks up its
 * device in the App database and shows the device's house/unit code and name, plus, for dimmable
 * lights, a disabled seek bar with a dim label. initView then paints the on/off image and dim
 * value from the action. The edit link opens SceneActionEditActivity with the action's id.
 */
package com.caldenia.wm100.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import com.caldenia.wm100.R;
import com.caldenia.wm100.activity.BaseActivity;
import com.caldenia.wm100.activity.SceneActionEditActivity;
import com.caldenia.wm100.app.App;
import com.caldenia.wm100.beans.DeviceBean;
import com.caldenia.wm100.beans.SceneActionBean;
import com.caldenia.wm100.widget.DeviceOnOffButton;

import java.util.List;

public class ScenesDeviceAdapter extends BaseAdapter {
    private List<SceneActionBean> list;
    private App app;
    private DeviceBean deviceBean;
    /**
     * Set by getView to the row being bound and read by initView, so initView shows the right
     * action only when called right after that assignment.
     */
    private SceneActionBean sceneAction;
    private Context context;
    private String[] houseCodeArray = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P"};
    private String[] unitCodeArray = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16"};
    private LayoutInflater mInflater;


    public ScenesDeviceAdapter(BaseActivity context, List<SceneActionBean> list) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
        app = (App) context.getApplication();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        sceneAction = list.get(position);
        // Device details come from the database by the action's device id, not from the action
        // itself.
        deviceBean = app.getDb().getDeviceById(list.get(position).getDeviceId());

        convertView = mInflater.inflate(R.layout.list_device_info, null);
        final TextView textViewOnOff = convertView.findViewById(R.id.text_view_on_off);
        TextView textVewName = convertView.findViewById(R.id.device_name);
        TextView textViewHouseUnit = convertView.findViewById(R.id.device_code);
        SeekBar seekBar = convertView.findViewById(R.id.seek_bar_dim);
        DeviceOnOffButton btnDimDecrease = convertView.findViewById(R.id.btn_dim_decrease);
        DeviceOnOffButton btnDimIncrease = convertView.findViewById(R.id.btn_dim_increase);
        TextView dimValueView = convertView.findViewById(R.id.text_view_dim_value);
        TextView bntEdit = convertView.findViewById(R.id.btn_device_edit);

        int houseUnitCode = deviceBean.getHouseUnitCode();
        // The house letter is code / 16 and the unit is code % 16, so code 18 shows B3.
        textViewHouseUnit.setText(houseCodeArray[houseUnitCode / 16] + unitCodeArray[houseUnitCode % 16]);
        textVewName.setText(deviceBean.getName() == null ? "" : deviceBean.getName());

        // Only devices that are both lights and dimmable show a seek bar, whose maximum is the
        // device's dim level; the step buttons stay hidden in both cases.
        if (deviceBean.isLight() && deviceBean.isDim()) {
            // setWidth takes pixels, so the name is fixed at 180 pixels on every screen density.
            textVewName.setWidth(180);
            btnDimIncrease.setVisibility(View.GONE);
            btnDimDecrease.setVisibility(View.GONE);
            seekBar.setVisibility(View.VISIBLE);
            dimValueView.setVisibility(View.VISIBLE);
            seekBar.setMax(deviceBean.getDimLevel());
        } else {
            seekBar.setVisibility(View.GONE);
            btnDimIncrease.setVisibility(View.GONE);
            btnDimDecrease.setVisibility(View.GONE);
            dimValueView.setVisibility(View.GONE);
        }

        // Tapping and dragging are turned off so the row only displays the stored action; changes
        // go through the edit link.
        textViewOnOff.setClickable(false);
        seekBar.setClickable(false);
        seekBar.setEnabled(false);
        initView(deviceBean, textViewOnOff, seekBar, btnDimIncrease, btnDimDecrease, dimValueView);

       bntEdit.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
                Intent intent = new Intent(context, SceneActionEditActivity.class);
               // The id is read from the list by position at click time, since the sceneAction
               // field may hold another row by then.
               intent.putExtra("sceneActionId",list.get(position).getId());
               context.startActivity(intent);
           }
       });

       return convertView;
    }

    public void initView(DeviceBean deviceBean, TextView onOff,
                         SeekBar seekBar, DeviceOnOffButton increase, DeviceOnOffButton decrease, TextView dimValue) {

        // When the action is on, the on images are used; otherwise the off images are used and,
        // for dimmable lights, a progress and label of zero.
        if (sceneAction.isOnOffState()) {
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
        String value;
        // With dim value 7 and device dim level 22, an on action shows 07/22 and an off action
        // shows 00/22.
        if (deviceBean.isLight() && deviceBean.isDim() && seekBar != null) {
            if (sceneAction.isOnOffState())
                seekBar.setProgress(sceneAction.getDimValue());
            else seekBar.setProgress(0);

            if (sceneAction.isOnOffState())
                value = String.format("%02d/%02d", sceneAction.getDimValue(), deviceBean.getDimLevel());
            else value = String.format("%02d/%02d", 0, deviceBean.getDimLevel());
            dimValue.setText(value);
        }
    }
}

/*
 * Fills the rows of DeviceSelectActivity's pick list. Each row shows the device's house and unit
 * code, its name and an Add or Remove button. The button calls back into the activity with the
 * device id, and the name and cmd pair decides which activity method is called. The list can be
 * swapped with setList, and a null list shows as empty.
 */
package com.caldenia.wm100.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.caldenia.wm100.R;
import com.caldenia.wm100.activity.DeviceSelectActivity;
import com.caldenia.wm100.beans.DeviceBean;

import java.util.List;

/**
 * The device pick list of DeviceSelectActivity. name: 0 room, 1 scene; cmd: 0 lists devices to
 * add, 1 lists the devices already assigned. A row's button adds or removes that device.
 */
public class DeviceSelectAdapter extends BaseAdapter {

    /**
     * Indexed 0 to 15 by the high four bits of the house and unit code.
     */
    private static final String[] houseCodeArray = {"A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P"};
    /**
     * Indexed 0 to 15 by the low four bits.
     */
    private static final String[] unitCodeArray = {"1", "2", "3", "4", "5", "6", "7", "8",
            "9", "10", "11", "12", "13", "14", "15", "16"};

    private DeviceSelectActivity context;
    private LayoutInflater mInflater;
    private List<DeviceBean> list;
    private int name;
    private int cmd;

    public DeviceSelectAdapter(DeviceSelectActivity context, List<DeviceBean> list, int name, int cmd) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
        this.name = name;
        this.cmd = cmd;
    }

    /**
     * Only the reference is replaced; the caller must call notifyDataSetChanged for the rows to
     * refresh.
     */
    public void setList(List<DeviceBean> list) {
        this.list = list;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so every field below is set again for each row.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_device_select, parent, false);
        }
        TextView deviceCode = (TextView) convertView.findViewById(R.id.device_code);
        TextView deviceName = (TextView) convertView.findViewById(R.id.device_name);
        Button btnSelect = (Button) convertView.findViewById(R.id.btn_device_select);
        final DeviceBean bean = list.get(position);
        if (bean == null) {
            // a link to a device that no longer exists
            deviceCode.setText("");
            deviceName.setText("");
            // INVISIBLE hides the button but keeps its space, so the row layout stays aligned with
            // the other rows.
            btnSelect.setVisibility(View.INVISIBLE);
            return convertView;
        }
        int code = bean.getHouseUnitCode();
        // Example: code 0x23 gives house index 2 and unit index 3, shown as "C4". The masks keep
        // both indexes within 0 to 15.
        deviceCode.setText(houseCodeArray[(code >> 4) & 0xf] + unitCodeArray[code & 0xf]);
        deviceName.setText(bean.getName());
        // Rows of devices already in a scene get no button.
        boolean canAct = !(name == 1 && cmd == 1);
        btnSelect.setVisibility(canAct ? View.VISIBLE : View.INVISIBLE);
        btnSelect.setText(cmd == 0 ? "Add" : "Remove");
        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Room + add calls saveRoomDevices, room + assigned calls deleteRoomDevice, scene
                // + add calls saveSceneDevice; scene + assigned reaches no branch, and its button
                // is hidden anyway.
                if (name == 0 && cmd == 0) {
                    context.saveRoomDevices(bean.getId(), true);
                } else if (name == 0) {
                    context.deleteRoomDevice(bean.getId(), true);
                } else if (cmd == 0) {
                    context.saveSceneDevice(bean.getId(), true);
                }
            }
        });
        return convertView;
    }
}

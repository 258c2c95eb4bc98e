/*
 * Fills one list row per scheduled timer of a single device. Each getView call inflates a new row,
 * reads the timer at that position and writes its time with an AM/PM label, its on/off action, a
 * brightness percentage for dimmable devices, its repeat days and period, and a security icon. The
 * device bean supplies only whether the device dims and its dim level. The row view fields are
 * overwritten by every call.
 */
package com.caldenia.wm100.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldenia.wm100.R;
import com.caldenia.wm100.activity.DeviceAddActivity;
import com.caldenia.wm100.beans.DeviceBean;
import com.caldenia.wm100.beans.DeviceTimerBean;

import java.util.List;

public class DeviceTimerAdapter extends BaseAdapter {
    private DeviceAddActivity context;
    private DeviceTimerBean deviceTimerBean;
    private DeviceBean deviceBean;
    private LayoutInflater mInflater;
    private List<DeviceTimerBean> deviceTimerBeanList;

    private TextView textViewOnOff;
    private TextView textViewTime;
    private TextView textViewAmPm;
    private TextView textViewRepeatDay;
    private TextView textViewBright;
    private TextView textViewRepeatPeriod;
    private ImageView imageViewSecurity;
    private LinearLayout layoutDeviceTimer;
    
    public DeviceTimerAdapter (DeviceAddActivity context, List<DeviceTimerBean> deviceTimerBeanList, DeviceBean deviceBean) {
        this.context = context;
        this.deviceTimerBeanList = deviceTimerBeanList;
        this.deviceBean = deviceBean;
        mInflater = context.getLayoutInflater();
    }

    public int getCount() {
        return deviceTimerBeanList == null ? 0 : deviceTimerBeanList.size();
    }

    public Object getItem(int position) {
        return deviceTimerBeanList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = mInflater.inflate(R.layout.layout_adapter_device_timer, null);
        deviceTimerBean = deviceTimerBeanList.get(position);
        textViewOnOff = (TextView)view.findViewById(R.id.text_view_on_off);
        textViewTime = (TextView)view.findViewById(R.id.text_view_time);
        textViewAmPm = (TextView)view.findViewById(R.id.text_view_am_pm);
        textViewRepeatDay = (TextView)view.findViewById(R.id.text_view_repeat_day);
        textViewBright = (TextView)view.findViewById(R.id.text_view_bright);
        textViewRepeatPeriod = (TextView)view.findViewById(R.id.text_view_repeat_period);
        imageViewSecurity = (ImageView)view.findViewById(R.id.image_view_security);
        layoutDeviceTimer = (LinearLayout)view.findViewById(R.id.layout_device_timer);

        String action_time = String.format("%02d:%02d", deviceTimerBean.getHour(), deviceTimerBean.getMinute());
        textViewTime.setText(action_time);

        // isAmPm true labels the time AM and false labels it PM; the hour is printed as stored,
        // padded to two digits.
        if (deviceTimerBean.isAmPm()) {
            textViewAmPm.setText("AM");
        } else {
            textViewAmPm.setText("PM");
        }
        if (deviceTimerBean.isOnOffState()) {
            textViewOnOff.setText("ON");
        } else {
            textViewOnOff.setText("OFF");
        }

        if (deviceBean.isDim()) {
            String bright;
            if (deviceTimerBean.isOnOffState()) {
                // Converts the dim value to a percentage rounded to the nearest ten, since adding
                // 0.05 before truncating rate*10 rounds half up. For example, 7 of 12 gives 0.583
                // + 0.05 = 0.633, ratio 6, "Brightness 60%", and 12 of 12 gives ratio 10,
                // "Brightness 100%".
                float rate = (float) ((float) deviceTimerBean.getDimValue() / deviceBean.getDimLevel() + 0.05);
                int brightRatio = (int) (rate * 10.0);
                // A ratio of 0 falls back to the fixed 0% text; for example, dim value 0 gives
                // 0.05*10 = 0.5, which truncates to 0.
                if (brightRatio > 0) {
                    bright = String.format("Brightness %02d%%", brightRatio * 10);
                } else {
                    bright = "Brightness 0%";
                }
            } else {
                bright = "Brightness 0%";
            }
            textViewBright.setText(bright);
        } else {
            textViewBright.setVisibility(View.GONE);
        }

        String repeatDay = new String("");
        String[] weekDay = {"S ", "M ", "T ", "W ", "Th ", "F ", "Sa "};
        // Bits 0 to 6 select Sunday through Saturday; e.g. mask 0x22 sets bits 1 and 5 and builds
        // "M F ".
        for (int i = 0; i < 7; i++) {
            if ((deviceTimerBean.getRepeatWeek() & (1<<i)) == (1<<i)) {
                repeatDay += weekDay[i];
            }
        }

        // The every-day test uses the untrimmed text with its trailing space. Otherwise any
        // nonempty text loses that space, so "M F " becomes "M F". An empty mask sets no text,
        // leaving whatever the layout defines.
        if (repeatDay.equals("S M T W Th F Sa ")) {
            textViewRepeatDay.setText("EveryDay");
        } else if (repeatDay.length() > 1) {
            repeatDay = repeatDay.substring(0, repeatDay.length() -1);
            textViewRepeatDay.setText(repeatDay);
        }

        // Bit 7 (0x80) chooses Weekly over Once on its own, apart from the day bits.
        if ((deviceTimerBean.getRepeatWeek() & 0x80) == 0x80) {
            textViewRepeatPeriod.setText("Weekly");
        } else {
            textViewRepeatPeriod.setText("Once");
        }

        if (deviceTimerBean.isSecurity()) {
            imageViewSecurity.setVisibility(View.VISIBLE);
        } else {
            imageViewSecurity.setVisibility(View.GONE);
        }


        return view;
    }
}

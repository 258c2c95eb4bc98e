/*
 * Fills one list row per dawn/dusk timer of a device. Each getView call inflates a new row layout,
 * reads the timer at that position and writes into the row's text views its dawn or dusk type, its
 * on/off action, an optional delay, its repeat days, its repeat period and its HH:MM time. The row
 * view fields are overwritten by every call, so they only ever describe the row built last. A null
 * list gives a count of zero.
 */
package com.caldenia.wm100.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldenia.wm100.R;
import com.caldenia.wm100.activity.DeviceAddActivity;
import com.caldenia.wm100.app.App;
import com.caldenia.wm100.beans.DawnDuskTimerBean;
import com.caldenia.wm100.beans.DeviceBean;

import java.util.List;

public class DawnDuskTimerAdapter extends BaseAdapter {
    private App app;
    private DeviceAddActivity context;
    private LayoutInflater mInflater;
    private List<DawnDuskTimerBean> dawnDuskTimerList;
    private DawnDuskTimerBean dawnDuskTimer;
    private DeviceBean deviceBean;

    private LinearLayout layoutDawnDuskTimer;
    private TextView textViewDawnDusk;
    private TextView textViewOnOff ;
    private TextView textViewRepeatDay;
    private TextView textViewDelay;
    private TextView textViewRepeatPeriod;
    private TextView textViewTime;



    public DawnDuskTimerAdapter(DeviceAddActivity context, List<DawnDuskTimerBean> dawnDuskTimerList, DeviceBean deviceBean) {
        this.context = context;
        this.dawnDuskTimerList = dawnDuskTimerList;
        this.deviceBean = deviceBean;
        app = (App)context.getApplication();
        mInflater = context.getLayoutInflater();
    }

    public int getCount() {
        return dawnDuskTimerList == null ? 0 : dawnDuskTimerList.size();
    }

    public Object getItem(int position) {
        return dawnDuskTimerList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on every call and convertView is ignored, so a visibility change
        // such as hiding the delay below never carries over into another row.
        View view = mInflater.inflate(R.layout.layout_adapter_dusk_dawn_timer, null);
        dawnDuskTimer = dawnDuskTimerList.get(position);
        layoutDawnDuskTimer = (LinearLayout)view.findViewById(R.id.layout_dusk_dawn_timer);
        textViewDawnDusk = (TextView)view.findViewById(R.id.text_view_dusk_dawn);
        textViewOnOff = (TextView)view.findViewById(R.id.text_view_on_off);
        textViewRepeatDay = (TextView)view.findViewById(R.id.text_view_repeat_day);
        textViewDelay = (TextView)view.findViewById(R.id.text_view_delay_time);
        textViewRepeatPeriod = (TextView)view.findViewById(R.id.text_view_repeat_period);
        textViewTime = (TextView)view.findViewById(R.id.text_view_time);

        if (dawnDuskTimer.getDawnDusk()) {
            textViewDawnDusk.setText("Dawn");
        } else {
            textViewDawnDusk.setText("Dusk");
        }

        if (dawnDuskTimer.isOnOffState()) {
            textViewOnOff.setText("ON");
        } else {
            textViewOnOff.setText("OFF");
        }
        
        // A nonzero delay is shown in minutes with an M suffix, e.g. 15 becomes "15M"; a zero
        // delay removes the view from the layout instead of showing "0M".
        if (dawnDuskTimer.getDelay() != 0) {
            textViewDelay.setText(dawnDuskTimer.getDelay() + "M");
        } else {
            textViewDelay.setVisibility(View.GONE);
        }

        String repeatDay = new String("");
        String[] weekDay = {"S ", "M ", "T ", "W ", "Th ", "F ", "Sa "};
        // Bits 0 to 6 of the repeat mask map to Sunday through Saturday in weekDay order; e.g.
        // mask 0x05 sets bits 0 and 2 and builds "S T ".
        for (int i = 0; i < 7; i++) {
            if ((dawnDuskTimer.getRepeatWeek() & (1<<i)) == (1<<i)) {
                repeatDay += weekDay[i];
            }
        }

        // Drops the trailing space only when the text is longer than two characters, so "S T "
        // becomes "S T", and all seven days become exactly the string tested for EveryDay next.
        if (repeatDay.length() > 2) {
            repeatDay = repeatDay.substring(0, repeatDay.length() -1);
        }

        if (repeatDay.equals("S M T W Th F Sa")) {
            textViewRepeatDay.setText("EveryDay");
        } else {
            textViewRepeatDay.setText(repeatDay);
        }


        // Bit 7 (0x80) of the same mask is kept apart from the day bits and chooses Weekly over
        // Once.
        if ((dawnDuskTimer.getRepeatWeek() & 0x80) == 0x80) {
            textViewRepeatPeriod.setText("Weekly");
        } else {
            textViewRepeatPeriod.setText("Once");
        }

        String time = String.format("%02d:%02d", dawnDuskTimer.getHour(), dawnDuskTimer.getMinute());
        if (time != null) {
            textViewTime.setText(time);
        }

        return view;
    }
}

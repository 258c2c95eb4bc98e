/*
 * Shows history entries in a list, in the reverse of the order they are given. setList reverses
 * and stores the entries. getView turns each entry into two text lines: a 12-hour time stamp, and
 * a signal description built from the command, the sent flag and the packed house/unit code. Rows
 * are recycled through a ViewHolder kept in each row's tag.
 */
package com.caldenia.wm100.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldenia.wm100.R;
import com.caldenia.wm100.beans.HistoryBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HistoryAdapter extends BaseAdapter {
    private List<HistoryBean> list;
    private Context context;
    /**
     * These command strings get a special description in getView; any other command is shown with
     * its full house and unit code.
     */
    private static final String ALL_LIGHTS_ON = "ALL LIGHTS ON";
    private static final String ALL_LIGHTS_OFF = "ALL LIGHTS OFF";
    private static final String ALL_OFF = "ALL OFF";
    /**
     * Lookup tables for the packed code: the house letter is code / 16 and the unit number is code
     * % 16, so codes must lie in 0 to 255.
     */
    private String[] houseCodeArray = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P"};
    private String[] unitCodeArray = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16"};

    public HistoryAdapter(Context context) {
        this.context = context;
    }

    public HistoryAdapter setList(List<HistoryBean> list) {
        if (this.list == null) {
            this.list = new ArrayList<>();
        }
        // Non-empty lists are reversed in place with Collections.reverse, so the caller's list
        // object itself changes order, and that same object is then held by the adapter.
        if (list.size() == 0) {
            this.list = list;
        } else {
            Collections.reverse(list);
            this.list = list;
        }
        notifyDataSetChanged();
        return this;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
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
        HistoryBean historyBean = list.get(position);
        ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder in its tag, so the view lookups are done
        // only once per inflated row.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.history_item, null);
            viewHolder.textViewName = (TextView) convertView.findViewById(R.id.text_view_history_state);
            viewHolder.textViewInfo = (TextView) convertView.findViewById(R.id.text_view_history_info);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // For example, hour 7 and minute 5 with isAmPm true gives 07:05 AM.
        String timeStr = String.format("%02d:%02d %s", historyBean.getHour(), historyBean.getMinute(), historyBean.isAmPm() ? "AM" : "PM");
        viewHolder.textViewName.setText(timeStr);
        String lightString = "";

        int houseUnitCode = historyBean.getHouseUnitCode();

        switch (historyBean.getCmd()) {
            case ALL_LIGHTS_ON:
            case ALL_LIGHTS_OFF:
                if (historyBean.isSent()) {
                    lightString = "Signal " + historyBean.getCmd() + " sent";
                } else {
                    lightString = "Signal " + historyBean.getCmd();
                }
                break;
            // ALL OFF names only the house letter; for code 37, 37 / 16 = 2 gives C.
            case ALL_OFF:
                if (historyBean.isSent()) {
                    lightString = "Signal " + houseCodeArray[houseUnitCode / 16] + " " + historyBean.getCmd() + " sent";
                } else {
                    lightString = "Signal " + houseCodeArray[houseUnitCode / 16] + " " + historyBean.getCmd();
                }
                break;
            // Any other command names both house and unit: code 37 gives 37 / 16 = 2 and 37 % 16 =
            // 5, so C6, and a sent entry reads Signal C6, then the command, then sent.
            default:
                if (historyBean.isSent()) {
                    lightString = "Signal " + houseCodeArray[houseUnitCode / 16] + unitCodeArray[houseUnitCode % 16] + " " + historyBean.getCmd() + " sent";
                } else {
                    lightString = "Signal " + houseCodeArray[houseUnitCode / 16] + unitCodeArray[houseUnitCode % 16] + " " + historyBean.getCmd();
                }
                break;
        }
        viewHolder.textViewInfo.setText(lightString);
        return convertView;
    }

    /**
     * Holds the two text views of a row so recycled rows can be filled without searching the view
     * tree again.
     */
    class ViewHolder {
        TextView textViewName;
        TextView textViewInfo;
    }
}

/*
 * Lists rooms by name and opens RoomDeviceActivity for a tapped room, passing its id and name as
 * extras. Each getView call inflates a fresh row rather than reusing convertView, so listeners
 * never carry over between rooms.
 */
package com.caldenia.wm100.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldenia.wm100.R;
import com.caldenia.wm100.activity.BaseActivity;
import com.caldenia.wm100.activity.RoomDeviceActivity;
import com.caldenia.wm100.beans.RoomBean;

import java.util.List;

public class RoomAdapter extends BaseAdapter {
    String TAG = RoomAdapter.class.getName();
    private int selectItem = 0;
    RelativeLayout olerdRl = null;
    private LayoutInflater mInflater;
    private List<RoomBean> list;
    private BaseActivity context;

    public RoomAdapter(BaseActivity context) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * The list is held as given; with the single-argument constructor it stays null and getCount
     * reports zero rows.
     */
    public RoomAdapter(BaseActivity context, List<RoomBean> list) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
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

        // Id and name are read into final locals so the click listener captures this row's values,
        // not those of a position bound later.
        final int roomId = list.get(position).getId();
        final String name = list.get(position).getRoomName();

        convertView = mInflater.inflate(R.layout.list_room_info, null);
        TextView roomNameView = convertView.findViewById(R.id.room_name);
        RelativeLayout lyaouyLine = convertView.findViewById(R.id.into_rl_id);
        roomNameView.setText(name);
        // Only the into_rl_id area reacts to taps; the extras are put under the keys roomId and
        // name.
        lyaouyLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RoomDeviceActivity.class);
                intent.putExtra("roomId", roomId);
                intent.putExtra("name", name);
                context.startActivity(intent);
            }
        });

        return convertView;
    }
}

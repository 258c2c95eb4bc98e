/*
 * Lists the stored rooms, filtered by a name search, and turns every listed room on or off through
 * the app's server. initView binds the views and attaches an adapter over roomBeanList. initData
 * then clears and refills that list from the app's database on each resume and on dataChanged. No
 * search text is kept in a field; whether a search is active is read from the cancel button's
 * visibility, which the search and cancel taps switch. Batch taps check the online state first
 * and, when offline, post message 1 to connHandler, which shows a toast.
 */
package com.caldenia.wm100.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.caldenia.wm100.R;
import com.caldenia.wm100.activity.BaseActivity;
import com.caldenia.wm100.activity.MainActivity;
import com.caldenia.wm100.activity.RoomAddActivity;
import com.caldenia.wm100.adapters.RoomAdapter;
import com.caldenia.wm100.app.App;
import com.caldenia.wm100.app.WM100Config;
import com.caldenia.wm100.beans.RoomBean;
import com.caldenia.wm100.communication.Frame;

import java.util.ArrayList;
import java.util.List;

public class RoomListFragment extends BaseActivity implements View.OnClickListener {
	private static final String TAG = RoomListFragment.class.getName();
	private ListView listView;
	private RoomAdapter roomAdapter;

	private TextView roomOnView;
	private TextView roomOffView;
	private TextView addRoom;
	private Button findCancel;
	private Button searchBtn;
	private EditText searchEdit;
	private List<RoomBean> roomBeanList = new ArrayList<RoomBean>();

	private TextView connectIcon;
	private TextView connectionInfo;

	/**
	 * Built as the activity is constructed, so its messages are handled on the main thread where
	 * the toast can be shown; only what == 1 is acted on, and any other value gets only the
	 * default handling.
	 */
	public Handler connHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // device offline
				Toast.makeText(RoomListFragment.this, "Equipment didn't online", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	private App app;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_room_list);
		app = (App) getApplication();
		initView();
		// The indicator is set here and again by invisibleOnScreen on the resume that follows.
		setOnlineIndicator(app.getOnlineState());
	}

	@Override
	protected void onResume() {
		super.onResume();
		invisibleOnScreen();
	}

	public void invisibleOnScreen() {
		Log.d(TAG, "invisibleOnScreen");
		// An active search (its cancel button showing) is applied again, so the list, the button and
		// the batch on/off agree.
		initData(findCancel.getVisibility() == View.VISIBLE ? searchEdit.getText().toString() : null);
		setOnlineIndicator(app.getOnlineState());
		setChangeListViewHeight();
	}

	public void initView() {
		addRoom = (TextView) findViewById(R.id.add_room);
		roomOnView = (TextView) findViewById(R.id.room_on);
		roomOffView = (TextView) findViewById(R.id.room_off);
		connectIcon = (TextView) findViewById(R.id.connection_ico);
		connectionInfo = (TextView) findViewById(R.id.connection_info);
		findCancel = (Button) findViewById(R.id.find_cancel);
		searchBtn = (Button) findViewById(R.id.search_btn);
		searchEdit = (EditText) findViewById(R.id.search_name);
		findCancel.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		roomOnView.setOnClickListener(this);
		roomOffView.setOnClickListener(this);
		addRoom.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.list_items);

		// The adapter is built only after listView is found, since setAdapter needs it; initData
		// relies on roomAdapter already existing.
		roomAdapter = new RoomAdapter(this, roomBeanList);
		listView.setAdapter(roomAdapter);
	}

	public void initData(String roomName) {
		if (roomBeanList != null) {
			roomBeanList.clear();
		}
		List<RoomBean> list = null;
		// Null and an empty search box both load every room.
		if (roomName == null || "".equals(roomName)) {
			list = app.getDb().getAllRoom();
		} else {
			list = app.getDb().findRoom(roomName);
		}
		if (list != null && list.size() > 0) {
			roomBeanList.addAll(list);
		}
		// Called even for an empty result, so the list on screen is cleared too.
		roomAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_btn:
			hideInput(v);
			// The text is not stored; invisibleOnScreen reads it back from searchEdit while the
			// cancel button is visible.
			initData(searchEdit.getText().toString());
			findCancel.setVisibility(View.VISIBLE);
			searchBtn.setVisibility(View.GONE);
			break;
		case R.id.find_cancel:
			hideInput(v);
			findCancel.setVisibility(View.GONE);
			searchBtn.setVisibility(View.VISIBLE);
			// Emptying the box and hiding cancel together make later resumes load all rooms.
			searchEdit.setText("");
			initData(null);
			break;
		case R.id.room_on:
			hideInput(v);
			// Only the rooms now listed are sent, with one batchOperateRoom call each on the UI
			// thread. If a search matches 2 of 5 rooms, 2 calls go out; an empty list sends none.
			if (app.getOnlineState()) {
				if (roomBeanList != null) {
					for (RoomBean roomBean : roomBeanList) {
						app.getServer().batchOperateRoom(roomBean.getId(), WM100Config.BatchCmd.BATCH_ALL_ON);
					}
				}
			} else {
				// Offline taps send nothing and only report through connHandler's toast.
				connHandler.sendEmptyMessage(1);
			}

			break;
		case R.id.room_off:
			hideInput(v);
			if (app.getOnlineState()) {
				if (roomBeanList != null) {
					for (RoomBean roomBean : roomBeanList) {
						app.getServer().batchOperateRoom(roomBean.getId(), WM100Config.BatchCmd.BATCH_ALL_OFF);
					}
				}
			} else {
				connHandler.sendEmptyMessage(1);
			}

			break;
		case R.id.add_room:
			hideInput(v);
			Intent intent = new Intent(this, RoomAddActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	public void setChangeListViewHeight() {
		ViewGroup.LayoutParams lp = listView.getLayoutParams();
		// Set like the devices screen, so repeated resumes leave it as it is.
		lp.height = 2000;
		listView.setLayoutParams(lp);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int getLayoutId() {
		return 0;
	}

	@Override
	public void onCreateHook() {

	}

	@Override
	public void handleReceiveData(Frame frame) {

	}

	@Override
	public void dataChanged() {
		// Reloads every room even while a search is shown; the next resume applies the text in the
		// search box again.
		initData(null);
	}

	@Override
	public void setOnlineIndicator(boolean connectionFlag) {
		// true shows the connected icon and text, false the disconnected pair.
		if (connectionFlag) {
			connectIcon.setBackgroundResource(R.drawable.connected_ico);
			connectionInfo.setText(getResources().getString(R.string.connectioned));
		} else {
			connectIcon.setBackgroundResource(R.drawable.disconnect_ico);
			connectionInfo.setText(getResources().getString(R.string.disconnectioned));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the ACTION_DOWN of the back key is taken: 4 is passed to MainActivity.setPageIndex,
		// and returning true keeps the key from reaching super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			MainActivity.setPageIndex(4);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

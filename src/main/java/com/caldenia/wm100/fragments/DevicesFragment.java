/*
 * Shows the stored devices in a list, filtered by a name search, and sends batch on and off
 * commands to the app's server. onCreate finds the views and attaches an adapter over
 * deviceBeanList. Each resume and each dataChanged call then refills that list from the app's
 * database through initData, using the search text remembered in deviceName. The search and cancel
 * buttons swap visibility, so only one of them shows at a time. The back key is consumed and
 * handed to MainActivity instead of closing the screen.
 */
package com.caldenia.wm100.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caldenia.wm100.R;
import com.caldenia.wm100.activity.BaseActivity;
import com.caldenia.wm100.activity.DeviceAddActivity;
import com.caldenia.wm100.activity.MainActivity;
import com.caldenia.wm100.adapters.DeviceAdapter;
import com.caldenia.wm100.app.App;
import com.caldenia.wm100.app.WM100Config;
import com.caldenia.wm100.beans.DeviceBean;
import com.caldenia.wm100.communication.Frame;

import java.util.ArrayList;
import java.util.List;

public class DevicesFragment extends BaseActivity implements View.OnClickListener {
	private static final String TAG = DevicesFragment.class.getName();
	private ListView listView;
	private DeviceAdapter deviceAdapter;
	private EditText searchEdit;
	private Button searchBtn, findCancel;
	private TextView connectIcon;
	private TextView connectionInfo;
	/**
	 * Last searched text; null or empty means no filter, so initData loads every device.
	 */
	private String deviceName;
	/**
	 * initData clears and refills this same instance, then notifies the adapter that onCreate
	 * built over it.
	 */
	private List<DeviceBean> deviceBeanList = new ArrayList<>();

	private App app;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_devices_list);
		app = (App) getApplication();
		// init must run first because it finds listView, which setAdapter below needs; the adapter
		// must also exist before onResume calls initData.
		init();
		deviceAdapter = new DeviceAdapter(this, deviceBeanList);
		listView.setAdapter(deviceAdapter);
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
		initData(deviceName);
	}

	@Override
	protected void onResume() {
		super.onResume();
		invisibleOnScreen();
	}

	public void invisibleOnScreen() {
		Log.d(TAG, "invisibleOnScreen");
		initData(deviceName);
		// The online flag is read again on each resume, so the indicator catches changes made
		// while this screen was away.
		setOnlineIndicator(app.getOnlineState());
		// Runs on every resume; the height is set, so it stays the same each time.
		setChangeListViewHeight();
	}

	public void init() {
		searchBtn = (Button) findViewById(R.id.search_btn);
		findCancel = (Button) findViewById(R.id.find_cancel);
		searchEdit = (EditText) findViewById(R.id.search_name);
		Button searchBtn = (Button) findViewById(R.id.search_btn);

		TextView addaDeviceView = (TextView) findViewById(R.id.add_device);
		TextView allOn = (TextView) findViewById(R.id.all_on);
		TextView allOff = (TextView) findViewById(R.id.all_off);

		connectIcon = (TextView) findViewById(R.id.connection_ico);
		connectionInfo = (TextView) findViewById(R.id.connection_info);
		findCancel.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		addaDeviceView.setOnClickListener(this);
		allOn.setOnClickListener(this);
		allOff.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.list_items);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_btn:
			hideInput(v);
			// Stored as well as used now, so the filter survives a resume and a data change.
			deviceName = searchEdit.getText().toString();
			initData(deviceName);
			// Swapping the two buttons marks the search as active until cancel is tapped.
			findCancel.setVisibility(View.VISIBLE);
			searchBtn.setVisibility(View.GONE);
			break;
		case R.id.find_cancel:
			hideInput(v);
			findCancel.setVisibility(View.GONE);
			searchBtn.setVisibility(View.VISIBLE);
			searchEdit.setText("");
			// Clearing the stored name as well keeps later resumes and dataChanged calls from
			// reapplying the old filter.
			deviceName = null;
			initData(null);
			break;
		case R.id.all_on:
			hideInput(v);
			app.getServer().controlDevice(WM100Config.BatchCmd.BATCH_ALL_ON);
			break;
		case R.id.all_off:
			hideInput(v);
			app.getServer().controlDevice(WM100Config.BatchCmd.BATCH_ALL_OFF);
			break;
		case R.id.add_device:
			hideInput(v);
			startActivity(new Intent(this, DeviceAddActivity.class));
			break;
		default:
			break;
		}
	}

	private void initData(String deviceName) {
		if (deviceBeanList != null) {
			// Cleared first so a reload replaces the old rows instead of appending to them.
			deviceBeanList.clear();
		}
		List<DeviceBean> list = null;
		// A null name and an empty search box both fall back to the full device list.
		if (deviceName == null || "".equals(deviceName)) {
			list = app.getDb().getAllDevice();
		} else {
			list = app.getDb().findDevice(deviceName);
		}
		if (list != null && list.size() > 0) {
			deviceBeanList.addAll(list);
		}

		// Called even when the result was null or empty, so the rows on screen are cleared too.
		deviceAdapter.notifyDataSetChanged();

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

	public void setChangeListViewHeight() {
		ViewGroup.LayoutParams lp = listView.getLayoutParams();
		// Set, not added to, so repeated resumes leave the height as it is.
		lp.height = 2000;
		listView.setLayoutParams(lp);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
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
}

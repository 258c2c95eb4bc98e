/*
 * Shows the devices assigned to one room and lets the user switch the whole room on or off. It
 * also opens other screens to add or remove devices, edit the room, or return to a main tab.
 * onCreateHook reads the room id and name from the intent extras and builds the adapter over
 * deviceBeanList. Every later refresh (onResume, dataChanged, connHandler message 0, search
 * cancel, room on/off) goes through initData, which refills that same list in place from the
 * database and notifies the adapter. isEdit records whether extras were present and gates adding
 * and removing devices.
 */
package com.caldenia.wm100.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.caldenia.wm100.R;
import com.caldenia.wm100.adapters.DeviceAdapter;
import com.caldenia.wm100.app.WM100Config;
import com.caldenia.wm100.beans.DeviceBean;
import com.caldenia.wm100.beans.RoomBean;
import com.caldenia.wm100.communication.Frame;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间内灯具页面
 */
public class RoomDeviceActivity extends BaseActivity {

  private static final String TAG = MainActivity.class.getName();

  @Bind(R.id.radio_devices)
  RadioButton radioDevices;
  @Bind(R.id.radio_rooms)
  RadioButton radioRooms;
  @Bind(R.id.radio_scenes)
  RadioButton radioScenes;
  @Bind(R.id.radio_setup)
  RadioButton radioSetup;
  @Bind(R.id.list_items)
  ListView listView;
  @Bind(R.id.search_name)
  EditText searchEdit;
  @Bind(R.id.room_on)
  TextView roomOnView;
  @Bind(R.id.room_off)
  TextView roomOffView;
  @Bind(R.id.find_cancel)
  Button findCancel;
  @Bind(R.id.text_view_delete_device)
  TextView deleteDevice;
  @Bind(R.id.add_device)
  TextView addDevice;
  @Bind(R.id.room_name)
  TextView roomNameView;
  @Bind(R.id.btn_cancel)
  TextView backView;
  @Bind(R.id.setup_option)
  TextView setupOption;
  @Bind(R.id.connection_ico)
  TextView connectIcon;
  @Bind(R.id.connection_info)
  TextView connectionInfo;

  /**
   * The adapter holds this same list object, so initData must clear and refill it, never replace
   * it, or the adapter would keep showing the old list.
   */
  private List<DeviceBean> deviceBeanList = new ArrayList<DeviceBean>();
  private DeviceAdapter deviceAdapter;

  /**
   * Stays 0 when the activity starts without extras, and the database is then queried for room 0.
   */
  private int roomId = 0;
  private String roomName;
  /**
   * True only when an extras bundle was present at creation; adding and removing devices refuse to
   * proceed while it is false.
   */
  private boolean isEdit = false;

  /**
   * Reloads on each return to the screen so that changes made in DeviceSelectActivity or
   * RoomAddActivity appear. It then redraws the connection indicator from the app's current online
   * state.
   */
  @Override public void onResume() {
    super.onResume();
    initData(null);
    setOnlineIndicator(app.getOnlineState());
    setChangeListViewHeight();
  }


  /**
   * Must run before any initData call, because initData calls notifyDataSetChanged on
   * deviceAdapter.
   */
  public void initView() {
    deviceAdapter = new DeviceAdapter(this, deviceBeanList);
    listView.setAdapter(deviceAdapter);
    roomNameView.setText(roomName);
  }

  public void initData(String deviceName) {
    if (deviceBeanList != null) {
      deviceBeanList.clear();
    }
    // A null or empty result leaves the list empty, so the screen then shows no devices.
    List<DeviceBean> list = app.getDb().getAllRoomDevice(roomId);
    if (list != null && list.size() > 0) {
      deviceBeanList.addAll(list);
    }
    deviceAdapter.notifyDataSetChanged();

    // The database name replaces the one from the extras only when it is non-empty; otherwise the
    // text set by initView stays.
    if (getIntent() != null && getIntent().getExtras() != null) {
      RoomBean roomBean = app.getDb().getRoomById(roomId);
      if (roomBean != null) {
        roomName = roomBean.getRoomName();
        if (roomName != null && !"".equals(roomName)) {
          roomNameView.setText(roomName);
        }
      }
    }
  }

  /**
   * One handler for every clickable view, told apart by view id; the ButterKnife binder calls it
   * with the clicked view.
   */
  @OnClick({R.id.radio_rooms, R.id.radio_devices, R.id.radio_scenes, R.id.radio_setup,
      R.id.find_cancel, R.id.text_view_delete_device, R.id.add_device, R.id.room_on, R.id.room_off,
      R.id.btn_cancel, R.id.setup_option}) public void onClick(View v) {
    switch (v.getId()) {
      // The tab buttons store a MainActivity page index from 0 to 3 and then close this screen.
      case R.id.radio_devices:
        MainActivity.setPageIndex(0);
        finish();
        break;
      case R.id.radio_rooms:
        MainActivity.setPageIndex(1);
        finish();
        break;
      case R.id.radio_scenes:
        MainActivity.setPageIndex(2);
        finish();
        break;
      case R.id.radio_setup:
        MainActivity.setPageIndex(3);
        finish();
        break;
      case R.id.btn_cancel:
        finish();
        break;
      // Resets the search: hides the cancel button, clears the text and reloads the room's full
      // device list.
      case R.id.find_cancel:
        findCancel.setVisibility(View.GONE);
        searchEdit.setText("");
        initData(null);
        break;
      case R.id.add_device:
        // isEdit is false when no room extras were given; a warning dialog is shown and nothing
        // opens.
        if (!isEdit) {
          showWarningDialog(R.string.info, R.string.room_saved_first, R.string.dialog_ok);
          return;
        }
        // Sends the same extras as the remove case below, except cmd, which is 0 here and 1 there.
        Intent intent = new Intent(this, DeviceSelectActivity.class);
        intent.putExtra("Id", roomId);
        intent.putExtra("name", 0);
        intent.putExtra("cmd", 0);
        startActivity(intent);
        break;
      case R.id.room_off:
        // When offline, only message 1 is posted, which shows a toast. When online, the batch
        // command is sent for roomId and the list is reloaded right away.
        if (app.getOnlineState()) {
          app.getServer().batchOperateRoom(roomId, WM100Config.BatchCmd.BATCH_ALL_OFF);
          this.initData(null);
        } else {
          connHandler.sendEmptyMessage(1);
        }
        break;
      case R.id.room_on:
        if (app.getOnlineState()) {
          app.getServer().batchOperateRoom(roomId, WM100Config.BatchCmd.BATCH_ALL_ON);
          this.initData(null);
        } else {
          connHandler.sendEmptyMessage(1);
        }
        break;
      case R.id.setup_option:
        // RoomAddActivity receives only the room id.
        Intent roomAddIntent = new Intent(this, RoomAddActivity.class);
        roomAddIntent.putExtra("roomId", roomId);
        startActivity(roomAddIntent);
        break;
      case R.id.text_view_delete_device:
        if (!isEdit) {
          showWarningDialog(R.string.info, R.string.room_saved_first, R.string.dialog_ok);
          return;
        }
        // Removing devices also needs at least one device in the list as it was last loaded.
        if (deviceBeanList == null || deviceBeanList.size() == 0) {
          showWarningDialog(R.string.dialog_warning, R.string.no_device, R.string.dialog_ok);
          return;
        }
        Intent removeDeviceIntent = new Intent(this, DeviceSelectActivity.class);
        removeDeviceIntent.putExtra("Id", roomId);
        removeDeviceIntent.putExtra("cmd", 1);
        removeDeviceIntent.putExtra("name", 0);
        startActivity(removeDeviceIntent);
        break;
      default:
        break;
    }
  }

  /**
   * Sets the list's layout height to a fixed 2000 pixels on every resume, instead of letting it
   * size to its content.
   */
  public void setChangeListViewHeight() {
    ViewGroup.LayoutParams lp = this.listView.getLayoutParams();
    lp.height = 2000;
    this.listView.setLayoutParams(lp);
  }

  /**
   * Created during construction on the main thread, so handleMessage runs there: what 0 reloads
   * the list, 1 shows the offline toast, and any other value is ignored.
   */
  public Handler connHandler = new Handler() {
    @Override public void handleMessage(Message msg) {
      switch (msg.what) {
        case 0:
          initData(null);
          break;
        //no connection
        case 1:
          Toast.makeText(RoomDeviceActivity.this, "Equipment didn't online", Toast.LENGTH_SHORT)
              .show();
          break;
      }
      super.handleMessage(msg);
    }
  };

  @Override protected void onDestroy() {
    super.onDestroy();
  }

  /**
   * true shows the connected icon and text, false the disconnected ones.
   */
  @Override public void setOnlineIndicator(boolean connectionFlag) {
    if (connectionFlag) {
      connectIcon.setBackgroundResource(R.drawable.connected_ico);
      connectionInfo.setText(getResources().getString(R.string.connectioned));
    } else {
      connectIcon.setBackgroundResource(R.drawable.disconnect_ico);
      connectionInfo.setText(getResources().getString(R.string.disconnectioned));
    }
  }

  /**
   * Incoming frames are ignored on this screen.
   */
  @Override public void handleReceiveData(Frame frame) {

  }

  @Override public int getLayoutId() {
    return R.layout.room_device_list;
  }

  /**
   * Reads the "roomId" and "name" extras. Any non-null bundle sets isEdit, even when those keys
   * are missing; in that case getInt yields 0 and getString yields null.
   */
  @Override public void onCreateHook() {
    Bundle bundle = this.getIntent().getExtras();
    if (bundle != null) {
      roomId = bundle.getInt("roomId");
      roomName = bundle.getString("name");
      isEdit = true;
    }
    initView();
  }

  /**
   * A back key press finishes the activity and consumes the event, without setting a MainActivity
   * page index.
   */
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
      finish();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Refreshes by reloading the room's devices from the database.
   */
  @Override public void dataChanged() {
    this.initData(null);
  }
}

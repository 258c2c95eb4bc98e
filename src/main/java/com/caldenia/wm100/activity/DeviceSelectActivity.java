/*
 * Lets the user add devices to, or remove them from, the room or scene whose id arrives in the
 * "Id" extra. "name" picks the mode (0 means room, anything else scene) and "cmd" picks the list
 * (1 shows current members, anything else candidates). An add takes two round trips with the hub:
 * a save method asks the server for a new id, handleReceiveData turns the id reply into a handler
 * message that stamps the pending bean and sends the add, and the add's ack becomes AddSuccess,
 * which stores the bean locally and reloads the list. Each request starts a 30-second Timer that
 * posts a failure code, and a newer request replaces both the pending bean and the timer.
 */
package com.caldenia.wm100.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.caldenia.wm100.R;
import com.caldenia.wm100.adapters.DeviceSelectAdapter;
import com.caldenia.wm100.app.WM100Config;
import com.caldenia.wm100.beans.DeviceBean;
import com.caldenia.wm100.beans.RoomDeviceBean;
import com.caldenia.wm100.beans.SceneActionBean;
import com.caldenia.wm100.communication.Frame;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DeviceSelectActivity extends BaseActivity implements
		View.OnClickListener {
	public static DeviceSelectActivity instance = null;

	/**
	 * Handler message codes: senders put the ordinal in what, and handleMessage maps it back with
	 * values(), so what must always be one of these ordinals.
	 */
	private enum AddState {
		AddSuccess, AddFailed, AddGetRoomBeanId, AddGetSceneBeanId, deleteFailed, deleteSucceed
	};

	private ListView listView;
	private List<DeviceBean> deviceBeanList = new ArrayList<DeviceBean>();;
	/**
	 * 0 selects room mode; any other value selects scene mode.
	 */
	private int name;
	/**
	 * 1 lists the devices already in the room or scene; any other value lists devices that can be
	 * added.
	 */
	private int cmd;
	private DeviceSelectAdapter deviceAdapter;
	/**
	 * Copied from the caller's flag by each request method. AddSuccess writes to the local
	 * database only while it is true, and the terminal branches clear it.
	 */
	private boolean isClickSave;
	private Timer timeoutTask;
	private TextView txTitle;
	/**
	 * Room id or scene id, depending on name.
	 */
	private int Id;
	private TextView connectIcon;
	private TextView connectionInfo;

	List<RoomDeviceBean> roomDeviceBeanList = new ArrayList<RoomDeviceBean>();
	private RoomDeviceBean roomDeviceBean;
	
	private SceneActionBean sceneActionBean;
	/**
	 * Indexed by the two nibbles of a house/unit code to build labels such as "C4".
	 */
	private String[] houseCodeArray = { "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P" };
	private String[] unitCodeArray = { "1", "2", "3", "4", "5", "6", "7", "8",
			"9", "10", "11", "12", "13", "14", "15", "16" };
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (AddState.values()[msg.what]) {
			case AddSuccess:
				// saveRoomDevices clears this flag straight after posting AddSuccess for a device
				// already in the room. When it runs on the handler's thread, that post only
				// reloads the list and adds no duplicate row.
				if (isClickSave) {
					if (0 == name) {
					    app.getDb().addRoomDevice(roomDeviceBean);
					    int houseUnitCode = app.getDb()
                                .getDeviceById(roomDeviceBean.getDeviceId()).getHouseUnitCode();
					    // The upper nibble picks the house letter and the lower nibble the unit
					    // number. For example, 0x23 gives "C" + "4" = "C4".
					    String houseUnttString = houseCodeArray[(houseUnitCode >> 4) & 0xf]
	                                     + unitCodeArray[houseUnitCode & 0xf];
					    Toast.makeText(context, houseUnttString + " device added", Toast.LENGTH_SHORT).show();
					} else {
					    app.getDb().addSceneAction(sceneActionBean);
					    int houseUnitCode = app.getDb()
	                                .getDeviceById(sceneActionBean.getDeviceId()).getHouseUnitCode();
					    String houseUnttString = houseCodeArray[(houseUnitCode >> 4) & 0xf]
	                                     + unitCodeArray[houseUnitCode & 0xf];
					    Toast.makeText(context, houseUnttString + " device added", Toast.LENGTH_SHORT).show();
					}
				}
				initData();
				isClickSave = false;
				if (timeoutTask != null) {
					timeoutTask.cancel();
					timeoutTask = null;
				}
				dismissWaitingDialog();
				break;
			case AddFailed:
				isClickSave = false;
				if (timeoutTask != null) {
					timeoutTask.cancel();
					timeoutTask = null;
				}
				dismissWaitingDialog();
				if (name == 0)
					showWarningDialog(R.string.dialog_error,
							R.string.room_timeout_or_fail, R.string.dialog_ok);
				else
					showWarningDialog(R.string.dialog_error,
							R.string.scene_timeout_or_fail, R.string.dialog_ok);
				break;
			// The id reply for a room device. An id at or above MAX_ROOM_DEVICE stops here with a
			// warning and nothing is sent. Otherwise the add request goes out, and its ack comes
			// back as AddSuccess.
			case AddGetRoomBeanId:
				if (isClickSave) {
					roomDeviceBean.setId(msg.arg1);
					if (roomDeviceBean.getId() >= WM100Config.MAX_ROOM_DEVICE) {
						if (timeoutTask != null) {
							timeoutTask.cancel();
							timeoutTask = null;
						}
						dismissWaitingDialog();
						showWarningDialog(
								R.string.dialog_error,
								R.string.room_device_exceed_the_max,
								R.string.dialog_ok);
						break;
					}
					app.getServer().addRoomDevice(roomDeviceBean);
				}
				break;
			case deleteFailed:
				if (timeoutTask != null) {
					timeoutTask.cancel();
					timeoutTask = null;
				}
				dismissWaitingDialog();
				showWarningDialog(R.string.dialog_error,
						R.string.device_delete_fail, R.string.dialog_ok);
				break;
			case deleteSucceed:
			    if (isClickSave) {
		            initData();
		        }
				isClickSave = false;
				if (timeoutTask != null) {
					timeoutTask.cancel();
					timeoutTask = null;
				}
				dismissWaitingDialog();
				break;
			case AddGetSceneBeanId:
				if (isClickSave) {
					sceneActionBean.setId(msg.arg1);
					// A scene action id above MAX_SCENE_ACTION aborts before the add request is
					// sent.
					if (sceneActionBean.getId() > WM100Config.MAX_SCENE_ACTION) {
						if (timeoutTask != null) {
							timeoutTask.cancel();
							timeoutTask = null;
						}
						dismissWaitingDialog();
						showWarningDialog(
								R.string.dialog_error,
								R.string.scene_action_exceed_the_max,
								R.string.dialog_ok);
						break;
					}
					app.getServer().addSceneAction(sceneActionBean);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// init builds a new adapter on each resume, so initData must run after it to fill that
		// adapter.
		init();
		initData();
		setOnlineIndicator(app.getOnlineState());
		setChangeListViewHeight();
	}

	public void init() {
		TextView cancelBtn = (TextView) findViewById(R.id.btn_cancel);
		txTitle = (TextView) findViewById(R.id.add_info_title);
		connectIcon = (TextView) findViewById(R.id.connection_ico);
		connectionInfo = (TextView) findViewById(R.id.connection_info);
		cancelBtn.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.list_items);
		deviceAdapter = new DeviceSelectAdapter(this, deviceBeanList, name, cmd);
		listView.setAdapter(deviceAdapter);
	}

	/**
	 * Clears both lists and then reloads them from the database for the current mode, ending with
	 * notifyDataSetChanged so the list view redraws.
	 */
	private void initData() {
		if (deviceBeanList != null) {
			deviceBeanList.clear();
		}
		if (roomDeviceBeanList != null) {
			roomDeviceBeanList.clear();
		}
		if (name == 0) {
			if (cmd == 1) {
				deviceBeanList = app.getDb().getAllRoomDevice(Id);
				deviceAdapter.setList(deviceBeanList);
				// Holds the room-device rows, which deleteRoomDevice uses to map a device id to
				// its row id. It is filled only in room-member mode.
				roomDeviceBeanList = app.getDb().getDeviceByRoomId(Id);
			} else {
				deviceBeanList = app.getDb().getAllDevice();
				if (deviceBeanList != null) {
					List<DeviceBean> temp = app.getDb().getAllRoomDevice(Id);
					if (temp != null && temp.size() > 0) {
						for (DeviceBean deviceBean : temp) {// 过滤，防止用户添加已经存在的节点
							// The remove is followed at once by break, so the loop over
							// deviceBeanList never continues past a structural change and no
							// ConcurrentModificationException is thrown.
							for (DeviceBean bean : deviceBeanList) {
								if (bean.getId() == deviceBean.getId()) {
									deviceBeanList.remove(bean);
									break;
								}
							}
						}
					}
					deviceAdapter.setList(deviceBeanList);
				}

			}
		} else {
			if (cmd == 1) {
				deviceBeanList = app.getDb().getSceneDevicesById(Id);
				deviceAdapter.setList(deviceBeanList);
			} else {
				// In scene candidate mode every device is listed, because temp stays null and the
				// filter loop never runs.
				deviceBeanList = app.getDb().getAllDevice();
				if (deviceBeanList != null) {
					List<DeviceBean> temp = null;
					if (temp != null && temp.size() > 0) {
						for (DeviceBean deviceBean : temp) {// 过滤，防止用户添加已经存在的节点
							for (DeviceBean bean : deviceBeanList) {
								if (bean.getId() == deviceBean.getId()) {
									deviceBeanList.remove(bean);
									break;
									
								}
							}
						}
					}
					deviceAdapter.setList(deviceBeanList);
				}
			}
		}
		deviceAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			Intent intent=new Intent();
			// The caller receives goFlag "0" with RESULT_OK. The back key, by contrast, finishes
			// without setting a result.
			intent.putExtra("goFlag", "0");
			setResult(RESULT_OK,intent);
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds a scene action with no delay, off state and dim value 0, then requests an
	 * ID_SCENE_ACTION id. The reply continues the add in AddGetSceneBeanId.
	 */
	public void saveSceneDevice(int deviceId, boolean isCheck) {
		if (!app.getOnlineState()) {
			showWarningDialog(R.string.dialog_warning,
					R.string.hub_not_connected, R.string.dialog_ok);
			return;
		}
		showWaitingDialog();
		sceneActionBean = new SceneActionBean();
		sceneActionBean.setDeviceId(deviceId);
		sceneActionBean.setSceneId(Id);
		sceneActionBean.setSceneDelayHour(0);
		sceneActionBean.setSceneDelayMin(0);
		sceneActionBean.setOnOffState(false);
		sceneActionBean.setDimValue(0);
		isClickSave = isCheck;
		if (timeoutTask != null) {
			timeoutTask.cancel();
			timeoutTask = null;
		}
		timeoutTask = new Timer();
		timeoutTask.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(AddState.AddFailed.ordinal());
			}
		}, 30 * 1000, 30 * 1000);

		app.getServer()
				.getId(WM100Config.IDClass.ID_SCENE_ACTION, 0);
	}
	
	int roomDeviceId = -1;
	/**
	 * Looks up the room-device row for the given device id and asks the hub to delete it. Nothing
	 * happens when roomDeviceBeanList is null or empty. The ack arrives as deleteSucceed, which
	 * reloads the list only when isClick was true.
	 */
	public void deleteRoomDevice(int id, boolean isClick){
		if (roomDeviceBeanList !=null && roomDeviceBeanList.size()!=0) {
			for ( int i = 0; i < roomDeviceBeanList.size(); i++) {
				if (roomDeviceBeanList.get(i).getDeviceId()==id) {
					roomDeviceId = roomDeviceBeanList.get(i).getId();
					break;
				}
			}
			if (!app.getOnlineState()) {
				showWarningDialog(R.string.dialog_warning,
						R.string.hub_not_connected, R.string.dialog_ok);
				return;
			}
			showWaitingDialog();
			isClickSave = isClick;
			if (timeoutTask != null) {
				timeoutTask.cancel();
				timeoutTask = null;
			}
			timeoutTask = new Timer();
			timeoutTask.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(AddState.deleteFailed.ordinal());
				}
			}, 30 * 1000, 30 * 1000);
			app.getServer().deleteRoomDevice(roomDeviceId);
			return;
		}
	}
	
	public void saveRoomDevices(int deviceId, boolean isClick) {
		if (!app.getOnlineState()) {
			showWarningDialog(R.string.dialog_warning,
					R.string.hub_not_connected, R.string.dialog_ok);
			return;
		}
		showWaitingDialog();
		roomDeviceBean = new RoomDeviceBean();
		roomDeviceBean.setRoomId(Id);
		roomDeviceBean.setDeviceId(deviceId);
		boolean isExist = false;
		isClickSave = isClick;
		if (timeoutTask != null) {
			timeoutTask.cancel();
			timeoutTask = null;
		}
		timeoutTask = new Timer();
		timeoutTask.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(AddState.AddFailed.ordinal());
			}
		}, 30 * 1000, 30 * 1000);
		
		// A device already in this room skips the hub: AddSuccess is posted at once and the method
		// returns.
		List<DeviceBean> temp = app.getDb().getAllRoomDevice(Id);
		if (temp != null) {
			for (DeviceBean bean : temp) {
				if (bean.getId() == deviceId) {
					isExist = true;
					handler.sendEmptyMessage(AddState.AddSuccess.ordinal());
					isClickSave = false;
					return;
				}
			}
		}
		if (!isExist)
			app.getServer().getId(WM100Config.IDClass.ID_ROOM_DEVICE,
					0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles only the back key's down event. Every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void setChangeListViewHeight(){
    	ViewGroup.LayoutParams lp = listView.getLayoutParams();  
    	// Set, not added to, so repeated resumes leave the height as it is.
    	lp.height = 2000;  
    	listView.setLayoutParams(lp);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// a request still waiting for the hub is given up with the screen
    	if (timeoutTask != null) {
    		timeoutTask.cancel();
    		timeoutTask = null;
    	}
    	// Clears the static reference only when it still points to this screen, so a newer
    	// instance is not unset.
    	if (instance == this) {
    		instance = null;
    	}
    }
    
    @Override
	public void setOnlineIndicator(boolean connectionFlag) {

		// Shows the connected icon and text when true, and the disconnected ones otherwise.
		if (connectionFlag) {
			connectIcon.setBackgroundResource(R.drawable.connected_ico);
			connectionInfo.setText(getResources().getString(
					R.string.connectioned));
		} else {
			connectIcon.setBackgroundResource(R.drawable.disconnect_ico);
			connectionInfo.setText(getResources().getString(
					R.string.disconnectioned));
		}
	}

	@Override
	public void dataChanged() {
		
	}

	@Override
	public int getLayoutId() {
		return R.layout.select_device_list;
	}

	@Override
	public void onCreateHook() {
		// Without extras, Id, name and cmd stay 0, which means room candidate mode for room 0.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			Id = bundle.getInt("Id");
			name = bundle.getInt("name");
			cmd = bundle.getInt("cmd");
		}
		// Exposed statically so other classes can reach the current screen; onDestroy clears it.
		instance = this;
	}

	@Override
	public void handleReceiveData(Frame mFrame) {
		int cmd0;
		int cmd1;
		// dataLength gates the id reply below, where exactly three payload bytes are expected.
		int dataLength = mFrame.getDataLength();
		byte payload[] = mFrame.getPayload();

		switch (mFrame.getType()) {
		case TYPE_ACK:
			cmd0 = mFrame.getCmd0();
			if (cmd0 == 1) {
				cmd1 = mFrame.getCmd1();
				// Clears the top bit of cmd1, so a command code matches whether or not that bit is
				// set.
				cmd1 = cmd1 & 0x7F;
				switch (cmd1) {
				case Frame.CmdSet.CMD1_ADD_SCENE_ACTION: {
					// Scene and room adds share AddSuccess. The handler uses name to decide which
					// pending bean to store.
					handler.sendEmptyMessage(AddState.AddSuccess.ordinal());
					break;
				}
				case Frame.CmdSet.CMD1_ADD_ROOM_DEVICE: {
					handler.sendEmptyMessage(AddState.AddSuccess.ordinal());
					break;
				}
				case Frame.CmdSet.CMD1_DELETE_ROOM_DEVICE: {
				    handler.sendEmptyMessage(AddState.deleteSucceed.ordinal());
				    break;
				}
				default:
					break;
				}
			}
			break;
		case TYPE_RESPOND:
			cmd0 = mFrame.getCmd0();
			if (cmd0 == 1) {
				cmd1 = mFrame.getCmd1();
				cmd1 = cmd1 & 0x7F;
				switch (cmd1) {
				case Frame.CmdSet.CMD1_NEW_ID: {// id reply: class byte followed by a little-endian id
					if (dataLength == 3) {
						if (payload[0] == WM100Config.IDClass.ID_ROOM_DEVICE
								.ordinal()) {
							Message msg = new Message();
							msg.what = AddState.AddGetRoomBeanId.ordinal();
							// masking each byte with 0x00FF stops sign extension, so 0xFF counts
							// as 255 rather than -1. For example, a payload of [class, 0x34, 0x12]
							// gives 0x34 + 256 * 0x12 = 4660.
							msg.arg1 = (0x00FF & payload[1])
									+ 256 * (0x00FF & payload[2]);
							handler.sendMessage(msg);
						} else if (payload[0] == WM100Config.IDClass.ID_SCENE_ACTION
								.ordinal()) {
							Message msg = new Message();
							msg.what = AddState.AddGetSceneBeanId.ordinal();
							msg.arg1 = (0x00FF & payload[1])
									+ 256 * (0x00FF & payload[2]);
							handler.sendMessage(msg);
						}
					}
					break;
				}
				default:
					break;
				}
			}
			break;
		default:
			break;
		}
	}
}

/*
 * Lists the stored scenes, filtered by a name search kept in sceneName, and runs or turns off
 * every listed scene through the app's server. init binds the views and attaches a SceneAdapter
 * that is also given connHandler. initData clears and refills sceneBeanList from the app's
 * database under a lock on that list. The run-all and all-off taps each start a background thread
 * that copies the list under the same lock, then sends one command per scene with a 500 ms pause
 * after each. Offline taps only show a toast.
 */
package com.caldenia.wm100.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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
import com.caldenia.wm100.activity.SceneAddActivity;
import com.caldenia.wm100.activity.SetupActivity;
import com.caldenia.wm100.adapters.SceneAdapter;
import com.caldenia.wm100.app.App;
import com.caldenia.wm100.beans.SceneBean;
import com.caldenia.wm100.communication.Frame;

import java.util.ArrayList;
import java.util.List;

public class SceneFragment extends BaseActivity implements View.OnClickListener {
	private ListView listView;
	private SceneAdapter sceneAdapter;
	/**
	 * Shared between the UI thread and the batch threads; initData and the batch threads touch its
	 * contents only while holding its monitor.
	 */
	private List<SceneBean> sceneBeanList = new ArrayList<SceneBean>();

	private EditText searchEdit;
	private Button searchBtn, findCancel;
	/**
	 * Last searched text; null or empty means all scenes, and dataChanged and each resume apply it
	 * again.
	 */
	private String sceneName;
	private TextView runAll;
	private TextView connectIcon;
	private TextView connectionInfo;
	private TextView sceneAllOff;

	/**
	 * Handed to the adapter; handleMessage adds nothing to the default handling, so messages sent
	 * to it have no effect here.
	 */
	public Handler connHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	private App app;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_scenes);
		app = (App) getApplication();
		init();
	}

	@Override
	public void onCreateHook() {

	}

	@Override
	public void handleReceiveData(Frame frame) {

	}

	@Override
	public void dataChanged() {
		initData(sceneName);
	}

	@Override
	public void onResume() {
		super.onResume();
		invisibleOnScreen();
	}

	public void invisibleOnScreen() {
		// The stored search is applied again, so a resume keeps the filter that the visible cancel
		// button shows.
		initData(sceneName);
		setChangeListViewHeight();
		setOnlineIndicator(app.getOnlineState());
	}

	public void init() {
		connectIcon = (TextView) findViewById(R.id.connection_ico);
		connectionInfo = (TextView) findViewById(R.id.connection_info);

		searchBtn = (Button) findViewById(R.id.search_btn);
		findCancel = (Button) findViewById(R.id.find_cancel);
		searchEdit = (EditText) findViewById(R.id.search_name);
		TextView sceneAdd = (TextView) findViewById(R.id.tv_add_scene);
		runAll = (TextView) findViewById(R.id.run_all);
		sceneAllOff = (TextView) findViewById(R.id.text_view_all_off);
		findCancel.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		runAll.setOnClickListener(this);
		sceneAllOff.setOnClickListener(this);
		sceneAdd.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.list_items);
		sceneAdapter = new SceneAdapter(this, connHandler, sceneBeanList);
		listView.setAdapter(sceneAdapter);
	}

	public void initData(String sceneName) {
		// Locks the list so a reload cannot clear it while a batch thread copies it, which would
		// throw ConcurrentModificationException. The batch iterates its copy, so a reload on the
		// UI thread does not wait for a running batch.
		synchronized (sceneBeanList) {
			if (sceneBeanList != null) {
				sceneBeanList.clear();
			}
			List<SceneBean> list = null;
			// Null and an empty box both load every scene.
			if (sceneName == null || "".equals(sceneName)) {
				list = app.getDb().getAllSceneBean();
			} else {
				list = app.getDb().findScene(sceneName);
			}
			if (list != null && list.size() > 0) {
				sceneBeanList.addAll(list);
			}
			// Called inside the lock, even for an empty result, so cleared rows also leave the
			// screen.
			sceneAdapter.notifyDataSetChanged();
		}
	}

	public void setChangeListViewHeight() {
		ViewGroup.LayoutParams lp = listView.getLayoutParams();
		lp.height = 2000;
		listView.setLayoutParams(lp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.radio_setup:
			Intent intent = new Intent(this, SetupActivity.class);
			startActivity(intent);
			// Finishing this activity after opening SetupActivity keeps it out of the back stack.
			finish();
			break;
		case R.id.search_btn:
			sceneName = searchEdit.getText().toString();
			// Stored before loading, so later resumes and dataChanged keep the same filter.
			initData(sceneName);
			findCancel.setVisibility(View.VISIBLE);
			searchBtn.setVisibility(View.GONE);
			break;
		case R.id.find_cancel:
			findCancel.setVisibility(View.GONE);
			searchBtn.setVisibility(View.VISIBLE);
			searchEdit.setText("");
			// Cleared so the filter is not applied again later.
			sceneName = null;
			initData(null);
			break;
		case R.id.run_all:
			if (app.getOnlineState()) {
				// A new thread is started per tap, each over its own copy of the list.
				new Thread(new Runnable() {
					@Override
					public void run() {
						List<SceneBean> scenes;
						synchronized (sceneBeanList) {
							scenes = new ArrayList<>(sceneBeanList);
						}
						for (SceneBean sceneBean : scenes) {
							// Scenes whose isOnOffState is true are skipped, but the 500 ms pause
							// still follows every scene. With 4 listed and 2 already on, 2
							// runScene calls go out and the loop takes about 2 seconds.
							if (!sceneBean.isOnOffState()) {
								app.getServer().runScene(sceneBean.getId());
							}
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								// An interrupt is only printed; the loop goes on to the next
								// scene.
								e.printStackTrace();
							}
						}
					}
				}).start();
			} else {
				// Offline taps start no thread and send nothing.
				Toast.makeText(this, "Equipment didn't online", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.text_view_all_off:
			if (app.getOnlineState()) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						List<SceneBean> scenes;
						synchronized (sceneBeanList) {
							scenes = new ArrayList<>(sceneBeanList);
						}
						for (SceneBean sceneBean : scenes) {
							// Every listed scene is turned off whatever its isOnOffState, with one
							// call every 500 ms.
							app.getServer().offScene(sceneBean.getId());
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}).start();
			} else {
				Toast.makeText(this, "Equipment didn't online", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.tv_add_scene: // 添加情景
			Intent addScene = new Intent(this, SceneAddActivity.class);
			startActivity(addScene);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Only the ACTION_DOWN of the back key is taken: 4 is passed to
			// MainActivity.setPageIndex, and returning true keeps the key from reaching
			// super.onKeyDown.
			MainActivity.setPageIndex(4);
			return true;
		}
		return super.onKeyDown(keyCode, event);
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

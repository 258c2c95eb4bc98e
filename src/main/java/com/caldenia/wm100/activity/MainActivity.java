/*
 * Hosts five child activities as the pages of a non-scrolling pager through a
 * LocalActivityManager, with a radio-button tab bar for pages 0 to 3 and a guide page at index 4
 * that shows no tabs. On creation it binds the link service that supplies app.getServer(), opens
 * the local database, takes a partial wake lock, registers a receiver and asks for location
 * permission. The receiver turns hub frames into database deletes, inserts and state updates, and
 * each change is announced with an ACTION_WIFI_DATA_CHANGE broadcast. Hub-online events start
 * version and sync queries and a delayed firmware check that runs through the handler, whose
 * message codes also drive the connection timeout and the sync toast.
 */
package com.caldenia.wm100.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caldenia.wm100.R;
import com.caldenia.wm100.adapters.MainPageAdapter;
import com.caldenia.wm100.app.App;
import com.caldenia.wm100.app.WM100Config;
import com.caldenia.wm100.beans.DawnDuskTimerBean;
import com.caldenia.wm100.beans.DeviceBean;
import com.caldenia.wm100.beans.DeviceTimerBean;
import com.caldenia.wm100.beans.RoomBean;
import com.caldenia.wm100.beans.RoomDeviceBean;
import com.caldenia.wm100.beans.SceneActionBean;
import com.caldenia.wm100.beans.SceneBean;
import com.caldenia.wm100.communication.CommunicationDaoImpl;
import com.caldenia.wm100.communication.Frame;
import com.caldenia.wm100.database.DatabaseDaoImpl;
import com.caldenia.wm100.database.LocalDatabaseHold;
import com.caldenia.wm100.download.OADService;
import com.caldenia.wm100.download.SyncTimeService;
import com.caldenia.wm100.fragments.DevicesFragment;
import com.caldenia.wm100.fragments.RoomListFragment;
import com.caldenia.wm100.fragments.SceneFragment;
import com.caldenia.wm100.ilink.ILinkService;
import com.caldenia.wm100.widget.NoScrollViewPager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity implements View.OnClickListener{
	@Bind(R.id.radio_devices)
	RadioButton radioDevices;
	@Bind(R.id.radio_rooms)
	RadioButton radioRooms;
	@Bind(R.id.radio_scenes)
	RadioButton radioScenes;
	@Bind(R.id.radio_setup)
	RadioButton radioSetup;
	@Bind(R.id.linearLayout2)
	LinearLayout linearLayout;

	/**
	 * These are static so that setPageIndex works without an instance. They point to the views of
	 * whichever instance last ran initView.
	 */
	static NoScrollViewPager pager;
	static RadioGroup tabsGroup;

	/**
	 * Started in onCreate before initView, because getView launches every child activity through
	 * it. The string ids used there are the keys for the later getActivity lookups.
	 */
	static LocalActivityManager manager = null;

	/**
	 * Opened in loadData and closed in onDestroy only when it is still open.
	 */
	public static LocalDatabaseHold mdb = null;
	public App app;

	private AlertDialog.Builder alertDialog;
	private ProgressDialog waitDialog;
	public AlertDialog mAlertDialog;

	private String 	TAG = getClass().getName();
	
	Context context = null;
	final ArrayList<View> list = new ArrayList<View>();
	private MainPageAdapter mainPageAdapter;
	private ILinkService iLinkService;
	private Intent intentService;
	private ServiceConnection connection;

	private BroadcastReceiver commonBroadcastReceiver;
	private PowerManager.WakeLock wakeLock;

	/**
	 * Together with unitCodeArray this turns a device's house/unit code into a label in
	 * showTimeChange: code / 16 picks the letter and code % 16 picks the number, so code 35
	 * becomes "C" + "4".
	 */
	private String[] houseCodeArray = new String[]{"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P"};
	private String[] unitCodeArray = new String[]{"1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16"};

	/**
	 * Sent with requestPermissions and matched again in onRequestPermissionsResult.
	 */
	private final int	PERMISSIONS_LOCATION = 5987;
	/**
	 * Guards stopCloudService, which unbinds only while this flag is true.
	 */
	private	boolean	isStartILink = false;

	/**
	 * Read from the launching intent's "fromPage" extra, with -1 when it is absent. A value of 0
	 * means the activity waits for the hub and uses the shorter 5 s delay before the version
	 * check. The success-page cases reset it to -1 after forwarding.
	 */
	private	int	fromPage;

	/**
	 * True while the time-mismatch dialog is on screen, which stops onTimeNotSame from acting
	 * again until one of that dialog's buttons sets it back to false.
	 */
	private	boolean	isShowSyncTimeNote = false;

	private	OADService oadService;

	SyncTimeService	syncTimeService;

	/**
	 * Order matters here: the LocalActivityManager must exist and receive dispatchCreate before
	 * initView starts the children through it, and loadData runs before registerCommonReceiver,
	 * whose frame handling writes through app.getDb().
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		app = (App) getApplication();

		context = this;

		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
		initView();
		startCloudService();

		// 获取数据库

		loadData();

		acquireWakeLock();
		registerCommonReceiver();
		requestLocationPermission();
		initFromPage();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		Log.d(TAG, "onSaveInstanceState");
		// The "Killed" flag is stored only when the system saves state, so onRestoreInstanceState
		// can tell a restore after the process was killed from a normal launch.
		outState.putBoolean("Killed", true);
		return;
	}

	// Relaunches the app and exits the current instance.
	public void restartApp()
	{
		// Starts the package's launch intent in a new task and then calls app.exit(), so a fresh
		// copy of the app replaces the current one.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		App app = (App) context.getApplicationContext();
		app.exit();
		return;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) { // restart when restored after being killed
		super.onRestoreInstanceState(savedInstanceState);

		Log.d(TAG, "onRestoreInstanceState");
		// A restored bundle carrying "Killed" leads to a full restart instead of rebuilding the
		// pager state, the hosted children and the service binding from the saved state.
		if ((null != savedInstanceState) && savedInstanceState.getBoolean("Killed") ) {
			restartApp();
		}
		return;
	}

	/**
	 * Runs from handler message 0. The OADService subclass asks for the local version by calling
	 * getFirmwareVersion on the server. The hub's reply comes back as a GET_PUBLIC_INFO ACK, which
	 * the receiver passes to oadService.checkedLocalVersion. versionChecked then offers the
	 * update.
	 */
	private void checkNewVersion() {
		oadService = new OADService(this) {
			@Override
			public void sendMessage(OADCmd cmd, short dataSize, byte[] buf) {
				// Only the version query is forwarded to the hub, and every other OAD command is
				// dropped here.
				switch (cmd) {
					case CMD_GET_VERSION:
						app.getServer().getFirmwareVersion();
						break;
					default:
						break;
				}
			}

			@Override
			public void oadFinished(OADState state) {

			}

			@Override
			public void versionChecked(final String remoteVersion, boolean needUpdate) {
				// The prompt appears only when an update is needed. CONFIRM opens the general
				// setup screen with AutoUpdate set, and CANCEL simply closes the dialog.
				if (oadService != null && needUpdate) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this.context);
					alertDialog.setTitle("Info");
					alertDialog.setMessage("WM100 " + oadService.getLocalVersion() + "\r\n" +
							"A newer version " + remoteVersion + " of the firmware is available.Download and install now?");
					alertDialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					alertDialog.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Starts SetupGeneralActivity with the "AutoUpdate" extra.
							Intent intent = new Intent().putExtra("AutoUpdate", true);
							intent.setClass(MainActivity.this, SetupGeneralActivity.class);
							MainActivity.this.startActivity(intent);
						}
					});
					alertDialog.show();
				}

			}

			@Override
			public void firmwareDownloaded() {

			}
		};
		oadService.checkVersion();
	}

	/**
	 * The receiver object is created lazily and then reused. Registering it as not exported keeps
	 * other apps' broadcasts from reaching it, and onDestroy unregisters it.
	 */
	@TargetApi(Build.VERSION_CODES.O)
	private void registerCommonReceiver() {
		if (commonBroadcastReceiver == null)
			commonBroadcastReceiver = new CommonBroadcastReceiver();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WM100Config.ACTION_WIFI_HUB_ONLINE);
		intentFilter.addAction(WM100Config.ACTION_WIFI_FRAME_RECEIVE);
		intentFilter.addAction(WM100Config.ACTION_WIFI_HUB_STATE_CHANGE);
		registerReceiver(commonBroadcastReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
	}

	/**
	 * Reacts to the page that launched this activity. A value of 0 shows the waiting dialog with a
	 * timeout, while 2 and 6 open the success screen with fromPage 4 and 6, and any other value
	 * does nothing.
	 */
	private	void initFromPage() {
		if (getIntent() != null) {
			fromPage = getIntent().getIntExtra("fromPage", -1);
			Intent intent = new Intent();

			switch (fromPage) {
				case 0:
					showWaitingDialog();

					// Message 1 is the timeout. If no hub-online event makes the handler process
					// message 0 within 20 s (message 0 removes message 1), the wait dialog is
					// replaced by the not-connected warning.
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessageDelayed(msg, 20000);

					break;

				case 2:
					intent.putExtra("fromPage", 4);
					intent.setClass(this, SuccessActivity.class);
					startActivity(intent);
					fromPage = -1;
					break;

				case 6:
					intent.putExtra("fromPage", 6);
					intent.setClass(this, SuccessActivity.class);
					startActivity(intent);
					fromPage = -1;
					break;

				default:
					break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwards the resume to the hosted child activities, which do not get lifecycle calls on
		// their own.
		manager.dispatchResume();
	}

	@Override
	protected void onDestroy() {
		// Releases in turn the wake lock, the view bindings, the service binding, the database,
		// the time-sync service and the receiver, and then exits the app.
		super.onDestroy();
		Log.d(TAG, "onDestroy isFinishing = " + isFinishing());
		releaseWakeLock();
		ButterKnife.unbind(this);
		stopCloudService();
		if (null != mdb && mdb.isOpen()) {
			mdb.close();
		}

		if (null != syncTimeService)
			syncTimeService.stop();

		unregisterReceiver(commonBroadcastReceiver);

		app.exit();
	}

	


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		// A back key-down is consumed in every case. With tabs showing it jumps to the guide page,
		// and on the guide page it does nothing, so back never finishes this activity.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// back key returns to the guide page while the tabs are shown
			if(tabsGroup.getVisibility() ==View.VISIBLE){
				pager.setCurrentItem(4);
			}
			res = true;

		} else {

			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Starts or reuses the child activity registered under id and returns its window's decor view
	 * as a pager page. The same id later fetches the activity in onPageSelected.
	 */
	private View getView(String id, Intent intent) {
		return manager.startActivity(id, intent).getDecorView();
	}


	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// pageIndex arrives as a string, so "2" selects the scenes page. A non-numeric value makes
		// parseInt throw a NumberFormatException.
		String pageIndex = intent.getStringExtra("pageIndex");
		if ((pageIndex != null) && !"".equals(pageIndex)) {
			int index = Integer.parseInt(pageIndex);
			setPageIndex(index);
		}
	}

	/**
	 * The order of the list.add calls fixes the page indices (devices 0, rooms 1, scenes 2, setup
	 * 3, guide 4), and onClick and onPageSelected rely on those numbers. The listener is attached
	 * after the first setCurrentItem(4), so that first selection never reaches onPageSelected.
	 */
	private void initView() {
		ButterKnife.bind(this);

		InitImageView();// initiate title ImageView
		pager = (NoScrollViewPager) findViewById(R.id.my_view_page);
		tabsGroup =(RadioGroup) findViewById(R.id.home_tabs);

		Intent intentDevice = new Intent(context, DevicesFragment.class);
		list.add(getView("DevicesFragment", intentDevice));

		Intent intentRoom = new Intent(context, RoomListFragment.class);
		list.add(getView("RoomListFragment", intentRoom));

		Intent intentScene = new Intent(context, SceneFragment.class);
		list.add(getView("SceneFragment", intentScene));

		Intent intentSetup = new Intent(context, SetupActivity.class);
		list.add(getView("SetupFragment", intentSetup));

		Intent intentGuidePage = new Intent(context, GuidePageActivity.class);
		list.add(getView("GuidePageActivity", intentGuidePage));

		mainPageAdapter = new MainPageAdapter(list);
		pager.setAdapter(mainPageAdapter);
		pager.setCurrentItem(4);
		pager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	private	void loadData() {
		// 获取数据库

		mdb = LocalDatabaseHold.getInstance(getApplicationContext());

		// The database is opened and app.setDb and the hub list are set only when the holder is
		// closed. If it is already open, whatever the app object already holds stays in place.
		if (!mdb.isOpen()) {
			mdb.open();
			DatabaseDaoImpl dbi = DatabaseDaoImpl.getSingle(mdb);
			app.setDb(dbi);
			app.setWiFiHubList(app.getDb().getAllWiFiHub());
		}
	}

	private void startCloudService(){
		// Any earlier binding is dropped first. The ServiceConnection then publishes the service
		// and the CommunicationDaoImpl built on it to the app, so app.getServer() is usable only
		// after onServiceConnected has run.
		stopCloudService();
		if(!isStartILink){
			connection = new ServiceConnection() {

				@Override
				public void onServiceDisconnected(ComponentName name) {
					iLinkService = null;
					app.setILinkService(iLinkService);
				}

				@Override
				public void onServiceConnected(ComponentName name,
											   IBinder service) {
					// The binder is cast to ILinkService.ILinkBinder, so the service must return
					// that binder type.
					iLinkService = ((ILinkService.ILinkBinder) service).getService();
					app.setILinkService(iLinkService);
					app.setServer(CommunicationDaoImpl.getInstance(iLinkService));
				}
			};

			intentService = new Intent(MainActivity.this, ILinkService.class);
			// Bind to the service
			if (getApplicationContext().bindService(intentService, connection,
					Context.BIND_AUTO_CREATE)) {
			} else {
				Log.e(TAG, "the Connection is not made so you will not receive the service object.");
			}
		}
		isStartILink = true;
	}
	
	private void stopCloudService(){
		// If unbinding throws, the exception is logged and the flag stays true.
		if(isStartILink) {
			try {
				unbindService(connection);
				isStartILink = false;
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		}
	}

	@Override
	@OnClick({R.id.radio_devices, R.id.radio_rooms, R.id.radio_scenes, R.id.radio_setup})
	public void onClick(View v) {
		// Each tab maps to its page index. Setup also highlights its own button here, and
		// onPageSelected then sets the backgrounds of all four buttons for the new page.
		switch (v.getId()) {
			case R.id.radio_devices:
				pager.setCurrentItem(0);
				break;
			case R.id.radio_rooms:
				pager.setCurrentItem(1);
				break;
			case R.id.radio_scenes:
				pager.setCurrentItem(2);
				break;
			case R.id.radio_setup:
				radioSetup.setBackgroundResource(R.drawable.setup_title_s);
				pager.setCurrentItem(3);
				break;
			default:
				break;
		}
	}

	/**
	 * Uses the static pager, so it must not run before initView has assigned that pager.
	 */
	public static void setPageIndex(int index){
		pager.setCurrentItem(index);
	}

	private int offset = 0;// 动画图片偏移量
	private int bmpW;// 动画图片宽度

	private void InitImageView() {
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.roller)
				.getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centers the image in a quarter of the screen width, for example (1080 / 4 - 60) / 2 =
		// 105 for a 1080 px screen and a 60 px image.
		offset = (screenW / 4 - bmpW) / 2;

		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0f);
	}

	private void acquireWakeLock() {
		// A partial wake lock keeps the CPU running while the screen is off. It is created once
		// and acquired again on later calls.
		if (null == wakeLock) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakeLock");
			wakeLock.acquire();
		}
		else {
			wakeLock.acquire();
		}
	}

	private void releaseWakeLock() {
		// The lock is released only if it is still held. Setting it to null makes the next
		// acquireWakeLock build a new one.
		if ((null != wakeLock) && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
	}
	
	/**
	 * On each page change it resumes the children, shows the tab bar for pages 0 to 3 with the
	 * matching button highlighted, and notifies the hosted activity of the new page. The
	 * instanceof checks also skip a lookup that returned null.
	 */
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			manager.dispatchResume();
			switch (position){
				case 0:
					tabsGroup.setVisibility(View.VISIBLE);
					radioDevices.setBackgroundResource(R.drawable.device_title_s);
					radioRooms.setBackgroundResource(R.drawable.room_title);
					radioScenes.setBackgroundResource(R.drawable.scenes_title);
					radioSetup.setBackgroundResource(R.drawable.setup_title);
					Activity devices = manager.getActivity("DevicesFragment");
					if(devices!=null&&devices instanceof DevicesFragment){
						((DevicesFragment) devices).invisibleOnScreen();
					}
					break;
				case 1:
					tabsGroup.setVisibility(View.VISIBLE);
					radioDevices.setBackgroundResource(R.drawable.device_title);
					radioRooms.setBackgroundResource(R.drawable.room_title_s);
					radioScenes.setBackgroundResource(R.drawable.scenes_title);
					radioSetup.setBackgroundResource(R.drawable.setup_title);
					Activity room = manager.getActivity("RoomListFragment");
					if(room!=null&&room instanceof RoomListFragment){
						((RoomListFragment) room).invisibleOnScreen();
					}

					break;
				case 2:
					tabsGroup.setVisibility(View.VISIBLE);
					radioDevices.setBackgroundResource(R.drawable.device_title);
					radioRooms.setBackgroundResource(R.drawable.room_title);
					radioScenes.setBackgroundResource(R.drawable.scenes_title_s);
					radioSetup.setBackgroundResource(R.drawable.setup_title);
					Activity scenes = manager.getActivity("SceneFragment");
					if(scenes!=null&&scenes instanceof SceneFragment){
						((SceneFragment) scenes).invisibleOnScreen();
					}
					break;
				case 3:
					tabsGroup.setVisibility(View.VISIBLE);
					radioDevices.setBackgroundResource(R.drawable.device_title);
					radioRooms.setBackgroundResource(R.drawable.room_title);
					radioScenes.setBackgroundResource(R.drawable.scenes_title);
					radioSetup.setBackgroundResource(R.drawable.setup_title_s);
					Activity setup = manager.getActivity("SetupFragment");
					if(setup!=null&&setup instanceof SetupActivity){
						((SetupActivity) setup).UpdateOadConnectIco();
					}
					break;
				case 4:
					// The guide page hides the tab bar and refreshes its online indicator from the
					// app's current state.
					tabsGroup.setVisibility(View.GONE);
					Activity guidePage = manager.getActivity("GuidePageActivity");
					if(guidePage!=null&&guidePage instanceof GuidePageActivity){
						((GuidePageActivity) guidePage).setOnlineIndicator(app.getOnlineState());
					}
					break;
				default:
					break;

			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

	/**
	 * 请求相关的权限列表
	 */
	private void requestLocationPermission() {
		// Runs only when fine location is not yet granted. On M and later an explanation dialog
		// appears first: ALLOW asks for the location permissions and DENY finishes this activity.
		// Older systems only show a warning.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
				PackageManager.PERMISSION_GRANTED) {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				alertDialog = new AlertDialog.Builder(this);
				alertDialog.setTitle("Allow \"X10 WiFi\" to access you location?");
				alertDialog.setMessage("App explanation for always: \"X10 WiFi\" needs to get your location information, so that the App can known sunrise and sunset time.\r\n");
				alertDialog.setPositiveButton("ALLOW", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ActivityCompat.requestPermissions(MainActivity.this,
								new String[]{
										Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
								}, PERMISSIONS_LOCATION);
					}
				});
				alertDialog.setNegativeButton("DENY", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
				alertDialog.show();
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				alertDialog = new AlertDialog.Builder(this);
				alertDialog.setTitle("Allow \"X10 WiFi\" to access you location?");
				alertDialog.setMessage("App explanation for always: \"X10 WiFi\" needs to get your location information, so that the App can known sunrise and sunset time.\r\n");
				alertDialog.setPositiveButton("ALLOW", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ActivityCompat.requestPermissions(MainActivity.this,
								new String[]{
										Manifest.permission.ACCESS_FINE_LOCATION,
										Manifest.permission.ACCESS_BACKGROUND_LOCATION
								},
								PERMISSIONS_LOCATION);
					}
				});
				alertDialog.setNegativeButton("DENY", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
				alertDialog.show();
			} else {
				alertDialog = new AlertDialog.Builder(this);
				alertDialog.setTitle("Warning");
				alertDialog.setMessage("App don't have permission, so that the App can't get SSID.\r\n");
				alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				alertDialog.show();
			}
		}
	}

	/**
	 * Handles three actions. Hub-online starts the post-connection work, received frames update
	 * the local database, and hub state changes are read for isOnline.
	 */
	private class CommonBroadcastReceiver extends BroadcastReceiver {
		private	boolean isShowHint = false;

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Asks for the firmware version and for the device and scene sync state, schedules the
			// version check, creates the time-sync handler once, and closes the waiting dialog.
			if (WM100Config.ACTION_WIFI_HUB_ONLINE.equals(action)) {

				// The firmware version is requested twice in a row. The reply arrives as an ACK
				// with cmd0 WIFI_CMD0_GET_PUBLIC_INFO, handled below.
				app.getServer().getFirmwareVersion();
				app.getServer().getFirmwareVersion();

				app.getServer().getSyncState(WM100Config.IDClass.ID_DEVICE);
				app.getServer().getSyncState(WM100Config.IDClass.ID_SCENE);

				if(fromPage==0){
					// The Timer thread only posts message 0, so checkNewVersion runs on the
					// handler's thread. The 5 s delay applies when launched with fromPage 0, and
					// 50 s applies otherwise.
					new Timer().schedule(new TimerTask() {
						@Override
						public void run() {
							handler.sendEmptyMessage(0);
						}
					}, 5000);
				} else {
					new Timer().schedule(new TimerTask() {
						@Override
						public void run() {
							handler.sendEmptyMessage(0);
						}
					}, 50000);
				}

				// Created once per activity. Its GET_TIME ACK frames are routed to handleMessage
				// further below.
				if (syncTimeService == null) {
					syncTimeService = new SyncTimeService(app) {
						@Override
						public void onTimeNotSame(long timeError, final String hubTime, final String appTime) {
							// A small error is corrected silently. A large error is also corrected
							// silently when the hub still shows its default date, and otherwise
							// the user chooses. The dialog cannot be cancelled, so one of its
							// buttons always resets isShowSyncTimeNote.
							if (!isShowSyncTimeNote ) {
								if (timeError < MAX_TIME_ERROR) {
									app.getServer().setTime();
								} else {
									// hub still reports its default date
									if (hubTime.contains("2000-01-01")) {
										app.getServer().setTime();
									} else {
										AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
										alertDialog.setTitle("Warning");
										alertDialog.setMessage("App Time:" + appTime + "\r\n" +
												"Hub Time:" + hubTime + "\r\n" +
												"You can choose CONFIRM to sync Hub time now or IGNORE to keep unchanged.");
										alertDialog.setNegativeButton("IGNORE", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												isShowSyncTimeNote = false;
											}
										});
										alertDialog.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												app.getServer().setTime();
												isShowSyncTimeNote = false;

												// Message 2 shows the sync-success toast on the
												// handler's thread.
												MainActivity.this.handler.sendEmptyMessage(2);
											}
										});
										alertDialog.setCancelable(false);
										alertDialog.show();
										isShowSyncTimeNote = true;
									}
								}
							}
						}
					};
				}

				dismissWaitingDialog();

			} else if (WM100Config.ACTION_WIFI_FRAME_RECEIVE.equals(action)) {
				Frame frame = intent.getExtras().getParcelable("frame");

				// Broadcast frames are changes pushed by the hub, and ACK frames answer requests
				// sent earlier.
				if (frame.getType() == Frame.FrameType.TYPE_BROADCAST) {
					// 推送的帧
					byte[] payload = frame.getPayload();

					// Broadcast frames are handled only when cmd0 is positive. Negative cmd0
					// values appear only in the ACK branch.
					if (frame.getCmd0() > 0) {
						int id;

						// Masking with 0x7f clears the top bit of cmd1, so 0x85 and 0x05 reach the
						// same case.
						switch (frame.getCmd1() & 0x7f) {
							case Frame.CmdSet.CMD1_DELETE_DEVICE: { // device removed
								if (payload.length < 2)
									break;
								// The record id is little-endian in two bytes, so payload {3, 1}
								// gives 3 + 1 * 256 = 259.
								id = payload[0] + payload[1] * 256;
								List<DeviceTimerBean> list = app.getDb().getTimerByDeviceId(id);
								// The notice runs before the device row is deleted because
								// showTimeChange looks the device up for its label, and it shows
								// nothing once the row is gone. It appears only if the device had
								// timers and isClickTimer() is false.
								if (list != null && list.size() > 0 && !app.isClickTimer()) {
									showTimeChange(id, " timer removed \n");
								}
								// 从数据库删除设备
								app.getDb().delDeviceById(id);
								// Timers, room links and scene actions that refer to the device
								// are removed as well, so no rows are left pointing to the missing
								// id.
								app.getDb().delTimerByDeviceId(id);
								// 从数据库删除关联设备的room_device
								app.getDb().delRoomDeviceDeviceId(id);
								//从数据库删除 关联设备的scene_action
								app.getDb().delSceneActionByDeviceId(id);

								dataChanged();
								break;
							}

							case Frame.CmdSet.CMD1_DELETE_TIMER: { // device timer removed
								if (payload.length < 2)
									break;
								id = payload[0] + payload[1] * 256;
								// The timer is read before deletion so that its device id is still
								// available for the notice.
								DeviceTimerBean timer = app.getDb().getTimerById(id);
								if (timer != null) {
									if(!app.isClickTimer()){
										showTimeChange(timer.getDeviceTableId(), " timer removed \n");
									}
									// 从数据库删除定时器
									app.getDb().delTimerById(id);

									dataChanged();
								}
								break;
							}

							case Frame.CmdSet.CMD1_DELETE_SCENE: // scene removed
								if (payload.length < 2)
									break;
								id = payload[0] + payload[1] * 256;
								// 从数据库中删除Scene
								app.getDb().delSceneById(id);
								// 从数据库中删除Scene关联的action
								app.getDb().delSceneActionBySceneId(id);

								dataChanged();
								break;

							case Frame.CmdSet.CMD1_DELETE_SCENE_ACTION: // scene action removed
								if (payload.length < 2)
									break;
								id = payload[0] + payload[1] * 256;
								app.getDb().delSceneActionById(id);

								dataChanged();
								break;

							case Frame.CmdSet.CMD1_DELETE_ROOM: // room removed
								if (payload.length < 2)
									break;
								id = payload[0] + payload[1] * 256;
								// 从数据库删除Room
								app.getDb().delRoomById(id);
								// 从数据库中删除与room关联的room_device
								app.getDb().delRoomDeviceRoomId(id);

								dataChanged();
								break;

							case Frame.CmdSet.CMD1_DELETE_ROOM_DEVICE: // room device removed
								if (payload.length < 2)
									break;
								id = payload[0] + payload[1] * 256;
								app.getDb().delRoomDeviceById(id);

								dataChanged();
								break;

							case Frame.CmdSet.CMD1_GET_SYNC_DATA: // record added or changed, payload[0] tells the record class
								// payload[0] is an ordinal into IDClass.values() and is
								// range-checked first, and bytes 1 and 2 carry the record id. Each
								// record type also needs a minimum length before it is decoded.
								if (payload.length > 1 && payload[0] >= 0
										&& payload[0] < WM100Config.IDClass.values().length) {
									switch (WM100Config.IDClass.values()[payload[0]]) {
										case ID_DEVICE:
											// A device record is exactly 25 bytes: class, two id
											// bytes, a name field starting at byte 3 that ends at
											// the first NUL, the house/unit code at 19, and flags
											// and levels at 20 to 24.
											if (payload.length == 25) {
												DeviceBean deviceBean = new DeviceBean();
												deviceBean.setId(payload[1] + payload[2] * 256);
												String strName = "Device";
												int i = 3;
												try {
													for (; i < payload.length && payload[i] != '\0'; i++) {
													}
													// An empty name, meaning a NUL at byte 3, keeps the
													// default "Device".
													if (i > 3) {
														strName = new String(Arrays.copyOfRange(payload, 3, i), "US-ASCII");
													}
												} catch (UnsupportedEncodingException e) {
													e.printStackTrace();
												}
												deviceBean.setName(strName);
												// Masking with 0xff keeps the code in the range 0 to
												// 255, so the byte 0xA3 becomes 163, which labels as
												// "K4".
												deviceBean.setHouseUnitCode((short) (payload[19] & 0xff));
												deviceBean.setLight(payload[20] != 0);
												deviceBean.setDim(payload[21] != 0);
												deviceBean.setDimLevel(payload[22]);
												deviceBean.setOnOffState(payload[23] != 0);
												deviceBean.setDimValue(payload[24]);
												app.getDb().addNewDevice(deviceBean);
												dataChanged();
											}
											break;

										case ID_DEVICE_TIMER:
											if (payload.length >= 12) {
												DeviceTimerBean timer = new DeviceTimerBean();
												timer.setId(payload[1] + payload[2] * 256);
												timer.setDeviceTableId(payload[3] + payload[4] * 256);
												timer.setHour(payload[5]);
												timer.setMinute(payload[6]);
												timer.setAmPm(payload[7] != 0);
												timer.setRepeatWeek(payload[8]);
												timer.setOnOffState(payload[9] != 0);
												timer.setDimValue(payload[10]);
												timer.setSecurity(payload[11] != 0);
												// The existence check decides between the "change"
												// and "added" notice. Either notice is skipped while
												// isClickTimer() is true, and the timer is stored in
												// both cases.
												if (app.getDb().getTimerById(timer.getId()) != null) {
													if (!app.isClickTimer()) {
														showTimeChange(timer.getDeviceTableId(), " timer setting change\n");
													}
												} else if (!app.isClickTimer()) {
													showTimeChange(timer.getDeviceTableId(), " timer added\n ");
												}
												app.getDb().addDeviceTimer(timer);
												dataChanged();
											}
											break;

										case ID_ROOM:
											// A room record carries its name from byte 3 up to the
											// first NUL. A missing name keeps "Room".
											if (payload.length >= 19) {
												RoomBean room = new RoomBean();
												room.setId(payload[1] + payload[2] * 256);
												String strName = "Room";
												int i = 3;
												try {
													for (; i < payload.length && payload[i] != '\0'; i++) {
													}
													if (i > 3) {
														strName = new String(Arrays.copyOfRange(payload, 3, i), "US-ASCII");
													}
												} catch (UnsupportedEncodingException e) {
													e.printStackTrace();
												}
												room.setRoomName(strName);
												app.getDb().addRoom(room);
												dataChanged();
											}
											break;

										case ID_ROOM_DEVICE:
											// A link record: bytes 3 and 4 hold the room id and
											// bytes 5 and 6 hold the device id, both
											// little-endian.
											if (payload.length >= 7) {
												RoomDeviceBean roomDevice = new RoomDeviceBean();
												roomDevice.setId(payload[1] + payload[2] * 256);
												roomDevice.setRoomId(payload[3] + payload[4] * 256);
												roomDevice.setDeviceId(payload[5] + payload[6] * 256);
												if (app.getDb().getRoomById(roomDevice.getRoomId()) != null) {
												}
												app.getDb().addRoomDevice(roomDevice);
												dataChanged();
											}
											break;

										case ID_SCENE:
											// A scene record holds its name from byte 3 and its
											// on/off state at byte 19.
											if (payload.length >= 21) {
												SceneBean sceneBean = new SceneBean();
												sceneBean.setId(payload[1] + payload[2] * 256);
												String strName = "Scene";
												int i = 3;
												try {
													for (; i < payload.length && payload[i] != '\0'; i++) {
													}
													if (i > 3) {
														strName = new String(Arrays.copyOfRange(payload, 3, i), "US-ASCII");
													}
												} catch (UnsupportedEncodingException e) {
													e.printStackTrace();
												}
												sceneBean.setSceneName(strName);
												sceneBean.setOnOffState(payload[19] != 0);
												app.getDb().addScene(sceneBean);
												dataChanged();
											}
											break;

										case ID_SCENE_ACTION:
											// A scene action holds the scene and device ids, a
											// delay in hours and minutes, an on/off state and a
											// dim value.
											if (payload.length >= 11) {
												SceneActionBean sceneAction = new SceneActionBean();
												sceneAction.setId(payload[1] + payload[2] * 256);
												sceneAction.setSceneId(payload[3] + payload[4] * 256);
												sceneAction.setDeviceId(payload[5] + payload[6] * 256);
												sceneAction.setSceneDelayHour(payload[7]);
												sceneAction.setSceneDelayMin(payload[8]);
												sceneAction.setOnOffState(payload[9] != 0);
												sceneAction.setDimValue(payload[10]);
												app.getDb().addSceneAction(sceneAction);
												dataChanged();
											}
											break;

										case ID_DAWN_DUSK:
											// The frame must be at least 21 bytes long, although
											// the decode reads only up to byte 19.
											if (payload.length >= 21) {
												DawnDuskTimerBean timer = new DawnDuskTimerBean();
												timer.setId(payload[1] + payload[2] * 256);
												timer.setDeviceId(payload[3] + payload[4] * 256);
												timer.setHour(payload[5]);
												timer.setMinute(payload[6]);
												Log.d(getClass().getSimpleName(), "Dawn dusk timer with hour = " + timer.getHour() + " min = " + timer.getMinute());
												timer.setAmPm(payload[7] != 0);
												timer.setDawnDusk(payload[8] != 0);
												timer.setRepeatWeek(payload[9]);
												timer.setOnOffState(payload[10] != 0);
												timer.setDimValue(payload[11]);
												timer.setLatitudeHour(payload[12]);
												timer.setLatitudeMin(payload[13]);
												timer.setLatitudeSec(payload[14]);
												// The longitude whole part spans two bytes
												// (payload[15] and payload[16], little-endian and
												// signed), while latitude uses one.
												timer.setLongitudeHour((payload[15] & 0xFF) + payload[16] * 256);
												timer.setLongitudeMin(payload[17]);
												timer.setLongitudeSec(payload[18]);
												timer.setDelay(payload[19]);
												app.getDb().addDawnDuskTimer(timer);
												dataChanged();
											}
											break;

										default:
											break;
									}
								}
								break;

							case Frame.CmdSet.CMD1_UP_SYNC_STATE: // on_off_mask
								// The payload is a list of 4-byte entries (id low, id high,
								// on/off, dim), so 8 bytes give two entries and a trailing partial
								// entry is ignored. Ids at or above MAX_DEVICE_NO are skipped, and
								// each accepted entry sends its own change broadcast.
								for (int i = 0; i < payload.length / 4; i++) {
									int deviceId;
									boolean onOffState;
									int dimValue;

									deviceId = payload[i * 4 + 0] + (payload[i * 4 + 1] << 8);
									onOffState = payload[i * 4 + 2] == 0 ? false : true;
									dimValue = payload[i * 4 + 3];

									if (deviceId < WM100Config.MAX_DEVICE_NO) {
										app.getDb().setOnOffStateById(deviceId, onOffState);
										app.getDb().setDimValueById(deviceId, dimValue);
										dataChanged();
									}
								}

								break;

							case Frame.CmdSet.CMD1_UP_SCENE_STATE: //scene_executing_mask
								// Uses the same 4-byte layout. Only the id and the state byte are
								// read, and ids at or above MAX_SCENE_NO are skipped.
								for (int i = 0; i < payload.length / 4; i++) {
									int sceneId;
									boolean sceneState;

									sceneId = payload[i * 4 + 0] + (payload[i * 4 + 1] << 8);
									sceneState = payload[i * 4 + 2] == 0 ? false : true;

									if (sceneId < WM100Config.MAX_SCENE_NO) {
										app.getDb().setSceneStateById(sceneId, sceneState);
										dataChanged();
									}
								}
								break;

							case Frame.CmdSet.CMD1_DEL_DAWN_DUSK_TIMER: //id_dawn_dusk
								// 设备定时器删除
								if (payload.length < 2)
									break;
								id = payload[0] + payload[1] * 256;
								app.getDb().delDawnDuskTimerById(id);
								dataChanged();
								break;

							default:
								break;
						}
					}
				} else if (frame.getType() == Frame.FrameType.TYPE_ACK) {
					// Negative cmd0 values are hub-level replies. Only the soft-version part of
					// GET_PUBLIC_INFO is handled.
					if (frame.getCmd0() < 0) {
						byte[]	payload = frame.getPayload();
						switch (frame.getCmd0()) {
							case Frame.CmdSet.WIFI_CMD0_GET_PUBLIC_INFO: // 设备版本广播
								if (payload != null && payload.length > 0) {
									switch (payload[0]) {
										case Frame.CmdSet.PUBLIC_INFO_SOFT_VERSION:
											String version = "";
											int i;
											// The version text runs from byte 1 to the first zero
											// byte, so {tag, '1', '.', '2', 0} gives "1.2". If
											// byte 1 is already zero, an empty string is passed
											// on.
											for (i = 1; i < payload.length; i++) {
												if (payload[i] == 0)
													break;
											}
											if (i > 1)
												try {
													version = new String(Arrays.copyOfRange(payload, 1, i), "US-ASCII");
												} catch (UnsupportedEncodingException e) {
													e.printStackTrace();
												}

											// The version is forwarded only once checkNewVersion
											// has created oadService, and until then it is
											// dropped.
											if (oadService != null)
												oadService.checkedLocalVersion(version);

											break;
									}
								}
								break;
						}
					} else {
						// Among the other ACKs, only time replies are handled, and they go to the
						// sync service once it exists.
						switch (frame.getCmd1() & 0x7f) {
							case Frame.CmdSet.CMD1_GET_TIME: // sync time ack
								if (syncTimeService != null)
									syncTimeService.handleMessage(frame);
								break;
						}
					}
				}
			} else if (action.equals(WM100Config.ACTION_WIFI_HUB_STATE_CHANGE)) {
				boolean	isOnline = intent.getExtras().getBoolean("isOnline");
				if (!isOnline) {
					if (!isShowHint) {
					}
				}
			}
		}

		/**
		 * Limiting the broadcast to this package keeps the change notice inside the app. It is
		 * sent once per changed record, so a state mask with many entries sends many broadcasts.
		 */
		private	void dataChanged() {
			Intent sucIntent = new Intent();
			sucIntent.setAction(WM100Config.ACTION_WIFI_DATA_CHANGE);
			sucIntent.setPackage("com.caldenia.wm100");

			sendBroadcast(sucIntent);

		}

		private	void showTimeChange(int id, String message) {
			DeviceBean deviceBean = app.getDb().getDeviceById(id);

			if (deviceBean != null) {
				String title = MainActivity.this.getString(R.string.info);
				// Builds a label such as "C4" from the device's house/unit code and then adds the
				// message. Nothing is shown when the device row is not found.
				String msg = houseCodeArray[deviceBean.getHouseUnitCode() / 16] + unitCodeArray[deviceBean.getHouseUnitCode() % 16];

				AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this.context).create();
				alertDialog.setTitle(title);
				msg += message;
				alertDialog.setMessage(msg);
				alertDialog.setButton(MainActivity.this.getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				alertDialog.setCancelable(false);
				alertDialog.show();
			}
		}
	}

	public void showWaitingDialog() {
		// One dialog is reused. It is dismissed before being shown again so that the message and
		// the non-cancellable setting are applied fresh.
		if (waitDialog == null) {
			waitDialog = new ProgressDialog(this);
		}

		if (waitDialog.isShowing()) {
			waitDialog.dismiss();
		}
		waitDialog.setMessage(getString(R.string.wait_for_send));
		waitDialog.setCancelable(false);
		waitDialog.show();
	}

	/**
	 * Takes string resource ids. Any alert already in mAlertDialog is dismissed first, so this
	 * method keeps at most one such alert on screen.
	 */
	protected void showWarningDialog(int title, int msg, int textid) {
		String strTitle, strMsg, strBtn;

		strTitle = this.getResources().getString(title);
		strMsg = this.getResources().getString(msg);
		strBtn = this.getResources().getString(textid);
		dismissAlertDialog();
		mAlertDialog = new AlertDialog.Builder(this)
				.setTitle(strTitle)
				.setMessage(strMsg)
				.create();

		mAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, strBtn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		mAlertDialog.setCancelable(true);
		mAlertDialog.show();
	}

	public void dismissAlertDialog() {
		if (mAlertDialog != null && mAlertDialog.isShowing()) {
			mAlertDialog.dismiss();
		}
	}

	public void dismissWaitingDialog() {
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
		}
	}

	/**
	 * Message 0 cancels the pending timeout and runs the version check, message 1 is the
	 * hub-connection timeout, and message 2 shows the time-sync toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					handler.removeMessages(1);
					checkNewVersion();
					break;
				case 1:
					dismissWaitingDialog();

					showWarningDialog(R.string.dialog_warning, R.string.hub_not_connected, R.string.dialog_ok);
					break;
				case 2:
					Toast.makeText(MainActivity.this, getString(R.string.sync_time_success), Toast.LENGTH_SHORT).show();
					break;
			}
		}
	} ;

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode) {
			case	PERMISSIONS_LOCATION:
				// The request counts as a success when the first result is granted, or failing
				// that the second. In any other case a warning explains that connecting to the hub
				// may not work properly.
				if ((grantResults.length > 0) &&
						((grantResults[0] == PackageManager.PERMISSION_GRANTED) ||
								(grantResults[1] == PackageManager.PERMISSION_GRANTED))) {
				} else {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
					alertDialog.setTitle("Warning");
					alertDialog.setMessage("App request position permission failed, so that the App may connect to hub exceptionally.\r\n");
					alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					alertDialog.show();
				}
				break;

			default:
				break;
		}
	}
}

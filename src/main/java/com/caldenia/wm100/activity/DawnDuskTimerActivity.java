/*
 * Lets the user create, edit or delete one sunrise/sunset ("dawn"/"dusk") timer for a device and
 * sends it to the hub. onCreateHook loads the device and any stored timer from the app database,
 * or builds a default timer, fills the views in initView and starts GPS and network listeners once
 * location permission is held. Save runs addDawnDuskTimer, which for a new timer first asks the
 * server for an id. handleReceiveData turns hub replies into AddState messages, and the Handler
 * does the rest: it checks the id limit, converts the last known location to degrees, minutes and
 * seconds, sends the timer, and on acknowledgment writes it to the database and closes the screen.
 * A repeating 30-second Timer posts a failure message if no reply comes, and the handler cases
 * that end a request cancel it.
 */
package com.caldenia.wm100.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.caldenia.wm100.R;
import com.caldenia.wm100.app.App;
import com.caldenia.wm100.app.WM100Config;
import com.caldenia.wm100.beans.DawnDuskTimerBean;
import com.caldenia.wm100.beans.DeviceBean;
import com.caldenia.wm100.communication.Frame;
import com.caldenia.wm100.widget.WheelView;
import com.caldenia.wm100.widget.adapter.ArrayWheelAdapter;

import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DawnDuskTimerActivity extends BaseActivity {
    @Bind(R.id.text_view_on)
    TextView textViewOnState;
    @Bind(R.id.text_view_off)
    TextView textViewOffState;
    @Bind(R.id.wheel_view_delay)
    WheelView wheelViewDelay;
    @Bind(R.id.add_info_title)
    TextView textViewTile;

    @Bind(R.id.radio_devices)
    RadioButton radioDevices;
    @Bind(R.id.radio_rooms)
    RadioButton radioRooms;
    @Bind(R.id.radio_scenes)
    RadioButton radioScenes;
    @Bind(R.id.radio_setup)
    RadioButton radioSetup;
    @Bind(R.id.connection_ico)
    TextView connectIcon;
    @Bind(R.id.connection_info)
    TextView connectStateText;
    @Bind(R.id.btn_cancel)
    Button btnBack;
    @Bind(R.id.btn_save)
    Button btnSave;
    @Bind(R.id.text_view_delete)
    TextView textViewDelete;

    @Bind(R.id.text_view_sunday)
    TextView textViewSun;
    @Bind(R.id.text_view_monday)
    TextView textViewMon;
    @Bind(R.id.text_view_tuesday)
    TextView textViewTur;
    @Bind(R.id.text_view_wednesday)
    TextView textViewWed;
    @Bind(R.id.text_view_thursday)
    TextView textViewThur;
    @Bind(R.id.text_view_friday)
    TextView textViewFri;
    @Bind(R.id.text_view_saturday)
    TextView textViewSat;
    @Bind(R.id.chk_repeat)
    CheckBox checkBoxRepeat;
    @Bind(R.id.chk_once)
    CheckBox checkBoxOnce;
    @Bind(R.id.chk_dts_region)
    CheckBox checkBoxDtsRegion;
    @Bind(R.id.radio_group_dusk_dawn)
    RadioGroup radioGroupDawnDusk;
    @Bind(R.id.radio_btn_dawn)
    RadioButton radioBtnDawn;
    @Bind(R.id.radio_btn_dusk)
    RadioButton radioBtnDusk;

    @Bind(R.id.layout_pos_debug)
    LinearLayout layoutPosDebug;
    @Bind(R.id.edit_text_longitude)
    EditText etLongitude;
    @Bind(R.id.edit_text_latitude)
    EditText etLatitude;

    /**
     * locationManager is set in startLocationService and read by getLastKnownLocation and
     * onDestroy. The two listeners are kept in fields so onDestroy can unregister the same
     * objects.
     */
    LocationManager locationManager;
    LocationListener locationListener;
    LocationListener networkLocationListener;
    private  AlertDialog.Builder alertDialog;

    /**
     * The timer being built or edited. The views, the click handlers and the location conversion
     * all write into this one object, and it is what gets sent to the server and stored.
     */
    private DawnDuskTimerBean dawnDuskTimer;
    /**
     * Looked up from deviceId in onCreateHook; a new timer takes its dim value from it.
     */
    private DeviceBean deviceBean;
    private int deviceId;
    /**
     * Id from the intent; used to load the stored timer and, on delete, to remove it from the
     * server and the database.
     */
    private int dawnDuskTimerId;

    /**
     * These flags mark that the user started a request. The Handler writes to or deletes from the
     * database only while the matching flag is set, so an acknowledgment that arrives without one
     * changes nothing stored.
     */
    private boolean isClickSave=false;
    private boolean isClickDelete =false;
    /**
     * True only when the intent's dawnDuskTimerId matches a stored timer; it decides between
     * update and insert, and whether the id request and the delete call are made.
     */
    private boolean isEdit=false;

    /**
     * Holds 37 delay labels built in onCreateHook: index k holds 90 - 5*k, so index 0 is "90",
     * index 18 is "0" and index 36 is "-90".
     */
    private String[] delayCodeArray =new String[37];
    /**
     * Holds at most one pending timeout; each start and each end of a request cancels the previous
     * one first.
     */
    private Timer timeoutTask;

    private  boolean isStartThread=false;
    /**
     * Counts the weekday bits currently set, and Save refuses to send while it is 0. It is
     * adjusted by hand next to repeatWeek rather than recomputed from it, so every toggle of a day
     * bit must change it by exactly one.
     */
    private  int repeat=0;
    private byte[] deviceTime;
    private Location userLocation;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private final int PERMISSIONS_LOCATION=5986;
    /**
     * Counts taps on the title toward revealing the debug coordinate fields.
     */
    private int debugMode=0;
    /**
     * Message codes for the Handler. Senders put the ordinal in msg.what and handleMessage maps it
     * back with values(), so the constants' order is part of that mapping, and a what outside 0 to
     * 6 would throw ArrayIndexOutOfBoundsException.
     */
    private enum AddState {
        AddFailure,       /*0*/
        AddSuccess,       /*1*/
        AddFailed,        /*2*/
        AddGetDeviceId,   /*3*/
        AddGetTimerId,   /*4*/
        deleteFailed,     /*5*/
        DeleteSucceed,    /*6*/
    };

    /**
     * Created without a Looper argument, so it is tied to the thread that constructs the activity.
     * Messages posted from the Timer thread therefore run their dialog, database and finish calls
     * on that thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (AddState.values()[msg.what]){

                // Sent when the hub acknowledges an add, or directly for an edit with no changes.
                // In edit mode the stored row is updated, otherwise a new row is inserted; the
                // timeout is then stopped and the screen closes.
                case AddSuccess:
                    if (isClickSave){
                        if(isEdit){
                            app.getDb().setDawnDuskTimerById(dawnDuskTimer);
                        }else{
                            app.getDb().addDawnDuskTimer(dawnDuskTimer);
                        }
                        isClickSave = false;
                    }
                    if (timeoutTask != null) {
                        timeoutTask.cancel();
                        timeoutTask = null;
                    }
                    dismissWaitingDialog();
                    finish();
                    break;

                // Reached from the repeating timeout, from a missing location fix, or when
                // location permission is absent. The save flag is cleared and the error is shown,
                // but the activity stays open so the user can press Save again.
                case  AddFailed:
                    isClickSave = false;
                    if (timeoutTask != null) {
                        timeoutTask.cancel();
                        timeoutTask = null;
                    }
                    dismissWaitingDialog();
                    showWarningDialog(getString(R.string.dialog_error), getString(R.string.device_timeout_or_fail), getString(R.string.dialog_ok));
                    break;

                // Reached directly from addDawnDuskTimer when editing, or from handleReceiveData
                // with the hub's new id in arg1 when adding. Nothing happens unless Save started
                // the request.
                case AddGetTimerId:
                    /*得到时间表ID之后，进行最大数量的判断，为添加数据库做准备*/
                    if (isClickSave){
                        if(isEdit){
                            // An edit with no changes skips the hub and goes straight to
                            // AddSuccess, which rewrites the row and closes the screen.
                            if(judgeDawnDuskTimerInfoChanged(dawnDuskTimer)) {
                                // getLastKnownLocation writes the coordinates into the timer
                                // before it is sent; a false result turns into AddFailed instead
                                // of a send.
                                if(getLastKnownLocation()){
                                    app.getServer().addDawnDuskTimer(dawnDuskTimer);
                                }else{
                                    handler.sendEmptyMessage(AddState.AddFailed.ordinal());
                                }
                            } else {
                                handler.sendEmptyMessage(AddState.AddSuccess.ordinal());
                            }
                        }else{
                            // The id handed out by the hub becomes the timer's id. Ids at or above
                            // MAX_DAWN_DUSK_TIMER_NO are rejected before anything is sent, the
                            // timeout is stopped because no reply will follow, and the message is
                            // chosen by the dawn/dusk type.
                            dawnDuskTimer.setId(msg.arg1);
                            if(dawnDuskTimer.getId() >= WM100Config.MAX_DAWN_DUSK_TIMER_NO){
                                if (timeoutTask != null) {
                                    timeoutTask.cancel();
                                    timeoutTask = null;
                                }
                                dismissWaitingDialog();
                                if(dawnDuskTimer.isDawnDusk()) {
                                    showWarningDialog(R.string.dialog_error, R.string.dawn_timer_exceed_the_max, R.string.dialog_ok);
                                } else {
                                    showWarningDialog(R.string.dialog_error, R.string.dusk_timer_exceed_the_max, R.string.dialog_ok);
                                }
                            } else {
                                if(getLastKnownLocation()){
                                    app.getServer().addDawnDuskTimer(dawnDuskTimer);
                                }else{
                                    handler.sendEmptyMessage(AddState.AddFailed.ordinal());
                                }
                            }
                        }
                    }
                    break;
                // Posted by the delete timeout; it clears the delete flag, stops the timer and
                // reports the failure while leaving the screen open.
                case deleteFailed:
                    isClickDelete=false;
                    if (timeoutTask != null) {
                        timeoutTask.cancel();
                        timeoutTask = null;
                    }
                    dismissWaitingDialog();
                    showWarningDialog( R.string.dialog_error, R.string.device_delete_fail ,R.string.dialog_ok);
                    break;
                // Deletes the stored row only when the user pressed Delete on an existing timer;
                // the screen closes in every case.
                case  DeleteSucceed:
                    if (isClickDelete){
                        if(isEdit) {
                            app.getDb().delDawnDuskTimerById(dawnDuskTimerId);
                        }
                    }
                    if (timeoutTask != null) {
                        timeoutTask.cancel();
                        timeoutTask = null;
                    }
                    dismissWaitingDialog();
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
    /*************************************************************************************
     * 函数描述: 根据连接状态，设置连接图标
     *
     *************************************************************************************/
    @Override
    public void setOnlineIndicator(boolean connectionFlag) {
        if(connectionFlag){
            connectIcon.setBackgroundResource(R.drawable.connected_ico);
            connectStateText.setText(getResources().getString(R.string.connectioned));
        }else{
            connectIcon.setBackgroundResource(R.drawable.disconnect_ico);
            connectStateText.setText(getResources().getString(R.string.disconnectioned));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_activity_dusk_dawn;
    }

    @Override
    public void onCreateHook() {
        // i runs from -18 to 18 and fills index i + 18 with -5*i, e.g. i = -18 gives "90" at index
        // 0 and i = 18 gives "-90" at index 36.
        for (int i = -18; i <= 18 ; i++) {
            delayCodeArray[i + 18] = String.format("%d", (0 - i * 5));

        }
        // The starting intent must carry extras with deviceId; dawnDuskTimerId then selects the
        // timer to edit.
        Bundle bundle = getIntent().getExtras();
        deviceId = bundle.getInt("deviceId");
        "dev".trim();
        deviceBean = app.getDb().getDeviceById(deviceId);
        if (bundle != null) {
            dawnDuskTimerId = bundle.getInt("dawnDuskTimerId");
            // A stored timer with this id switches the screen to edit mode. Bundle.getInt returns
            // 0 for a missing key, and an id with no stored row means a new timer.
            dawnDuskTimer = app.getDb().getDawnDuskTimerById(dawnDuskTimerId);
            if (dawnDuskTimer != null) {
                isEdit = true;
            } else {
                isEdit = false;
            }
        }
        if (!isEdit) {
            // The new timer's id stays PLC_ID_UNUSED until the hub assigns one. It starts as a
            // dawn timer in the on state, with no weekdays, zero delay and zeroed coordinates, and
            // takes its dim value from the device.
            dawnDuskTimer = new DawnDuskTimerBean();
            dawnDuskTimer.setId(WM100Config.PLC_ID_UNUSED);
            dawnDuskTimer.setDeviceId(deviceId);
            dawnDuskTimer.setHour(0);
            dawnDuskTimer.setMinute(0);
            dawnDuskTimer.setAmPm(false);
            dawnDuskTimer.setRepeatWeek(0);
            dawnDuskTimer.setDawnDusk(true);
            dawnDuskTimer.setOnOffState(true);
            dawnDuskTimer.setDimValue(deviceBean.getDimLevel());

            dawnDuskTimer.setLatitudeHour(0);
            dawnDuskTimer.setLatitudeMin(0);
            dawnDuskTimer.setLatitudeSec(0);
            dawnDuskTimer.setLongitudeHour(0);
            dawnDuskTimer.setLongitudeMin(0);
            dawnDuskTimer.setLongitudeSec(0);

            dawnDuskTimer.setDelay(0);
        }
        initView();
        setOnlineIndicator(app.getOnlineState());

        // Listeners start at once if either fine or coarse permission is held. Otherwise the user
        // is asked, and refusing closes the screen, because a timer cannot be saved without
        // coordinates.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alertDialog= new AlertDialog.Builder(this);
                alertDialog.setTitle("Allow \"X10 WiFi\" to access you location?");
                alertDialog.setMessage("App explanation for always: \"X10 WiFi\" needs to get your location information, so that the App can known sunrise and sunset time.\r\n" );
                alertDialog.setPositiveButton("ALLOW", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both permissions are requested together; the answer arrives in
                        // onRequestPermissionsResult under PERMISSIONS_LOCATION.
                        ActivityCompat.requestPermissions(DawnDuskTimerActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSIONS_LOCATION);
                    }
                });
                alertDialog.setNegativeButton("DENY", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                alertDialog.show();
            }else{
                // Before Android 6 permissions cannot be requested at run time, so the only
                // offered choice closes the screen.
                alertDialog= new AlertDialog.Builder(this);
                alertDialog.setTitle("Warning");
                alertDialog.setMessage("App don't have location permission, so that the App can't set sunrise and sunset time.\r\n" );
                alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                alertDialog.show();
            }
        }else {
            startLocationService();
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // a request still waiting for the hub is given up with the screen
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
        // the providers were kept active only for this screen
        if (locationManager != null) {
            if (locationListener != null) {
                locationManager.removeUpdates(locationListener);
            }
            if (networkLocationListener != null) {
                locationManager.removeUpdates(networkLocationListener);
            }
        }
    }

    /**
     * Registers GPS and network listeners that ignore callbacks. They only keep the providers
     * active so getLastKnownLocation has a recent fix when Save is pressed, and are removed in
     * onDestroy. The mLocListener object is never registered.
     */
    private void startLocationService() {
        /* Use the LocationManager class to obtain GPS locations */
        App app = this.app;

        // The field is what other methods use; the local from the same system service is the one
        // that registers both listeners below.
        this.locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        LocationListener mLocListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {

            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };

        // GPS needs fine permission and the network provider needs coarse permission, so each is
        // registered only when its own permission is held. minTime and minDistance of 0 ask for
        // updates as often as the provider produces them.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The listener is stored in the field inside the call, so onDestroy can pass the same
            // object to removeUpdates.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) { }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) { }

                @Override
                public void onProviderEnabled(String provider) { }

                @Override
                public void onProviderDisabled(String provider) { }
            });
        }

        if( ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkLocationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) { }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) { }

                @Override
                public void onProviderEnabled(String provider) { }

                @Override
                public void onProviderDisabled(String provider) { }
            });
        }
    }

    /**
     * Writes the fix into the timer as whole degrees, minutes and seconds, each cut with floor. A
     * null location leaves the timer's coordinates unchanged.
     */
    private void locationDataConvert(Location location ) {
        double latitudeValue;
        double longitudeValue;

        if(null != location){
            latitudeValue = location.getLatitude();
            longitudeValue = location.getLongitude();

            try {
                // While the debug layout is shown, non-empty text in either field replaces that
                // coordinate. A parse error in either field restores both values from the fix.
                if(layoutPosDebug.getVisibility()== View.VISIBLE) {
                    String longitudeStr;
                    longitudeStr = etLongitude.getText().toString();
                    if ((longitudeStr != null) && (!"".equals(longitudeStr))) {
                        longitudeValue = Double.parseDouble(longitudeStr);
                    }

                    String latitudeStr;
                    latitudeStr = etLatitude.getText().toString();
                    if ((longitudeStr != null) && (!"".equals(latitudeStr))) {
                        latitudeValue = Double.parseDouble(latitudeStr);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                latitudeValue = location.getLatitude();
                longitudeValue = location.getLongitude();
            }

            // Example: latitude 51.5074 gives degree 51, minutes floor(0.5074*60 = 30.444) = 30,
            // and seconds floor(0.444*60 = 26.64) = 26.
            int degree = (int)Math.floor(latitudeValue);
            int minutes = (int)Math.floor((latitudeValue - degree)*60.0);
            int seconds = (int)Math.floor(((latitudeValue - degree)*60.0 - minutes)*60.0);
            dawnDuskTimer.setLatitudeHour(degree);
            dawnDuskTimer.setLatitudeMin(minutes);
            dawnDuskTimer.setLatitudeSec(seconds);

            // Floor rounds toward negative infinity, so a negative value counts up from the next
            // lower degree; e.g. longitude -0.1278 gives degree -1, minutes floor(0.8722*60 =
            // 52.332) = 52, and seconds 19.
            degree = (int)Math.floor(longitudeValue);
            minutes = (int)Math.floor((longitudeValue - degree)*60.0);
            seconds = (int)Math.floor(((longitudeValue - degree)*60.0 - minutes)*60.0);
            dawnDuskTimer.setLongitudeHour(degree);
            dawnDuskTimer.setLongitudeMin(minutes);
            dawnDuskTimer.setLongitudeSec(seconds);
        }
    }

    /**
     * Returns true only when a cached fix was found and written into the timer, preferring GPS
     * over network when both exist. Without fine permission it shows a warning whose OK closes the
     * screen, and it returns false.
     */
    private boolean getLastKnownLocation(){
        Location locationGps;
        Location locationNetwork;
        boolean  top_flags = false;

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            alertDialog= new AlertDialog.Builder(this);
            alertDialog.setTitle("Warning");
            alertDialog.setMessage("App don't have location permission, so that the App can't set sunrise and sunset time.\r\n" );
            alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            alertDialog.show();
        } else {

            // These are the providers' cached fixes; the listeners registered in
            // startLocationService keep the providers active so the cache can be refreshed while
            // the screen is open.
            locationGps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            locationNetwork = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            if (null != locationGps || null != locationNetwork) {
                if (null != locationGps) {
                    top_flags = true;
                    locationDataConvert(locationGps);
                } else {
                    top_flags = true;
                    locationDataConvert(locationNetwork);
                }
            }
        }
        return top_flags;
    }

    /**
     * Draws the timer's current state into the views and sets repeat to the number of selected
     * days. For a new timer it also picks the dawn/dusk type and preselects today's weekday.
     */
    private void initView() {

        if(isEdit) {
            if(dawnDuskTimer.isDawnDusk()){
                textViewTile.setText("Edit Dawn Timer");
            }else {
                textViewTile.setText("Edit Dusk Timer");
            }
            radioGroupDawnDusk.setVisibility(View.GONE);
        }else{
            textViewTile.setText("Dusk|Dawn");

            /*判断数据库里面是否有时间表，如果有，且是时间表是dawn，设置编辑时间表默认为dusk*/
            List<DawnDuskTimerBean> list = app.getDb().getDawnDuskTimerByDeviceId(deviceId);
            if(list != null) {
                if(list.size()==1){
                    if(list.get(0).getDawnDusk()){
                        dawnDuskTimer.setDawnDusk(false);
                        radioBtnDawn.setClickable(false);
                        radioBtnDawn.setBackgroundResource(R.color.disabled_text_color);
                        radioBtnDusk.setBackgroundResource(R.color.blue_text_color_2);
                    }else{
                        dawnDuskTimer.setDawnDusk(true);
                        radioBtnDusk.setClickable(false);
                        radioBtnDawn.setBackgroundResource(R.color.blue_text_color_2);
                        radioBtnDusk.setBackgroundResource(R.color.disabled_text_color);
                    }
                }
            }
        }

        // The on/off state picks one of two drawable pairs, so the selected button shows
        // highlighted and the other greyed.
        if (dawnDuskTimer.isOnOffState()) {
            textViewOnState.setBackgroundResource(R.drawable.device_on);
            textViewOffState.setBackgroundResource(R.drawable.device_off);

        } else {
            textViewOnState.setBackgroundResource(R.drawable.device_on_1);
            textViewOffState.setBackgroundResource(R.drawable.device_off_1);
        }

        //显示repeat的天数
        if ((dawnDuskTimer.getRepeatWeek() & 0x01) == 0x01) {
            textViewSun.setBackgroundResource(R.drawable.week_s2);
            repeat++;
        } else {
            textViewSun.setBackgroundResource(R.drawable.week_s1);
        }

        if ((dawnDuskTimer.getRepeatWeek() & 0x02) == 0x02) {
            textViewMon.setBackgroundResource(R.drawable.week_m2);
            repeat++;
        } else {
            textViewMon.setBackgroundResource(R.drawable.week_m1);
        }

        if ((dawnDuskTimer.getRepeatWeek() & 0x04) == 0x04) {
            textViewTur.setBackgroundResource(R.drawable.week_t2);
            repeat++;
        } else {
            textViewTur.setBackgroundResource(R.drawable.week_t1);
        }

        if ((dawnDuskTimer.getRepeatWeek() & 0x08) == 0x08) {
            textViewWed.setBackgroundResource(R.drawable.week_w2);
            repeat++;
        } else {
            textViewWed.setBackgroundResource(R.drawable.week_w1);
        }

        if ((dawnDuskTimer.getRepeatWeek() & 0x10) == 0x10) {
            textViewThur.setBackgroundResource(R.drawable.week_th2);
            repeat++;
        } else {
            textViewThur.setBackgroundResource(R.drawable.week_th1);
        }

        if ((dawnDuskTimer.getRepeatWeek() & 0x20) == 0x20) {
            textViewFri.setBackgroundResource(R.drawable.week_f2);
            repeat++;
        } else {
            textViewFri.setBackgroundResource(R.drawable.week_f1);
        }

        if ((dawnDuskTimer.getRepeatWeek() & 0x40) == 0x40) {
            textViewSat.setBackgroundResource(R.drawable.week_sa2);
            repeat++;
        } else {
            textViewSat.setBackgroundResource(R.drawable.week_sa1);
        }

        // Bit 0x80 is the repeat flag: when set it ticks the repeat box, and when clear it ticks
        // the once box. Example: repeatWeek 0x83 lights Sunday and Monday, leaves repeat at 2 and
        // ticks the repeat box.
        if ((dawnDuskTimer.getRepeatWeek() & 0x80) == 0x80) {
            checkBoxRepeat.setChecked(true);

        } else {
            checkBoxRepeat.setChecked(false);
            checkBoxOnce.setChecked(true);
        }
        // The box shows the timer's AmPm flag; the chk_dts_region case in onClick keeps the two in
        // step afterwards.
        checkBoxDtsRegion.setChecked(dawnDuskTimer.isAmPm());

        ArrayWheelAdapter<String> hourAdapter = new ArrayWheelAdapter<String>(this, delayCodeArray);
        hourAdapter.setTextSize(16);
        wheelViewDelay.setViewAdapter(hourAdapter);

        // Selects the row whose value equals the stored delay, e.g. delay 0 gives index 18 and
        // delay 15 gives index 15. A delay not in the list leaves the wheel on its default item.
        for (int i = 0; i < delayCodeArray.length; i++) {/*默认显示*/
            int delay = Integer.parseInt(delayCodeArray[i]);
            if (delay == dawnDuskTimer.getDelay()) {
                wheelViewDelay.setCurrentItem(i);
                break;
            }
        }
        // Today's weekday comes from the device clock in the default time zone.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        if (isEdit) {
            /*仅仅用于编辑数据可见*/
            textViewDelete.setVisibility(View.VISIBLE);
        }
        // A new timer starts with today's weekday selected, so Save works without any day tap;
        // e.g. on a Wednesday repeatWeek becomes 0x08 and repeat becomes 1.
        if (!isEdit) {
            switch (day) {
                case Calendar.SUNDAY:
                    textViewSun.setBackgroundResource(R.drawable.week_s2);
                    /*| 向原来有的数据，添加相应的内容*/
                    dawnDuskTimer.setRepeatWeek(dawnDuskTimer.getRepeatWeek() | 0x01);
                    repeat++;
                    break;
                case Calendar.MONDAY:
                    textViewMon.setBackgroundResource(R.drawable.week_m2);
                    dawnDuskTimer.setRepeatWeek(dawnDuskTimer.getRepeatWeek() | 0x02);
                    repeat++;
                    break;
                case Calendar.TUESDAY:
                    textViewTur.setBackgroundResource(R.drawable.week_t2);
                    dawnDuskTimer.setRepeatWeek(dawnDuskTimer.getRepeatWeek() | 0x04);
                    repeat++;
                    break;
                case Calendar.WEDNESDAY:
                    textViewWed.setBackgroundResource(R.drawable.week_w2);
                    dawnDuskTimer.setRepeatWeek(dawnDuskTimer.getRepeatWeek() | 0x08);
                    repeat++;
                    break;
                case Calendar.THURSDAY:
                    textViewThur.setBackgroundResource(R.drawable.week_th2);
                    dawnDuskTimer.setRepeatWeek(dawnDuskTimer.getRepeatWeek() | 0x10);
                    repeat++;
                    break;
                case Calendar.FRIDAY:
                    textViewFri.setBackgroundResource(R.drawable.week_f2);
                    dawnDuskTimer.setRepeatWeek(dawnDuskTimer.getRepeatWeek() | 0x20);
                    repeat++;
                    break;
                case Calendar.SATURDAY:
                    textViewSat.setBackgroundResource(R.drawable.week_sa2);
                    dawnDuskTimer.setRepeatWeek(dawnDuskTimer.getRepeatWeek() | 0x40);
                    repeat++;
                    break;
            }
        }

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @OnClick({R.id.radio_scenes, R.id.radio_rooms, R.id.radio_setup, R.id.radio_devices,
            R.id.text_view_saturday, R.id.text_view_friday, R.id.text_view_thursday, R.id.text_view_wednesday,
            R.id.text_view_tuesday, R.id.text_view_monday, R.id.text_view_sunday, R.id.text_view_delete,
            R.id.chk_dts_region, R.id.btn_cancel, R.id.btn_save, R.id.chk_once,
            R.id.chk_repeat, R.id.text_view_off, R.id.text_view_on, R.id.wheel_view_delay,
            R.id.radio_btn_dawn, R.id.radio_btn_dusk, R.id.add_info_title})
    public void onClick(View v) {
        switch (v.getId()) {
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
            case R.id.btn_save:
                // Save is allowed only when repeat shows at least one weekday; otherwise a warning
                // is shown and nothing is sent.
                hideInput(v);
                if(repeat>0){
                    addDawnDuskTimer();
                }else{
                    showWarningDialog(R.string.dialog_error,R.string.dialog_noCheck_day, R.string.dialog_ok);
                }
                break;
            case R.id.add_info_title:
                // The post-increment means the check sees the old count: taps one to six see 0 to
                // 5, and the seventh tap sees 6, shows the fields and resets the count to 0.
                if(debugMode++ > 5) {
                    debugMode = 0;
                    layoutPosDebug.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "Please enter the latitude and longitude manually.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.text_view_delete:
                deleteDawnDuskTimer();
                break;
            case R.id.text_view_on:
                dawnDuskTimer.setOnOffState(true);
                textViewOnState.setBackgroundResource(R.drawable.device_on);
                textViewOffState.setBackgroundResource(R.drawable.device_off);
                break;
            case R.id.text_view_off:
                dawnDuskTimer.setOnOffState(false);
                textViewOnState.setBackgroundResource(R.drawable.device_on_1);
                textViewOffState.setBackgroundResource(R.drawable.device_off_1);
                break;
            // The repeat and once boxes run the same toggle of bit 0x80, so clicking either one
            // switches the pair. Because the code sets both boxes itself, their states always stay
            // opposite.
            case R.id.chk_repeat:
                if ((dawnDuskTimer.getRepeatWeek() & 0x80) == 0x80) {
                    dawnDuskTimer.setRepeatWeek(dawnDuskTimer.getRepeatWeek() & (~0x80));
                    checkBoxOnce.setChecked(true);

                    checkBoxRepeat.setChecked(false);

                } else {
                    dawnDuskTimer.setRepeatWeek(dawnDuskTimer.getRepeatWeek() | 0x80);
                    checkBoxOnce.setChecked(false);

                    checkBoxRepeat.setChecked(true);

                }
                break;
            case R.id.chk_once:
                if ((dawnDuskTimer.getRepeatWeek() & 0x80) == 0x80) {
                    dawnDuskTimer.setRepeatWeek(dawnDuskTimer.getRepeatWeek() & (~0x80));
                    checkBoxOnce.setChecked(true);

                    checkBoxRepeat.setChecked(false);

                } else {
                    dawnDuskTimer.setRepeatWeek(dawnDuskTimer.getRepeatWeek() | 0x80);

                    checkBoxOnce.setChecked(false);

                    checkBoxRepeat.setChecked(true);
                }
                break;
            // Each day click flips one bit and moves repeat by one; e.g. with 0x08 set, clicking
            // Sunday gives 0x09 and repeat goes from 1 to 2.
            case R.id.text_view_sunday:
                if ((dawnDuskTimer.getRepeatWeek() & 0x01) ==
                        0x01) {
                    dawnDuskTimer.setRepeatWeek(dawnDuskTimer.getRepeatWeek() &
                            (~0x01));
                    textViewSun.setBackgroundResource(R.drawable.week_s1);
                    repeat--;
                } else {

                    dawnDuskTimer.setRepeatWeek(dawnDuskTimer.getRepeatWeek() |
                            0x01);
                    textViewSun.setBackgroundResource(R.drawable.week_s2);
                    repeat++;
                }
                break;
            case R.id.text_view_monday:
                if ((dawnDuskTimer.getRepeatWeek() & 0x02) ==
                        0x02) {
                    dawnDuskTimer.setRepeatWeek(dawnDuskTimer.getRepeatWeek() &
                            (~0x02));
                    textViewMon.setBackgroundResource(R.drawable.week_m1);
                    repeat--;
                } else {
                    dawnDuskTimer.setRepeatWeek(dawnDuskTimer.getRepeatWeek() |
                            0x02);
                    textViewMon.setBackgroundResource(R.drawable.week_m2);
                    repeat++;
                }
                break;
            case R.id.text_view_tuesday:
                if ((dawnDuskTimer.getRepeatWeek() & 0x04) ==
                        0x04) {
                    dawnDuskTimer.setRepeatWeek(dawnDuskTimer.getRepeatWeek() &
                            (~0x04));
                    textViewTur.setBackgroundResource(R.drawable.week_t1);
                    repeat--;
                } else {
                    dawnDuskTimer.setRepeatWeek(dawnDuskTimer.getRepeatWeek() |
                            0x04);
                    textViewTur.setBackgroundResource(R.drawable.week_t2);
                    repeat++;
                }
                break;
            case R.id.text_view_wednesday:
                if ((dawnDuskTimer.getRepeatWeek() & 0x08) ==
                        0x08) {
                    dawnDuskTimer.setRepeatWeek(dawnDuskTimer.getRepeatWeek() &
                            (~0x08));
                    textViewWed.setBackgroundResource(R.drawable.week_w1);
                    repeat--;
                } else {
                    dawnDuskTimer.setRepeatWeek(dawnDuskTimer.getRepeatWeek() |
                            0x08);
                    textViewWed.setBackgroundResource(R.drawable.week_w2);
                    repeat++;
                }
                break;
            case R.id.text_view_thursday:
                if ((dawnDuskTimer.getRepeatWeek() & 0x10) ==
                        0x10) {
                    dawnDuskTimer.setRepeatWeek(dawnDuskTimer.getRepeatWeek() &
                            (~0x10));
                    textViewThur.setBackgroundResource(R.drawable.week_th1);
                    repeat--;
                } else {
                    dawnDuskTimer.setRepeatWeek(dawnDuskTimer.getRepeatWeek() |
                            0x10);
                    textViewThur.setBackgroundResource(R.drawable.week_th2);
                    repeat++;
                }
                break;
            case R.id.text_view_friday:
                if ((dawnDuskTimer.getRepeatWeek() & 0x20) ==
                        0x20) {
                    dawnDuskTimer.setRepeatWeek(dawnDuskTimer.getRepeatWeek() &
                            (~0x20));
                    textViewFri.setBackgroundResource(R.drawable.week_f1);
                    repeat--;
                } else {
                    dawnDuskTimer.setRepeatWeek(dawnDuskTimer.getRepeatWeek() |
                            0x20);
                    textViewFri.setBackgroundResource(R.drawable.week_f2);
                    repeat++;
                }
                break;
            case R.id.text_view_saturday:
                if ((dawnDuskTimer.getRepeatWeek() & 0x40) ==
                        0x40) {
                    dawnDuskTimer.setRepeatWeek(dawnDuskTimer.getRepeatWeek() &
                            (~0x40));
                    textViewSat.setBackgroundResource(R.drawable.week_sa1);
                    repeat--;
                } else {
                    dawnDuskTimer.setRepeatWeek(dawnDuskTimer.getRepeatWeek() |
                            0x40);
                    textViewSat.setBackgroundResource(R.drawable.week_sa2);
                    repeat++;
                }
                break;
            // The type changes only here and in initView. The on drawable is redrawn from the
            // unchanged on/off state and the two radio backgrounds are swapped.
            case R.id.radio_btn_dawn:
                dawnDuskTimer.setDawnDusk(true);
                textViewOnState.setBackgroundResource(dawnDuskTimer.isOnOffState() ? R.drawable.device_on : R.drawable.device_on_1);
                radioBtnDawn.setBackgroundResource(R.color.blue_text_color_2);
                radioBtnDusk.setBackgroundResource(R.color.disabled_text_color);
                break;
            case R.id.radio_btn_dusk:
                dawnDuskTimer.setDawnDusk(false);
                textViewOnState.setBackgroundResource(dawnDuskTimer.isOnOffState() ? R.drawable.device_on : R.drawable.device_on_1);
                radioBtnDusk.setBackgroundResource(R.color.blue_text_color_2);
                radioBtnDawn.setBackgroundResource(R.color.disabled_text_color);
                break;
            case R.id.wheel_view_delay:
                // The delay is also read from the wheel again on Save, so a scroll without a click
                // is still captured.
                dawnDuskTimer.setDelay(Integer.parseInt(delayCodeArray[wheelViewDelay.getCurrentItem()]));
                break;
            case R.id.chk_dts_region:
                // The box is set from the old flag inverted and then the flag is flipped, so both
                // end up equal.
                checkBoxDtsRegion.setChecked(!dawnDuskTimer.isAmPm());
                dawnDuskTimer.setAmPm(dawnDuskTimer.isAmPm() ? false : true);
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back simply closes the screen; it does not stop a pending request.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Compares the edited timer with the stored row using the bean's equals. It returns true when
     * no row exists for the id or when equals differs, and false for a null timer.
     */
    boolean judgeDawnDuskTimerInfoChanged(DawnDuskTimerBean dawnDuskTimer) {
        if (dawnDuskTimer == null) {
            return false;
        } else {
            DawnDuskTimerBean dawnDuskTimerBean;
            dawnDuskTimerBean = app.getDb().getDawnDuskTimerById(dawnDuskTimer.getId());
            if (dawnDuskTimerBean == null) {
                return true;
            } else {
                if (dawnDuskTimer.equals(dawnDuskTimerBean)) {
                    return false;
                } else {
                    return true;
                }
            }
        }
    }

    private void addDawnDuskTimer() {
        // Copies the delay from the wheel first so the value is current even if the wheel was
        // never clicked.
        dawnDuskTimer.setDelay(Integer.parseInt(delayCodeArray[wheelViewDelay.getCurrentItem()]));
        // When the hub is offline only a warning is shown: no flag is set, no timeout starts and
        // nothing is sent.
        if (!app.getOnlineState()) {
            showWarningDialog(R.string.dialog_warning, R.string.hub_not_connected, R.string.dialog_ok);
        } else {
            isClickSave = true;
            showWaitingDialog();
            if (timeoutTask != null) {
                timeoutTask.cancel();
                timeoutTask = null;
            }
            // A schedule with a 30-second period fires first after 30 s and then every 30 s until
            // it is cancelled. Each firing posts AddFailed, and that handler case cancels the
            // timer.
            timeoutTask = new Timer();
            timeoutTask.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(AddState.AddFailed.ordinal());
                }
            }, 30 * 1000, 30 * 1000);
            dawnDuskTimer.setDelay(Integer.parseInt(delayCodeArray[wheelViewDelay.getCurrentItem()]));
            // An edit already has its id, so it goes straight to the id-check step. A new timer
            // asks the server for an ID_DAWN_DUSK id, and the answer comes back through
            // handleReceiveData.
            if(isEdit){
                handler.sendEmptyMessage(AddState.AddGetTimerId.ordinal());
            }else{
                app.getServer().getId(WM100Config.IDClass.ID_DAWN_DUSK,0);
            }

        }
    }


    /**
     * For a timer not yet stored, Delete just closes the screen. For a stored one it sends
     * delDawnDuskTimer and waits up to 30 s for the acknowledgment, which arrives as
     * DeleteSucceed.
     */
    private void deleteDawnDuskTimer() {
        isClickDelete=true;
        if (!app.getOnlineState()) {
            showWarningDialog(getString(R.string.dialog_warning), getString(R.string.hub_not_connected), getString(R.string.dialog_ok));
        } else {
            if(isEdit){
                showWaitingDialog();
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
                app.getServer().delDawnDuskTimer(dawnDuskTimerId);
            }else{
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case PERMISSIONS_LOCATION:{
                // The listeners start if the first or second of the two requested permissions was
                // granted; otherwise the warning is shown and its OK closes the screen.
                if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    startLocationService();
                } else {
                    alertDialog= new AlertDialog.Builder(this);
                    alertDialog.setTitle("Warning");
                    alertDialog.setMessage("App don't have location permission, so that the App can't set sunrise and sunset time.\r\n" );
                    alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    alertDialog.show();
                }
            }
            return;
        }
    }

    @Override
    public void handleReceiveData(Frame frame) {
        int dataLength = frame.getDataLength();
        byte[] payload = frame.getPayload();

        switch (frame.getType()) {

            case TYPE_ACK:
                switch (frame.getCmd0()) {
                    case 1:
                        switch (frame.getCmd1() & 0x7F) {
                            case Frame.CmdSet.CMD1_ADD_DAWN_DUSK_TIMER:
                                /*将数据内容存到数据库*/
                                handler.sendEmptyMessage(AddState.AddSuccess.ordinal());
                                break;
                            case Frame.CmdSet.CMD1_DEL_DAWN_DUSK_TIMER:
                                handler.sendEmptyMessage(AddState.DeleteSucceed.ordinal());
                                break;
                        }
                        break;
                }
                break;

            case TYPE_RESPOND:
                switch (frame.getCmd0()) {
                    case 1:
                        switch (frame.getCmd1() & 0x7F) {
                            case Frame.CmdSet.CMD1_NEW_ID:
                                // Only a 3-byte payload whose first byte equals the ID_DAWN_DUSK
                                // ordinal is accepted. The id is low byte first, and the 0xff
                                // masks stop sign extension; e.g. bytes 0xC8, 0x01 give 200 +
                                // 1*256 = 456.
                                if((dataLength==3) && (payload[0]== WM100Config.IDClass.ID_DAWN_DUSK.ordinal())){
                                    Message msg = new Message();
                                    msg.what = AddState.AddGetTimerId.ordinal();
                                    msg.arg1 = ((payload[1] & 0xff)+(payload[2] & 0xff)*256);
                                    handler.sendMessage(msg);
                                }
                                break;
                        }
                        break;
                }
        }
    }

    @Override
    public void dataChanged() {
    }

}

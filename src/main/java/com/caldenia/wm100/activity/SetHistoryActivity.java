/*
 * Shows the hub's history records and connection details. onCreateHook gives the adapter one
 * shared list and fills the version, IP and port labels. When the app is online it also creates a
 * SyncHistoricRecordService and starts a request, showing a waiting dialog until the service's
 * callback reports the result. handleReceiveData forwards response frames to that service, so
 * incoming data reaches it only after onCreateHook has created it. onClick either closes the
 * screen, for the tab buttons also setting MainActivity's page index, or clears the shown list and
 * asks the server to clear its history.
 */
package com.caldenia.wm100.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.caldenia.wm100.R;
import com.caldenia.wm100.adapters.HistoryAdapter;
import com.caldenia.wm100.beans.HistoryBean;
import com.caldenia.wm100.beans.WiFiHubBean;
import com.caldenia.wm100.communication.Frame;
import com.caldenia.wm100.download.SyncHistoricRecordService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Activity for history record
 */
public class SetHistoryActivity extends BaseActivity {
    private final String TAG = SetHistoryActivity.class.getSimpleName();

    @Bind(R.id.radio_devices)
    RadioButton radioDevices;
    @Bind(R.id.radio_rooms)
    RadioButton radioRooms;
    @Bind(R.id.radio_scenes)
    RadioButton radioScenes;
    @Bind(R.id.radio_setup)
    RadioButton radioSetup;
    @Bind(R.id.list_view)
    ListView historyBeanListView;
    @Bind(R.id.connection_ico)
    TextView connectIcon;
    @Bind(R.id.connection_info)
    TextView connectStateText;
    @Bind(R.id.text_view_x10_version)
    TextView textViewX10Version;
    @Bind(R.id.text_view_x10_id_address)
    TextView textViewX10Ip;
    @Bind(R.id.text_view_x10_port)
    TextView textViewX10Port;

    /**
     * Adapter and list are linked in onCreateHook by passing this same list instance, so refilling
     * or clearing the list and then notifying the adapter is what updates the screen.
     */
    private HistoryAdapter historyAdapter;
    private List<HistoryBean> historyBeanList;

    /**
     * Stays null while the hub is offline, because it is only created in onCreateHook when online;
     * handleReceiveData checks it for that reason.
     */
    private SyncHistoricRecordService syncService; // service on loading history data from x10

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the screen returns to the foreground, so the indicator follows the
        // current online state, not only the state at creation.
        setOnlineIndicator(app.getOnlineState());
    }


    /**
     * Set Hub connection indicator
     *
     * @param connectionFlag Hub is connected or not
     */
    @Override
    public void setOnlineIndicator(boolean connectionFlag) {
        // The flag selects both the icon background and the label text, so the two parts of the
        // indicator always change together.
        if (connectionFlag) {
            connectIcon.setBackgroundResource(R.drawable.connected_ico);
            connectStateText.setText(getResources().getString(R.string.connectioned));
        } else {
            connectIcon.setBackgroundResource(R.drawable.disconnect_ico);
            connectStateText.setText(getResources().getString(R.string.disconnectioned));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_history;
    }

    @Override
    public void onCreateHook() {
        historyBeanList = new ArrayList<>();
        historyAdapter = new HistoryAdapter(this);
        historyBeanListView.setAdapter(historyAdapter);
        // Hands over the same instance the sync callback later fills, rather than a copy, which is
        // why notifyDataSetChanged alone is enough there.
        historyAdapter.setList(historyBeanList);
        SharedPreferences userPref = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        // When no firmware version has been stored under "user", the label shows the default
        // "V0.0.01".
        String oadVersionCode = userPref.getString("FirmwareVersion", "V0.0.01");
        textViewX10Version.setText("VERSION  "+oadVersionCode);
        // Only the first hub in the app's list is used; if the list is null or empty the IP label
        // keeps its layout text, and a null IP is also skipped.
        if (app.getWiFiHubList() != null && app.getWiFiHubList().size() > 0) {
            String ip  = ((WiFiHubBean) app.getWiFiHubList().get(0)).getIp();
            if(ip != null)
            {
                textViewX10Ip.setText("IP ADDRESS  " + ip);
            }
        }
        if (app.getWiFiHubList() != null && app.getWiFiHubList().size() > 0) {
            // The port is an int, so unlike the IP it needs no null check and is shown whenever a
            // first hub exists.
            int port  = ((WiFiHubBean) app.getWiFiHubList().get(0)).getPort();

                textViewX10Port.setText("PORT   "+port);

        }
        // Offline, no service is created and no request is sent; the user only sees a warning.
        if (app.getOnlineState()) {
            syncService = new SyncHistoricRecordService(app) {
                @Override
                public void onGetDataFinished(SyncState state, Map<Integer, HistoryBean> historyBeanList) {
                    switch (state) {
                        // The three failure states share one outcome: the waiting dialog closes
                        // and a timeout warning appears.
                        case SYNC_FAILED:
                        case SYNC_EXCEPTION:
                        case SYNC_GET_DATA_TIMEOUT:
                            dismissWaitingDialog();
                            showWarningDialog(R.string.dialog_error, R.string.history_timeout, R.string.dialog_ok);
                            break;
                        case SYNC_SUCCEED:
                            dismissWaitingDialog();
                            // A success with a null or empty map leaves the list as it was,
                            // keeping any earlier records on screen.
                            if (historyBeanList != null && historyBeanList.size() > 0) {
                                SetHistoryActivity.this.historyBeanList.clear();
                                // Reads keys from size-1 down to 0, so with three records the list
                                // becomes the entries for keys 2, 1, 0, the highest key at the
                                // top.
                                for (int i = historyBeanList.size() - 1; i >= 0; --i) {
                                    SetHistoryActivity.this.historyBeanList.add(historyBeanList.get(i));
                                }
                                historyAdapter.notifyDataSetChanged();
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
            if (syncService != null) {
                syncService.getHistoryRecord(); // start to gather historical data from X10
            }
            // Every failure state and the success state close this dialog in the callback above.
            showWaitingDialog(R.string.read_history);
        } else {
            showWarningDialog(R.string.dialog_error, R.string.hub_not_connected, R.string.dialog_confirm);
        }
    }

    @Override
    public void handleReceiveData(Frame receivedFrame) {
        receivedFrame.getPayload();

        // Only response frames are forwarded; any other frame type is ignored here.
        switch (receivedFrame.getType()) {
            case TYPE_RESPOND:
                if (syncService != null) {
                    syncService.handleMessage(receivedFrame);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void dataChanged() {

    }

    @OnClick({R.id.radio_devices, R.id.radio_rooms, R.id.radio_scenes,  R.id.btn_cancel,
             R.id.radio_setup, R.id.text_view_clear_history})
    public void onClick(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        switch (view.getId()) {
            // Each tab button closes this screen and sets MainActivity's page index: 0 devices, 1
            // rooms, 2 scenes, 3 setup. finish only asks for the activity to close, so the static
            // call after it still runs.
            case R.id.radio_devices:
                finish();
                MainActivity.setPageIndex(0);
                break;
            case R.id.radio_rooms:
                finish();
                MainActivity.setPageIndex(1);
                break;
            case R.id.radio_scenes:
                finish();
                MainActivity.setPageIndex(2);
                break;
            case R.id.radio_setup:
                finish();
                MainActivity.setPageIndex(3);
                break;
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.text_view_clear_history:
                // The list is only null before onCreateHook has run.
                if (historyBeanList != null) {
                    historyBeanList.clear();
                }
                // Passing the now empty list to the adapter again refreshes the view. The server
                // call is made without waiting for any reply.
                historyAdapter.setList(historyBeanList);
                app.getServer().clearHistory();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        // Only the key-down of Back closes the screen and consumes the event; every other key or
        // action goes to the parent Activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event); // other actions can be handled by parent Activity
        }
        return ret;
    }
}

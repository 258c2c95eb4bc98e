/*
 * Registers this phone with the cloud server and records which hub it belongs to. The typed hub id
 * is checked first. Server settings come from the "user" prefs, or from the ASDKConfig defaults if
 * none were saved, and are used to build an SDK context. registerUser is then called with this
 * phone's device id. Its callbacks post to the main thread, where the context is destroyed and the
 * result is handled. On success the user id, hub id and settings go into the prefs and the
 * ASDKConfig statics, which WiFiNetwork later reads, and the next screen opens; on failure the
 * reason is shown and the user can try again.
 */
package com.caldenia.wm100.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caldenia.wm100.R;
import com.caldenia.wm100.communication.Frame;
import com.caldenia.wm100.zxing.AndroidID;
import com.garvavan.et.ErrorInfo;
import com.garvavan.et.IFriendsActionListener;
import com.garvavan.et.ISDKContext;
import com.garvavan.et.SDKContextManager;
import com.garvavan.et.SDKContextParameters;
import com.garvavan.et.client.domain.UserInfo;
import com.garvavan.xiaoedemo.ASDKConfig;

/**
 * First-run account: takes the hub's id, registers this phone's user with the cloud server and
 * stores both in the "user" prefs. fromBtn 0 (set up a hub) goes on to the Wi-Fi screens,
 * fromBtn 1 (add this phone to a hub) to the main screen.
 */
public class AccountCreateActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "AccountCreateActivity";

    private EditText editTextHubId;
    private TextView textViewMessage;
    private int fromBtn;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_create;
    }

    @Override
    public void onCreateHook() {
        // A missing extra reads as 0, so the hub setup path to WiFiInfoActivity is the default.
        fromBtn = getIntent().getIntExtra("fromBtn", 0);
        editTextHubId = (EditText) findViewById(R.id.edit_text_hub_id);
        textViewMessage = (TextView) findViewById(R.id.text_view_message);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_save:
                // The input is trimmed before it is checked, so spaces around a pasted id do not
                // make it fail.
                register(editTextHubId.getText().toString().trim());
                break;
        }
    }

    private void register(final String hubId) {
        // the form ILinkService accepts for the hub's peer id
        if (!hubId.matches("[a-zA-Z0-9]{34}")) {
            textViewMessage.setText(R.string.hub_id_invalid);
            return;
        }
        // Saved values take precedence over the defaults, and the same values are written back on
        // success so later runs reuse them.
        final SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        final String appKey = sp.getString("AppKey", ASDKConfig.DEFAULT_APP_KEY);
        final String secureKey = sp.getString("SecureKey", ASDKConfig.DEFAULT_SECURE_KEY);
        final String serverAddr = sp.getString("ServerAddr", ASDKConfig.DEFAULT_SERVER_URL);
        final int port = sp.getInt("Port", ASDKConfig.SERVER_PORT);
        SDKContextParameters parameters = new SDKContextParameters();
        parameters.setAppKey(appKey);
        parameters.setSecretKey(secureKey);
        parameters.setBlanceServerAddress(serverAddr);
        parameters.setBlanceServerPort(port);
        final ISDKContext sdkContext = SDKContextManager.createContext(parameters);
        textViewMessage.setText(R.string.account_registering);
        showWaitingDialog();
        // The phone's device id is the user identity here; the other fields are sent empty or
        // zero.
        SDKContextManager.registerUser(AndroidID.getDeviceId(this), "", 0, "", "", new IFriendsActionListener() {
            @Override
            public void onResultData(final Object object) {
                // Posting to the main looper keeps the view updates and startActivity on the UI
                // thread, whichever thread the SDK calls back on.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SDKContextManager.destroyContext(sdkContext);
                        dismissWaitingDialog();
                        // The result object is taken to be a UserInfo.
                        String userId = ((UserInfo) object).getUserid();
                        // commit writes synchronously, so "register" and the ids are stored before
                        // the next screen starts.
                        sp.edit().putBoolean("register", true)
                                .putString("UserId", userId)
                                .putString("DeviceId", hubId)
                                .putString("AppKey", appKey)
                                .putString("SecureKey", secureKey)
                                .putString("ServerAddr", serverAddr)
                                .putInt("Port", port)
                                .commit();
                        // The statics mirror the prefs for this process; WiFiNetwork.provision
                        // builds its context from them.
                        ASDKConfig.USER_ID = userId;
                        ASDKConfig.DEVICE_ID = hubId;
                        ASDKConfig.APP_KEY = appKey;
                        ASDKConfig.SECURE_KEY = secureKey;
                        ASDKConfig.SERVER_URL = serverAddr;
                        ASDKConfig.SERVER_PORT = port;
                        Intent intent;
                        // This screen is not finished, so Back from the next one returns here.
                        if (fromBtn == 1) {
                            intent = new Intent(AccountCreateActivity.this, MainActivity.class);
                            intent.putExtra("fromPage", 6);
                        } else {
                            intent = new Intent(AccountCreateActivity.this, WiFiInfoActivity.class);
                        }
                        startActivity(intent);
                    }
                });
            }

            // Nothing happens here; the user id arrives through onResultData.
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(final ErrorInfo errorInfo) {
                Log.e(TAG, "register failed: " + errorInfo.getReason());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The context is destroyed on failure too, so each Save creates a fresh
                        // context that is released afterwards.
                        SDKContextManager.destroyContext(sdkContext);
                        dismissWaitingDialog();
                        textViewMessage.setText(getString(R.string.account_register_failed) + " " + errorInfo.getReason());
                    }
                });
            }
        });
    }

    /**
     * This screen does not react to the online state, hub frames or data changes.
     */
    @Override
    public void setOnlineIndicator(boolean isOnline) {
    }

    @Override
    public void handleReceiveData(Frame frame) {
    }

    @Override
    public void dataChanged() {
    }
}

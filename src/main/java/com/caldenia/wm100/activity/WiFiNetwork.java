/*
 * Sends the Wi-Fi credentials to the hub over the local network and waits for its answer.
 * provision builds an SDK context from the ASDKConfig values and the phone's Wi-Fi IP, starts a 30
 * s timeout, then starts LAN discovery. LocalCallback connects only to the hub whose id is
 * DEVICE_ID, publishes the credentials, and posts the hub's reply to the main thread.
 * finishAttempt is the single end of an attempt: it cancels the timer, destroys the context, then
 * either offers Retry or moves on. sdkContext holds the current attempt, and callbacks act only
 * while their own context is still that one.
 */
package com.caldenia.wm100.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.caldenia.wm100.R;
import com.caldenia.wm100.communication.Frame;
import com.garvavan.et.ConnectOptions;
import com.garvavan.et.DiscoverOptions;
import com.garvavan.et.ErrorInfo;
import com.garvavan.et.IActionListener;
import com.garvavan.et.ISDKContext;
import com.garvavan.et.ISDKContextCallback;
import com.garvavan.et.Message;
import com.garvavan.et.MessageType;
import com.garvavan.et.SDKContextManager;
import com.garvavan.et.SDKContextParameters;
import com.garvavan.et.Server;
import com.garvavan.et.SimpleActionListener;
import com.garvavan.et.client.domain.DocumentInfo;
import com.garvavan.xiaoedemo.ASDKConfig;
import com.garvavan.xiaoedemo.utils.Util;

import java.nio.charset.StandardCharsets;

/**
 * Hands the Wi-Fi name and password to the hub over the local network: finds the hub
 * (DEVICE_ID) with the SDK's LAN discovery, opens the local link and publishes
 * "ssid\npassword" on topic "wifi"; the hub answers on "wifi" with "1" (accepted) or "0".
 * Accepted: a first run goes to MainActivity (fromPage 2), Setup (fromPage 19) to SuccessActivity.
 */
public class WiFiNetwork extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "WiFiNetwork";
    static final String WIFI_TOPIC = "wifi";
    /**
     * 30 * 1000 = 30000 ms from the start of discovery to the no-answer message.
     */
    private static final int TIMEOUT_MS = 30 * 1000;

    private TextView textViewMessage;
    private View btnRetry;
    private ISDKContext sdkContext;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The timer runs on the main looper and ends the attempt as a failure if the hub has not
     * answered.
     */
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            finishAttempt(getString(R.string.wifi_hub_no_answer));
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_wifi_network;
    }

    @Override
    public void onCreateHook() {
        textViewMessage = (TextView) findViewById(R.id.text_view_message);
        btnRetry = findViewById(R.id.btn_retry);
        btnRetry.setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        // The first attempt starts as soon as the screen is created.
        provision();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_retry:
                // Retry is visible only after finishAttempt has cleared sdkContext, so each
                // attempt starts with a fresh context.
                provision();
                break;
            case R.id.btn_cancel:
                finish();
                break;
        }
    }

    private void provision() {
        // Retry is hidden while an attempt runs, so two attempts cannot overlap.
        btnRetry.setVisibility(View.GONE);
        textViewMessage.setText(getString(R.string.wifi_connecting_hub, getIntent().getStringExtra("ssid")));
        SDKContextParameters parameters = new SDKContextParameters();
        parameters.setAppKey(ASDKConfig.APP_KEY);
        parameters.setSecretKey(ASDKConfig.SECURE_KEY);
        parameters.setBlanceServerAddress(ASDKConfig.SERVER_URL);
        parameters.setBlanceServerPort(ASDKConfig.SERVER_PORT);
        // The phone's Wi-Fi address lets discovery run on the same LAN as the hub.
        parameters.setLocalIp(Util.getWifiIP(this));
        parameters.setUid(ASDKConfig.USER_ID);
        sdkContext = SDKContextManager.createContext(parameters);
        // The callback keeps its own context so that it can later tell whether it still belongs to
        // the current attempt.
        sdkContext.setCallback(new LocalCallback(sdkContext));
        // The timer starts before discovery, so an attempt that never finds the hub still ends.
        handler.postDelayed(timeout, TIMEOUT_MS);
        // The listener's result is not used; hubs that are found arrive through
        // LocalCallback.onServer.
        sdkContext.discoverSvrs(10, new DiscoverOptions(), new SimpleActionListener());
    }

    /**
     * Ends the attempt; a message means it failed and may be retried.
     */
    private void finishAttempt(String failure) {
        // Cancelling first stops the timeout from firing after a reply has already ended the
        // attempt.
        handler.removeCallbacks(timeout);
        if (sdkContext != null) {
            SDKContextManager.destroyContext(sdkContext);
            // Clearing the field means onDestroy does not destroy the context a second time, and
            // late replies fail the context == sdkContext check.
            sdkContext = null;
        }
        if (failure != null) {
            textViewMessage.setText(failure);
            btnRetry.setVisibility(View.VISIBLE);
            return;
        }
        Intent intent = new Intent();
        // fromPage 19 leads to SuccessActivity with 19; any other value, including the default 0,
        // leads to MainActivity with fromPage 2.
        if (getIntent().getIntExtra("fromPage", 0) == 19) {
            intent.setClass(this, SuccessActivity.class);
            intent.putExtra("fromPage", 19);
        } else {
            intent.setClass(this, MainActivity.class);
            intent.putExtra("fromPage", 2);
        }
        startActivity(intent);
    }

    private class LocalCallback implements ISDKContextCallback {
        private final ISDKContext context;

        LocalCallback(ISDKContext context) {
            this.context = context;
        }

        @Override
        public void onServer(final Server server) {
            // Servers of another type, or another hub on the same LAN, are skipped; only the hub
            // recorded by AccountCreateActivity is used.
            if (server.getType() != 0 || !ASDKConfig.DEVICE_ID.equals(server.getId())) {
                return;
            }
            context.connect(server, new ConnectOptions(), new IActionListener() {
                @Override
                public void onSuccess() {
                    // For ssid "Home" and password "pw" the payload is the UTF-8 bytes of
                    // "Home\npw".
                    byte[] credentials = (getIntent().getStringExtra("ssid") + "\n"
                            + getIntent().getStringExtra("password")).getBytes(StandardCharsets.UTF_8);
                    // The result of publish is ignored; the hub's verdict comes back through
                    // onMessage.
                    context.publish(WIFI_TOPIC, 1, new Message(credentials), new SimpleActionListener());
                }

                @Override
                public void onFailure(final ErrorInfo errorInfo) {
                    // A failed connection is only logged; the attempt then ends when the timeout
                    // fires.
                    Log.e(TAG, "local link failed: " + errorInfo.getReason());
                }
            });
        }

        @Override
        public void onMessage(MessageType srcType, String from, Message message) {
            // Messages on other topics are dropped.
            if (!WIFI_TOPIC.equals(from)) {
                return;
            }
            // Only the exact payload "1" counts as accepted; "0" or anything else shows
            // wifi_hub_refused.
            final boolean accepted = "1".equals(new String(message.getPayload(), StandardCharsets.UTF_8));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // This check runs on the main thread, so a reply to an attempt that has
                    // already ended or been replaced does nothing.
                    if (context == sdkContext) {
                        finishAttempt(accepted ? null : getString(R.string.wifi_hub_refused));
                    }
                }
            });
        }

        @Override
        public void onBroken(Server server, int rc, String msg) {
        }

        @Override
        public void onPeerState(String peer, String state) {
        }

        @Override
        public void onFileReceived(String from, DocumentInfo doc) {
        }
    }

    @Override
    protected void onDestroy() {
        // Leaving the screen cancels the timer and releases any context from an attempt that is
        // still running.
        handler.removeCallbacks(timeout);
        if (sdkContext != null) {
            SDKContextManager.destroyContext(sdkContext);
        }
        super.onDestroy();
    }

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

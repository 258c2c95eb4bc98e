/*
 * Collects the Wi-Fi name and password that the hub should use and passes them to WiFiNetwork. The
 * name field is filled from the phone's current connection when Android reports a real name. Save
 * refuses an empty name and forwards the fromPage it received, so WiFiNetwork knows where to go
 * after success.
 */
package com.caldenia.wm100.activity;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caldenia.wm100.R;
import com.caldenia.wm100.communication.Frame;

/**
 * Asks for the Wi-Fi network the hub is to join (name filled from the phone's current network
 * where it can be read) and its password, then opens WiFiNetwork.
 */
public class WiFiInfoActivity extends BaseActivity implements View.OnClickListener {

    private EditText editTextSsid;
    private EditText editTextPassword;
    private TextView textViewMessage;

    @Override
    public int getLayoutId() {
        return R.layout.activity_wifi_info;
    }

    @Override
    public void onCreateHook() {
        editTextSsid = (EditText) findViewById(R.id.edit_text_ssid);
        editTextPassword = (EditText) findViewById(R.id.edit_text_password);
        textViewMessage = (TextView) findViewById(R.id.text_view_message);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A missing WifiManager or connection info leaves the name empty instead of throwing.
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        // Android wraps names in double quotes, so "\"HomeNet\"" becomes HomeNet.
        String ssid = info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
        // Android reports a placeholder in angle brackets when it cannot read the name; that case
        // leaves the field empty for the user to type.
        if (!ssid.startsWith("<")) {
            editTextSsid.setText(ssid);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_save:
                String ssid = editTextSsid.getText().toString().trim();
                if (ssid.isEmpty()) {
                    textViewMessage.setText(R.string.wifi_name_cannot_blank);
                    return;
                }
                Intent intent = new Intent(this, WiFiNetwork.class);
                intent.putExtra("ssid", ssid);
                // The password is neither trimmed nor required, so an open network can be sent
                // with an empty one.
                intent.putExtra("password", editTextPassword.getText().toString());
                // AccountCreateActivity starts this screen without fromPage, so it arrives as 0
                // there; only 19 changes where WiFiNetwork goes.
                intent.putExtra("fromPage", getIntent().getIntExtra("fromPage", 0));
                startActivity(intent);
                break;
        }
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

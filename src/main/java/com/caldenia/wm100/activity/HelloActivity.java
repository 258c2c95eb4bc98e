/*
 * First-run screen with two buttons that both open AccountCreateActivity, passing which one was
 * tapped. A long press on a hidden text view flips the stored server settings in SharedPreferences
 * between two fixed sets. The back key asks before exiting the app, and the connection and data
 * callbacks are left empty.
 */
package com.caldenia.wm100.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garvavan.xiaoedemo.ASDKConfig;
import com.caldenia.wm100.R;
import com.caldenia.wm100.communication.Frame;

/**
 * First use WM100 app.
 */
public class HelloActivity extends BaseActivity {

    @Bind(R.id.imgBtn_first_set)
    ImageButton btnFirstSet;
    @Bind(R.id.imgBtn_first_add)
    ImageButton btnFirstAdd;
    @Bind(R.id.text_view_secret)
    TextView textViewSecret;

    @Override
    public int getLayoutId() {
        return R.layout.activity_hello;
    }

    /**
     * textViewSecret must already be bound when this runs. Returning false leaves the long press
     * unconsumed.
     */
    @Override
    public void onCreateHook() {
        //Set server addr in a secret way
        textViewSecret.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v) {
                changeServer();
                return false;
            }
        });
    }

    @Override
    public void handleReceiveData(Frame frame) {

    }

    @Override
    public void dataChanged() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @Bind fields, including textViewSecret, which onCreateHook needs.
        ButterKnife.bind(this);
    }

    @Override
    public void setOnlineIndicator(boolean connectionFlag) {

    }

    @OnClick({R.id.imgBtn_first_set, R.id.imgBtn_first_add})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBtn_first_set: {
                Intent intent = new Intent(this, AccountCreateActivity.class);
                // fromBtn tells the next screen which button was used: 0 for set, 1 for add.
                intent.putExtra("fromBtn", 0);
                startActivity(intent);
                break;
            }
            case R.id.imgBtn_first_add: {
                Intent intent = new Intent(this, AccountCreateActivity.class);
                intent.putExtra("fromBtn", 1);
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == event.ACTION_DOWN) {
            String message = getString(R.string.dialog_exit);

            AlertDialog mAlertDialog = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.dialog_error))
                    .setMessage(message)
                    .setNegativeButton(getString(R.string.dialog_no), null)
                    .create();

            mAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    app.exit();
                }
            });
            mAlertDialog.show();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Toggles between two server configurations. The flag is true when the stored address is
     * missing, empty or equal to DEFAULT_SERVER_URL, and then the set ending in 1 is written; any
     * other address writes the default set. With nothing stored, the first long press stores
     * DEFAULT_SERVER_URL1 and the next restores DEFAULT_SERVER_URL.
     */
    private void changeServer() {
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        boolean inland = true;// default:inland server
        String serverAddr = sp.getString("ServerAddr", ASDKConfig.DEFAULT_SERVER_URL);
        if(null != serverAddr && !"".equals(serverAddr)) {
            if(serverAddr.equals(ASDKConfig.DEFAULT_SERVER_URL))
                inland = true;
            else
                inland = false;
        }
        SharedPreferences.Editor spEdit= sp.edit();
        if(inland) {
            spEdit.putString("AppKey", ASDKConfig.DEFAULT_APP_KEY1);
            spEdit.putString("SecureKey", ASDKConfig.DEFAULT_SECURE_KEY1);
            spEdit.putString("ServerAddr", ASDKConfig.DEFAULT_SERVER_URL1);
            Toast.makeText(this, "China Server Version", Toast.LENGTH_SHORT).show();
        } else {
            spEdit.putString("AppKey", ASDKConfig.DEFAULT_APP_KEY);
            spEdit.putString("SecureKey", ASDKConfig.DEFAULT_SECURE_KEY);
            spEdit.putString("ServerAddr", ASDKConfig.DEFAULT_SERVER_URL);
            Toast.makeText(this, "America Server Version", Toast.LENGTH_SHORT).show();
        }
        // commit writes synchronously on the UI thread, and its boolean result is ignored. All
        // three keys change together in one edit.
        spEdit.commit();
    }
}

/*
 * Shows the splash screen and fades its image in from 30% to full opacity over 500 ms. After a
 * further 2 s it routes by a stored registration flag. Registered users get the saved connection
 * settings copied into ASDKConfig and go to MainActivity; others go to HelloActivity. The splash
 * finishes itself either way.
 */
package com.caldenia.wm100.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import butterknife.Bind;

import com.garvavan.xiaoedemo.ASDKConfig;
import com.caldenia.wm100.R;
import com.caldenia.wm100.communication.Frame;

public class SplashActivity extends BaseActivity {

    @Bind(R.id.root_img)
    ImageView rlRoot;

    @Override
    public void setOnlineIndicator(boolean connectionFlag) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void onCreateHook() {
        initView(rlRoot);
    }

    @Override
    public void handleReceiveData(Frame frame) {
    }

    @Override
    public void dataChanged() {
    }

    private void initView(View view) {
        //动画效果
        AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Routing is tied to the end of the fade, so the 2 s delay adds to the 500 ms
                // animation, about 2.5 s in all.
                serverRegistJudge();
            }
        });
        view.setAnimation(animation);
    }

    private void serverRegistJudge() {
        //判断是不是第一次打开app，这里用到了sharedPreferences进行存储判断
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
                boolean register = sp.getBoolean("register", false);
                // A missing flag reads as false, so a fresh install goes to HelloActivity.
                if (register) {
                    // Each stored value falls back to a default when absent: empty IDs,
                    // ASDKConfig's default secure key, app key and server URL, and port 8085.
                    ASDKConfig.USER_ID = sp.getString("UserId", "");
                    ASDKConfig.DEVICE_ID = sp.getString("DeviceId", "");
                    ASDKConfig.SECURE_KEY = sp.getString("SecureKey", ASDKConfig.DEFAULT_SECURE_KEY);
                    ASDKConfig.APP_KEY = sp.getString("AppKey", ASDKConfig.DEFAULT_APP_KEY);
                    ASDKConfig.SERVER_URL = sp.getString("ServerAddr", ASDKConfig.DEFAULT_SERVER_URL);
                    ASDKConfig.SERVER_PORT = sp.getInt("Port", 8085);
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    intent.putExtra("fromPage", 0);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(SplashActivity.this, HelloActivity.class);
                    startActivity(intent);
                }
                // finish runs on both paths, so Back from the next screen does not return to the
                // splash.
                finish();
            }
        }, 2000L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

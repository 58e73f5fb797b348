/*
 * Shows a portrait splash screen, starts ContentService, and then moves on to one of two screens
 * and closes itself. It moves on after five seconds, or sooner if ContentService sends a
 * CONTENT_UPDATE local broadcast. Both paths go through the same FINISH handler message, so
 * navigation logic lives in one place. onDestroy drops pending messages and unregisters the
 * receiver, so a late broadcast or timer cannot open a screen after the splash is gone.
 */
package com.soldedex.startv.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.soldedex.startv.R;
import com.soldedex.startv.common.Constants;
import com.soldedex.startv.gateway.ChannelLoadTask;
import com.soldedex.startv.service.ContentService;
import com.soldedex.startv.util.AppUtil;
import com.soldedex.startv.util.PreferenceHelper;

public class SplashActivity extends AppCompatActivity {

    String TAG = SplashActivity.class.getSimpleName();
    ChannelLoadTask loadTask;
    Handler handler;
    LocalBroadcastManager broadcastManager;
    BroadcastReceiver receiver;
    /**
     * FINISH triggers navigation; TIME_OUT is accepted but does nothing.
     */
    static final int FINISH = 0;
    static final int TIME_OUT = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_splash);
        // The handler must exist before the receiver is registered and before the delayed message
        // is posted, since both use it.
        initHandler();
        initLocalBroadcastManager();
        // This is the fallback: without any broadcast, navigation happens 5000 ms after creation.
        handler.sendEmptyMessageDelayed(FINISH, 5 * 1000);
        startDiscoveryService();
    }

    private void startDiscoveryService() {
        final Intent discoveryService = new Intent(this, ContentService.class);
        discoveryService.setFlags(ContentService.FLAG_START);
        startService(discoveryService);
    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case FINISH:
                        /**读取保存的版本信息,判断是否要加载引导页**/
                        String saveVersion = PreferenceHelper.readString(SplashActivity.this, Constants.SETTING
                                , Constants.KEY_VERSION, "");
                        // The stored version is read with an empty default. An exact match with
                        // the current version name opens HomeActivity; any other value opens
                        // GuideActivity.
                        if (saveVersion.equals(AppUtil.getVersionName(SplashActivity.this, true)))
                            startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                        else
                            startActivity(new Intent(SplashActivity.this, GuideActivity.class));
                        SplashActivity.this.finish();
                        break;
                    case TIME_OUT:
                        break;
                }
            }
        };
    }


    private void initLocalBroadcastManager() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e(TAG, " reveive " + intent.getAction());
                // handler is null once onDestroy has run, so a broadcast arriving afterwards is
                // ignored.
                if (handler!= null) {
                    // Removing the pending delayed FINISH first means only one FINISH runs, so the
                    // next screen is started once.
                    handler.removeMessages(FINISH);
                    handler.sendEmptyMessage(FINISH);
                }
            }
        };
        broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(receiver, new IntentFilter(ContentService.CONTENT_UPDATE));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the still-pending delayed FINISH so a destroyed splash never starts another
        // activity.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        broadcastManager.unregisterReceiver(receiver);
    }

    /**
     * 按返回键直接退出程序，将不加载Home界面
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}

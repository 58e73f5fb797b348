/*
 * Base for the app's screens: it locks portrait orientation and applies the brightness kept in
 * Constants.brightness each time a screen resumes. It also watches the system brightness setting
 * while the screen is resumed. The ContentObserver built in onCreate is registered in onResume and
 * unregistered in onPause, so only the front screen reacts. isShowing mirrors the same resumed
 * state for subclasses that must not touch the UI in the background, and setBaseTitle fills the
 * shared title bar layout.
 */
package com.soldedex.startv.activity;

import android.content.ContentResolver;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.soldedex.startv.R;
import com.soldedex.startv.common.Constants;
import com.soldedex.startv.util.AppUtil;
import com.soldedex.startv.util.ScreenUtil;
import com.soldedex.startv.util.ViewUtil;

public class BaseActivity extends AppCompatActivity {
    String TAG = getClass().getSimpleName();
    Handler handler;

    ContentObserver contentObserver;
    ContentResolver mResolver;
    private boolean isShowing = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.loadStrictMode();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must be assigned before initObserver, which passes it to the ContentObserver as the
        // handler for its callbacks.
        handler = AppUtil.getHandler();
        initObserver();
    }

    public void setBaseTitle(int resId) {
        View title_layout = findViewById(R.id.title_layout);
        // Screens without a title_layout are skipped; the String overload below does no such
        // check.
        if (title_layout != null) {
            TextView title = (TextView)title_layout.findViewById(R.id.title);
            ImageButton back_btn = (ImageButton)title_layout.findViewById(R.id.back_btn);
            ViewUtil.expandViewTouchDelegate(back_btn);
            title.setText(resId);
        }
    }

    public void setBaseTitle(String resId) {
        View title_layout = findViewById(R.id.title_layout);
        TextView title = (TextView)title_layout.findViewById(R.id.title);
        ImageButton back_btn = (ImageButton)title_layout.findViewById(R.id.back_btn);
        ViewUtil.expandViewTouchDelegate(back_btn);
        title.setText(resId);
    }

    public void doFinish(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isShowing = true;
        // Applies the brightness value shared by all screens through Constants, so each screen
        // starts at the last value any screen recorded.
        ScreenUtil.setBrightness(BaseActivity.this, Constants.brightness);
        // false means only the exact brightness URI is watched, not URIs below it.
        mResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), false, contentObserver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isShowing = false;
        mResolver.unregisterContentObserver(contentObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler = null;
    }

    public boolean isShowing() {
        return isShowing;
    }

    private void initObserver() {
        mResolver = getContentResolver();
        contentObserver = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange, uri);
                // Copies the new system brightness into Constants and applies it to this window,
                // so the next screen's onResume carries the same value.
                if(uri.equals(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS))){
                    Constants.brightness = ScreenUtil.getScreenBrightness(BaseActivity.this);
                    ScreenUtil.setBrightness(BaseActivity.this, Constants.brightness);
                    Log.e(TAG, "brightness = "+Constants.brightness+" "+ScreenUtil.getScreenBrightness(BaseActivity.this));
                }
                Log.e(TAG, "selfChange " + selfChange + " uri = " + uri.toString());
            }
        };
    }
}

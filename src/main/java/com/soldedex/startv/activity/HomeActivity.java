/*
 * Hosts the app's two-tab home screen (a FragmentTabHost with a live-channel fragment and a mine
 * fragment) and handles app-wide work around it. On create it builds the tabs, logs device
 * details, requests storage permission, stores the system brightness in Constants.brightness and
 * starts an asynchronous check for a newer app version. While resumed, a ContentObserver watches
 * the system brightness setting so the window brightness follows it. Back presses go first to the
 * current tab's fragment through OnBackPressedListener, and only a second unhandled press inside
 * the exit window finishes the activity. A newer version shows an AppUpdateDialog whose positive
 * button installs a checksum-verified cached APK or starts DownLoadService to fetch it.
 */
package com.soldedex.startv.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.soldedex.startv.R;
import com.soldedex.startv.application.StarApplication;
import com.soldedex.startv.bean.AppInfo;
import com.soldedex.startv.common.Constants;
import com.soldedex.startv.dialog.AppUpdateDialog;
import com.soldedex.startv.dialog.LoadingDialog;
import com.soldedex.startv.live.ChannelLiveFragment;
import com.soldedex.startv.mine.MineFragment;
import com.soldedex.startv.service.ContentService;
import com.soldedex.startv.service.DownLoadService;
import com.soldedex.startv.update.AppUpdateUtil;
import com.soldedex.startv.util.AppUtil;
import com.soldedex.startv.util.DisplayUtil;
import com.soldedex.startv.util.MD5Util;
import com.soldedex.startv.util.NetworkUtil;
import com.soldedex.startv.util.PermissionUtil;
import com.soldedex.startv.util.ScreenUtil;
import com.soldedex.startv.util.SystemBarManager;
import com.soldedex.startv.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class HomeActivity extends AppCompatActivity implements AppUpdateDialog.DialogListener{
    private Tracker mTracker;
    final static String TAG = "HomeActivity";
    private LayoutInflater inflater;
    private FragmentTabHost mTabHost;
    Toolbar toolbar;

    /**
     * Tab tags also serve as fragment tags, and index i lines up with res[i] and title[i];
     * onBackPressed and onActivityResult find the current fragment through tag[getCurrentTab()].
     */
    String[] tag = {"live" , "me"};
    int res[] = {R.drawable.ic_tv, R.drawable.ic_mine};
    String []title;
    /**
     * -1 means no earlier back press, so the first press is always far more than EXIT_TYIME after
     * it and shows the hint instead of exiting.
     */
    long lastBackPressTime = -1;
    int TOAST_SHOW_TIME = 3000;
    int EXIT_TYIME = 2600;
    Handler handler;
    final static int DOT_NUM = 7;
    final static int UPDATE_DOT = 0;
    
    LoadingDialog loadingDialog;
    AppInfo appVersionInfo;
    /**
     * True only between onResume and onPause; the update check reads it so the dialog appears only
     * while the activity is in the foreground.
     */
    private boolean isShowing = false;
    /**
     * Installed versionCode, set in onCreate and compared with the server's version number.
     */
    int version;
    /**
     * Base path with no extension; getApkPath appends either "-<version>.apk" or ".apk".
     */
    final String file = Environment.getExternalStorageDirectory().getPath() + "/startimestv";
    private static final int REQUEST_CODE = 1;
    ContentObserver contentObserver;
    ContentResolver mResolver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        AppUtil.loadStrictMode();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_home);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        StarApplication application = (StarApplication)getApplication();
        mTracker = application.getDefaultTracker();
        inflater = LayoutInflater.from(this);
        toolbar = (Toolbar)this.findViewById(R.id.toolbar);
        title = getResources().getStringArray(R.array.home_title);
        mTabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
        mTabHost.setBackgroundResource(R.color.black);
        // setup must run before addTab; tab fragments are placed into the realtabcontent
        // container.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        mTabHost.getTabWidget().setDividerDrawable(null);
        // The order of these addTab calls fixes tab indices 0 and 1, which must match the
        // positions in tag, res and title.
        mTabHost.addTab(mTabHost.newTabSpec(tag[0]).setIndicator(getTabItemView(0)), ChannelLiveFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec(tag[1]).setIndicator(getTabItemView(1)), MineFragment.class, null);
        mTabHost.setOnTabChangedListener(onTabChangeListener);
        Log.e(TAG, "device = " + Build.BRAND + Build.MODEL );
        Log.e(TAG, "app version = " + AppUtil.getVersionName(this, true));
        Log.e( TAG , "ISO-8859-1  isSupported " + java.nio.charset.Charset.isSupported("ISO-8859-1"));
        Log.e( TAG , "ISO-8859-15 isSupported " + java.nio.charset.Charset.isSupported("ISO-8859-15"));
        Log.e(TAG, "system bar : " + SystemBarManager.checkDeviceHasNavigationBar(this));
        Log.e(TAG, "width = " + DisplayUtil.getScreenWidthPX(this) + " height = " + DisplayUtil.getScreenHeightPX(this));
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Log.e(TAG, dm.toString());
        Log.e(TAG, "1dp = " + getResources().getDimension(R.dimen.dp1) / dm.density);
        Log.e(TAG, "width = " + dm.widthPixels/dm.density +"dp height = " + dm.heightPixels / dm.density + "dp");
        requestPermission();
        // Captures the current system brightness so onResume can apply it to this window.
        Constants.brightness = ScreenUtil.getScreenBrightness(this);
        Log.e(TAG, "brightness = " + Constants.brightness + " " + ScreenUtil.getScreenBrightness(this));
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        Log.e(TAG, "locale language " + language);
        Log.e(TAG,"SSID " + NetworkUtil.getWifiSSID(this) );
        Log.e(TAG, "onCreate");
        // handler must be set before initObserver, because the observer delivers onChange on it.
        handler = AppUtil.getHandler();
        initObserver();
        version = AppUtil.getPackageInfo(this).versionCode;
        // Runs asynchronously; appVersionInfo is only filled in when the result arrives, and the
        // dialog callbacks depend on it.
        checkAppVersion();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isShowing = true;
        ScreenUtil.setBrightness(this, Constants.brightness);
        // Registered here and removed in onPause, so brightness changes are tracked only while
        // visible; this relies on initObserver having set mResolver and contentObserver in
        // onCreate.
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
        Log.e(TAG, "onDestroy");
        mTabHost = null;
        handler = null;
    }

    public boolean isShowing() {
        return isShowing;
    }

    private void initObserver() {
        mResolver = this.getContentResolver();
        contentObserver = new ContentObserver(handler){

            @Override
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange, uri);
                // Only the brightness URI is registered, but the check still keeps any other URI
                // from touching Constants.brightness. Re-reading the system value and applying it
                // keeps the window in step when the user changes brightness in system settings.
                if (uri.equals(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS))) {
                    Constants.brightness = ScreenUtil.getScreenBrightness(HomeActivity.this);
                    ScreenUtil.setBrightness(HomeActivity.this, Constants.brightness);
                    Log.e(TAG, "brightness = " + Constants.brightness + " " + ScreenUtil.getScreenBrightness(HomeActivity.this));
                }
                Log.e(TAG, "selfChange " + selfChange + " uri = " + uri.toString());
            }
        };
    }
    private void requestPermission() {
        PermissionUtil.requestStoragePermissions(this);
    }
    public void startSearchActivity(View v) {
        this.startActivity(new Intent().setClass(this, SearchActivity.class));
    }
    /**
     * Builds one tab indicator from item_home_tab, taking the icon and label at the same index;
     * position must be 0 or 1 to stay inside res and title.
     */
    private View getTabItemView(int position) {
        View view = inflater.inflate(R.layout.item_home_tab, null);
        ImageView imageView = (ImageView)view.findViewById(R.id.imageview);
        TextView textView = (TextView)view.findViewById(R.id.text);

        imageView.setImageResource(res[position]);
        textView.setText(title[position]);
        return view;
    }
    /**
     * Hides or shows the tab strip (the TabWidget), not the Toolbar field; both are public so code
     * holding this activity can switch it.
     */
    public void hideToolBar() {
        mTabHost.getTabWidget().setVisibility(View.GONE);
    }
    public void showToolBar() {
        mTabHost.getTabWidget().setVisibility(View.VISIBLE);
    }

    /**
     * Contract for tab fragments: return true when the fragment has consumed the back press, false
     * to let the activity run its double-press exit.
     */
    public interface OnBackPressedListener {
         boolean dealBackPressed();
    }

    @Override
    public void onBackPressed() {
        Log.e(TAG , " current tab = " + mTabHost.getCurrentTab() + " tag = " + tag[mTabHost.getCurrentTab()]);
        // The cast requires the tab's fragment to implement OnBackPressedListener; if no fragment
        // is found under the current tag, the press is ignored.
        OnBackPressedListener fragment = (OnBackPressedListener)getSupportFragmentManager().findFragmentByTag(tag[mTabHost.getCurrentTab()]);
        if (fragment != null) {
            boolean isHandle = fragment.dealBackPressed();
            if (!isHandle) {//not deal back event by itself.
                long currentTime = System.currentTimeMillis();
                // Example: presses at 10000 ms and 12000 ms differ by 2000, under 2600, so the app
                // exits; a press at 13000 ms instead resets lastBackPressTime and shows the hint
                // again.
                if (currentTime - lastBackPressTime < EXIT_TYIME) {
                    exitApp();
                }else {
                    lastBackPressTime = currentTime;
                    ToastUtil.showToast(this, R.string.hint_exit_app, TOAST_SHOW_TIME);
                }
            }
        }

    }
    /**
     * Finishes the activity, then asks ContentService to stop by sending it an intent whose flags
     * carry FLAG_STOP.
     */
    private void exitApp() {
        Log.e(TAG, "exitApp");
        finish();
        stopDiscoveryService();
    }
    @Override
    protected void onNewIntent(Intent intent) {
        Log.e(TAG, "onNewIntent");
        super.onNewIntent(intent);
        setIntent(intent);
        // When an existing instance is reused, this always returns the user to the live tab at
        // index 0.
        mTabHost.setCurrentTab(0);
    }
    TabHost.OnTabChangeListener onTabChangeListener = new TabHost.OnTabChangeListener() {
        @Override
        public void onTabChanged(String tabId) {
            Log.e(TAG, "onTabChanged tabId = " + tabId);
        }
    };

    private void stopDiscoveryService() {
        Intent intent = new Intent (this, ContentService.class);
        intent.setFlags(ContentService.FLAG_STOP);
        startService(intent);
    }

    private void checkAppVersion() {
        Observable.create(new ObservableOnSubscribe<AppInfo>() {
            @Override
            public void subscribe(ObservableEmitter<AppInfo> e) throws Exception {
                // A null result from getLatestVersion is replaced by an empty AppInfo, so onNext
                // is never given null; RxJava 2 does not allow null emissions.
                AppInfo versionInfo = null;
                versionInfo = AppUpdateUtil.getLatestVersion();
                Thread.sleep(500);
                if (versionInfo == null) {
                    versionInfo = new AppInfo();
                }
                e.onNext(versionInfo);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AppInfo>(){

                    @Override
                    public void accept(AppInfo appInfo) throws Exception {
                        // Stored before the visibility check; onDialogPositiveClick, startDownload
                        // and checkApkFile all read this field later.
                        appVersionInfo = appInfo;
                        if (HomeActivity.this.isShowing()) {
                            Log.e(TAG,"app info " + appInfo.getVersion());
                            // Example: installed versionCode 12 with server version 13 shows the
                            // dialog; a server version of 12 or lower shows nothing.
                            if (appInfo.getVersion() > version ) {
                                Bundle bundle = new Bundle();
                                bundle.putString("title", "New Version (V" + appVersionInfo.getVersionName() + ")");
                                // The description holds literal backslash-r and backslash-n
                                // sequences; these replacements turn them into real line breaks
                                // before display.
                                bundle.putString("content",appVersionInfo.getDescription().replace("\\r", "\r").replace("\\n", "\n"));
                                AppUpdateDialog appUpdateDialog = new AppUpdateDialog();
                                appUpdateDialog.setArguments(bundle);
                                appUpdateDialog.setDialogListener(HomeActivity.this);
                                appUpdateDialog.show(HomeActivity.this.getSupportFragmentManager(), AppUpdateDialog.class.getSimpleName());
                            }
                        }

                    }
                });

    }
    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        dialog.dismiss();
        String filePath = getApkPath(appVersionInfo);
        if (!checkApkFile(filePath)) {
            startDownload();
        }else {
            AppUtil.installPackage(this, filePath);
        }
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        dialog.dismiss();
    }
    /**
     * Hands DownLoadService the download URL, the versioned target path, the expected size and the
     * checksum, all taken from appVersionInfo.
     */
    private void startDownload() {
        final Intent intent = new Intent(HomeActivity.this, DownLoadService.class);
        intent.putExtra("url", appVersionInfo.getDownloadUrl());
        intent.putExtra("file", getApkPath(appVersionInfo));
        intent.putExtra("size", appVersionInfo.getSize());
        intent.putExtra("md5", appVersionInfo.getCheckSum());
        startService(intent);
    }
    /**
     * Returns false when the path is missing or is a directory, and otherwise returns the checksum
     * comparison result.
     */
    private boolean checkApkFile(String filePath) {
        boolean goodFile = false;
        File apkFile = new File(filePath);
        if (apkFile.isFile() && apkFile.exists()) {
            goodFile = veryApkMd5(appVersionInfo.getCheckSum(), apkFile);
        }
        return goodFile;
    }
    /**
     * Returns true only when both the computed digest and the expected checksum are non-null and
     * equal under String.equals, which is case-sensitive; an IOException while reading the file
     * yields false.
     */
    private boolean veryApkMd5(String md5, File apkFile) {
        boolean value = false;
        try{
            if (apkFile != null ) {
                String md5Value = MD5Util.getFileMD5String(apkFile);
                if (md5Value != null && md5 != null) {
                    value = md5Value.equals(md5);
                }else {
                    Log.e(TAG, "md5 = " + MD5Util.getFileMD5String(apkFile));
                }

            }
        }catch (IOException e) {
            Log.e(TAG,e.toString());
        }
        return value;
    }
    /**
     * Example: with server version 13 the path ends in "startimestv-13.apk", so each version gets
     * its own file and a cached older APK is never matched to a newer release.
     */
    private String getApkPath(AppInfo versionInfo) {
        if (versionInfo != null) {
            return file + "-" + appVersionInfo.getVersion() + ".apk";
        }else {
            return file + ".apk";
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e(TAG, "requestCode = " + requestCode);
        for (int i = 0 ; i < permissions.length; i++) {
            Log.e(TAG, permissions[i] + " grant " + (grantResults[i] == PackageManager.PERMISSION_GRANTED));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "requestCode = " + requestCode);
        // Forwards the result to the fragment of the current tab, found by its tag; nothing is
        // forwarded if that fragment is not attached.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag[mTabHost.getCurrentTab()]);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}

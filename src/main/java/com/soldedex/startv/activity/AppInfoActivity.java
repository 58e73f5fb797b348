/*
 * Shows the installed version and, on request, checks for a newer one. checkAppVersion fetches the
 * latest AppInfo on an IO thread, then on the main thread stores it in appVersionInfo and shows
 * either an update dialog or a notice. Accepting the update dialog leads to onDialogPositiveClick.
 * It installs an already downloaded APK whose MD5 matches, or else hands url, path, size and
 * checksum to DownLoadService. Both the path and the checksum are read from appVersionInfo, so a
 * positive click relies on a completed check.
 */
package com.soldedex.startv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soldedex.startv.R;
import com.soldedex.startv.bean.AppInfo;
import com.soldedex.startv.dialog.AppUpdateDialog;
import com.soldedex.startv.dialog.CommonDialog;
import com.soldedex.startv.dialog.LoadingDialog;
import com.soldedex.startv.service.DownLoadService;
import com.soldedex.startv.update.AppUpdateUtil;
import com.soldedex.startv.util.AppUtil;
import com.soldedex.startv.util.MD5Util;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

public class AppInfoActivity extends BaseActivity implements AppUpdateDialog.DialogListener {
    /**
     * versionCode of the installed package, set in onCreate and compared with the fetched version
     * to decide whether an update exists.
     */
    int version;
    String TAG = getClass().getName();
    @BindView(R.id.app_version) TextView appInfo;
    /**
     * Base of the APK path on external storage; getApkPath appends "-<version>.apk" or ".apk" to
     * it.
     */
    final String file = Environment.getExternalStorageDirectory().getPath() + "/startimestv";
    String apkUrl = "";
    AppInfo appVersionInfo;
    Handler handler;
    LoadingDialog loadingDialog;
    static final int DOWNLOAD_ERROR = 0;

    int failed = 0;
    int MAX_COUNT = 3;
    boolean downloading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);
        setBaseTitle(R.string.activity_about);
        // Prefixes the version name with V, so a name 1.2 shows as V1.2.
        appInfo.setText("V" + AppUtil.getVersionName(this, false));
        version = AppUtil.getPackageInfo(this).versionCode;

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Dispatches on view id; clicks from any other view are ignored.
     */
    public void doClick(View v){
        switch (v.getId()) {
            case R.id.check_update_btn:
                checkAppVersion();
                break;
            case R.id.help_rl:
                startActivity(new Intent(this, HelpInfoActivity.class));
                break;
        }
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        dialog.dismiss();
        // The path depends on appVersionInfo, so for version 12 it is file + "-12.apk", the same
        // path startDownload gives the service.
        String file_path = getApkPath(appVersionInfo);
        // Downloads when nothing valid is cached at the path (missing, not a regular file, or MD5
        // mismatch); otherwise installs the cached file directly.
        if (!checkApkFile(file_path)) {
            startDownload();
        } else {
            AppUtil.installPackage(this, file_path);
        }
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        dialog.dismiss();
    }

    private boolean checkApkFile(String filePath) {
        File apkFile = new File(filePath);
        // Short-circuits, so the MD5 is only computed for an existing regular file.
        return apkFile.isFile() && apkFile.exists() && veryApkMd5(appVersionInfo.getCheckSum(), apkFile);
    }

    /**
     * Returns true only when both the computed and the expected MD5 strings are non-null and equal
     * (String.equals, so letter case must match); an IOException while hashing yields false.
     */
    private boolean veryApkMd5(String md5, File apkFile) {
        boolean ret = false;
        try {
            if (apkFile != null) {
                String apk_md5 = MD5Util.getFileMD5String(apkFile);
                if(apk_md5 != null && md5 != null) {
                    ret = apk_md5.equals(md5);
                } else {
                    Log.e(TAG, "md5 = " + MD5Util.getFileMD5String(apkFile));
                }
            }
        } catch (IOException e) {
            Log.e(TAG, e.toString());
        }
        return ret;
    }

    /**
     * Returns file + "-" + version + ".apk" when appInfo is non-null, with the version read from
     * appVersionInfo, else file + ".apk"; version 12 gives .../startimestv-12.apk.
     */
    private String getApkPath(AppInfo appInfo) {
        String apk_path = null;
        if (appInfo != null) {
            apk_path = file+"-"+appVersionInfo.getVersion()+".apk";
        } else {
            apk_path = file+".apk";
        }
        return apk_path;
    }

    private void checkAppVersion() {
        // The loading dialog is created only while the activity is resumed, as reported by
        // isShowing.
        showLoadingingDialog();
        Observable.create(new ObservableOnSubscribe<AppInfo>() {
            @Override
            public void subscribe(ObservableEmitter<AppInfo> e) throws Exception {
                // Runs on the IO scheduler; a null result is replaced by an empty AppInfo so the
                // observer still receives one item, whose version then picks the message below.
                AppInfo app = AppUpdateUtil.getLatestVersion();
                Thread.sleep(500);
                e.onNext((app == null) ? new AppInfo() : app);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AppInfo>() {
                    @Override
                    public void accept(AppInfo appInfo) throws Exception {
                        // Stored even when the activity is not in front, so a later dialog click
                        // still reads this result.
                        appVersionInfo = appInfo;
                        // UI is touched only while resumed; otherwise the result is kept and no
                        // dialog is shown or hidden.
                        if (isShowing()) {
                            Log.e(TAG, "app info " + appInfo.getVersion());
                            hideLoadingingDialog();
                            // Offers the update only for a strictly higher versionCode: server 12
                            // against installed 11 shows the dialog, while 11 against 11 falls to
                            // the else branch.
                            if (appInfo.getVersion() > version) {
                                Bundle bundle = new Bundle();
                                bundle.putString("title", "New Version (V"+appVersionInfo.getVersionName()+")");
                                // Turns literal backslash-r and backslash-n sequences in the
                                // description into real line breaks.
                                bundle.putString("content", appVersionInfo.getDescription().replace("\\r", "\r").replace("\\n", "\n"));
                                AppUpdateDialog dialog = new AppUpdateDialog();
                                dialog.setArguments(bundle);
                                dialog.setDialogListener(AppInfoActivity.this);
                                dialog.show(getSupportFragmentManager(), AppUpdateDialog.class.getSimpleName());
                            } else {
                                // A positive version that is not newer means the app is up to
                                // date; a version of 0 or below is reported as a failed check.
                                int message = (appInfo.getVersion() > 0) ? R.string.about_app_latest_info : R.string.dialog_app_check_error;
                                CommonDialog newFragment = CommonDialog.newInstance(CommonDialog.COMMON_DIALOG_CONTENT1_BUTTON1, null, getString(message), getString(R.string.dialog_confirm), null, null, null);
                                newFragment.show(getSupportFragmentManager(), CommonDialog.class.getSimpleName());
                            }
                        }
                    }
        });
    }

    public void showLoadingingDialog() {
        if (isShowing()) {
            loadingDialog = new LoadingDialog();
            loadingDialog.show(getSupportFragmentManager(), LoadingDialog.class.getSimpleName());
        }
    }

    public void hideLoadingingDialog() {
        loadingDialog.dismiss();
    }

    /**
     * Passes the service its inputs as extras under keys url, file, size and md5. The file path
     * equals the one checkApkFile inspects, so a finished download is found and installed on the
     * next accepted dialog.
     */
    private void startDownload() {
        Intent download = new Intent(this, DownLoadService.class);
        download.putExtra("url", appVersionInfo.getDownloadUrl());
        download.putExtra("file", getApkPath(appVersionInfo));
        download.putExtra("size", appVersionInfo.getSize());
        download.putExtra("md5",   appVersionInfo.getCheckSum());
        startService(download);
    }
}

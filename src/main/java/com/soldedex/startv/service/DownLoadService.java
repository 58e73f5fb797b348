/*
 * Downloads a file named by an incoming intent, shows its progress in a notification, and hands
 * the finished file to the installer. onHandleIntent reads the url, file, size and md5 extras into
 * fields, then passes the service itself to FileDownloader as the callback, so the callbacks read
 * those fields. On success the file's MD5 is checked when one was supplied, and a mismatch is
 * handled as a failure. Otherwise the progress notification is cancelled and installation starts.
 */
package com.soldedex.startv.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.soldedex.startv.R;
import com.soldedex.startv.util.AppUtil;
import com.soldedex.startv.util.FileDownloader;
import com.soldedex.startv.util.MD5Util;

import java.io.File;
import java.io.IOException;

/**
 * 下载服务
 */
public class DownLoadService extends IntentService implements FileDownloader.IFileDownloadCallBack {

    static final String DOWNLOAD_FILE_ACTION = "com.soldedex.startv.DOWNLOAD_FILE_ACTION";
    String TAG = getClass().getSimpleName();
    NotificationManager mNotifyManager;
    NotificationCompat.Builder mBuilder;
    /**
     * One fixed id, so each progress update replaces the same notification instead of stacking new
     * ones.
     */
    int id = 1;
    /**
     * The size extra divided by 1024 and shown with an "M" suffix; for example, an extra of 20480
     * gives 20.0.
     */
    float size;
    String md5;

    public DownLoadService() {
        super("DownLoadService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mNotifyManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setContentTitle(getString(R.string.downloading))
                .setSmallIcon(R.mipmap.ic_app_logo);
        Intent resultIntent = new Intent(this, DownLoadService.class);
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);

        Log.e(TAG, "onCreate");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        Log.e(TAG, "onHandleIntent");
        if (intent != null) {
            String url = intent.getStringExtra("url");
            String filename = intent.getStringExtra("file");
            // Defaults to 0 when the extra is absent, which makes the progress text read
            // "0.00M/0.00M".
            size = intent.getFloatExtra("size", 0) / 1024;
            md5 = intent.getStringExtra("md5");
            download(url, filename);
        }
    }

    /**
     * 检查apk包是否存在，校验MD5值
     */
    private boolean checkApkFile(String path, String expectedMd5) {
        boolean state = false;
        File file = new File(path);
        // A missing path or a directory fails here before any hashing is done.
        if (file.isFile() && file.exists()) {
            state = veryApkMd5(expectedMd5, file);
        }
        return state;
    }

    /**
     * 校验MD5值是否正确
     */
    private boolean veryApkMd5(String value, File file) {
        boolean state = false;
        if (file != null) {
            try {
                String md5 = MD5Util.getFileMD5String(file);
                if (md5 != null && value != null) {
                    // Plain String equality is case-sensitive, so the expected value must use the
                    // same letter case as MD5Util's output.
                    state = md5.equals(value);
                } else {
                    Log.e(TAG, "md5 = " + MD5Util.getFileMD5String(file));
                }
            } catch (IOException e) {
                Log.e(TAG, e.toString());
            }
        }
        return state;
    }

    /**
     * 下载APK文件
     */
    private void download(String url, String filename) {
        FileDownloader.downLoadApk(url, filename, this);
    }

    /**
     * Set true in onStart and false when a download ends in onSuccess or onFailure.
     */
    boolean state;

    @Override
    public void onStart() {
        state = true;
    }

    @Override
    public void onLoading(long count, long current) {
        Log.e(TAG, "count = " + count + " current = " + current);

    }

    @Override
    public void onLoading(int count) {
        // count is a percentage from 0 to 100; with size 20.0 and count 50, the text reads
        // "10.00M/20.00M".
        mBuilder.setProgress(100, count, false);
        mBuilder.setContentText(String.format("%.2f", size * count / 100) + "M" + "/" + String.format("%.2f", size) + "M");
        mNotifyManager.notify(id, mBuilder.build());

    }

    @Override
    public void onSuccess(File t) {
        // The hash is checked only when an md5 extra was supplied; a mismatch goes through
        // onFailure, so the failed notification is shown and nothing is installed.
        if (md5 != null && !checkApkFile(t.getPath(), md5)) {
            onFailure(new IOException("md5 mismatch: " + t.getPath()));
            return;
        }
        state = false;
        mBuilder.setContentTitle(getString(R.string.download_complete));
        // Removes the progress bar
        mNotifyManager.cancel(id);
        AppUtil.installPackage(this, t.getPath());
    }

    @Override
    public void onFailure(Exception e) {
        // Re-posts the notification under the same id, replacing the progress entry with the
        // failure title.
        state = false;
        mBuilder.setContentTitle(getString(R.string.download_failed));
        mNotifyManager.notify(id, mBuilder.build());

    }


}

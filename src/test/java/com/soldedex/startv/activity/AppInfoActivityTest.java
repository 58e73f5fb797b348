package com.soldedex.startv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.soldedex.startv.R;
import com.soldedex.startv.StandIns;
import com.soldedex.startv.service.DownLoadService;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import update.UpdateServer;

/**
 * About's update check against the update-server stand-in: the dialog it answers with, and the
 * download by DownLoadService that ends in the installer or, with a wrong MD5, does not.
 */
@RunWith(RobolectricTestRunner.class)
public class AppInfoActivityTest {

    private Application application;
    private UpdateServer server;
    private AppInfoActivity about;

    @Before
    public void openAbout() throws Exception {
        application = RuntimeEnvironment.getApplication();
        server = StandIns.updates();
        about = Robolectric.buildActivity(AppInfoActivity.class).setup().get();
    }

    @After
    public void serverBackToNormal() throws Exception {
        StandIns.updates().setChecksumWrong(false);  // and up again
    }

    /** Clicks "check for updates" and waits for the dialog with that tag. */
    private DialogFragment check(String tag) throws InterruptedException {
        about.findViewById(R.id.check_update_btn).performClick();
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment dialog = (DialogFragment) about.getSupportFragmentManager().findFragmentByTag(tag);
            if (dialog != null) return dialog;
            Thread.sleep(20);
        }
        throw new AssertionError("no " + tag);
    }

    private static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }

    /**
     * Clicks the dialog's confirm button, then runs the main looper: ButterKnife's debouncing
     * turns clicks back on there, for this test and the next ones.
     */
    static void confirm(DialogFragment dialog) {
        dialog.getView().findViewById(R.id.confirm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Confirms the update dialog and runs the download service it starts, as the system would. */
    private void confirmAndDownload() throws InterruptedException {
        DialogFragment dialog = check("AppUpdateDialog");
        assertEquals("New Version (V1.1)", text(dialog, R.id.title));
        confirm(dialog);
        Intent download = shadowOf(application).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), download.getComponent().getClassName());
        Robolectric.buildIntentService(DownLoadService.class, download).create().handleIntent();
    }

    @Test
    public void newerVersionIsDownloadedCheckedAndInstalled() throws Exception {
        assertEquals("V1.0", ((TextView) about.findViewById(R.id.app_version)).getText().toString());
        server.setNewest(2, "1.1");
        confirmAndDownload();

        File apk = new File(Environment.getExternalStorageDirectory(), "startimestv-2.apk");
        assertEquals(100 * 1024, apk.length());
        Intent install = shadowOf(application).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.soldedex.startv.fileprovider/download/startimestv-2.apk",
                install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // the package is there and whole: a second confirm installs it without downloading again
        confirm(check("AppUpdateDialog"));
        assertNull(shadowOf(application).getNextStartedService());
        assertEquals(install.getData(), shadowOf(application).getNextStartedActivity().getData());
    }

    @Test
    public void packageWithAnotherMd5IsNotInstalled() throws Exception {
        server.setNewest(2, "1.1");
        server.setChecksumWrong(true);
        confirmAndDownload();

        assertNull(shadowOf(application).getNextStartedActivity());
        NotificationManager notifications = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification failed = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(application.getString(R.string.download_failed), shadowOf(failed).getContentTitle());
    }

    @Test
    public void sameVersionIsTheLatest() throws Exception {
        server.setNewest(1, "1.0");
        assertEquals(application.getString(R.string.about_app_latest_info), text(check("CommonDialog"), R.id.content_text));
        assertNull(about.getSupportFragmentManager().findFragmentByTag("AppUpdateDialog"));
    }

    @Test
    public void serverDownIsACheckError() throws Exception {
        UpdateServer.stop();
        assertEquals(application.getString(R.string.dialog_app_check_error), text(check("CommonDialog"), R.id.content_text));
    }
}

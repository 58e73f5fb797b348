/*
 * Tests About's update check against the UpdateServer from StandIns. check() clicks the button and
 * polls for the tagged dialog; confirmAndDownload confirms it and runs the DownLoadService intent
 * synchronously. The tests then inspect the APK file, the install intent or the failure
 * notification. Other tests cover a download without a length, Back on three dialog kinds, the
 * up-to-date answer and a server that is down; the checksum flag is reset after each test.
 */
package com.soldedex.startv.activity;

import static org.junit.Assert.assertArrayEquals;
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
import android.view.KeyEvent;
import android.widget.TextView;

import com.soldedex.startv.R;
import com.soldedex.startv.StandIns;
import com.soldedex.startv.dialog.AppUpdateDialog;
import com.soldedex.startv.dialog.CommonDialog;
import com.soldedex.startv.dialog.PINDialog;
import com.soldedex.startv.service.DownLoadService;
import com.soldedex.startv.util.FileDownloader;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;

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
        // setup() takes the activity through create, start and resume, so its views exist.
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
        // Polls for up to 10 s, idling the main looper between 20 ms sleeps, since the dialog
        // appears only once the server's answer is posted back.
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
        // Robolectric only records the started service; the test takes its intent and runs
        // DownLoadService itself, so the download finishes before the next line.
        Intent download = shadowOf(application).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), download.getComponent().getClassName());
        Robolectric.buildIntentService(DownLoadService.class, download).create().handleIntent();
    }

    @Test
    public void newerVersionIsDownloadedCheckedAndInstalled() throws Exception {
        assertEquals("V1.0", ((TextView) about.findViewById(R.id.app_version)).getText().toString());
        // Version code 2 and name 1.1: the title shows V1.1, and the downloaded file's name
        // carries the code 2.
        server.setNewest(2, "1.1");
        confirmAndDownload();

        File apk = new File(Environment.getExternalStorageDirectory(), "startimestv-2.apk");
        // The file must hold 100 KiB, that is 102400 bytes.
        assertEquals(100 * 1024, apk.length());
        Intent install = shadowOf(application).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets the APK through the app's FileProvider content URI, with read
        // permission granted on the intent.
        assertEquals("content://com.soldedex.startv.fileprovider/download/startimestv-2.apk",
                install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // the package is there and whole: a second confirm installs it without downloading again
        confirm(check("AppUpdateDialog"));
        // No service start means no second download; the same data URI means the same file is
        // installed.
        assertNull(shadowOf(application).getNextStartedService());
        assertEquals(install.getData(), shadowOf(application).getNextStartedActivity().getData());
    }

    @Test
    public void packageWithAnotherMd5IsNotInstalled() throws Exception {
        server.setNewest(2, "1.1");
        server.setChecksumWrong(true);
        confirmAndDownload();

        // With the checksum wrong, the download finishes but nothing is installed; a notification
        // titled download_failed is posted instead.
        assertNull(shadowOf(application).getNextStartedActivity());
        NotificationManager notifications = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification failed = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(application.getString(R.string.download_failed), shadowOf(failed).getContentTitle());
    }

    @Test
    public void aPackageSentWithoutItsLengthIsWhole() throws Exception {
        HttpServer chunked = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        chunked.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);  // no Content-Length: chunked
            exchange.getResponseBody().write(new byte[5000]);
            exchange.close();
        });
        chunked.start();
        try {
            File apk = new File(application.getCacheDir(), "chunked.apk");
            // The downloader must read to the end of the stream rather than rely on a length: all
            // 5000 zero bytes must land in the file. Port 0 takes a free ephemeral port.
            FileDownloader.downLoadApk("http://127.0.0.1:" + chunked.getAddress().getPort() + "/", apk.getPath(), null);
            assertEquals(5000, apk.length());
        } finally {
            chunked.stop(0);
        }
    }

    @Test
    public void backOnceNotifiesEachDialogOnce() throws Exception {
        server.setNewest(2, "1.1");
        AppUpdateDialog update = (AppUpdateDialog) check("AppUpdateDialog");
        // One counter per dialog: the update dialog's negative callback, CommonDialog's listener
        // and PINDialog's listener. Each must read 1 after one Back press, neither 0 nor 2.
        int[] calls = new int[3];
        update.setDialogListener(new AppUpdateDialog.DialogListener() {
            @Override
            public void onDialogNegativeClick(DialogFragment dialog) {
                calls[0]++;
            }

            @Override
            public void onDialogPositiveClick(DialogFragment dialog) {
            }
        });
        back(update);
        DialogFragment[] others = {CommonDialog.newInstance(3, null, "?", "OK", null, null, (d, which) -> calls[1]++),
                PINDialog.newInstance(PINDialog.CA_PIN, null, (d, which) -> calls[2]++)};
        for (DialogFragment dialog : others) {
            dialog.show(about.getSupportFragmentManager(), null);
            // Idling lets the fragment create its dialog, so getDialog() is not null in back().
            shadowOf(Looper.getMainLooper()).idle();
            back(dialog);
        }
        assertArrayEquals(new int[] {1, 1, 1}, calls);
    }

    private static void back(DialogFragment dialog) {
        // Sends the down and the up of one Back press, as the hardware key would; a dialog acting
        // on both would count twice.
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void sameVersionIsTheLatest() throws Exception {
        // Code 1 and name 1.0 match the installed V1.0, so the answer is the up-to-date text and
        // no update dialog is added.
        server.setNewest(1, "1.0");
        assertEquals(application.getString(R.string.about_app_latest_info), text(check("CommonDialog"), R.id.content_text));
        assertNull(about.getSupportFragmentManager().findFragmentByTag("AppUpdateDialog"));
    }

    @Test
    public void serverDownIsACheckError() throws Exception {
        // With the server stopped, the check cannot connect, and the dialog shows the check error
        // text.
        UpdateServer.stop();
        assertEquals(application.getString(R.string.dialog_app_check_error), text(check("CommonDialog"), R.id.content_text));
    }
}

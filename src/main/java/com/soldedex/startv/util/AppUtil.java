/*
 * Static helpers shared across screens. They hold no state except a Handler made on first use. The
 * version helpers build on getPackageInfo, and installing goes through the manifest's
 * FileProvider.
 */
package com.soldedex.startv.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.soldedex.startv.application.StarApplication;

import java.io.File;

public class AppUtil {

	static final String TAG = "AppUtil";

	/** The authority of the FileProvider in the manifest, which hands downloaded packages to the installer. */
	static final String FILE_PROVIDER = "com.soldedex.startv.fileprovider";

	private static Handler handler;

	/**
	 * The application context, as StarApplication keeps it.
	 */
	public static Context getContext() {
		return StarApplication.getContext();
	}

	/**
	 * One handler on the main thread, shared by the screens.
	 */
	public static synchronized Handler getHandler() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		return handler;
	}

	/**
	 * Logs disk and network work done on the main thread.
	 */
	public static void loadStrictMode() {
		// Applies to the calling thread only; penaltyLog writes to logcat without crashing.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
	}

	public static void hideSoftInput(Context context, View view) {
		InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (manager != null && view != null) {
			// Flags 0 hides the keyboard however it was opened.
			manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void setupWindowFullscreen(Activity activity, boolean fullscreen) {
		if (fullscreen) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * This app's own package information.
	 */
	public static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.toString());
			return null;
		}
	}

	/**
	 * The version name ("1.0"); with withVersionCode, followed by the version code ("1.0(1)"), so that
	 * every build differs.
	 */
	public static String getVersionName(Context context, boolean withVersionCode) {
		PackageInfo info = getPackageInfo(context);
		// versionName "2.3" with versionCode 15 gives "2.3(15)".
		return withVersionCode ? info.versionName + "(" + info.versionCode + ")" : info.versionName;
	}

	/**
	 * Asks the system installer to install the package file, handed over as a content URI of the
	 * manifest's FileProvider.
	 */
	public static void installPackage(Context context, String path) {
		// The file must lie under a path the FileProvider declares, or getUriForFile throws
		// IllegalArgumentException.
		Uri uri = FileProvider.getUriForFile(context, FILE_PROVIDER, new File(path));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// NEW_TASK lets a non-activity context start the installer; the read grant lets it open
		// the content URI.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);
	}
}

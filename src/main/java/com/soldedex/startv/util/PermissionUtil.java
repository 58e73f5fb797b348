/*
 * Checks and requests the runtime permissions the app uses. Before API 23 (Android 6.0) the
 * settings and overlay permissions are granted at install, so both checks return true there; from
 * API 23 on they ask Settings. The storage request carries REQUEST_STORAGE, which the activity's
 * onRequestPermissionsResult gets back to match the answer.
 */
package com.soldedex.startv.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtil {

	public static final int REQUEST_STORAGE = 1;

	/**
	 * Whether the app may change system settings (the screen brightness).
	 */
	public static boolean checkSettingPermission(Context context) {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context);
	}

	/**
	 * Whether the app may show windows over other apps (the floating gateway view).
	 */
	public static boolean checkOverlayPermission(Context context) {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
	}

	/**
	 * Asks for the storage permissions the app update download needs, if not granted yet.
	 */
	public static void requestStoragePermissions(Activity activity) {
		String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
		for (String permission : permissions) {
			// One missing permission is enough to request both at once. The return keeps a second
			// request from being made in the same call.
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(activity, permissions, REQUEST_STORAGE);
				return;
			}
		}
	}
}

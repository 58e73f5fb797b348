/*
 * Reads and changes screen brightness at two levels: the system-wide mode and 0-255 value in
 * Settings.System, and one Activity window's 0-1 float in its LayoutParams. The window methods
 * convert between the two scales by 255.
 */
package com.soldedex.startv.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

public class ScreenUtil {

	
	/** 
     * 判断是否开启了自动亮度调节  
     */
	public static boolean isAutoBrightness(Context context) {
		// Also returns false when the mode setting is missing.
		boolean automicBrightness = false;
		try {
			automicBrightness = Settings.System.getInt(
					context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return automicBrightness;
	}
	
	/**
	 * 获取屏幕的亮度
	 */
	public static int getScreenBrightness(Context context) {

		// Stays 0 if the setting cannot be read.
		int nowBrightnessValue = 0;
		ContentResolver resolver = context.getContentResolver();
		try {
			nowBrightnessValue = android.provider.Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nowBrightnessValue;
	}

	//获取当前Activity亮度
	public static int getBrightness(Activity activity) {
		int brightness;
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// A window that follows the system has screenBrightness -1, which gives -255 here; 0.5
		// gives 127.
		brightness = (int) (255 * lp.screenBrightness);
		Log.e("ScreenUtil"," getBrightness " + brightness);
		return brightness;
	}

	/**
	 * 设置当前Activity屏幕的亮度
	 */
	public static void setBrightness(Activity activity, int brightness) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// Maps 0-255 onto 0-1, so 128 becomes about 0.502. The change applies only to this window.
		lp.screenBrightness = Float.valueOf(brightness) * (1f / 255f);
		activity.getWindow().setAttributes(lp);
	}

	/**
	 * Writes the system setting directly, without the permission check that saveBrightness makes.
	 */
	public static void stopAutoBrightness(Context context) {
		Settings.System.putInt(context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}

	public static void startAutoBrightness(Context context) {
		Settings.System.putInt(context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	}

	public static void saveBrightness(Context context, int brightness) {
		Uri uri;
		if (PermissionUtil.checkSettingPermission(context)) {
			ContentResolver resolver = context
					.getContentResolver();

			uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
			Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS,
					brightness);

			// Tells observers registered on the brightness URI that the value changed.
			resolver.notifyChange(uri, null);
		}

	}
}

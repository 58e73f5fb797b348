/*
 * Reads screen size, density and orientation from the context's resources, and reads the
 * auto-rotate system setting.
 */
package com.soldedex.startv.util;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;

public class DisplayUtil {

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3dp at density 1.5 is 4.5, which
		// gives 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidthPX(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeightPX(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static boolean isPortrait(Context context) {
		// Any orientation but landscape, undefined included, counts as portrait.
		return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Whether the system's auto-rotate setting is on.
	 */
	public static boolean isAutoRotateOn(Context context) {
		return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
	}
}

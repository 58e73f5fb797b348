/*
 * Shows or hides the activity's status and navigation bars through the decor view's system UI
 * flags. Separately, it guesses from the hardware keys whether the device has an on-screen
 * navigation bar.
 */
package com.soldedex.startv.util;

import android.app.Activity;
import android.content.Context;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class SystemBarManager {

	/**
	 * A device with neither a menu key nor a back key shows its keys on screen.
	 */
	public static boolean checkDeviceHasNavigationBar(Context context) {
		return !ViewConfiguration.get(context).hasPermanentMenuKey() && !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
	}

	public static void showSystemUIMenu(Activity activity) {
		// SYSTEM_UI_FLAG_VISIBLE is zero, so this clears every flag hideSystemUIMenu set.
		activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
	}

	/**
	 * Hides the status and navigation bars; a swipe from the edge shows them for a moment.
	 */
	public static void hideSystemUIMenu(Activity activity) {
		// Without IMMERSIVE_STICKY, the first touch would clear HIDE_NAVIGATION and the bars would
		// stay shown.
		activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}
}

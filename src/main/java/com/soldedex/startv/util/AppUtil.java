package com.soldedex.startv.util;

import android.content.Context;

import com.soldedex.startv.application.StarApplication;

public class AppUtil {

	/**
	 * The application context, as StarApplication keeps it.
	 */
	public static Context getContext() {
		return StarApplication.getContext();
	}
}

/*
 * Shows a toast centered on screen. It uses the toast_layout view, with its textview set from a
 * string resource id.
 */
package com.soldedex.startv.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.soldedex.startv.R;

public class ToastUtil {

	public static void showToast(Context context, int msgResourId, int duration) {
		// No parent is passed; the view is attached only through setView.
		View toastLayout = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
		TextView textView = (TextView) toastLayout.findViewById(R.id.textview);
		textView.setText(msgResourId);
		
		Toast toast = new Toast(context);
		toast.setDuration(duration);
		toast.setView(toastLayout);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	/**
	 * Defaults to Toast.LENGTH_LONG.
	 */
	public static void showToast(Context context,int msgResourId) {
		showToast(context, msgResourId, Toast.LENGTH_LONG);
	}
}

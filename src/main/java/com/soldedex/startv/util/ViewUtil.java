/*
 * Enlarges a view's touch area by installing a TouchDelegate on its parent, sized from the view's
 * laid-out bounds.
 */
package com.soldedex.startv.util;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

public class ViewUtil {

	/**
	 * Lets a small view take touches from an area its own size larger on each side, through its
	 * parent's TouchDelegate.
	 */
	public static void expandViewTouchDelegate(final View view) {
		final View parent = (View) view.getParent();
		if (parent == null) {
			return;
		}
		// Posted so the hit rect is read after layout, when it is no longer empty. A parent holds
		// one delegate, so a later call for a sibling replaces this one.
		parent.post(new Runnable() {
			@Override
			public void run() {
				Rect bounds = new Rect();
				view.getHitRect(bounds);
				// Negative insets grow the rect: a 40 by 20 view gains 20 on the left and right
				// and 10 on the top and bottom, ending 80 by 40.
				bounds.inset(-bounds.width() / 2, -bounds.height() / 2);
				parent.setTouchDelegate(new TouchDelegate(bounds, view));
			}
		});
	}
}

/*
 * Adds one switch over the inherited selected state. The layout must still set single line and
 * ellipsize to marquee for any scrolling to happen.
 */
package com.soldedex.startv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text that scrolls (with ellipsize MARQUEE) while marquee is on, without needing focus: the
 * playing row of a list scrolls, the others do not.
 */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context) {
		super(context);
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A selected text view runs its marquee as a focused one does.
	 */
	public void setMarquee(boolean marquee) {
		setSelected(marquee);
	}
}

/*
 * Inserts line breaks into the displayed text through a TransformationMethod. It measures each
 * character with the view's paint against the width inside the padding. Because the breaks depend
 * on that width, a width change sets the same text again so the transformation runs anew.
 */
package com.soldedex.startv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A text whose lines break where the width is full, not only between words, so a long message
 * without spaces still wraps. Only the shown text has the breaks: getText gives the text as set.
 */
public class AutoSplitTextView extends TextView {

	public AutoSplitTextView(Context context) {
		super(context);
		init();
	}

	public AutoSplitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setTransformationMethod(new TransformationMethod() {
			@Override
			public CharSequence getTransformation(CharSequence source, View view) {
				// Runs on every setText, with whatever width the view has at that moment.
				return split(source);
			}

			@Override
			public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
			}
		});
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw) {
			// Breaks the text again for the new width, once this layout pass is over.
			post(new Runnable() {
				@Override
				public void run() {
					setText(getText());
				}
			});
		}
	}

	private CharSequence split(CharSequence text) {
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		// Before the first layout the width is zero, so the text passes through unbroken and
		// onSizeChanged breaks it later.
		if (width <= 0) {
			return text;
		}
		StringBuilder result = new StringBuilder();
		float lineWidth = 0;
		for (char c : text.toString().toCharArray()) {
			float charWidth = getPaint().measureText(String.valueOf(c));
			// A newline in the text resets the count. The lineWidth > 0 test puts no break before
			// a character wider than an empty line. Example: width 100 and 30 per character, the
			// fourth character makes 120 > 100, so a break goes before it and the new line starts
			// at 30.
			if (c == '\n') {
				lineWidth = 0;
			} else if (lineWidth > 0 && lineWidth + charWidth > width) {
				result.append('\n');
				lineWidth = charWidth;
			} else {
				lineWidth += charWidth;
			}
			result.append(c);
		}
		return result;
	}
}

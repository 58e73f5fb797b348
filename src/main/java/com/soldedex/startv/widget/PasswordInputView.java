/*
 * Replaces the edit text's drawing with passwordLength outlined boxes in a row and a dot for each
 * entered character, with no cursor. onDraw does not call super, so the typed characters never
 * show, while getText still holds them.
 */
package com.soldedex.startv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.EditText;

import com.soldedex.startv.R;

/**
 * A PIN field drawn as one box a digit, with a dot in each box that is filled.
 */
public class PasswordInputView extends EditText {
	Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * The number of boxes to draw; characters past this count get no dot.
	 */
	int passwordLength = 6;

	public PasswordInputView(Context context) {
		this(context, null);
	}

	public PasswordInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		boxPaint.setStyle(Paint.Style.STROKE);
		boxPaint.setStrokeWidth(2);
		boxPaint.setColor(ContextCompat.getColor(context, R.color.text_secondary));
		dotPaint.setColor(ContextCompat.getColor(context, R.color.text_primary));
		setCursorVisible(false);
	}

	public void setPasswordLength(int passwordLength) {
		this.passwordLength = passwordLength;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each box gets an equal share of the width: 300 px and 6 boxes make 50 px boxes.
		float boxWidth = (float) getWidth() / passwordLength;
		float height = getHeight();
		for (int i = 0; i < passwordLength; i++) {
			// The 1 px inset keeps the 2 px stroke inside each box and leaves a gap between
			// neighbours.
			canvas.drawRect(i * boxWidth + 1, 1, (i + 1) * boxWidth - 1, height - 1, boxPaint);
		}
		// The dot radius is an eighth of the shorter of box width and height, so the dot fits
		// whichever is smaller.
		float radius = Math.min(boxWidth, height) / 8;
		for (int i = 0; i < getText().length() && i < passwordLength; i++) {
			canvas.drawCircle((i + 0.5f) * boxWidth, height / 2, radius, dotPaint);
		}
	}
}

/*
 * Animates by drawing a 270-degree arc from startAngle. While the view is shown, onDraw itself
 * advances the angle and asks for another frame. The loop stops once the view is hidden and
 * resumes at its next draw.
 */
package com.soldedex.startv.widget.circleprogessbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.soldedex.startv.R;

/**
 * An endless loading indicator: an arc turning round a ring for as long as the view is shown.
 */
public class CircleProgressBar extends View {
	private static final int DEGREES_PER_FRAME = 8;
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	RectF oval = new RectF();
	int startAngle;

	public CircleProgressBar(Context context) {
		this(context, null);
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(ContextCompat.getColor(context, R.color.blue));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is a tenth of the shorter side, and the oval is inset by it so the round caps
		// stay inside the view.
		float stroke = Math.min(getWidth(), getHeight()) / 10f;
		paint.setStrokeWidth(stroke);
		oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		canvas.drawArc(oval, startAngle, 270, false, paint);
		if (isShown()) {
			// The angle wraps at 360, so 352 moves to 0. At 60 frames a second a full turn takes
			// 45 frames, or 0.75 s.
			startAngle = (startAngle + DEGREES_PER_FRAME) % 360;
			postInvalidateOnAnimation();
		}
	}
}

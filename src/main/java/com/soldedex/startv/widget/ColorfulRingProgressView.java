/*
 * Draws a grey ring and two coloured arcs over it, one for each percent field. Each setter stores
 * its value and invalidates, so onDraw repaints with it. Nothing clamps the percents, so callers
 * keep them within 0 to 100 for each arc to stay within its half.
 */
package com.soldedex.startv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.soldedex.startv.R;

/**
 * A ring whose left half fills from the bottom with one percent (brightness) and whose right half
 * fills with another (volume).
 */
public class ColorfulRingProgressView extends View {
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	RectF oval = new RectF();
	int leftPercent;
	int rightPercent;

	public ColorfulRingProgressView(Context context) {
		this(context, null);
	}

	public ColorfulRingProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
	}

	public void setLeftPercent(int percent) {
		leftPercent = percent;
		invalidate();
	}

	public void setRightPercent(int percent) {
		rightPercent = percent;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is a twelfth of the shorter side. The oval is inset by a full stroke, so the
		// half stroke outside the path stays in the view: a 120 px view gets a 10 px stroke on an
		// oval from 10 to 110.
		float stroke = Math.min(getWidth(), getHeight()) / 12f;
		paint.setStrokeWidth(stroke);
		oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		paint.setColor(Color.GRAY);
		canvas.drawOval(oval, paint);
		// Both halves start at the bottom (90 degrees) and grow upwards, the left one clockwise.
		paint.setColor(ContextCompat.getColor(getContext(), R.color.live_bright));
		// The sweep is the half circle scaled by the percent: 50 gives 90 degrees, reaching from
		// the bottom to the left-most point.
		canvas.drawArc(oval, 90, 180 * leftPercent / 100f, false, paint);
		paint.setColor(ContextCompat.getColor(getContext(), R.color.live_volume));
		canvas.drawArc(oval, 90, -180 * rightPercent / 100f, false, paint);
	}
}

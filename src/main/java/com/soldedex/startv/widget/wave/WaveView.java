/*
 * Draws water that fills the view from the bottom, with two sine waves as its surface. The setters
 * store the colors, level and shift and then invalidate. onDraw paints the behind wave first, half
 * a wavelength ahead, then the front wave over it, both through one reused Path and Paint.
 */
package com.soldedex.startv.widget.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Water in the view's box: the water level ratio (0 empty, 1 full) is the share filled, with two
 * waves on its surface, half a wavelength apart, that WaveHelper sets moving.
 */
public class WaveView extends View {

    private static final float AMPLITUDE_RATIO = 0.05f;

    private float mWaterLevelRatio;
    private float mWaveShiftRatio;
    private int mBehindWaveColor;
    private int mFrontWaveColor;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public WaveView(Context context) {
        super(context);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWaveColor(int behindWaveColor, int frontWaveColor) {
        mBehindWaveColor = behindWaveColor;
        mFrontWaveColor = frontWaveColor;
        invalidate();
    }

    public void setWaterLevelRatio(int waterLevelRatio) {
        setWaterLevelRatio((float) waterLevelRatio);
    }

    public void setWaterLevelRatio(float waterLevelRatio) {
        mWaterLevelRatio = waterLevelRatio;
        invalidate();
    }

    /**
     * How far the waves have run, in wavelengths (one wavelength is the view's width).
     */
    void setWaveShiftRatio(float waveShiftRatio) {
        mWaveShiftRatio = waveShiftRatio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawWave(canvas, mBehindWaveColor, mWaveShiftRatio + 0.5f);
        drawWave(canvas, mFrontWaveColor, mWaveShiftRatio);
    }

    private void drawWave(Canvas canvas, int color, float shift) {
        int width = getWidth();
        int height = getHeight();
        // The level is measured from the top: a height of 200 and a ratio of 0.3 put the surface
        // at y 140, and with the 5% amplitude of 10 px it swings between 130 and 150.
        float level = height * (1 - mWaterLevelRatio);
        float amplitude = height * AMPLITUDE_RATIO;
        mPath.reset();
        mPath.moveTo(0, height);
        for (int x = 0; x <= width; x += 4) {
            // x / width + shift runs through one sine period across the width, so a shift of 0.25
            // moves the crest (where sine is 1) from x = width / 4 to x = 0; stepping by 4 px
            // keeps the path short.
            mPath.lineTo(x, level + amplitude * (float) Math.sin(2 * Math.PI * ((float) x / width + shift)));
        }
        mPath.lineTo(width, height);
        mPath.close();
        mPaint.setColor(color);
        canvas.drawPath(mPath, mPaint);
    }
}

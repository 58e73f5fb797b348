/*
 * Animates a WaveView's wave shift with a linear, endlessly repeating animator that runs from 0 to
 * 1. Each frame's value goes into setWaveShiftRatio, which moves the waves one wavelength per 1.5
 * s loop.
 */
package com.soldedex.startv.widget.wave;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

/**
 * Keeps a WaveView's waves running: one wavelength every 1.5 s until cancelled.
 */
public class WaveHelper {

    private final ValueAnimator mAnimator;

    public WaveHelper(final WaveView waveView) {
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(1500);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // A shift of 1 draws the same waves as a shift of 0, so each restart is seamless; linear
        // timing keeps the speed even within the loop.
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                waveView.setWaveShiftRatio((Float) animation.getAnimatedValue());
            }
        });
    }

    public void start() {
        mAnimator.start();
    }

    public void cancel() {
        mAnimator.cancel();
    }

    public boolean isRunning() {
        return mAnimator.isRunning();
    }
}

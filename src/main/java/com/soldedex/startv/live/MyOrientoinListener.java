/*
 * Turns raw sensor angles from OrientationEventListener into one of four ActivityInfo screen
 * orientations and reports only changes to the listener. mOrientation holds the last reported
 * value. While landscape mode is set, portrait readings are dropped, so only turns between the two
 * landscape sides are reported.
 */
package com.soldedex.startv.live;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.OrientationEventListener;

public class MyOrientoinListener extends OrientationEventListener {


    /**
     * 屏幕方向改变监听器时要调用的接口。
     */
    public interface OrientationListener {
        //new_orientation 是 ActivityInfo.SCREEN_ORIENTATION_PORTRAIT（竖屏）、SCREEN_ORIENTATION_LANDSCAPE（横屏）、
        //SCREEN_ORIENTATION_REVERSE_LANDSCAPE（反向横屏）或 SCREEN_ORIENTATION_REVERSE_PORTRAIT（反向竖屏）
        void onOrientationChanged(int new_orientation);
    }

    /**
     * Starts at 0, the value of SCREEN_ORIENTATION_LANDSCAPE, so a first landscape reading matches
     * it and produces no callback.
     */
    public int mOrientation;
    OrientationListener listener;
    String TAG = getClass().getName();
    Context context;

    boolean LANDSCAPE_MODE = false;

    public MyOrientoinListener(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * @param rate 方向监听器的速率
     */
    public MyOrientoinListener(Context context, int rate) {
        super(context, rate);
        this.context = context;
    }

    public MyOrientoinListener(Context context, OrientationListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    /**
     * 当设备是横屏模式时设置为 true
     *
     * @param landscape_mode
     */
    public void setLandscapeMode(boolean landscape_mode) {
        LANDSCAPE_MODE = landscape_mode;
    }

    @Override
    public void onOrientationChanged(int oritent) {
        Log.d(TAG, "orention" + oritent);
        // ORIENTATION_UNKNOWN is reported for example when the device lies flat. It is ignored so
        // the last orientation is kept.
        if (oritent == ORIENTATION_UNKNOWN) {
            return;
        }

        int new_orientation = convert2Orientation(oritent);
        if (new_orientation != mOrientation) {
            // 横屏模式下忽略竖屏方向
            if (LANDSCAPE_MODE
                    && (new_orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || new_orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT)) {
                // Returning before the assignment keeps mOrientation at its landscape value, so a
                // later portrait reading is checked again and dropped again.
                return;
            }

            mOrientation = new_orientation;
            if (listener != null) {
                listener.onOrientationChanged(mOrientation);
            }

        }
    }

    /**
     * Buckets the angle into 90-degree sectors centred on 0, 90, 180 and 270, with the upper edge
     * inclusive: 45 and 330 give portrait, 90 gives reverse landscape, 180 gives reverse portrait,
     * and both 270 and 315 give landscape.
     */
    private int convert2Orientation(int oritent) {
        // This default applies only to angles that no branch covers, such as a negative value
        // other than ORIENTATION_UNKNOWN.
        int new_orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if ((oritent >= 0 && oritent <= 45) || (oritent > 315)) {
            new_orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;//是竖屏
        } else if (oritent > 45 && oritent <= 135) {
            new_orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;//反向横屏
        } else if (oritent > 135 && oritent <= 225) {
            new_orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;//反向竖屏
        } else if (oritent > 225 && oritent <= 315) {
            new_orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;//横屏
        }
        return new_orientation;
    }

}

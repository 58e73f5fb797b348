/*
 * Shows views as separate overlay windows placed by absolute x and y from the top left.
 * addViewToWindow sets the starting position, moves it to a side and adds the window. Its touch
 * listener drags the window and moves it to a side again on release. Each view's layout params and
 * drag state are captured by its own listener, while the manager keeps every added view so
 * removeAllViewToWindow can take them all down and then tell the listener.
 */
package com.soldedex.startv.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.soldedex.startv.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts views in windows of their own over other apps, lets the user drag them and, when let go,
 * moves them to a side of the screen. A tap is handed to the view's click listener.
 */
public class FloatingViewManager {

    public static final int MOVE_DIRECTION_LEFT = 1;
    public static final int MOVE_DIRECTION_RIGHT = 2;

    public static class Options {
        /**
         * The view's outline: 1.0f round. The view draws it; the manager only moves the window.
         */
        public float shape;
        /**
         * How far the view may stand out past the screen side it rests on, in pixels.
         */
        public int overMargin;
        /**
         * The side a view goes to when let go: MOVE_DIRECTION_LEFT, MOVE_DIRECTION_RIGHT, or any
         * other value for the nearer one.
         */
        public int moveDirection;
        /**
         * Starting position in pixels; x is replaced at once by the chosen side, and y is only
         * clamped to the screen.
         */
        public int floatingViewX;
        public int floatingViewY;
    }

    private final Context mContext;
    private final WindowManager mWindowManager;
    private final FloatingViewListener mListener;
    private final List<View> mViews = new ArrayList<>();

    public FloatingViewManager(Context context, FloatingViewListener listener) {
        mContext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mListener = listener;
    }

    public void addViewToWindow(final View view, final Options options) {
        // Apps may not use TYPE_SYSTEM_ALERT from Android O on, so the overlay type is used there;
        // both need the draw-over-other-apps permission. Not focusable, so keys go to the app
        // below; no layout limits, so the window can stand past the edge by overMargin.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.x = options.floatingViewX;
        params.y = options.floatingViewY;
        // The view has no layout yet, so it is measured here to give moveToSide a size before the
        // first frame.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        moveToSide(view, params, options);
        view.setOnTouchListener(new View.OnTouchListener() {
            final int touchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
            float downX, downY;
            int startX, startY;
            boolean dragging;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startX = params.x;
                        startY = params.y;
                        dragging = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downX;
                        float dy = event.getRawY() - downY;
                        // Once the finger passes the touch slop on either axis, the gesture stays
                        // a drag even if it comes back; with a 16px slop, a 20px move starts
                        // dragging.
                        dragging |= Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop;
                        if (dragging) {
                            params.x = startX + (int) dx;
                            params.y = startY + (int) dy;
                            mWindowManager.updateViewLayout(v, params);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (dragging) {
                            moveToSide(v, params, options);
                            mWindowManager.updateViewLayout(v, params);
                        } else {
                            v.performClick();
                        }
                        break;
                }
                // Every event is consumed, so the view's own touch handling never runs and clicks
                // come only from performClick.
                return true;
            }
        });
        mWindowManager.addView(view, params);
        mViews.add(view);
    }

    /**
     * Puts the window on the side the options name, at most overMargin past it, and keeps it
     * within the screen's height.
     */
    private void moveToSide(View view, WindowManager.LayoutParams params, Options options) {
        int screenWidth = DisplayUtil.getScreenWidthPX(mContext);
        int screenHeight = DisplayUtil.getScreenHeightPX(mContext);
        // Before the first layout getWidth is 0, so the size measured in addViewToWindow is used.
        int width = view.getWidth() > 0 ? view.getWidth() : view.getMeasuredWidth();
        int height = view.getHeight() > 0 ? view.getHeight() : view.getMeasuredHeight();
        // With no fixed side, the view's centre decides: on a 1080px screen, a 200px view at x 500
        // has its centre at 600, past 540, so it goes right to x 880 + overMargin.
        boolean right = options.moveDirection == MOVE_DIRECTION_RIGHT
                || options.moveDirection != MOVE_DIRECTION_LEFT && params.x + width / 2 > screenWidth / 2;
        params.x = right ? screenWidth - width + options.overMargin : -options.overMargin;
        // Keeps the top edge between 0 and screenHeight - height, so the whole view stays
        // vertically on screen.
        params.y = Math.max(0, Math.min(screenHeight - height, params.y));
    }

    public void removeAllViewToWindow() {
        for (View view : mViews) {
            // Removed synchronously, so the windows are gone before onFinishFloatingView is
            // called.
            mWindowManager.removeViewImmediate(view);
        }
        mViews.clear();
        if (mListener != null) mListener.onFinishFloatingView();
    }
}

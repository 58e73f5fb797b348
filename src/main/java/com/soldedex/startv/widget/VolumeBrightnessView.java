/*
 * Overlay widget that turns vertical swipes into screen-brightness changes on the left part and
 * media-volume changes on the right, showing a level indicator for whichever value is changing.
 * Touch events passed to onTouch go to a GestureDetectorCompat whose callbacks are this view.
 * onDown records the current volume, brightness, touch point and orientation as a baseline, and
 * each onScroll recomputes the value from the total displacement since that point. After each
 * adjusting scroll or fling, a delayed handler message hides both indicators 650 ms later unless
 * another event restarts the timer.
 */
package com.soldedex.startv.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.LevelListDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soldedex.startv.R;
import com.soldedex.startv.common.Constants;
import com.soldedex.startv.util.AudioUtil;
import com.soldedex.startv.util.DisplayUtil;
import com.soldedex.startv.util.ScreenUtil;

public class VolumeBrightnessView extends FrameLayout implements View.OnTouchListener, GestureDetector.OnGestureListener {
    String TAG = getClass().getSimpleName();
    ColorfulRingProgressView progressView;
    // 右边
    @BindView(R.id.volume_layout)
    LinearLayout volumeLl;
    @BindView(R.id.volume_progress)
    ImageView volumeImage;
    TextView volumeTv;

    // 左边
    @BindView(R.id.bright_layout)
    LinearLayout brightLl;
    @BindView(R.id.bright_progress)
    ImageView brightImage;
    ImageView volumeIv;

    GestureDetectorCompat mGestGestureDetector;
    Context context;

    public VolumeBrightnessView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public VolumeBrightnessView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VolumeBrightnessView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @BindView(R.id.sound_icon)
    ImageView soundImage;

    /**
     * Inflates the layout with no parent, binds the annotated fields to it, then adds it as this
     * frame's child; screen size is read only here, so later size changes are not reflected in
     * screenWidth or screenHeight.
     */
    private void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.tv_volume_bright_layout, null);
        ButterKnife.bind(this, view);
        addView(view);
        mGestGestureDetector = new GestureDetectorCompat(context, this);
        screenWidth = DisplayUtil.getScreenWidthPX(getContext());
        screenHeight = DisplayUtil.getScreenHeightPX(getContext());
        orientation = DisplayUtil.isPortrait(context) ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        initHandler();
    }

    private void refreshVolumeViewParams(boolean isFullScreen) {
        Log.e(TAG, "refreshVolumeViewParams");
        FrameLayout.LayoutParams params = (LayoutParams) progressView.getLayoutParams();
        params.topMargin = DisplayUtil.dip2px(getContext(), isFullScreen ? 60.0F : -20.0F);
        progressView.requestLayout();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    Handler handler;
    static final int HIDE_PROGRESS_VIEW = 0;

    /**
     * The handler is tied to the thread that creates the view; its only message hides both panels,
     * so any pending HIDE_PROGRESS_VIEW ends the display.
     */
    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HIDE_PROGRESS_VIEW:
                        volumeLl.setVisibility(GONE);
                        brightLl.setVisibility(GONE);
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Feeds every event to the detector and returns its result; for a down event that is onDown's
     * true, so the down is reported as consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.e(TAG, "onTouch");
        return mGestGestureDetector.onTouchEvent(event);
    }

    int screenWidth;
    int screenHeight;

    // orientation =  Configuration.ORIENTATION_PORTRAIT : 竖屏
    // orientation = Configuration.ORIENTATION_LANDSCAPE ： 横屏
    int orientation = Configuration.ORIENTATION_PORTRAIT;

    ////////////////////////////////////////////////// 手势处理 ///////////////////////////////////////////////
    @Override
    public boolean onDown(MotionEvent e) {
        // Sets the baseline that onScroll measures from; getContext must be an Activity because
        // brightness is read through it.
        Log.e(TAG, "onDown");
        lastVolume = AudioUtil.getCurVolume(getContext());
        lastBrightness = ScreenUtil.getBrightness((Activity) getContext());
        lastX = e.getX();
        lastY = e.getY();
        // 设置横竖屏方向
        orientation = DisplayUtil.isPortrait(context) ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Log.e(TAG, "onSingleTapUp");
        return false;
    }

    float lastX;
    float lastY;

    /**
     * lastX and lastY stay at the down point, so diffY is the total drag, not the step; a scroll
     * adjusts only when this step moves more vertically than horizontally. Touches left of dis
     * (half the width in portrait, half the height in landscape) change brightness, all others
     * change volume.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Log.e(TAG, "onScroll");
        float diffX = e2.getX() - lastX;
        float diffY = e2.getY() - lastY;
        Log.e(TAG, "diffX = " + diffX + " diffY = " + diffY + " distanceX = " + distanceX + " distanceY = " + distanceY);
        // 分别处理音量和亮度
        int dis = orientation == Configuration.ORIENTATION_PORTRAIT ? screenWidth / 2 : screenHeight / 2;
        if (Math.abs(diffY) > 0 && Math.abs(distanceY) > Math.abs(distanceX)) {
            if (e2.getX() < dis) {
                showBrightView();
                setBrightness(diffY);
            } else {
                showVolumeView();
                setVolume(diffY);
            }
            // Removing first restarts the 650 ms hide timer instead of queuing several hides.
            handler.removeMessages(HIDE_PROGRESS_VIEW);
            handler.sendEmptyMessageDelayed(HIDE_PROGRESS_VIEW, 650);
        }
        return true;
    }

    int lastVolume;
    int lastBrightness;

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * Returns false but still restarts the hide timer, so the panel disappears 650 ms after the
     * fling.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Log.e(TAG, "onFling");
        handler.removeMessages(HIDE_PROGRESS_VIEW);
        handler.sendEmptyMessageDelayed(HIDE_PROGRESS_VIEW, 650);
        return false;
    }

    /**
     * 场景 控制音量 在视频播放的时候，视频窗口的右侧区域上下滑动
     * 百分比 = 当前音量 / 最大音量
     *
     * @param diff
     */
    private void setVolume(float diff) {
        // curVolume is read before the new level is applied, so the icon is swapped only when the
        // change crosses zero; for example, going from 0 to percent 20 switches it to ic_sound.
        int curVolume = AudioUtil.getCurVolume(getContext());
        mVolume = getVolume(diff);
        AudioUtil.setVolume(getContext(), mVolume);
        // Integer division: volume 13 of 15 gives 1300 / 15 = 86, which becomes the drawable
        // level.
        int percent = mVolume * 100 / getMaxVolume();
        if ((curVolume > 0 && percent == 0) || (curVolume == 0 && percent > 0)) {
            soundImage.setImageResource(percent > 0 ? R.mipmap.ic_sound : R.mipmap.ic_sound_off);
        }
        LevelListDrawable levelListDrawable = (LevelListDrawable) volumeImage.getDrawable();
        levelListDrawable.setLevel(percent);
    }

    int mVolume;

    /**
     * 根据滑动维度计算音量大小
     */
    private int getVolume(float diff) {
        int volume = lastVolume;
        int maxVolume = AudioUtil.getMaxVolume(getContext());
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
        // Dragging up makes diff negative and raises volume; a drag of one full screen width spans
        // the whole range. For example, with baseline 10, max 15, width 1080 and diff -216, 10 -
        // 15 * -216 / 1080 = 13.0, which the compound assignment truncates toward zero to 13, then
        // it is clamped to 0..max.
        volume -= maxVolume * 1f * diff / (screenWidth);
        if (volume > 0) {
            volume = Math.min(maxVolume, volume);
        } else {
            volume = 0;
        }
        Log.e(TAG, "Volume diff = " + diff + " volume = " + volume);
        return volume;
    }

    /**
     * 获取最大音量
     */
    private int getMaxVolume() {
        return AudioUtil.getMaxVolume(getContext());
    }

    /**
     * 场景 控制亮度 在视频播放的时候，视频窗口的左侧区域上下滑动
     * 百分比：当前亮度 / 最大亮度
     */
    private int mBrightness;

    private void setBrightness(float diff) {
        mBrightness = getBrightness(diff);
        ScreenUtil.setBrightness((Activity) getContext(), mBrightness);
        Constants.brightness = mBrightness;
        // Maps 0..255 to a 0..100 level; 128 gives 12800 / 255 = 50.
        int percent = mBrightness * 100 / (255);
        LevelListDrawable levelListDrawable = (LevelListDrawable) brightImage.getDrawable();
        levelListDrawable.setLevel(percent);
    }

    /**
     * 根据滑动维度计算亮度大小
     */
    private int getBrightness(float diff) {
        int brightness = lastBrightness;
        // Same scheme as volume over 0..255: baseline 128, width 1080 and diff -540 give 128 +
        // 127.5 = 255.5, truncated to 255 and kept by the clamp.
        brightness -= 255f * diff / (screenWidth);
        if (brightness > 0) {
            brightness = Math.min(255, brightness);

        } else {
            brightness = 0;
        }
        return brightness;
    }

    // 显示音量视图
    private void showVolumeView() {
        // Runs only on the hidden-to-shown transition: levels are reset from the baseline and the
        // brightness panel is hidden, so at most one panel shows; later scrolls update the level
        // through setVolume.
        if (volumeLl.getVisibility() == GONE) {
            initVolume();
            brightLl.setVisibility(GONE);
            volumeLl.setVisibility(VISIBLE);
        }

    }

    private void showBrightView() {
        if (brightLl.getVisibility() == GONE) {
            initBright();
            volumeLl.setVisibility(GONE);
            brightLl.setVisibility(VISIBLE);
        }
    }

    // 初始化音量
    private void initVolume() {
        // Level and icon come from the onDown baseline; percent 0 shows ic_sound_off.
        LevelListDrawable levelListDrawable = (LevelListDrawable) volumeImage.getDrawable();
        levelListDrawable.setLevel(lastVolume * 100 / getMaxVolume());
        // 开启关闭
        int curVol = lastVolume * 100 / getMaxVolume();
        soundImage.setImageResource(curVol > 0 ? R.mipmap.ic_sound : R.mipmap.ic_sound_off);
    }

    // 初始化亮度
    private void initBright() {
        // Same percent mapping as setBrightness, taken from the baseline.
        LevelListDrawable levelListDrawable = (LevelListDrawable) brightImage.getDrawable();
        levelListDrawable.setLevel(lastBrightness * 100 / (255));
    }

    // 显示整个音量／亮度条
    private void showVolumeBrightnessView() {
        if (progressView.getVisibility() == GONE) {
            // 横屏 刷新音量进度条显示位置 这里用配置的方向
            refreshVolumeViewParams(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
            initVolumeAndBright();
            progressView.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.e(TAG, "onConfigurationChanged");

    }

    // 初始化音量和亮度进度条
    private void initVolumeAndBright() {
        progressView.setLeftPercent(lastBrightness * 100 / (255));
        progressView.setRightPercent(lastVolume * 100 / getMaxVolume());
    }
}

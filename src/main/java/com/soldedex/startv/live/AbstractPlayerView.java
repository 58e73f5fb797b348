/*
 * Shows an overlay of player controls that hides itself after a timeout and refreshes its progress
 * once a second while visible. show makes the view visible, starts a SHOW_PROGRESS loop on the
 * handler and schedules a HIDE message. The handler's HIDE case calls hide, which stops the loop
 * and sets the view GONE. mShowing is the shared flag, and the loop only re-arms itself while it
 * is true. Subclasses supply setProgress and reach playback through the IPlayerControl given to
 * setPlayerControl.
 */
package com.soldedex.startv.live;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.soldedex.startv.bean.RemoteDevice;
import com.soldedex.startv.bean.VideoItem;
import com.soldedex.startv.dialog.TvDeviceDialog;

import java.util.List;

public class AbstractPlayerView extends FrameLayout{
    String TAG = getClass().getSimpleName();
    /**
     * Default hide delay for callers of show, 5000 milliseconds.
     */
    static final int sDefaultTimeout = 5000;
    /**
     * Delay in milliseconds between progress refreshes while the view is showing.
     */
    static final int REFRESH_RATE = 1000;

    /** Playback controls the player view delegates to */
    public interface IPlayerControl{
        void start();
        void pause();
        long getDuration();
        long getPlayPosition();
        void seekTo(long milliseconds);
        boolean isPlaying();
        void requestedOrientation(int orientation);
        void playChannel(VideoItem video);
        void setAudio(VideoItem audio);
        void setSubtitle(VideoItem subtitle);
        List<RemoteDevice> getRemoteDeviceList();
        void remotePlay(List<RemoteDevice> remoteDeviceList);
        boolean canShareTv();
        void enableOrientation();
        void disableOrientation();
    }

    /**
     * Stays null until setPlayerControl is called.
     */
    IPlayerControl playerControl;

    /** Indicates whether the player is showing */
    public boolean mShowing;

    /** Message to refresh the progress */
    static final int SHOW_PROGRESS = 1;

    /** Message to hide players */
    static final int HIDE = 0;

    /**
     * Created without a Looper, so it delivers on the looper of the thread that constructs the
     * view. The SHOW_PROGRESS case re-posts itself every REFRESH_RATE while mShowing is true,
     * until hide clears the flag.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case HIDE:
                    hide();
                    break;
                case SHOW_PROGRESS:
                    setProgress();
                    if (mShowing){
                        // Dropping any queued refresh first keeps a single refresh chain even when
                        // show has posted one too.
                        removeMessages(SHOW_PROGRESS);
                        sendEmptyMessageDelayed(SHOW_PROGRESS, REFRESH_RATE);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };


    public AbstractPlayerView(Context context){
        super(context);
    }

    public AbstractPlayerView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public AbstractPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.i(TAG, "onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.i(TAG, "onDetachedFromWindow");
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        Log.i(TAG, "onVisibilityChanged visibility = " + visibility);
    }

    /**
     * show player
     */
    public void show(int timeout){

        setVisibility(VISIBLE);
        // Only the first show after a hide refreshes progress right away; later calls rely on the
        // loop.
        if(!mShowing){
            setProgress();
            mShowing = true;
        }

        handler.removeMessages(SHOW_PROGRESS);
        handler.sendEmptyMessage(SHOW_PROGRESS);

        // Each call replaces the pending hide, so repeated show calls keep the view up for timeout
        // milliseconds after the last one.
        handler.removeMessages(HIDE);
        handler.sendEmptyMessageDelayed(HIDE, timeout);
    }

    protected void hide(){
        // The mShowing guard makes a second hide, or a hide before any show, do nothing.
        if (mShowing){
            handler.removeMessages(SHOW_PROGRESS);
            setVisibility(GONE);
            mShowing = false;
        }
    }

    /**
     * Hook for subclasses that only logs here; it runs on every SHOW_PROGRESS message.
     */
    protected void setProgress(){
        Log.i(TAG, "setProgress");
    }

    @Override
    public boolean isShown() {
        return getVisibility() == VISIBLE;
    }

    public void setPlayerControl(IPlayerControl playerControl){
        this.playerControl = playerControl;
    }

    /**
     * show dialog for choose remote device
     */
    public void showRemoteDevicePopupWindow(final Context context, final IPlayerControl playerControl, View parentView) {
        // Uses the playerControl argument, not the field, for both the device list and remotePlay.
        final TvDeviceDialog tvDeviceDialog = new TvDeviceDialog();
        tvDeviceDialog.setRemoteDevices(playerControl.getRemoteDeviceList());
        tvDeviceDialog.setPositiveListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                List<RemoteDevice> deviceList = tvDeviceDialog.getSelectedDevices();
                // Confirming with nothing selected only dismisses the dialog.
                if (!deviceList.isEmpty()) {
                    playerControl.remotePlay(deviceList);
                    Log.e(TAG, "SelectedDeviceList size = " + deviceList.size());
                }
                dialog.dismiss();

            }
        });
        tvDeviceDialog.setNegativeListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // The context must be an AppCompatActivity, or this cast throws ClassCastException.
        tvDeviceDialog.show(((AppCompatActivity)context).getSupportFragmentManager(), "PIN Dialog");


    }

}

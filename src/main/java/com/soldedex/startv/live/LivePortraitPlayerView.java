/*
 * Portrait mini-player for a live channel. It inflates its layout, binds the number, name, current
 * program, progress bar and two buttons, and shows the channel passed in through setVideoItem or
 * refreshVideoItem. setVideoItem only stores the channel, while refreshVideoItem stores it and
 * redraws. Becoming visible triggers that redraw and sets the share button from
 * playerControl.canShareTv(). setProgress moves the bar for the current EPG program, and the
 * buttons ask playerControl for landscape orientation or open the remote device popup.
 */
package com.soldedex.startv.live;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldedex.startv.R;
import com.soldedex.startv.bean.Channel;
import com.soldedex.startv.bean.EpgProgram;
import com.soldedex.startv.bean.VideoItem;

public class LivePortraitPlayerView extends AbstractPlayerView {
    Channel channel;
    @BindView(R.id.channel_number) TextView channelNumber;
    @BindView(R.id.channel_name) TextView channelName;
    @BindView(R.id.program_name) TextView curProgramName;
    @BindView(R.id.program_progress) ProgressBar curProgressBar;
    @BindView(R.id.fullscreen_btn)
    ImageButton fullscreenButton;
    @BindView(R.id.share_btn)
    ImageButton shareButton;

    public LivePortraitPlayerView(Context context) {
        super(context);
        initView(context);
    }

    public LivePortraitPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LivePortraitPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with no parent, so the root's XML layout params are not applied and addView
        // gives it default ones; binding before addView works because the views are searched
        // inside root.
        View root = LayoutInflater.from(context).inflate(R.layout.tv_miniplayer, null);
        ButterKnife.bind(this,root);
        addView(root);
        Log.i(TAG, "initView");
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Redraws on each return to visible, so a channel stored while hidden through setVideoItem
        // is shown.
        if(visibility == View.VISIBLE){
            refreshVideoItem(channel);
            enableOrDisableShareBtn(playerControl.canShareTv());
        }
    }

    @Override
    protected void setProgress() {
        Log.i(TAG, "setProgress");
        if(channel == null) return;
        EpgProgram curEpgProgram = channel.getCurrentProgram();
        if(curEpgProgram != null){
            refreshProgress(curEpgProgram);
        }
    }

    @OnClick(R.id.fullscreen_btn) void requestFullscreen(){
        if(channel != null){
            playerControl.requestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @OnClick(R.id.share_btn) void showRemoteDeviceList(){
             showRemoteDevicePopupWindow(getContext(),playerControl,this);
    }

    public void setVideoItem(VideoItem videoItem) {
        channel = (Channel) videoItem;
    }

    public void refreshVideoItem(VideoItem videoItem) {
        // The channel is stored before the null check, so a null item clears it and later
        // setProgress calls return early; an item that is not a Channel throws ClassCastException.
        channel = (Channel) videoItem;
        if(videoItem == null) return;
        channelName.setText(videoItem.getName());
        channelNumber.setText(((Channel) videoItem).getNumber());
        EpgProgram curEpgProgram = ((Channel) videoItem).getCurrentProgram();
        if(curEpgProgram != null){
            showProgressBar();
            refreshProgramInfo(curEpgProgram);
            refreshProgress(curEpgProgram);
        }else{
            clearProgramInfo();
            hideProgressBar();
        }
    }

    private void refreshProgramInfo(EpgProgram epgProgram) {
        curProgramName.setText(epgProgram.getName());
    }

    private void refreshProgress(EpgProgram epgProgram){
        long duration = epgProgram.getDuration();
        // Seconds since the program started, so start time and duration are treated as seconds.
        // For example, a 3600 s program that started 900 s ago gives 900 * 100 / 3600 = 25
        // percent.
        long difftime = System.currentTimeMillis()/1000 - epgProgram.getStartTime();
        // a zero duration has no meaningful progress
        if(duration > 0){
            curProgressBar.setProgress((int) (difftime * 100 / duration));
        }
    }

    private void clearProgramInfo() {
        curProgramName.setText("");
    }

    private void showProgressBar() {
        curProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        curProgressBar.setVisibility(View.GONE);
    }

    private void enableOrDisableShareBtn(boolean enable){
        shareButton.setEnabled(enable);
    }

}

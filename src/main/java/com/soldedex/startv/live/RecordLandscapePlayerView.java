/*
 * Landscape overlay for playing a list of recorded videos. It shows the video name, elapsed and
 * total time, a clock and a progress bar, and offers previous/next, play/pause, a slide-in
 * playlist, sharing to a remote device, and a lock that pins orientation and hides the top and
 * bottom bars. setVideoList must run before any navigation or playlist handler, because it creates
 * playListController and recordAdapter, which those handlers use. selectedVideoItem is the shared
 * state. Each path that changes it refreshes the labels and the previous/next button state, and
 * the user-driven paths also start playback through playerControl.playChannel.
 */
package com.soldedex.startv.live;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.OnTouch;

import com.soldedex.startv.R;
import com.soldedex.startv.adapter.RecordAdapter;
import com.soldedex.startv.bean.VideoFile;
import com.soldedex.startv.bean.VideoItem;
import com.soldedex.startv.util.DateUtil;
import com.soldedex.startv.util.ViewUtil;

import java.util.List;

public class RecordLandscapePlayerView extends AbstractPlayerView {

    @BindView(R.id.control_layout)
    RelativeLayout controlLayout;
    @BindView(R.id.top_rl)
    RelativeLayout topLayout;
    @BindView(R.id.bottom_rl)
    RelativeLayout bottomLayout;
    @BindView(R.id.video_name)
    TextView videoName;
    @BindView(R.id.cur_progress_time)
    TextView curProgressTime;
    @BindView(R.id.program_total_time)
    TextView totalTime;
    @BindView(R.id.cur_time)
    TextView curTime;
    @BindView(R.id.program_progress)
    ProgressBar curProgressBar;

    @BindView(R.id.track_btn)
    ImageButton trackButton;
    @BindView(R.id.subtitle_btn)
    ImageButton subtitleButton;
    @BindView(R.id.lock_btn)
    ImageButton lockButton;
    @BindView(R.id.share_btn)
    ImageButton shareButton;
    @BindView(R.id.back_btn)
    ImageButton backButton;
    @BindView(R.id.last_btn)
    ImageButton lastButton;
    @BindView(R.id.next_btn)
    ImageButton nextButton;
    @BindView(R.id.pause_btn)
    ImageButton pauseOrPlayButton;
    @BindView(R.id.video_list_btn)
    ImageButton videoListButton;
    @BindView(R.id.exit_fullscreen_btn)
    ImageButton exitFullscreenButton;

    @BindView(R.id.video_rl)
    RelativeLayout videoListLayout;
    @BindView(R.id.video_listview)
    ListView videoListView;

    /**
     * The currently shown recording. It stays null until setVideoList or refreshSelectedVideo sets
     * it, which is why the refresh methods check for null.
     */
    VideoFile selectedVideoItem;
    List<VideoFile> videoFileList;
    /**
     * Created by setVideoList; the next/last/list handlers dereference it without a check.
     */
    PlayListController playListController;

    RecordAdapter recordAdapter;
    /**
     * True while orientation changes are disabled and the top and bottom bars are hidden; toggled
     * only by openLocked and closeLocked.
     */
    boolean lockedStatus = false;

    public RecordLandscapePlayerView(Context context) {
        super(context);
        initView(context);
    }

    public RecordLandscapePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RecordLandscapePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The layout is inflated without a parent and attached by addView below. ButterKnife.bind
        // must run before the bound fields are used on the following lines.
        View view = LayoutInflater.from(context).inflate(R.layout.record_landscape_player, null);
        ButterKnife.bind(this, view);
        // The progress bar is only a display here; refreshProgress drives it from the playback
        // position.
        curProgressBar.setEnabled(false);
        ViewUtil.expandViewTouchDelegate(backButton);
        addView(view);

    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // On becoming visible, the labels and share-button enablement are refreshed from
        // playerControl. When hidden, the playlist is collapsed so it does not reappear still
        // open.
        if (visibility == View.VISIBLE) {
            refreshVideoItem(selectedVideoItem);
            controlLayout.setVisibility(VISIBLE);
            enableOrDisableShareBtn(playerControl.canShareTv());
        } else {
            if (videoListLayout != null) {
                videoListLayout.setVisibility(GONE);
            }
        }
    }


    @Override
    protected void setProgress() {
        super.setProgress();
        refreshProgress();
    }

    private void refreshProgress() {
        if (selectedVideoItem != null) {
            // getDuration is multiplied by 1000 to reach the same unit as getPlayPosition;
            // formatTime is applied to both scaled values. Example: a duration of 120 gives
            // 120000, and a position of 30000 gives 100 * 30000 / 120000 = 25 percent. Multiplying
            // before dividing, in long arithmetic, keeps the integer result from collapsing to 0.
            long duration = selectedVideoItem.getDuration() * 1000;
            long progress = playerControl.getPlayPosition();
            curProgressTime.setText(DateUtil.formatTime(playerControl.getPlayPosition()));
            // a zero duration has no meaningful progress
            if (duration > 0) {
                curProgressBar.setProgress((int) (100 * progress / duration));
            }
        }
    }

    @OnClick({R.id.exit_fullscreen_btn, R.id.back_btn})
    public void onClickBackButton() {
        // Leaving fullscreen asks for portrait, shows the bars again and unlocks, so portrait is
        // never entered with rotation still disabled.
        playerControl.requestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        showTopAndBottomView();
        openLocked();
    }

    /**
     * The lock icon is shown as open and rotation is re-enabled through playerControl.
     */
    private void openLocked() {
        lockButton.setImageResource(R.drawable.btn_tv_lock_open);
        lockedStatus = false;
        playerControl.enableOrientation();
    }

    /**
     * The lock icon is shown as closed and rotation is disabled, so the current orientation is
     * held.
     */
    private void closeLocked() {
        lockButton.setImageResource(R.drawable.btn_tv_lock_close);
        lockedStatus = true;
        playerControl.disableOrientation();
    }

    public boolean isLockedStatus() {
        return lockedStatus;
    }

    private void showTopAndBottomView() {
        topLayout.setVisibility(VISIBLE);
        bottomLayout.setVisibility(VISIBLE);
    }

    private void hideTopAndBottomView() {
        topLayout.setVisibility(INVISIBLE);
        bottomLayout.setVisibility(INVISIBLE);
    }

    @OnClick(R.id.lock_btn)
    void onClickLockButton() {
        // Unlocking restores the bars and locking hides them, so lockedStatus and bar visibility
        // always change together here.
        if (lockedStatus) {
            openLocked();
            showTopAndBottomView();
        } else {
            closeLocked();
            hideTopAndBottomView();
        }
        show(sDefaultTimeout);
    }

    @OnClick(R.id.next_btn)
    void playNext() {
        // At the end of the list nothing plays, but the button state is still refreshed so next
        // appears disabled.
        if (!playListController.isLastVideo(selectedVideoItem)) {
            selectedVideoItem = (VideoFile) playListController.nextVideo();
            refreshVideoItem(selectedVideoItem);
            playerControl.playChannel(selectedVideoItem);
        }
        refreshLastAndLastButtonState();
        show(sDefaultTimeout);
    }

    @OnClick(R.id.last_btn)
    void playLast() {
        // At the start of the list nothing plays; the button refresh below still updates the
        // previous button.
        if (!playListController.isFirstVideo(selectedVideoItem)) {
            selectedVideoItem = (VideoFile) playListController.lastVideo();
            refreshVideoItem(selectedVideoItem);
            playerControl.playChannel(selectedVideoItem);
        }
        refreshLastAndLastButtonState();
        show(sDefaultTimeout);
    }

    @OnClick(R.id.pause_btn)
    void pauseOrPlay() {
        // The icon shows the action of the next tap: after pausing it shows play, and after
        // starting it shows pause.
        if (playerControl.isPlaying()) {
            playerControl.pause();
            pauseOrPlayButton.setImageResource(R.drawable.btn_tv_play);
        } else {
            playerControl.start();
            pauseOrPlayButton.setImageResource(R.drawable.btn_tv_pause);
        }
    }

    /**
     * Example: with the first of three videos selected, previous is disabled and next is enabled.
     * The pause icon is reset because each caller has just changed or synced the selection.
     */
    private void refreshLastAndLastButtonState() {
        if (selectedVideoItem != null) {
            boolean isFirstVideo = playListController.isFirstVideo(selectedVideoItem);
            boolean isLastVideo = playListController.isLastVideo(selectedVideoItem);
            enableLastButton(!isFirstVideo);
            enableNextButton(!isLastVideo);
            pauseOrPlayButton.setImageResource(R.drawable.btn_tv_pause);
        }
    }

    private void enableLastButton(boolean state) {
        // setEnabled is called only when the state actually differs.
        if (lastButton.isEnabled() != state) {
            lastButton.setEnabled(state);
        }
    }

    private void enableNextButton(boolean state) {
        if (nextButton.isEnabled() != state) {
            nextButton.setEnabled(state);
        }
    }

    private void enableOrDisableShareBtn(boolean enable) {
        shareButton.setEnabled(enable);
    }

    @OnClick(R.id.share_btn)
    void showRemoteDeviceList() {
        showRemoteDevicePopupWindow(getContext(), playerControl, this);
    }

    @OnClick(R.id.video_list_btn)
    void showVideolList() {
        // The adapter is re-marked with the current video before the list opens, and the list is
        // scrolled to that video's index in the controller's list.
        recordAdapter.setSelectedVideoFile(selectedVideoItem);
        recordAdapter.notifyDataSetChanged();
        videoListLayout.setVisibility(VISIBLE);
        videoListView.setSelection(playListController.getVideoItems().indexOf(selectedVideoItem));
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.channel_right_in);
        videoListView.startAnimation(animation);
        show(sDefaultTimeout);
    }

    @OnItemClick(R.id.video_listview)
    void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list is hidden before the video changes. The exit animation's listener makes
        // controlLayout visible again when the animation ends.
        videoListLayout.setVisibility(GONE);
        changeVideo(position);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.channel_right_out);
        animation.setAnimationListener(mAnimationListener);
        parent.startAnimation(animation);
        Log.e(TAG, "channelListView");
        hide();
    }

    @OnTouch(R.id.video_listview)
    boolean onTouch(View v, MotionEvent event) {
        show(sDefaultTimeout);
        // Returning false leaves the touch unconsumed, so the ListView keeps its own scrolling and
        // item clicks.
        return false;
    }

    Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            Log.e(TAG, "onAnimationStart");
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            controlLayout.setVisibility(VISIBLE);
            Log.e(TAG, "onAnimationEnd");
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    private void changeVideo(int position) {
        // The position indexes the controller's list, which is the same list the adapter was built
        // from in setVideoList.
        VideoFile videoFile = (VideoFile) playListController.getVideoItems().get(position);
        // This is a reference comparison: tapping the video already playing just closes the list
        // without restarting playback.
        if (selectedVideoItem != videoFile) {
            selectedVideoItem = videoFile;
            playListController.setSelectedVideoItem(selectedVideoItem);
            refreshVideoItem(selectedVideoItem);
            refreshLastAndLastButtonState();
            playerControl.playChannel(selectedVideoItem);
        }
    }

    public void refreshVideoItem(VideoItem videoItem) {
        // The clock is refreshed even when videoItem is null. A non-null item is cast to
        // VideoFile, so callers must pass recordings. The track and subtitle buttons are always
        // disabled here.
        refreshTime();
        if (videoItem != null) {
            videoName.setText(videoItem.getName());
            curProgressTime.setText(DateUtil.formatTime(playerControl.getPlayPosition()));
            totalTime.setText(DateUtil.formatTime(((VideoFile) videoItem).getDuration() * 1000));
        }
        trackButton.setEnabled(false);
        subtitleButton.setEnabled(false);
        Log.i(TAG, "refreshChannelInfo");
    }

    private void refreshTime() {
        curTime.setText(DateUtil.timeStampToString(System.currentTimeMillis()));
    }

    public void setVideoList(List<VideoItem> videoItems, VideoItem selectedVideoItem) {
        // The controller is built first, and the adapter then wraps the controller's own list, so
        // list positions and controller indices stay aligned.
        playListController = new PlayListController(videoItems, selectedVideoItem);
        this.selectedVideoItem = (VideoFile) selectedVideoItem;
        recordAdapter = new RecordAdapter(getContext(), (List) playListController.getVideoItems());
        recordAdapter.setSelectedVideoFile(this.selectedVideoItem);
        videoListView.setAdapter(recordAdapter);
        refreshLastAndLastButtonState();
    }

    private void refreshChannelListView() {
        // The adapter is updated only while the list is open; showVideolList does the same update
        // each time it opens.
        if (videoListLayout.getVisibility() == VISIBLE) {
            recordAdapter.setSelectedVideoFile(selectedVideoItem);
            recordAdapter.notifyDataSetChanged();
        }
    }

    public void refreshSelectedVideo(VideoItem newItem) {
        // video type 1 is a recorded VideoFile
        if (newItem.getVideoType() == 1) {
            selectedVideoItem = (VideoFile) newItem;
            playListController.setSelectedVideoItem(selectedVideoItem);
            refreshVideoItem(newItem);
            refreshLastAndLastButtonState();
            refreshChannelListView();
        }
    }
}

/*
 * Drives the landscape overlay of the live TV player. It shows the selected channel, current
 * program and elapsed time. It also offers previous and next channel, sliding panels to pick a
 * channel, audio track or subtitle, an orientation lock, and sharing. setVideoList must run before
 * navigation or the channel panel, because it creates playListController and channelAdapter.
 * refreshChannelInfo rebuilds the audio and subtitle adapters. Every handler reads selectedChannel
 * and most update it. Playback, orientation and track changes are requested from playerControl,
 * and most handlers end with show(sDefaultTimeout) so the controls stay up.
 */
package com.soldedex.startv.live;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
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
import com.soldedex.startv.adapter.AudioAdapter;
import com.soldedex.startv.adapter.SimpleChannelAdapter;
import com.soldedex.startv.adapter.SubtitleAdapter;
import com.soldedex.startv.bean.Channel;
import com.soldedex.startv.bean.EpgProgram;
import com.soldedex.startv.bean.VideoItem;
import com.soldedex.startv.util.DateUtil;
import com.soldedex.startv.util.ViewUtil;

import java.util.List;

public class LiveLandscapePlayerView extends AbstractPlayerView {
    @BindView(R.id.control_layout)
    RelativeLayout controlLayout;

    @BindView(R.id.program_name)
    TextView curProgramName;

    @BindView(R.id.cur_progress_time)
    TextView curProgressTime;

    @BindView(R.id.program_total_time)
    TextView totalTime;

    @BindView(R.id.cur_time)
    TextView curTime;

    @BindView(R.id.time_divider)
    View timeDivider;

    @BindView(R.id.program_progress)
    ProgressBar curProgressBar;

    @BindView(R.id.last_btn)
    ImageButton lastButton;

    @BindView(R.id.next_btn)
    ImageButton nextButton;

    @BindView(R.id.track_btn)
    ImageButton trackButton;

    @BindView(R.id.subtitle_btn)
    ImageButton subtitleButton;

    @BindView(R.id.channel_list_btn)
    ImageButton channelListButton;

    @BindView(R.id.back_btn)
    ImageButton backButton;

    @BindView(R.id.exit_fullscreen_btn)
    ImageButton exitFullscreenButton;

    @BindView(R.id.lock_btn)
    ImageButton lockButton;

    @BindView(R.id.channel_name)
    TextView channelName;

    @BindView(R.id.landscape_rl)
    RelativeLayout languageRl;

    @BindView(R.id.channel_rl)
    RelativeLayout channelRl;

    @BindView(R.id.top_rl)
    RelativeLayout topLayout;

    @BindView(R.id.bottom_rl)
    RelativeLayout bottomLayout;

    @BindView(R.id.share_btn)
    ImageButton shareButton;

    @BindView(R.id.channel_listview)
    ListView channelListView;

    @BindView(R.id.language_listview)
    ListView languageListView;

    /**
     * Created only in setVideoList and null until then, so playNext, playLast, showChannelList and
     * changeChannel depend on that call having been made.
     */
    PlayListController playListController;

    /**
     * audioAdapter and subtitleAdapter are rebuilt for the selected channel in refreshChannelInfo;
     * channelAdapter is created per list in setVideoList.
     */
    AudioAdapter audioAdapter;
    SubtitleAdapter subtitleAdapter;
    SimpleChannelAdapter channelAdapter;

    List<Channel> channels;
    /**
     * The channel currently shown and played. It may be null before setVideoList, which
     * refreshChannelInfo and setProgress check for.
     */
    Channel selectedChannel;

    /**
     * True while the lock is closed; in that state orientation changes are disabled and the top
     * and bottom bars are hidden.
     */
    boolean lockedStatus = false;

    public LiveLandscapePlayerView(Context context) {
        super(context);
        initView(context);
    }

    public LiveLandscapePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LiveLandscapePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The layout is inflated without a parent and bound to this view's fields before it is added
     * as a child, so every bound field is set by the time the progress bar and back button are
     * configured.
     */
    public void initView(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.tv_landscape_player, null);
        ButterKnife.bind(this, root);
        curProgressBar.setEnabled(false);
        ViewUtil.expandViewTouchDelegate(backButton);
        addView(root);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.e(TAG, "keyCode = " + keyCode);
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Becoming visible refreshes the channel info, enables sharing only when
     * playerControl.canShareTv() allows it, and shows the main controls. Becoming hidden closes
     * both list panels so the next appearance starts from the controls. The null check skips this
     * while the bound views are still unset.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            refreshChannelInfo(selectedChannel);
            enableOrDisableShareBtn(playerControl.canShareTv());
            controlLayout.setVisibility(View.VISIBLE);
        } else {
            if(languageListView != null && channelListView != null) {
                languageRl.setVisibility(GONE);
                channelRl.setVisibility(GONE);
            }
        }
    }

    /**
     * Refreshes the progress display from the selected channel's current program; with no channel
     * or no program, nothing changes.
     */
    @Override
    protected void setProgress() {
        if (selectedChannel != null) {
            EpgProgram program = selectedChannel.getCurrentProgram();
            if (program != null) {
                refreshProgress(program);
            }
        }

    }

    @Override
    protected void hide() {
        super.hide();
    }

    /**
     * Shared by the back and exit-fullscreen buttons. It requests portrait, makes the top and
     * bottom bars visible again and releases the lock, so a locked player is not left with hidden
     * bars or disabled orientation.
     */
    @OnClick({R.id.back_btn, R.id.exit_fullscreen_btn})
    public void onClickBackButton() {
        playerControl.requestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        showTopAndBottomView();
        openLocked();
    }

    /**
     * Opening the lock re-enables orientation changes through playerControl; closeLocked below
     * does the exact opposite.
     */
    private void openLocked() {
        lockButton.setImageResource(R.drawable.btn_tv_lock_open);
        lockedStatus = false;
        playerControl.enableOrientation();
    }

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

    /**
     * Toggles the lock: closing it hides the top and bottom bars, and opening it shows them again.
     * show then restarts the control timeout.
     */
    @OnClick({R.id.lock_btn})
    void onClickLockButton() {
        if (lockedStatus) {
            openLocked();
            showTopAndBottomView();
        } else {
            closeLocked();
            hideTopAndBottomView();
        }

        show(sDefaultTimeout);
    }

    /**
     * Moves to the next channel unless the selected one is last in the list. The button states are
     * refreshed either way, so a click at the end leaves next disabled.
     */
    @OnClick({R.id.next_btn})
    void playNext() {
        if (!playListController.isLastVideo(selectedChannel)) {
            selectedChannel = (Channel) playListController.nextVideo();
            refreshChannelInfo(selectedChannel);
            playerControl.playChannel(selectedChannel);
        }
        refreshLastAndLastButtonState();
        show(sDefaultTimeout);
    }

    /**
     * lastVideo returns the previous item, so this mirrors playNext at the start of the list.
     */
    @OnClick({R.id.last_btn})
    void playLast() {
        if (!playListController.isFirstVideo(selectedChannel)) {
            selectedChannel = (Channel) playListController.lastVideo();
            refreshChannelInfo(selectedChannel);
            playerControl.playChannel(selectedChannel);
        }

        refreshLastAndLastButtonState();
        show(sDefaultTimeout);
    }

    /**
     * Disables the previous button on the first channel and the next button on the last; skipped
     * while no channel is selected.
     */
    private void refreshLastAndLastButtonState() {
        if (selectedChannel != null) {
            enableLastButton(!playListController.isFirstVideo(selectedChannel));
            enableNextButton(!playListController.isLastVideo(selectedChannel));
        }
    }

    /**
     * setEnabled is called only when the state actually changes.
     */
    private void enableLastButton(boolean state) {
        if (lastButton.isEnabled() != state)
            lastButton.setEnabled(state);
    }

    private void enableNextButton(boolean state) {
        if (nextButton.isEnabled() != state)
            nextButton.setEnabled(state);
    }

    private void enableOrDisableShareBtn(boolean enable) {
        shareButton.setEnabled(enable);
    }

    @OnClick({R.id.share_btn})
    void showRemoteDeviceList() {
        showRemoteDevicePopupWindow(getContext(), playerControl, this);
    }

    @OnClick({R.id.track_btn})
    void showAudioList() {
        // The list opens only if the channel has at least one audio track. With none, the click
        // just calls show(sDefaultTimeout).
        if (selectedChannel.getAudios() != null && !selectedChannel.getAudios().isEmpty()) {
            controlLayout.setVisibility(GONE);
            audioAdapter.setCurAudioId(selectedChannel.getCurAudioId());
            languageListView.setAdapter(audioAdapter);
            channelRl.setVisibility(GONE);
            languageRl.setVisibility(VISIBLE);
            languageListView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.language_right_in));
        }
        show(sDefaultTimeout);
    }

    @OnClick({R.id.subtitle_btn})
    void showSubtitleList() {
        // Unlike the audio list, no current id is passed to the subtitle adapter before it is
        // shown.
        if (selectedChannel.getSubtitles() != null && !selectedChannel.getSubtitles().isEmpty()) {
            controlLayout.setVisibility(GONE);
            languageListView.setAdapter(subtitleAdapter);
            channelRl.setVisibility(GONE);
            languageRl.setVisibility(VISIBLE);
            languageListView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.language_right_in));
        }
        show(sDefaultTimeout);
    }

    /**
     * Closes the language panel, marks the selected channel in the channel adapter and scrolls the
     * list to that channel's index in the play list before sliding it in.
     */
    @OnClick({R.id.channel_list_btn})
    void showChannelList() {
        controlLayout.setVisibility(GONE);
        languageRl.setVisibility(GONE);
        channelAdapter.setCurChannel(selectedChannel);
        channelAdapter.notifyDataSetChanged();
        channelRl.setVisibility(VISIBLE);
        channelListView.setSelection(playListController.getVideoItems().indexOf(selectedChannel));
        channelListView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.channel_right_in));
        show(sDefaultTimeout);
    }

    // Shows the control layout again once a list has slid out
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

    /**
     * Serves both lists, told apart by comparing parent with languageListView. For the language
     * list, the adapter's type decides between audio and subtitle. Position then indexes the
     * selected channel's audio or subtitle list, the same lists the adapters were built from. The
     * panel is hidden at once and its slide-out animation runs with mAnimationListener. The
     * overlay is then hidden.
     */
    @OnItemClick({R.id.language_listview, R.id.channel_listview})
    void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == languageListView) {
            languageRl.setVisibility(GONE);
            if (parent.getAdapter() instanceof AudioAdapter) {
                setAudio(selectedChannel.getAudios().get(position).getAudioId());
            } else {
                setSubtitle(selectedChannel.getSubtitles().get(position).getSubtitleId());
            }
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.language_right_out);
            animation.setAnimationListener(mAnimationListener);
            parent.startAnimation(animation);
            Log.e(TAG, "languageListView");
        } else {
            channelRl.setVisibility(GONE);
            changeChannel(position);
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.channel_right_out);
            animation.setAnimationListener(mAnimationListener);
            parent.startAnimation(animation);
            Log.e(TAG, "channelListView");
        }
        hide();
    }

    /**
     * Each touch on the channel list restarts the control timeout so the overlay stays up while
     * the user scrolls; returning false leaves the event to the list itself.
     */
    @OnTouch(R.id.channel_listview)
    boolean onTouch(View v, MotionEvent event) {
        show(sDefaultTimeout);
        return false;
    }

    /**
     * Only a different track id is stored and sent to playerControl, so choosing the current track
     * does nothing. getCurAudioId is unboxed here, so it must not be null.
     */
    private void setAudio(int id) {
        if (selectedChannel.getCurAudioId().intValue() != id) {
            selectedChannel.setCurAudioId(id);
            playerControl.setAudio(selectedChannel);
        }
    }

    /**
     * Same rule as setAudio, applied to subtitle ids.
     */
    private void setSubtitle(int id) {
        if (selectedChannel.getCurSubtitleId().intValue() != id) {
            selectedChannel.setCurSubtitleId(id);
            playerControl.setSubtitle(selectedChannel);
        }
    }

    /**
     * position is an index into playListController's items, which are the items shown in
     * channelListView. Channels are compared by reference, so picking the channel already playing
     * neither restarts playback nor refreshes anything.
     */
    public void changeChannel(int position) {
        Channel channel = (Channel) playListController.getVideoItems().get(position);
        if (selectedChannel != channel) {
            selectedChannel = channel;
            playListController.setSelectedVideoItem(selectedChannel);
            refreshChannelInfo(selectedChannel);
            refreshLastAndLastButtonState();
            playerControl.playChannel(selectedChannel);
        }
    }

    /**
     * The clock is refreshed even for a null channel. The name line joins number and name with two
     * spaces, so 5 and News give "5  News". Without a current program, the program name, times and
     * divider are cleared and the progress bar is hidden.
     */
    public void refreshChannelInfo(Channel channel) {
        refreshTime();
        if (channel != null) {
            channelName.setText(channel.getNumber() + "  " + channel.getName());
            EpgProgram program = channel.getCurrentProgram();
            if (program != null) {
                showProgressBar();
                refreshProgramInfo(program);
                refreshProgress(program);
            } else {
                clearProgramInfo();
                clearProgressInfo();
                hideProgressBar();
            }
            refreshTrackBtnState();
            refreshSubtitleBtnState();

            refreshAudioSubtitleAdapter();
        } else {
            Log.i(TAG, "channel null");
        }
        Log.i(TAG, "refreshChannelInfo");
    }

    /**
     * Reads selectedChannel rather than refreshChannelInfo's argument; every caller in this class
     * passes selectedChannel, so both agree.
     */
    private void refreshAudioSubtitleAdapter() {
        subtitleAdapter = new SubtitleAdapter(getContext(), selectedChannel.getSubtitles());
        audioAdapter = new AudioAdapter(getContext(), selectedChannel.getAudios());
    }

    /**
     * The track button is enabled only when the channel lists at least one audio track.
     */
    private void refreshTrackBtnState() {
        trackButton.setEnabled(!selectedChannel.getAudios().isEmpty());
    }

    private void refreshSubtitleBtnState() {
        subtitleButton.setEnabled(false);
    }

    private void refreshTime() {
        curTime.setText(DateUtil.timeStampToString(System.currentTimeMillis()));
    }

    private void refreshProgramInfo(EpgProgram program) {
        curProgramName.setText(program.getName());
    }

    private void clearProgramInfo() {
        curProgramName.setText("");
    }

    /**
     * Start time is in seconds, compared with the current time divided by 1000. For a 3600-second
     * program that started 900 seconds ago, the bar shows 900 * 100 / 3600 = 25. The times are
     * formatted from 900000 and 3600000 milliseconds.
     */
    private void refreshProgress(EpgProgram program) {
        long totalSeconds = program.getDuration();
        long curSeconds = System.currentTimeMillis() / 1000 - program.getStartTime();
        curProgressTime.setText(DateUtil.formatTime(curSeconds * 1000));
        totalTime.setText(DateUtil.formatTime(totalSeconds * 1000));
        // a zero duration has no meaningful progress
        if (totalSeconds > 0) {
            curProgressBar.setProgress((int) (curSeconds * 100 / totalSeconds));
        }
        timeDivider.setVisibility(VISIBLE);
    }

    /**
     * Hides the divider along with the emptied times so no lone separator remains.
     */
    private void clearProgressInfo() {
        curProgressTime.setText("");
        totalTime.setText("");
        timeDivider.setVisibility(GONE);
    }

    private void hideProgressBar() {
        curProgressBar.setVisibility(GONE);
    }

    private void showProgressBar() {
        curProgressBar.setVisibility(VISIBLE);
    }

    /**
     * The controller is built first because the channel adapter takes its item list. The selected
     * item is cast to Channel, so it is expected to be one.
     */
    public void setVideoList(List<VideoItem> channels, VideoItem selectChannel) {
        playListController = new PlayListController(channels, selectChannel);
        this.selectedChannel = (Channel) selectChannel;
        channelAdapter = new SimpleChannelAdapter(getContext(), (List) playListController.getVideoItems());
        channelAdapter.setCurChannel(this.selectedChannel);
        channelListView.setAdapter(channelAdapter);
        refreshLastAndLastButtonState();
    }

    /**
     * Only an open channel panel needs its highlight updated.
     */
    private void refreshChannelListView() {
        if(channelRl.getVisibility() == VISIBLE) {
            channelAdapter.setCurChannel(selectedChannel);
            channelAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Other video types leave this view untouched.
     */
    public void refreshSelectedVideo(VideoItem selectChannel) {
        // video type 0 is a live channel
        if (selectChannel.getVideoType().intValue() == 0) {
            selectedChannel = (Channel) selectChannel;
            playListController.setSelectedVideoItem(selectedChannel);
            refreshChannelInfo((Channel) selectChannel);
            refreshLastAndLastButtonState();
            refreshChannelListView();
        }
    }

}

/*
 * A portrait mini player built on AbstractPlayerView. It inflates the record_miniplayer layout,
 * binds its controls and shows the current VideoFile's name and playback progress. playerControl,
 * inherited from the superclass, supplies the play position and the share permission, and receives
 * orientation requests. Progress is redrawn each time the superclass runs setProgress. The name
 * and the share button's state are refreshed whenever the view becomes visible.
 */
package com.soldedex.startv.live;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldedex.startv.R;
import com.soldedex.startv.bean.VideoFile;
import com.soldedex.startv.bean.VideoItem;

public class RecordPortraitPlayerView extends AbstractPlayerView {
	@BindView(R.id.video_name)
	TextView videoName;
	@BindView(R.id.forward_rewind_time)
	TextView forwardRewindTime;
	@BindView(R.id.duration_time)
	TextView durationTime;
	@BindView(R.id.program_progress)
	ProgressBar curProgressBar;
	@BindView(R.id.fullscreen_btn)
	ImageButton fullscreenButton;
	@BindView(R.id.share_btn)
	ImageButton shareButton;
	/**
	 * Stored as VideoFile, so passing any other VideoItem subtype to the setters throws
	 * ClassCastException at the cast.
	 */
	VideoFile videoItem;

	public RecordPortraitPlayerView(Context context) {
		super(context);
		initView(context);
	}

	public RecordPortraitPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public RecordPortraitPlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Order matters: the layout is inflated without a parent, then bound so the annotated fields
	 * are set, then attached as this view's child.
	 */
	private void initView(Context mContext) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View fullScreenView = inflater.inflate(R.layout.record_miniplayer, null);
		ButterKnife.bind(this, fullScreenView);
		addView(fullScreenView);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (visibility == View.VISIBLE) {
			refreshVideoItem(videoItem);
			// Share availability is asked of playerControl again on every show, so the button
			// reflects the current state rather than the state at inflation.
			enableOrDisableShareBtn(playerControl.canShareTv());
		}
	}

	@Override
	protected void setProgress() {
		super.setProgress();
		refreshProgress();
	}

	@OnClick(R.id.fullscreen_btn)
	void requestFullscreen() {
		// With no item set, the tap is ignored. Otherwise landscape is requested, and the host
		// handles the switch.
		if (videoItem != null) {
			playerControl.requestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	@OnClick(R.id.share_btn)
	void showRemoteDeviceList() {
		showRemoteDevicePopupWindow(getContext(), playerControl, this);
	}

	/**
	 * Unlike refreshVideoItem, this only stores the item; the name label changes on the next
	 * refresh or the next time the view becomes visible.
	 */
	public void setVideoItem(VideoItem item) {
		this.videoItem = (VideoFile) item;
	}

	public void refreshVideoItem(VideoItem videoItem) {
		this.videoItem = (VideoFile) videoItem;
		if (videoItem != null) {
			videoName.setText(videoItem.getName());
		}
	}

	/**
	 * The duration is multiplied by 1000 to match the unit of getPlayPosition. For example, a
	 * duration of 120 gives a total of 120000, and a position of 30000 gives 30000*100/120000 =
	 * 25.
	 */
	private void refreshProgress() {

		long total = 0;
		long curPlatPosition = 0;

		if (videoItem != null) {
			total = videoItem.getDuration() * 1000L;
			curPlatPosition = playerControl.getPlayPosition();
			// a zero duration has no meaningful progress
			if (total > 0) {
				// Multiplying by 100 before dividing keeps the percentage from truncating to zero
				// in integer arithmetic.
				curProgressBar.setProgress((int) (curPlatPosition * 100 / total));
			}
		}
	}

	private void enableOrDisableShareBtn(boolean enabled) {
		shareButton.setEnabled(enabled);
	}
}

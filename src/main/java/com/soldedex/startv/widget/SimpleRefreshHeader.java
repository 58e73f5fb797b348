/*
 * Pull-to-refresh header that inflates a layout holding a CircleProgressBar and reacts to
 * PtrFrameLayout callbacks. Only the begin and complete events are used: the progress bar is shown
 * when a refresh starts and hidden when it ends, while reset, prepare and position changes are
 * ignored.
 */
package com.soldedex.startv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.soldedex.startv.R;
import com.soldedex.startv.widget.circleprogessbar.CircleProgressBar;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class SimpleRefreshHeader extends FrameLayout implements PtrUIHandler {
	CircleProgressBar progressBar;

	public SimpleRefreshHeader(Context context) {
		super(context);
		initViews();
	}

	public SimpleRefreshHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public SimpleRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	private void initViews() {
		// Inflating with this as root attaches the layout directly to the header, and the returned
		// view is the header itself.
		View view =
				LayoutInflater.from(getContext()).inflate(R.layout.simple_refresh_header, this);
		progressBar = (CircleProgressBar) view.findViewById(R.id.loadingProgressBar);
	}

	/**
	 * Left empty, so the bar keeps whatever visibility the last begin or complete event gave it.
	 */
	@Override public void onUIReset(PtrFrameLayout frame) {

	}

	@Override public void onUIRefreshPrepare(PtrFrameLayout frame) {

	}

	@Override public void onUIRefreshBegin(PtrFrameLayout frame) {
		progressBar.setVisibility(VISIBLE);
	}

	@Override public void onUIRefreshComplete(PtrFrameLayout frame) {
		// INVISIBLE rather than GONE keeps the bar's space, so the header height does not change
		// when loading stops.
		progressBar.setVisibility(INVISIBLE);
	}

	@Override public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status,
			PtrIndicator ptrIndicator) {

	}
}

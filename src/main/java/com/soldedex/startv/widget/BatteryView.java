/*
 * Battery indicator that inflates its layout, shows a default full-charge icon, and then follows
 * ACTION_BATTERY_CHANGED broadcasts while it is visible. The receiver maps the reported level onto
 * six icon buckets and the status onto a charging animation, a full icon or a level icon. mLevel
 * and mStatus cache the last state drawn so repeated broadcasts with no change skip redrawing.
 * onVisibilityChanged registers and unregisters the receiver and resets state on hide;
 * onDetachedFromWindow unregisters as well, and the null check in unRegisterReceiver makes a
 * second call harmless.
 */
package com.soldedex.startv.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.BatteryManager;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soldedex.startv.R;

/**
 * Shows a battery icon driven by ACTION_BATTERY_CHANGED broadcasts. The receiver is registered
 * only while this view is visible and attached.
 */
public class BatteryView extends FrameLayout {

	String TAG = getClass().getSimpleName();
	@BindView(R.id.imageview) ImageView imageView;
	/**
	 * Indexed by mLevel, which runs 0 to 5: each bucket covers 20 percent, and only exactly 100
	 * percent reaches index 5.
	 */
	int[] mBatteryBitmap =
			new int[] {
					R.mipmap.ic_battery_state_percent_0, R.mipmap.ic_battery_state_percent_20, R.mipmap
					.ic_battery_state_percent_40,
					R.mipmap.ic_battery_state_percent_60, R.mipmap.ic_battery_state_percent_80, R.mipmap
					.ic_battery_state_percent_100
			};
	int mLevel;
	/**
	 * Last status drawn; 0 matches none of the BatteryManager status constants, so after a reset
	 * the next broadcast always redraws.
	 */
	int mStatus;
	BroadcastReceiver broadcastReceiver;
	Context context;
	AnimationDrawable animDrawable;

	public BatteryView(@NonNull Context context) {
		super(context);
		initView(context);
	}

	public BatteryView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public BatteryView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	@Override protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		Log.e(TAG, "onVisibilityChanged visibility = " + visibility);
		if (visibility == View.VISIBLE) {
			registerReceiver(context);
		} else {
			unRegisterReceiver(context);
			// Forces the next broadcast after becoming visible again to redraw even if the level
			// is unchanged.
			mStatus = 0;
			if (animDrawable != null) {
				animDrawable.stop();
				// Stopped and dropped on hide; a later charging broadcast loads a fresh drawable
				// and starts it again.
				imageView.invalidateDrawable(animDrawable);
				animDrawable = null;
			}
		}
	}

	@Override protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Log.e(TAG, "onAttachedToWindow");
	}

	@Override protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Log.e(TAG, "onDetachedFromWindow");
		// May run after onVisibilityChanged already unregistered; broadcastReceiver is then null
		// and nothing happens.
		unRegisterReceiver(context);
	}

	private void initView(Context context) {
		Log.e(TAG, "initView");
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.tv_battery, null);
		ButterKnife.bind(this, view);
		addView(view);
		// Level 5 with a discharging status takes the default branch of setBatteryState and shows
		// the 100 percent icon until the first broadcast arrives.
		setBatteryLevel(5);
		setBatteryState(BatteryManager.BATTERY_STATUS_DISCHARGING);
	}

	public void registerReceiver(Context context) {
		if (broadcastReceiver == null) {
			broadcastReceiver = new BroadcastReceiver() {
				@Override public void onReceive(Context context, Intent intent) {
					Log.e(TAG, " receive  action = " + intent.getAction());
					if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
						int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
						int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
						int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
						// Multiplying before dividing keeps precision: level 47 at scale 100 gives
						// 4700, then 47, then 47 / 20 = 2, the 40 percent icon; level 100 gives
						// index 5.
						level = level * 100;
						level = level / scale;
						level = level / 20;
						switch (status) {
							case BatteryManager.BATTERY_STATUS_CHARGING:
								Log.e(TAG, "BATTERY_STATUS_CHARGING");
								break;
							case BatteryManager.BATTERY_STATUS_DISCHARGING:
								Log.e(TAG, "BATTERY_STATUS_DISCHARGING");
								break;
							case BatteryManager.BATTERY_STATUS_FULL:
								Log.e(TAG, "BATTERY_STATUS_FULL");
								break;
						}
						// Equivalent to status or level differing from the cached values; the
						// level is stored first because setBatteryState reads mLevel.
						if (status != mStatus || status == mStatus && level != mLevel) {
							setBatteryLevel(level);
							setBatteryState(status);
						}
						Log.e(TAG, " receive ACTION_BATTERY_CHANGED level = " + level + " scale = " + scale);
					}
				}
			};
			// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver also gets the current
			// battery state right after registering.
			context.registerReceiver(broadcastReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		}
	}

	public void unRegisterReceiver(Context context) {
		if (broadcastReceiver != null) {
			context.unregisterReceiver(broadcastReceiver);
			// Cleared so a later registerReceiver builds and registers a new receiver.
			broadcastReceiver = null;
		}
	}

	private void setBatteryLevel(int level) {
		mLevel = level;
	}

	private void setBatteryState(int batteryState) {
		switch (batteryState) {
			case BatteryManager.BATTERY_STATUS_CHARGING:
				imageView.setImageResource(R.drawable.anim_battery_charge);
				// The cast relies on anim_battery_charge being an AnimationDrawable; the reference
				// is kept so hiding the view can stop it.
				animDrawable = (AnimationDrawable) imageView.getDrawable();
				if (!animDrawable.isRunning()) {
					animDrawable.start();
				}
				break;
			case BatteryManager.BATTERY_STATUS_FULL:
				imageView.setImageResource(R.mipmap.ic_battery_charge_state_11);
				break;
			default:
				// mLevel must be 0 to 5 here, or the lookup throws ArrayIndexOutOfBoundsException.
				imageView.setImageResource(mBatteryBitmap[mLevel]);
				break;
		}
		mStatus = batteryState;
	}
}

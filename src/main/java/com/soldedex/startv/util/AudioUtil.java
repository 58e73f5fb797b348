/*
 * Controls the music stream through one AudioManager, fetched lazily from the first Context passed
 * in and reused by every method afterwards. Muting, the silence check and both setters decide from
 * the stream's current and maximum volume.
 */
package com.soldedex.startv.util;

import android.content.Context;
import android.media.AudioManager;

public class AudioUtil {

	private static AudioManager mAudioManager;

	/**
	 * Toggles by volume: a stream above 0 is muted, and one at 0 is unmuted.
	 */
	public static void setSilence(Context mContext) {
		initAudioManager(mContext);
		if (mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0) {
			mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
		} else {
			mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
		}
	}

	private static void initAudioManager(Context mContext) {
		if (mAudioManager == null) {
			mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		}
	}

	/**
	 * Silence is judged only by the reported music volume being 0.
	 */
	public static boolean isSilence(Context mContext) {
		initAudioManager(mContext);
		boolean isSilence = false;
		if (mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0) {
			isSilence = false;
		} else {
			isSilence = true;
		}
		return isSilence;
	}

	/**
	 * Steps by one and stays within 0 to max; with current 15 and max 15, raising does nothing.
	 * Flag 0 sets no flags, so the system volume panel is not shown.
	 */
	public static void setVolume(Context mContext, boolean isAdd) {
		initAudioManager(mContext);
		int current = getCurVolume(mContext);
		int max = getMaxVolume(mContext);
		if (isAdd && (max > current)) {
			current++;
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current, 0);
		} else if (!isAdd && (current > 0)) {
			current--;
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current, 0);
		}
	}

	public static int getCurVolume(Context mContext) {
		initAudioManager(mContext);
		return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public static int getMaxVolume(Context mContext) {
		initAudioManager(mContext);
		return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	/**
	 * Out-of-range values such as -1 or max+1 are ignored rather than clamped.
	 */
	public static void setVolume(Context mContext, int volume) {
		initAudioManager(mContext);
		int max = getMaxVolume(mContext);
		if (volume >= 0 && volume <= max) {
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		}
	}
}

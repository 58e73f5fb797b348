/*
 * Adapts an IjkMediaPlayer to the app's IPlayer interface. The constructor builds the internal
 * player under a class-wide lock, sets its decoder, audio-output, frame-drop and protocol options,
 * and registers one callback holder for prepared, completion, buffering, error and video-size
 * events. Most IPlayer methods forward straight to the internal player. The holder reaches back
 * through a weak reference and calls the notify methods, which pass each event to whatever
 * listener setListener last stored, or drop it if none is set. showMediaInfo and its three
 * formatters write track, frame-rate, cache and network statistics to the log.
 */
package com.soldedex.startv.player;

import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.MediaInfo;
import tv.danmaku.ijk.media.player.misc.IMediaFormat;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;
import tv.danmaku.ijk.media.player.misc.IjkMediaFormat;

public class StarIjkMediaPlayer implements IPlayer {

    /**
     * Uses the runtime class name, so a subclass logs under its own name rather than this one.
     */
    String TAG = getClass().getName();
    private final IjkMediaPlayer mInternalMediaPlayer;
    /**
     * Stays null until setListener is called; every notify method checks for null, so events
     * arriving before then are dropped.
     */
    IPlayer.Listener mListenr;
    MediaPlayerListenerHolder mediaPlayerListenerHolder;
    /**
     * Read only in the constructor to choose the decoder options, so changing it on an already
     * built instance does not reconfigure the player.
     */
    boolean usingMediaCodec = true;

    public StarIjkMediaPlayer() {
        // Locking on the class object means two threads building players at the same time run
        // these native setup steps one after the other.
        synchronized (StarIjkMediaPlayer.class) {
            mInternalMediaPlayer = new IjkMediaPlayer();
            IjkMediaPlayer.native_setLogLevel(3);
            if (usingMediaCodec) {
                // All options are applied here, before any data source or prepare call reaches the
                // internal player.
                mInternalMediaPlayer.setOption(4, "mediacodec", 1);
                mInternalMediaPlayer.setOption(4, "mediacodec-hevc", 1);
                mInternalMediaPlayer.setOption(4, "mediacodec-auto-rotate", 1);
                mInternalMediaPlayer.setOption(4, "mediacodec-handle-resolution-change", 1);

            } else {
                mInternalMediaPlayer.setOption(4, "mediacodec", 0);
            }
            mInternalMediaPlayer.setOption(4, "opensles", 0);
            //set to 0 to 禁止丢帧
            mInternalMediaPlayer.setOption(4, "framedrop", 0);
            // The value is a comma-separated list, and the internal player is limited to the
            // protocols named in it.
            mInternalMediaPlayer.setOption(1, "protocol_whitelist", "file,crypto,hls,mpegts,http,tcp");

            // A single holder instance serves every registered listener type. It also implements
            // seek-complete, info and start-log callbacks, but only the five setters below are
            // called.
            mediaPlayerListenerHolder = new MediaPlayerListenerHolder(this);
            mInternalMediaPlayer.setOnPreparedListener(mediaPlayerListenerHolder);
            mInternalMediaPlayer.setOnCompletionListener(mediaPlayerListenerHolder);
            mInternalMediaPlayer.setOnBufferingUpdateListener(mediaPlayerListenerHolder);
            mInternalMediaPlayer.setOnErrorListener(mediaPlayerListenerHolder);
            mInternalMediaPlayer.setOnVideoSizeChangedListener(mediaPlayerListenerHolder);
        }
    }

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        mInternalMediaPlayer.setDisplay(surfaceHolder);
    }

    @Override
    public void setDataSource(String urlString) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        Log.e(TAG, "setDataSource uri = " + urlString);
        mInternalMediaPlayer.setDataSource(urlString);
    }

    @Override
    public String getDataSource() {
        return mInternalMediaPlayer.getDataSource();
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        mInternalMediaPlayer.prepareAsync();

    }

    @Override
    public void start() throws IllegalStateException {
        mInternalMediaPlayer.start();
    }

    @Override
    public void stop() throws IllegalStateException {
        mInternalMediaPlayer.stop();
    }

    @Override
    public void pause() throws IllegalStateException {
        mInternalMediaPlayer.pause();
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        mInternalMediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public int getVideoWidth() {
        return mInternalMediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mInternalMediaPlayer.getVideoHeight();
    }

    @Override
    public boolean isPlaying() {
        return mInternalMediaPlayer.isPlaying();
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        mInternalMediaPlayer.seekTo(msec);
    }

    @Override
    public long getCurrentPosition() {
        return mInternalMediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mInternalMediaPlayer.getDuration();
    }

    @Override
    public void release() {
        mInternalMediaPlayer.release();

    }

    @Override
    public void reset() {
        mInternalMediaPlayer.reset();
    }

    @Override
    public void setVolume(float v, float v1) {
        mInternalMediaPlayer.setVolume(v, v1);
    }

    @Override
    public int getAudioSessionId() {
        return mInternalMediaPlayer.getAudioSessionId();

    }

    @Override
    public MediaInfo getMediaInfo() {
        return mInternalMediaPlayer.getMediaInfo();
    }

    /**
     * Static, so it acts on the native library for the whole process, not on one instance, and it
     * can be called before any player exists.
     */
    public static void initTrustedKey(final String host, int port) {
        IjkMediaPlayer.native_initTrustedLinkKey(host, port);
    }

    @Override
    public void setListener(IPlayer.Listener listener) {
        mListenr = listener;
    }

    /**
     * The notify methods run on whichever thread delivers the internal player's callback. Being
     * final keeps subclasses from bypassing the null check on the listener.
     */
    protected final void notifyOnPrepared() {
        if (mListenr != null) {
            mListenr.onPrepared(this);
        }
    }

    protected final void notifyOnCompletion() {
        if (mListenr != null) {
            mListenr.onCompletion(this);
        }
    }

    protected final void notifyOnBufferingUpdate(int percent) {
        if (mListenr != null) {
            mListenr.onBufferingUpdate(this, percent);
        }
    }

    protected final void notifyOnVideoSizeChanged(int width, int height,
                                                  int sar_num, int sar_den) {
        if (mListenr != null) {
            mListenr.onVideoSizeChanged(this, width, height,
                    sar_num, sar_den);
        }
    }

    /**
     * errorno receives the holder's what value and playerError its extra value, in that order.
     */
    protected final void notifyOnError(int errorno, int playerError) {
        if (mListenr != null) {
            mListenr.onError(this, errorno, playerError);
        }
    }

    /**
     * Turns internal player callbacks into calls on the wrapper. It holds the wrapper through a
     * weak reference, and each forwarding callback does nothing once get() returns null.
     */
    private class MediaPlayerListenerHolder implements IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener,
            IMediaPlayer.OnBufferingUpdateListener,
            IMediaPlayer.OnSeekCompleteListener,
            IMediaPlayer.OnStartLogListener,
            IMediaPlayer.OnInfoListener, IMediaPlayer.OnErrorListener,
            IMediaPlayer.OnVideoSizeChangedListener {

        public final WeakReference<StarIjkMediaPlayer> mWeakMediaPlayer;

        public MediaPlayerListenerHolder(StarIjkMediaPlayer ijkMediaPlayer) {
            mWeakMediaPlayer = new WeakReference<>(ijkMediaPlayer);
        }

        @Override
        public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
            StarIjkMediaPlayer starIjkMediaPlayer = mWeakMediaPlayer.get();
            if (starIjkMediaPlayer != null) {
                starIjkMediaPlayer.notifyOnBufferingUpdate(percent);
            }
        }

        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            StarIjkMediaPlayer starIjkMediaPlayer = mWeakMediaPlayer.get();
            if (starIjkMediaPlayer != null) {
                starIjkMediaPlayer.notifyOnPrepared();
            }
        }

        /**
         * Left empty, and never registered with the internal player in the constructor.
         */
        @Override
        public void onSeekComplete(IMediaPlayer iMediaPlayer) {

        }

        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            StarIjkMediaPlayer starIjkMediaPlayer = mWeakMediaPlayer.get();
            if (starIjkMediaPlayer != null) {
                starIjkMediaPlayer.notifyOnCompletion();
            }
        }

        /**
         * Returning false reports the info event as not handled; nothing is forwarded to the
         * listener.
         */
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
            return false;
        }

        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, String log) {
            return false;
        }

        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            StarIjkMediaPlayer starIjkMediaPlayer = mWeakMediaPlayer.get();
            if (starIjkMediaPlayer != null) {
                starIjkMediaPlayer.notifyOnError(what, extra);
            }
            // Returning true marks the error as handled, so the internal player does not follow it
            // with a completion callback.
            return true;
        }

        @Override
        public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
            StarIjkMediaPlayer starIjkMediaPlayer = mWeakMediaPlayer.get();
            if (starIjkMediaPlayer != null) {
                starIjkMediaPlayer.notifyOnVideoSizeChanged(width, height, sarNum, sarDen);
            }
        }
    }

    /**
     * Intended for diagnostics. It only reads from the internal player and writes to the log, with
     * no effect on playback.
     */
    public void showMediaInfo() {
        ITrackInfo trackInfos[] = mInternalMediaPlayer.getTrackInfo();
        String MEDIA_IJK_CODEC_LONG_NAME_UI = "ijk-codec-long-name-ui";
        String MEDIA_IJK_PROFILE_LEVEL_UI = "ijk-profile-level-ui";
        String MEDIA_IJK_PIXEL_FORMAT_UI = "ijk-pixel-format-ui";
        String MEDIA_IJK_RESOLUTION_UI = "ijk-resolution-ui";
        String MEDIA_IJK_FRAME_RATE_UI = "ijk-frame-rate-ui";
        String MEDIA_IJK_BIT_RATE_UI = "ijk-bit-rate-ui";

        if (trackInfos != null) {
            for (ITrackInfo traInfo : trackInfos) {
                IMediaFormat format = traInfo.getFormat();
                int trackType = traInfo.getTrackType();
                switch (trackType) {
                    // video track
                    case 1:
                        // The instanceof test already rejects null, so the separate null check
                        // changes nothing. Track types other than video are skipped.
                        if (format != null && format instanceof IjkMediaFormat) {
                            Log.e(TAG, "Codec " + format.getString(MEDIA_IJK_CODEC_LONG_NAME_UI));
                            Log.e(TAG, "Profile level " + format.getString(MEDIA_IJK_PROFILE_LEVEL_UI));
                            Log.e(TAG, "Pixel format " + format.getString(MEDIA_IJK_PIXEL_FORMAT_UI));
                            Log.e(TAG, "Resolution " + format.getString(MEDIA_IJK_RESOLUTION_UI));
                            Log.e(TAG, "Frame rate " + format.getString(MEDIA_IJK_FRAME_RATE_UI));
                            Log.e(TAG, "Bit rate " + format.getString(MEDIA_IJK_BIT_RATE_UI));
                        }
                        break;
                    default:
                        break;
                }

            }
        }
        float outputFps = mInternalMediaPlayer.getVideoOutputFramesPerSecond();
        float decodeFPs = mInternalMediaPlayer.getVideoDecodeFramesPerSecond();
        // Decode rate is printed before output rate, for example "fps 29.97 / 30.00".
        Log.e(TAG, "fps " + String.format(Locale.US, "%.2f / %.2f", decodeFPs, outputFps));

        long vCachedDuration = mInternalMediaPlayer.getVideoCachedDuration();
        long aCachedDuration = mInternalMediaPlayer.getAudioCachedDuration();
        long vCachedBytes = mInternalMediaPlayer.getVideoCachedBytes();
        long aCachedBytes = mInternalMediaPlayer.getAudioCachedBytes();
        long tcpSpeed = mInternalMediaPlayer.getTcpSpeed();
        long bitRate = mInternalMediaPlayer.getBitRate();
        // The result is discarded, so this call has no effect on the log output.
        mInternalMediaPlayer.getSeekLoadDuration();
        Log.e(TAG, "v_cache " + String.format(Locale.US, "%s, %s", formatedDurationMilli(vCachedDuration), formatedSize(vCachedBytes)));
        Log.e(TAG, "a_cache " + String.format(Locale.US, "%s, %s", formatedDurationMilli(aCachedDuration), formatedSize(aCachedBytes)));
        // Divides by 1000 as a float, so 2,500,000 becomes "2500.00 kbs".
        Log.e(TAG, "bit_rate " + String.format(Locale.US, "%.2f kbs", bitRate / 1000f));
        // Passing an elapsed time of 1000 ms makes formatedSpeed treat tcpSpeed as bytes per
        // second unchanged.
        Log.e(TAG, "tcp_speed " + String.format(Locale.US, "%s", formatedSpeed(tcpSpeed, 1000)));
    }

    /**
     * Uses decimal thousands: 1500 gives "1.50 sec", while 999 stays "999 msec". Negative values
     * fall into the msec branch.
     */
    private static String formatedDurationMilli(long duration) {
        if (duration >= 1000) {
            return String.format(Locale.US, "%.2f sec", ((float) duration) / 1000);
        } else {
            return String.format(Locale.US, "%d msec", duration);
        }
    }

    /**
     * Uses decimal units with uneven cut-offs. 250000 gives "0.25 MB", 1500 gives "1.5 KB", 99
     * gives "99 B". Anything from 100000 up is shown in MB, so values just over that print as
     * "0.10 MB".
     */
    private static String formatedSize(long bytes) {
        if (bytes >= 100000) {
            return String.format(Locale.US, "%.2f MB", ((float) bytes) / 1000 / 1000);
        } else if (bytes >= 100) {
            return String.format(Locale.US, "%.1f KB", ((float) bytes) / 1000);
        } else {
            return String.format(Locale.US, "%d B", bytes);
        }
    }

    /**
     * Scales bytes to a per-second rate, then picks units by decimal thresholds. For example,
     * 2,500,000 bytes over 1000 ms gives "2.50 MB/s", 1500 over 1000 gives "1.5 KB/s", and 500
     * over 1000 gives "500 B/s".
     */
    private static String formatedSpeed(long bytes, long elapsed_milli) {
        // A zero or negative time would make the rate infinite or negative, so it returns a fixed
        // zero instead of dividing.
        if (elapsed_milli <= 0) {
            return "0 B/s";
        }
        // Zero or negative byte counts also print as zero, so a negative rate never reaches the
        // unit branches.
        if (bytes <= 0) {
            return "0 B/s";
        }
        // Computed in float, so very large byte counts lose precision, which is acceptable for
        // two-decimal display. The B/s branch truncates toward zero, so 999.9 prints as "999 B/s".
        float bytes_per_sec = ((float) bytes) * 1000f / elapsed_milli;
        if (bytes_per_sec >= 1000 * 1000) {
            return String.format(Locale.US, "%.2f MB/s", bytes_per_sec / 1000 / 1000);
        } else if (bytes_per_sec >= 1000) {
            return String.format(Locale.US, "%.1f KB/s", bytes_per_sec / 1000);
        } else {
            return String.format(Locale.US, "%d B/s", (long) bytes_per_sec);
        }
    }


}

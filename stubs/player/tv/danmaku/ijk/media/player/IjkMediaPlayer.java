/*
 * Plays nothing. prepareAsync reads up to 188×7 bytes of the data source on a single daemon thread
 * and then reports onPrepared or onError. It keeps a generation count so that a stop, reset or
 * release in between drops a late result. The playback position is a millisecond clock kept by
 * start, pause and seekTo.
 */
package tv.danmaku.ijk.media.player;

import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * Stand-in for the player fork's IjkMediaPlayer (a renderer, not rebuilt): it decodes and shows
 * nothing. prepareAsync opens the data source URL and reads its first bytes on the player's own
 * thread, then calls onPrepared, or onError (what -10000) when the source can't be read; it starts
 * playing when prepared unless the player option start-on-prepared is 0. start, pause, stop and
 * seekTo keep the play state and a position clock. native_initTrustedLinkKey is a licence-key fetch
 * that the stand-in always refuses. See stubs/README.md.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    private static final String TAG = "IjkMediaPlayer";

    private static final int OPT_CATEGORY_FORMAT = 1;
    private static final int OPT_CATEGORY_PLAYER = 4;
    private static final int MEDIA_ERROR_OPEN = -10000;
    private static final int PROBE_BYTES = 188 * 7;
    private static final int TIMEOUT_MS = 15000;

    private final ExecutorService mEventThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, TAG);
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Map<String, String> mOptions = new HashMap<>();
    private OnPreparedListener mOnPreparedListener;
    private OnErrorListener mOnErrorListener;
    private String mDataSource;
    /**
     * Counts stop, reset and release: a prepare begun before the last of them reports nothing.
     */
    private int mGeneration;
    private boolean mPrepared;
    private boolean mPlaying;
    /**
     * Milliseconds played before mStartedAt (before now while not playing).
     */
    private long mPosition;
    private long mStartedAt;

    public static void native_setLogLevel(int level) {
        // The stand-in has no native log.
    }

    /**
     * The fork's fetch of the trusted-link key from the licence server at host:port. The stand-in
     * refuses every fetch: no key is set.
     */
    public static void native_initTrustedLinkKey(String host, int port) {
        Log.e(TAG, "trusted link key from " + host + ":" + port + " refused");
    }

    /**
     * Options are only stored. Apart from the format option protocol_whitelist and the player
     * option start-on-prepared, none has any effect, where ijkplayer passes them on to its
     * decoder.
     */
    public synchronized void setOption(int category, String name, long value) {
        mOptions.put(category + ":" + name, String.valueOf(value));
    }

    public synchronized void setOption(int category, String name, String value) {
        mOptions.put(category + ":" + name, value);
    }

    public synchronized void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public synchronized void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    /**
     * The listener is dropped, so onCompletion never fires, where ijkplayer stores it and calls it
     * when playback reaches the end.
     */
    public void setOnCompletionListener(OnCompletionListener listener) {
        // Nothing is played out, so playback never completes.
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        // Nothing is buffered beyond the first bytes.
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        // Nothing is decoded, so no video size is known.
    }

    public void setDisplay(SurfaceHolder holder) {
        // Nothing is drawn.
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        // Nothing is shown.
    }

    public synchronized void setDataSource(String path) {
        mDataSource = path;
    }

    public synchronized String getDataSource() {
        return mDataSource;
    }

    public synchronized void prepareAsync() {
        final String source = mDataSource;
        final String whitelist = mOptions.get(OPT_CATEGORY_FORMAT + ":protocol_whitelist");
        final int generation = mGeneration;
        mEventThread.execute(new Runnable() {
            @Override
            public void run() {
                prepared(generation, probe(source, whitelist));
            }
        });
    }

    /**
     * Opens the source and reads its first bytes; false when it can't be read or its protocol is
     * not on the whitelist.
     */
    private static boolean probe(String source, String whitelist) {
        try {
            URL url = new URL(source);
            if (whitelist != null && !Arrays.asList(whitelist.split(",")).contains(url.getProtocol())) {
                Log.e(TAG, "protocol not on the whitelist: " + source);
                return false;
            }
            URLConnection connection = url.openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            InputStream in = connection.getInputStream();
            try {
                return in.read(new byte[PROBE_BYTES]) > 0;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "can't read " + source + ": " + e);
            return false;
        }
    }

    private void prepared(int generation, boolean readable) {
        OnPreparedListener onPrepared;
        OnErrorListener onError;
        synchronized (this) {
            if (generation != mGeneration) {
                return;
            }
            mPrepared = readable;
            if (readable && !"0".equals(mOptions.get(OPT_CATEGORY_PLAYER + ":start-on-prepared"))) {
                play();
            }
            onPrepared = mOnPreparedListener;
            onError = mOnErrorListener;
        }
        if (readable) {
            if (onPrepared != null) {
                onPrepared.onPrepared(this);
            }
        } else if (onError != null) {
            onError.onError(this, MEDIA_ERROR_OPEN, 0);
        }
    }

    private void play() {
        if (!mPlaying) {
            mPlaying = true;
            mStartedAt = now();
        }
    }

    private static long now() {
        return System.nanoTime() / 1000000;
    }

    public synchronized void start() {
        if (mPrepared) {
            play();
        }
    }

    public synchronized void pause() {
        mPosition = getCurrentPosition();
        mPlaying = false;
    }

    public synchronized void stop() {
        mGeneration++;
        mPrepared = false;
        mPlaying = false;
        mPosition = 0;
    }

    public synchronized void reset() {
        stop();
        mDataSource = null;
    }

    public synchronized void release() {
        reset();
        mOnPreparedListener = null;
        mOnErrorListener = null;
        mEventThread.shutdown();
    }

    public synchronized boolean isPlaying() {
        return mPlaying;
    }

    public synchronized void seekTo(long msec) {
        mPosition = msec;
        mStartedAt = now();
    }

    public synchronized long getCurrentPosition() {
        return mPlaying ? mPosition + now() - mStartedAt : mPosition;
    }

    /**
     * Nothing is decoded, so the length is not known: 0, as for a live stream.
     */
    public long getDuration() {
        return 0;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public void setVolume(float left, float right) {
        // No sound is played.
    }

    public int getAudioSessionId() {
        return 0;
    }

    public MediaInfo getMediaInfo() {
        return new MediaInfo();
    }

    /**
     * Nothing is decoded, so no track is known.
     */
    public ITrackInfo[] getTrackInfo() {
        return null;
    }

    public float getVideoOutputFramesPerSecond() {
        return 0;
    }

    public float getVideoDecodeFramesPerSecond() {
        return 0;
    }

    public long getVideoCachedDuration() {
        return 0;
    }

    public long getAudioCachedDuration() {
        return 0;
    }

    public long getVideoCachedBytes() {
        return 0;
    }

    public long getAudioCachedBytes() {
        return 0;
    }

    public long getTcpSpeed() {
        return 0;
    }

    public long getBitRate() {
        return 0;
    }

    public long getSeekLoadDuration() {
        return 0;
    }
}

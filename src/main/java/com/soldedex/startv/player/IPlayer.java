/*
 * Defines the player contract that HmcPlayer drives: set a source and a display, prepare
 * asynchronously, then start, pause, seek and stop, and finally reset and release. Progress and
 * errors go to a single Listener.
 */
package com.soldedex.startv.player;

import android.view.SurfaceHolder;

import java.io.IOException;

import tv.danmaku.ijk.media.player.MediaInfo;

public interface IPlayer {

    public static final int ERROR_404 = -10000;

    /**
     * HmcPlayer also sends its 8xx gateway codes through onError, so what may come from the player
     * or from the gateway.
     */
    public interface Listener {

        void onPrepared(IPlayer mp);

        void onCompletion(IPlayer mp);

        void onBufferingUpdate(IPlayer mp, int percent);

        void onVideoSizeChanged(IPlayer mp, int width, int height,
                                int sar_num, int sar_den);

        void onError(IPlayer mp, int what, int extra);

    }

    public void setListener(Listener listener);

    void setDisplay(SurfaceHolder sh);

    void setScreenOnWhilePlaying(boolean screenOn);

    /**
     * HmcPlayer catches only IOException from this call; the other exceptions listed here are
     * unchecked.
     */
    void setDataSource(String path)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    String getDataSource();

    void prepareAsync() throws IllegalStateException;

    void start() throws IllegalStateException;

    void stop() throws IllegalStateException;

    void pause() throws IllegalStateException;

    void release();

    void reset();

    void seekTo(long msec) throws IllegalStateException;

    long getCurrentPosition();

    long getDuration();

    int getVideoWidth();

    int getVideoHeight();

    boolean isPlaying();

    void setVolume(float v1, float v2);

    MediaInfo getMediaInfo();

    int getAudioSessionId();
}

/*
 * Holds only the nested listener interfaces; unlike ijkplayer's IMediaPlayer, it declares none of
 * the player methods.
 */
package tv.danmaku.ijk.media.player;

/**
 * Stand-in for the player fork's listener interfaces (the renderer itself is not rebuilt): the
 * callbacks IjkMediaPlayer makes, on a thread of its own. See stubs/README.md.
 */
public interface IMediaPlayer {

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    /**
     * The fork's start-up log line.
     */
    interface OnStartLogListener {
        boolean onInfo(IMediaPlayer mp, String log);
    }
}

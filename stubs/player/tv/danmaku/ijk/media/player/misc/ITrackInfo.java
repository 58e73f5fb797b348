/*
 * ijkplayer's ITrackInfo also has getLanguage, getInfoInline and the track type constants, absent
 * here.
 */
package tv.danmaku.ijk.media.player.misc;

/**
 * Stand-in for the player fork's track description (type 1 is video).
 */
public interface ITrackInfo {

    IMediaFormat getFormat();

    int getTrackType();
}

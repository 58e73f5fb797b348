/*
 * ijkplayer's IMediaFormat also declares getInteger, which this stub leaves out.
 */
package tv.danmaku.ijk.media.player.misc;

/**
 * Stand-in for the player fork's track format: named values of a decoded track.
 */
public interface IMediaFormat {

    String getString(String name);
}

/*
 * getString always gives null in this stub, while ijkplayer's IjkMediaFormat returns the track's
 * value for the given name.
 */
package tv.danmaku.ijk.media.player.misc;

/**
 * Stand-in for the player fork's decoder-side track format. The stand-in decodes nothing, so no
 * value is known.
 */
public class IjkMediaFormat implements IMediaFormat {

    @Override
    public String getString(String name) {
        return null;
    }
}

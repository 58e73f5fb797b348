package tv.danmaku.ijk.media.player;

/**
 * Stand-in for the player fork's media description: the stand-in decodes nothing, so it knows no
 * codec or format to describe and the description is empty.
 */
public class MediaInfo {
}

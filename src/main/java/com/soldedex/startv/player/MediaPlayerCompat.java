/*
 * Chooses a player implementation by type constant; every type, known or unknown, yields
 * StarIjkMediaPlayer, and initTrustedKey passes the server and port to that class in the same way.
 */
package com.soldedex.startv.player;

public class MediaPlayerCompat {

    public static final int PLAYER_IjkMediaPlayer = 1;

    public static IPlayer createPlayer(int playerType) {
        IPlayer mp;
        switch (playerType) {
            case PLAYER_IjkMediaPlayer:
                mp = new StarIjkMediaPlayer();
                break;
            default:
                mp = new StarIjkMediaPlayer();
                break;
        }
        return mp;
    }

    public static void initTrustedKey(int playerType, String server, int port) {
        switch (playerType) {
            case PLAYER_IjkMediaPlayer:
                StarIjkMediaPlayer.initTrustedKey(server, port);
                break;
            default:
                StarIjkMediaPlayer.initTrustedKey(server, port);
                break;
        }
    }
}

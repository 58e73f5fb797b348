package com.google.android.exoplayer.util;

/**
 * Stand-in for ExoPlayer r1's PlayerControl (ExoPlayer r1 is not served): the app only declares a
 * field of this type.
 */
public class PlayerControl {
}

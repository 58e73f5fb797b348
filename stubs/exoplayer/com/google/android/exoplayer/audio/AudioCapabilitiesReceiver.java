package com.google.android.exoplayer.audio;

/**
 * Stand-in for ExoPlayer r1's AudioCapabilitiesReceiver (ExoPlayer r1 is not served): the app only
 * declares a field of this type.
 */
public final class AudioCapabilitiesReceiver {
}

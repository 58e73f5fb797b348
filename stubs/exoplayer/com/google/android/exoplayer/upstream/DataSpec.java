package com.google.android.exoplayer.upstream;

import android.net.Uri;

/**
 * Stand-in for ExoPlayer r1's DataSpec (ExoPlayer r1 is not served): what a DataSource is to open.
 */
public final class DataSpec {

  /**
   * Carries only the URI; ExoPlayer's DataSpec also holds position and length.
   */
  public final Uri uri;

  public DataSpec(Uri uri) {
    this.uri = uri;
  }
}

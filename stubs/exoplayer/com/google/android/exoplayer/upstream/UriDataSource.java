package com.google.android.exoplayer.upstream;

/**
 * Stand-in for ExoPlayer r1's UriDataSource (ExoPlayer r1 is not served): a DataSource that tells
 * the URI it has open.
 */
public interface UriDataSource extends DataSource {

  /**
   * The URI of the open source, or null when none is open.
   */
  String getUri();
}

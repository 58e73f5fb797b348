package com.google.android.exoplayer.upstream;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer r1's DataSource (ExoPlayer r1 is not served): bytes read from a source
 * opened for a DataSpec. See stubs/README.md.
 */
public interface DataSource {

  /**
   * Opens the source; returns its length in bytes, or -1 when that is not known.
   */
  long open(DataSpec dataSpec) throws IOException;

  /**
   * Reads up to readLength bytes into buffer from offset; returns how many, or -1 at the end.
   */
  int read(byte[] buffer, int offset, int readLength) throws IOException;

  void close() throws IOException;
}

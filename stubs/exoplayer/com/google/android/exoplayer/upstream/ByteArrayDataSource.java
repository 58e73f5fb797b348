package com.google.android.exoplayer.upstream;

/**
 * Stand-in for ExoPlayer r1's ByteArrayDataSource (ExoPlayer r1 is not served): reads a byte array
 * from its start on each open.
 */
public class ByteArrayDataSource implements DataSource {

  private final byte[] data;
  private int readPosition;

  public ByteArrayDataSource(byte[] data) {
    this.data = data;
  }

  @Override
  public long open(DataSpec dataSpec) {
    // Ignores the spec; ExoPlayer's reads from its position, up to its length.
    readPosition = 0;
    return data.length;
  }

  @Override
  public int read(byte[] buffer, int offset, int readLength) {
    if (readPosition == data.length) {
      return -1;
    }
    int length = Math.min(readLength, data.length - readPosition);
    System.arraycopy(data, readPosition, buffer, offset, length);
    readPosition += length;
    return length;
  }

  @Override
  public void close() {
  }
}

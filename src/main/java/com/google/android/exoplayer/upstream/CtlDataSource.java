package com.google.android.exoplayer.upstream;

/**
 * A {@link UriDataSource} serving CTL data from a byte array.
 */
public class CtlDataSource extends ByteArrayDataSource implements UriDataSource {
  public CtlDataSource(byte[] data) {
    super(data);
  }
  @Override
  public String getUri() {
    // Fixed scheme string, the same as CtlKeyDataSource; never the opened URI.
    return "selsatia-trusted-link:";
  }
}

package com.selsatia.ctl;

import com.google.android.exoplayer.upstream.ByteArrayDataSource;
import com.google.android.exoplayer.upstream.UriDataSource;

/**
 * A {@link UriDataSource} for CTL keys (data fetched from CTL).
 */
public class CtlKeyDataSource extends ByteArrayDataSource implements UriDataSource {

  /**
   * Must match the literal scheme tested in CtlDefaultUriDataSource.open.
   */
  public static final String SELSATIA_TRUSTED_LINK = "selsatia-trusted-link";


  public CtlKeyDataSource(byte[] data) {
    super(data);
  }
  @Override
  public String getUri() {
    // Always the bare scheme, whatever URI was opened.
    return SELSATIA_TRUSTED_LINK + ":";
  }
}

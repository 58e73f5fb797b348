/*
 * Routes each open to one of two sources by URI scheme: URIs with the scheme
 * "selsatia-trusted-link" are served from key bytes fetched by the native CTL call, and all other
 * URIs go to a DefaultUriDataSource built in the constructor. The source picked by open is held in
 * chosenDataSource, which read, getUri and close all delegate to. close clears it, so open must
 * run again before the next read. The key source and its host:port stay across opens, so the same
 * server is not asked twice in a row.
 */
package com.selsatia.ctl;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.selsatia.ca.onewaymediagateway.ctl.CTL;
import com.selsatia.ca.onewaymediagateway.ctl.Z1;
import com.google.android.exoplayer.upstream.DataSpec;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.upstream.UriDataSource;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

public class CtlDefaultUriDataSource implements UriDataSource {

  private static final String TAG = "CtlDefaultUriDataSource";

  private static ConcurrentHashMap<Uri, byte[]> keys = new ConcurrentHashMap<Uri, byte[]>();
  private UriDataSource inner;
  private UriDataSource chosenDataSource = null;
  private DefaultBandwidthMeter bandwidthMeter;
  private CtlKeyDataSource keyDataSource;
  private String keyServer;


  public CtlDefaultUriDataSource(DefaultBandwidthMeter bandwidthMeter, Context context, String userAgent) {
    this.bandwidthMeter = bandwidthMeter;
    SetInnerDataSource(new DefaultUriDataSource(context, bandwidthMeter, userAgent));
  }

  private void SetInnerDataSource(UriDataSource uriDs) {
    inner = uriDs;
  }


  /**
   * Wraps the given Z1's data in a new key source and makes it the current one, just as
   * initializeDataSources does after a fetch.
   */
  public void notify(Z1 parameters) {
    Log.e(TAG, "Notify Called");

    keyDataSource = new CtlKeyDataSource(parameters.getData());
    chosenDataSource = keyDataSource;
  }

  @Override
  public long open(DataSpec dataSpec) throws IOException {

    Log.e(TAG, " open uri = " + dataSpec.uri);

    if ("selsatia-trusted-link".equals(dataSpec.uri.getScheme())) {
      // The key is fetched once per key server. After close() clears the chosen source, a later
      // open of the same host and port reuses the cached key bytes.
      if(keyDataSource == null || !(dataSpec.uri.getHost() + ":" + dataSpec.uri.getPort()).equals(keyServer)) {
        loadUri(dataSpec.uri);
      } else {
        chosenDataSource = keyDataSource;
      }
    } else {
      chosenDataSource = inner;
    }
    // If no source is chosen, the open falls through and reports a length of 0.
    return chosenDataSource != null ? chosenDataSource.open(dataSpec) : 0;

  }


  private void loadUri(Uri uri) {
    // Get the key from the server
    Log.e(TAG, "Fetching key from " + uri);

    CTL ctl = new CTL();

    String str = uri.getHost();
    int port = uri.getPort();

    initializeDataSources(ctl, str, port);
    // Set only after ctlo2 returns. A URI without a port gives getPort() of -1, so the key is
    // stored as "host:-1" and open builds the same string to match it.
    keyServer = str + ":" + port;
  }

  /**
   * Fetches the key from the CTL server and makes it the chosen DataSource.
   */
  private void initializeDataSources(CTL ctl, String str, int port) {
    Z1 parameters = ctl.ctlo2(bandwidthMeter, this, str, port);
    keyDataSource = new CtlKeyDataSource(parameters.getData());
    chosenDataSource = keyDataSource;
  }




  @Override
  public int read(byte[] target, int offset, int length) throws IOException {
    // Returns -1 when no source is chosen, for example after close().
    return chosenDataSource == null ? -1 : chosenDataSource.read(target, offset, length);

  }

  @Override
  public String getUri() {
    return chosenDataSource == null ? null : chosenDataSource.getUri();

  }

  @Override
  public void close() throws IOException {
    if (chosenDataSource != null) {
      try {
        chosenDataSource.close();
      } finally {
        // Cleared in finally, so a failing close still leaves the next open to choose again.
        chosenDataSource = null;
      };
    }
  }

}

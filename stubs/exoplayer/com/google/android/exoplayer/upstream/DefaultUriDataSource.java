package com.google.android.exoplayer.upstream;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for ExoPlayer r1's DefaultUriDataSource (ExoPlayer r1 is not served): reads file URIs
 * (and paths without a scheme) from the file system and http(s) URIs with HttpURLConnection,
 * sending the user agent; any other URI fails to open. The listener hears of each transfer's start,
 * of the bytes read and of its end.
 */
public class DefaultUriDataSource implements UriDataSource {

  private static final int TIMEOUT_MILLIS = 8000;

  private final TransferListener listener;
  private final String userAgent;
  private HttpURLConnection connection;
  private InputStream stream;
  private String uri;

  /**
   * The context is for asset and content URIs in the library; the stand-in reads neither.
   */
  public DefaultUriDataSource(Context context, TransferListener listener, String userAgent) {
    this.listener = listener;
    this.userAgent = userAgent;
  }

  @Override
  public long open(DataSpec dataSpec) throws IOException {
    String scheme = dataSpec.uri.getScheme();
    long length;
    if (scheme == null || "file".equals(scheme)) {
      File file = new File(dataSpec.uri.getPath());
      stream = new FileInputStream(file);
      length = file.length();
    } else if ("http".equals(scheme) || "https".equals(scheme)) {
      // Always requests the whole resource; ExoPlayer's sends a Range header when the spec has a
      // position or length.
      connection = (HttpURLConnection) new URL(dataSpec.uri.toString()).openConnection();
      connection.setConnectTimeout(TIMEOUT_MILLIS);
      connection.setReadTimeout(TIMEOUT_MILLIS);
      connection.setRequestProperty("User-Agent", userAgent);
      int code = connection.getResponseCode();
      // Any status outside 2xx fails with a plain IOException; ExoPlayer's throws
      // InvalidResponseCodeException, which keeps the code.
      if (code / 100 != 2) {
        connection.disconnect();
        connection = null;
        throw new IOException("HTTP " + code + " for " + dataSpec.uri);
      }
      stream = connection.getInputStream();
      length = connection.getContentLength();
    } else {
      throw new IOException("Unsupported URI " + dataSpec.uri);
    }
    uri = dataSpec.uri.toString();
    if (listener != null) {
      listener.onTransferStart();
    }
    return length;
  }

  @Override
  public int read(byte[] buffer, int offset, int readLength) throws IOException {
    int read = stream.read(buffer, offset, readLength);
    if (read > 0 && listener != null) {
      listener.onBytesTransferred(read);
    }
    return read;
  }

  @Override
  public String getUri() {
    return uri;
  }

  @Override
  public void close() throws IOException {
    if (stream == null) {
      return;
    }
    try {
      stream.close();
    } finally {
      stream = null;
      uri = null;
      if (connection != null) {
        connection.disconnect();
        connection = null;
      }
      if (listener != null) {
        listener.onTransferEnd();
      }
    }
  }
}

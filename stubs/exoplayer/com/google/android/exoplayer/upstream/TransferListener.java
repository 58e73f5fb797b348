package com.google.android.exoplayer.upstream;

/**
 * Stand-in for ExoPlayer r1's TransferListener (ExoPlayer r1 is not served): told by a data source
 * when a transfer starts, of each lot of bytes read, and when it ends.
 */
public interface TransferListener {

  void onTransferStart();

  void onBytesTransferred(int bytesTransferred);

  void onTransferEnd();
}

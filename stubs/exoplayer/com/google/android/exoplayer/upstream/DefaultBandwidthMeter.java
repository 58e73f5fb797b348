package com.google.android.exoplayer.upstream;

/**
 * Stand-in for ExoPlayer r1's DefaultBandwidthMeter (ExoPlayer r1 is not served): the listener of
 * the transfers it is handed to. Nothing in the app asks it for a bandwidth estimate, so it keeps
 * none.
 */
public class DefaultBandwidthMeter implements TransferListener {

  /**
   * Empty; ExoPlayer's starts timing the transfer here.
   */
  @Override
  public void onTransferStart() {
  }

  @Override
  public void onBytesTransferred(int bytesTransferred) {
  }

  @Override
  public void onTransferEnd() {
  }
}

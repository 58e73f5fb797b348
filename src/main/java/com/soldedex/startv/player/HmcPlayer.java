/*
 * Connects a gateway service to a local media player. play asks GatewayManager for a stream, or
 * starts a reconnect when offline. The gateway answers through the ActionListener callbacks; a
 * successful answer that matches the saved video sets contentUri and posts START_PLAY to a worker
 * HandlerThread, where the old IPlayer is released and a new one is built on the surface. Gateway
 * results, events and connection changes become 8xx codes sent to the listener's onError.
 * registerListener must run before any answer can arrive, and setSurface must run before
 * START_PLAY is handled, since preparePlayer reads surfaceView's holder.
 */
package com.soldedex.startv.player;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import com.soldedex.gateway.GatewayService;
import com.soldedex.gateway.protocol.CardRate;
import com.soldedex.gateway.protocol.Cmd;
import com.soldedex.gateway.protocol.Device;
import com.soldedex.gateway.protocol.EventPlayRecord;
import com.soldedex.gateway.protocol.EventPlayService;
import com.soldedex.gateway.protocol.PlayInfo;
import com.soldedex.gateway.protocol.RecordInfo;
import com.soldedex.gateway.protocol.RemotePlayRecord;
import com.soldedex.gateway.protocol.RemotePlayService;
import com.soldedex.gateway.protocol.ResourceInfo;
import com.soldedex.gateway.protocol.Result;
import com.soldedex.gateway.protocol.RouterInfo;
import com.soldedex.startv.bean.Channel;
import com.soldedex.startv.bean.VideoFile;
import com.soldedex.startv.bean.VideoItem;
import com.soldedex.startv.gateway.GatewayManager;
import com.soldedex.startv.util.ExecutorUtil;

import java.io.IOException;
import java.util.List;

public class HmcPlayer implements GatewayService.ActionListener, GatewayService.EventNotify
        , GatewayService.ConnectListener{

    /**
     * Codes 801–809, plus 816 below, are what notifyError passes to the listener's onError as
     * what; 808 is also sent for a successful connection, so not every code marks a failure.
     */
    public static final int ERROR_PLAY_FAILED = 801;
    public static final int ERROR_RESOURCE_CONFILT = 802;
    public static final int ERROR_EXIT_PLAY_FAIED = 803;
    public static final int ERROR_DISCONNECTED = 804;
    public static final int ERROR_SERVICE_STOP = 805;
    public static final int ERROR_CA_LOCK = 806;
    public static final int ERROR_CA_AUTHORIZE = 807;
    public static final int ERROR_CONNECTED_SUCCESS = 808;
    public static final int ERROR_CONNECTED_FAILED = 809;

    //网络已断开，请检查网络!
    public static final int ERROR_NETWORK = 816;

    //信息开始值 800
    static final int ERROR_BASE = 800;

    String TAG = getClass().getSimpleName();
    /**
     * Created on the worker thread in preparePlayer and cleared in releasePlayer, both under the
     * HmcPlayer.class lock; it stays null while nothing is loaded, which the control methods below
     * check before each call.
     */
    private IPlayer mPlayer;
    private GatewayManager gatewayManager;
    //播放源
    private Uri contentUri;

    /**
     * Set on each new player in preparePlayer and also used by notifyError, so it receives player
     * callbacks and gateway error codes alike.
     */
    private IPlayer.Listener mIPlayerListener;

    private SurfaceView surfaceView;

    /**
     * START_PLAY and STOP_PLAY are handled one by one on this thread, so player setup and teardown
     * run off the gateway callback threads and in the order the messages were sent.
     */
    HandlerThread handlerThread;
    Looper looper;
    private Handler handler;

    static final int START_PLAY = 0;
    static final int STOP_PLAY = 1;

    /**
     * Gateway answers are applied only when they match this item, and onConnected replays it after
     * a reconnect; stop sets it to null so that late answers start nothing.
     */
    private VideoItem video;

    public HmcPlayer() {
        gatewayManager = GatewayManager.getInstance();
        initHandler();
    }

    private synchronized void initHandler() {
        handlerThread = new HandlerThread("WorkThread");
        handlerThread.start();
        looper = handlerThread.getLooper();
        handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case START_PLAY://开始播放
                        // The old player must go first, because preparePlayer builds a new one
                        // only while mPlayer is null.
                        releasePlayer();
                        preparePlayer(true);
                        break;
                    case STOP_PLAY: //停止播放
                        releasePlayer();
                        break;
                }
            }
        };
    }

    public void setSurface(SurfaceView surface) {
        this.surfaceView = surface;
    }

    /**
     * Until this subscribes to action results, events and connection changes, no play answer
     * reaches this object, so nothing can start playing.
     */
    public void registerListener(IPlayer.Listener listener) {
        this.mIPlayerListener = listener;
        gatewayManager.addActionListener(this);
        gatewayManager.registerEventNotify(this);
        gatewayManager.addConnectListener(this);
    }

    public void unregisterListener() {
        this.mIPlayerListener = null;
        gatewayManager.removeActionListener(this);
        gatewayManager.unRegisterEventNotify(this);
        gatewayManager.removeConnectListener(this);
    }

    /**
     * When offline with a known server address, a background reconnect runs, and onConnected(true)
     * then calls play again with the saved video; with no address the listener gets ERROR_NETWORK.
     * A null argument is ignored and keeps the previous video.
     */
    public void play(VideoItem video) {
        if (video != null) {
            this.video = video;
            if (isConnected()) {
                gatewayManager.play(video);
            } else {
                String ip = gatewayManager.getServer();
                if (ip != null && !ip.isEmpty()) {
                    //重连服务器
                    ExecutorUtil.execute(new Runnable() {
                        @Override
                        public void run() {
                            gatewayManager.reconnectServer();
                        }
                    });
                } else {
                    notifyError(ERROR_NETWORK);
                }
            }
            Log.e(TAG, "play");
        }
    }

    /**
     * Changes only the item used for matching answers and for replay after a reconnect; no request
     * is sent.
     */
    public void setVideo(VideoItem video) {
        this.video = video;
    }

    /**
     * Like pause, seekTo and the getters below, this does nothing (or returns 0/false) while no
     * player exists.
     */
    public void start() {
        if (mPlayer != null)
            mPlayer.start();
    }

    public void pause() {
        if (mPlayer != null)
            mPlayer.pause();
    }

    /**
     * The video is cleared first so that any play answer arriving later fails the match, and then
     * the release is queued on the worker thread.
     */
    public void stop() {
        video = null;
        handler.sendEmptyMessage(STOP_PLAY);
    }

    public void seekTo(long msec) {
        if (mPlayer != null)
            mPlayer.seekTo(msec);
    }

    public long getCurrentPosition() {
        return mPlayer != null ? mPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return mPlayer != null ? mPlayer.getDuration() : 0;
    }


    public boolean isPlaying() {
        return mPlayer != null ? mPlayer.isPlaying() : false;
    }

    /**
     * Unsubscribes from the gateway, queues a last release of the player, drops queued starts and
     * ends the worker looper; handler, looper and gatewayManager are cleared, so the object cannot
     * be used again afterwards.
     */
    public void release() {
        Log.e(TAG, "release");
        unregisterListener();
        handler.sendEmptyMessage(STOP_PLAY);
        if (handler != null) {
            // A START_PLAY still waiting in the queue would otherwise build a player only for
            // STOP_PLAY to release it.
            handler.removeMessages(START_PLAY);
            handler = null;
        }
        if (looper != null) {
            // The STOP_PLAY sent above still runs before the looper ends.
            looper.quitSafely();
            looper = null;
        }
        contentUri = null;
        mIPlayerListener = null;
        surfaceView = null;

        gatewayManager = null;
    }

    /**
     * Runs on the worker thread and builds a player only when a URL has been received and none
     * exists; it attaches the listener, source and surface and begins asynchronous preparation,
     * without calling start here. playWhenReady is only logged, and an IOException is reported as
     * ERROR_PLAY_FAILED.
     */
    private void preparePlayer(boolean playWhenReady) {
        Log.e(TAG, "preparePlayer playWhenReady = " + playWhenReady);
        // The lock is the class object, so every HmcPlayer instance shares it with releasePlayer.
        synchronized (HmcPlayer.class) {
            if (contentUri != null && mPlayer == null) {
                try {
                    mPlayer = MediaPlayerCompat.createPlayer(MediaPlayerCompat.PLAYER_IjkMediaPlayer);
                    mPlayer.setListener(mIPlayerListener);
                    mPlayer.setDataSource(contentUri.toString());
                    mPlayer.setDisplay(surfaceView.getHolder());
                    mPlayer.setScreenOnWhilePlaying(true);
                    mPlayer.prepareAsync();
                } catch (IOException e) {
                    Log.e(TAG, e.toString());
                    notifyError(ERROR_PLAY_FAILED);
                }
            }
        }
    }


    private void showSurface() {
        if (surfaceView != null) {
            if (surfaceView.getVisibility() != View.VISIBLE) {
                surfaceView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Calls stop only while playing, then reset and release; the duration is logged only above 600
     * ms, so a 750 ms teardown is logged but one of exactly 600 ms is not.
     */
    private void releasePlayer() {
        Log.e(TAG, "releasePlayer");
        synchronized (HmcPlayer.class) {
            if (mPlayer != null) {
                long starttime = System.currentTimeMillis();
                if (mPlayer.isPlaying())
                    mPlayer.stop();
                mPlayer.reset();
                mPlayer.release();
                long endtime = System.currentTimeMillis();
                if ((endtime - starttime) > 600)
                    Log.e(TAG, "releasePlayer cost time = " + (endtime - starttime));

                mPlayer = null;
            }
        }
    }

    public boolean isConnected() {
        return gatewayManager.isConnected();
    }

    @Override
    public void onConnected(boolean successed) {
        Log.e(TAG, "onnected " + successed);
        //可能网络断开连接
        if (!successed) {
            notifyError(ERROR_CONNECTED_FAILED);
        } else {
            notifyError(ERROR_CONNECTED_SUCCESS);
            //重新播放
            //连接成功后进行播放
            play(video);
        }
    }

    @Override
    public void onDisConnect() {
        Log.e(TAG, "disonnected ");
        notifyError(ERROR_DISCONNECTED);
    }


    @Override
    public void onExitResult(int result) {

    }

    @Override
    public void onVerifyPasswordResult(int result) {

    }

    @Override
    public void onGetResourceResult(int result, ResourceInfo info) {

    }

    @Override
    public void onGetRouterIpResult(int result, RouterInfo info) {

    }

    @Override
    public void onPlayResult(int result, PlayInfo playInfo) {
        Log.e(TAG, "onPlayResult result = " + result + " service id = " + playInfo.getServiceId() + " ts id = "
                + playInfo.getTsId() + " network id = " + playInfo.getNetworkId() + " client = "
                + playInfo.getClientName() + " url = " + playInfo.getUrl());
        if (result == Result.RESULT_OK) {
            if (playInfo.getUrl() != null && !playInfo.getUrl().isEmpty()) {
                if (video != null && video.getVideoType().intValue() == 0
                        && ((Channel) video).getServiceId().intValue() == playInfo.getServiceId()
                        && ((Channel) video).getTsId().intValue() == playInfo.getTsId()
                        && ((Channel) video).getNetworkId().intValue() == playInfo.getNetworkId()) {
                    contentUri = Uri.parse(playInfo.getUrl());
                    handler.sendEmptyMessage(START_PLAY);
                }
            }

        } else {
            // Results other than OK are turned into 8xx codes here.
            handleErrorResult(result);
        }
    }

    @Override
    public void onPlayRecordResult(int result, RecordInfo recordInfo) {
        if (result == Result.RESULT_OK) {
            if (recordInfo.getUrl() != null && !recordInfo.getUrl().isEmpty()) {
                if (video != null && video.getVideoType().intValue() == 1
                        && ((VideoFile) video).getName().equals(recordInfo.getFileName())) {
                    contentUri = Uri.parse(recordInfo.getUrl());
                    handler.sendEmptyMessage(START_PLAY);
                }
            }
        } else {
            handleErrorResult(result);
        }
    }

    @Override
    public void notifyPlay(EventPlayService playInfo) {

    }

    @Override
    public void notifyPlay(EventPlayRecord recordInfo) {

    }

    @Override
    public void onRemotePlayServiceResult(int result, RemotePlayService info) {

    }

    @Override
    public void onRemotePlayRecordResult(int result, RemotePlayRecord info) {

    }

    @Override
    public void onGetRemoteDeviceList(int result, List<Device> devices) {

    }

    @Override
    public void onGetCardRate(int result, CardRate rate) {

    }

    @Override
    public void onSetAudioResult(int result, PlayInfo playInfo) {
        if (result == Result.RESULT_OK) {
            if (playInfo.getUrl() != null && !playInfo.getUrl().isEmpty()) {
                if (video != null && video.getVideoType().intValue() == 0
                        && ((Channel) video).getServiceId().intValue() == playInfo.getServiceId()
                        && ((Channel) video).getTsId().intValue() == playInfo.getTsId()
                        && ((Channel) video).getNetworkId().intValue() == playInfo.getNetworkId()) {
                    contentUri = Uri.parse(playInfo.getUrl());
                    handler.sendEmptyMessage(START_PLAY);
                }
            }
        } else {
            handleErrorResult(result);
        }
    }

    @Override
    public void onSetSubtitleResult(int result, PlayInfo playInfo) {
        if (result == Result.RESULT_OK) {
            if (playInfo.getUrl() != null && !playInfo.getUrl().isEmpty()) {
                if (video != null && video.getVideoType().intValue() == 0
                        && ((Channel) video).getServiceId().intValue() == playInfo.getServiceId()
                        && ((Channel) video).getTsId().intValue() == playInfo.getTsId()
                        && ((Channel) video).getNetworkId().intValue() == playInfo.getNetworkId()) {
                    contentUri = Uri.parse(playInfo.getUrl());
                    handler.sendEmptyMessage(START_PLAY);
                }
            }
        } else {
            handleErrorResult(result);
        }
    }

    @Override
    public void notify(int type, int message, int networkId, int TSId, int serviceId) {
        Log.e(TAG, " type = " + type + " message = " + message);
        Cmd eventType = Cmd.valueOf(type);
        int errorCode = 0;
        switch (eventType) {
            case EVENT_CA_LOCK:
                errorCode = ERROR_CA_LOCK;
                break;
            case EVENT_CA_AUTHORIZE:
                errorCode = ERROR_CA_AUTHORIZE;
                break;
            case EVENT_SERVICE_STOP:
                errorCode = ERROR_SERVICE_STOP;
                break;
            case EVENT_SERVICE_PLAY_FAILED:
                if (video != null && video.getVideoType().intValue() == 0
                        && ((Channel) video).getServiceId().intValue() == serviceId
                        && ((Channel) video).getTsId().intValue() == TSId
                        && ((Channel) video).getNetworkId().intValue() == networkId) {
                    errorCode = ERROR_SERVICE_STOP;
                }
                break;
            default:
                break;
        }
        notifyError(errorCode);
    }

    /**
     * Results outside the three listed cases give 0, which is forwarded all the same.
     */
    private void handleErrorResult(int result) {
        //0x3:resource confilt
        //0x4:play error
        //0x7:exit play failed
        int errorCode = 0;
        switch (result) {
            case Result.RESULT_RESOURCE_CONFILT:
                errorCode = ERROR_RESOURCE_CONFILT;
                break;
            case Result.RESULT_PLAY_FAILED:
                errorCode = ERROR_PLAY_FAILED;
                break;
            case Result.RESULT_EXIT_FAILED:
                errorCode = ERROR_EXIT_PLAY_FAIED;
                break;
        }
        notifyError(errorCode);

    }


    /**
     * The current player is passed along, or null when none exists, and extra is always 0; with no
     * listener registered the code is only logged.
     */
    private void notifyError(int error) {
        Log.e(TAG, "notifyError " + error);
        if (mIPlayerListener != null) {
            mIPlayerListener.onError(mPlayer, error, 0);
        }
    }


}

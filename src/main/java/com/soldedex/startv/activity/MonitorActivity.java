/*
 * Shows the gateway's resource slots as a wave whose level follows the number of used slots,
 * counters for live, recording and delivery slots, and a list with a right-side OFF menu per row.
 * Resource replies reach onGetResourceResult, which posts them to a handler created in onCreate.
 * Only handleMessage stores the reply in resourceInfo and redraws. Requests come from onCreate,
 * from a timer task that polls every 10 seconds between onResume and onPause while the gateway is
 * connected, and from the menu click. The list adapter is built on the first update and refilled
 * on later ones.
 */
package com.soldedex.startv.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soldedex.gateway.GatewayService;
import com.soldedex.gateway.protocol.CardRate;
import com.soldedex.gateway.protocol.Device;
import com.soldedex.gateway.protocol.PlayInfo;
import com.soldedex.gateway.protocol.RecordInfo;
import com.soldedex.gateway.protocol.RemotePlayRecord;
import com.soldedex.gateway.protocol.RemotePlayService;
import com.soldedex.gateway.protocol.ResourceInfo;
import com.soldedex.gateway.protocol.RouterInfo;
import com.soldedex.gateway.protocol.ServiceType;
import com.soldedex.startv.R;
import com.soldedex.startv.adapter.ResourceAdapter;
import com.soldedex.startv.gateway.GatewayManager;
import com.soldedex.startv.util.NetworkUtil;
import com.soldedex.startv.widget.sldv.Menu;
import com.soldedex.startv.widget.sldv.MenuItem;
import com.soldedex.startv.widget.sldv.SlideAndDragListView;
import com.soldedex.startv.widget.wave.WaveHelper;
import com.soldedex.startv.widget.wave.WaveView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MonitorActivity extends BaseActivity implements GatewayService.ActionListener, SlideAndDragListView.OnSlideListener, SlideAndDragListView.OnMenuItemClickListener, SlideAndDragListView.OnScrollHandler {

    /**
     * The only message code the handler acts on; its obj, when set, is the new ResourceInfo, and a
     * null obj just redraws the current data.
     */
    public static final int UPDATE_VIEW = 1;
    Handler handler;

    @BindView(R.id.wave)
    WaveView waveView;

    @BindView(R.id.listview)
    SlideAndDragListView listView;

    @BindView(R.id.used_text)
    TextView usedText;

    @BindView(R.id.total_text)
    TextView totalText;

    @BindView(R.id.live_count)
    TextView liveCountText;

    @BindView(R.id.recording_count)
    TextView recordingCountText;
    @BindView(R.id.delivery_count)
    TextView deliveryCountText;
    /**
     * Current polling task; stopTimer cancels and clears it so the next onResume builds a new one,
     * since a cancelled TimerTask cannot be scheduled again.
     */
    private TimerTask mTimeTask;

    WaveHelper mWaveHelper;

    Menu mMenu;

    String TAG = getClass().getSimpleName();

    GatewayManager gatewayManager;
    ResourceAdapter resourceAdapter;
    /**
     * Data behind the list and all counters; replaced in handleMessage, and its list is shortened
     * directly in onMenuItemClick.
     */
    ResourceInfo resourceInfo;
    private Timer mTimer = new Timer();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitor);
        // Views must be bound before the waveView calls below and before any UPDATE_VIEW message
        // is handled.
        ButterKnife.bind(this);
        initHandler();

        initMenu();
        // Both wave colours are white in #AARRGGBB form, with alpha 0x00 and 0x14; the level stays
        // at 0 until the first update.
        waveView.setWaveColor(Color.parseColor("#00FFFFFF"), Color.parseColor("#14FFFFFF"));
        waveView.setWaterLevelRatio(0);
        mWaveHelper = new WaveHelper(waveView);

        gatewayManager = GatewayManager.getInstance();
        // Registered before the first request so its reply reaches onGetResourceResult; removed
        // again in onDestroy.
        gatewayManager.addActionListener(this);

        gatewayManager.getResource();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each resume starts polling, first after 500 ms.
        initTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Wave animation and polling stop while the screen is paused; the next update restarts the
        // wave through startWave.
        mWaveHelper.cancel();
        stopTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTimer.cancel();
        gatewayManager.removeActionListener(this);
    }

    private void startWave() {
        // Guarded so the frequent updates do not restart a wave that is already running.
        if (!mWaveHelper.isRunning()) mWaveHelper.start();
    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case UPDATE_VIEW:
                        // A reply becomes the data only now, together with its redraw, so the
                        // rows and the positions checkCanScroll and onMenuItemClick get agree.
                        if (msg.obj != null) resourceInfo = (ResourceInfo) msg.obj;
                        // Level is the number of used slots over a fixed 4; for example, 3 slots
                        // in state 1 give 0.75. The 1.0f factor keeps the division from truncating
                        // to 0.
                        waveView.setWaterLevelRatio(1.0f * getUsedCount() / 4);
                        startWave();

                        // First update only: attach the menu, adapter and three listeners once;
                        // later updates just hand the new list to the adapter.
                        if (resourceAdapter == null) {
                            listView.setMenu(mMenu);
                            resourceAdapter = new ResourceAdapter(MonitorActivity.this, resourceInfo.getStateInfos());
                            listView.setAdapter(resourceAdapter);
                            listView.setOnSlideListener(MonitorActivity.this);
                            listView.setOnMenuItemClickListener(MonitorActivity.this);
                            listView.setOnScrollHandler(MonitorActivity.this);
                        } else {
                            resourceAdapter.setInfos(resourceInfo.getStateInfos());
                        }
                        usedText.setText(getUsedCount() + "/");
                        liveCountText.setText("" + getLiveCount());
                        recordingCountText.setText("" + getRecordingCount());
                        deliveryCountText.setText("" + getDeliveryCount());
                        break;
                }
            }
        };
    }

    private void initTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimeTask == null) {
            mTimeTask = new GetResourceTask();
        }
        // Timer.schedule throws IllegalStateException for a task that is already scheduled or
        // cancelled, so stopTimer must run between two calls.
        mTimer.schedule(mTimeTask, 500, 10 * 1000);
    }

    private void stopTimer() {
        if (mTimeTask != null) {
            mTimeTask.cancel();
            mTimeTask = null;
        }
    }

    private void initMenu() {
        mMenu = new Menu(getResources().getDimensionPixelSize(R.dimen.dp69), new ColorDrawable(ContextCompat.getColor(this, R.color.white)), false);
        // the direction DIRECTION_RIGHT is the one handled in onMenuItemClick
        mMenu.addItem(new MenuItem.Builder().setWidth(getResources().getDimensionPixelSize(R.dimen.dp73))
                .setBackground(getResources().getDrawable(R.drawable.red))
                .setDirection(MenuItem.DIRECTION_RIGHT)
                .setText("OFF")
                .setTextColor(getResources().getColor(R.color.white10))
                .build());
    }

    /**
     * Used means state 1; returns 0 before any data has arrived.
     */
    private int getUsedCount() {
        int count = 0;
        if (resourceInfo != null) {
            for (ResourceInfo.StateInfo stateInfo : resourceInfo.getStateInfos()) {
                if (stateInfo.getState() == 1) count++;
            }
        }
        return count;
    }

    private int getTotalCount() {
        int count = 4;
        if (resourceInfo != null && resourceInfo.getStateInfos() != null)
            count = resourceInfo.getStateInfos().size();
        return count;
    }

    private int getLiveCount() {
        int count = 0;
        if (resourceInfo != null && resourceInfo.getStateInfos() != null) {
            for (ResourceInfo.StateInfo stateInfo : resourceInfo.getStateInfos()) {
                if (stateInfo.getServiceType() == ServiceType.LIVE_PLAY.getValue()) count++;
            }
        }
        return count;
    }

    /**
     * Time-shift slots count as recording too; one LIVE_RECORD and one LIVE_TIME_SHIFT slot give
     * 2.
     */
    private int getRecordingCount() {
        int count = 0;
        if (resourceInfo != null && resourceInfo.getStateInfos() != null) {
            for (ResourceInfo.StateInfo stateInfo : resourceInfo.getStateInfos()) {
                if (stateInfo.getServiceType() == ServiceType.LIVE_RECORD.getValue()
                        || stateInfo.getServiceType() == ServiceType.LIVE_TIME_SHIFT.getValue())
                    count++;
            }
        }
        return count;
    }

    private int getDeliveryCount() {
        int count = 0;
        if (resourceInfo != null && resourceInfo.getStateInfos() != null) {
            for (ResourceInfo.StateInfo stateInfo : resourceInfo.getStateInfos()) {
                if (stateInfo.getServiceType() == ServiceType.DELIVERY.getValue()) count++;
            }
        }
        return count;
    }

    @Override
    public void onSlideOpen(View view, View parentView, int position, int direction) {

    }

    @Override
    public void onSlideClose(View view, View parentView, int position, int direction) {

    }

    /**
     * A row may slide open only if its slot's client IP compares == to this device's IP from
     * NetworkUtil. Positions at or past the list size, and any position before data arrives,
     * return false.
     */
    @Override
    public boolean checkCanScroll(int position) {
        if (resourceInfo != null && position < resourceInfo.getStateInfos().size()) {
            return resourceInfo.getStateInfos().get(position).getClientIp() == NetworkUtil.getIp(this);
        }
        return false;
    }

    @Override
    public int onMenuItemClick(View view, int position, int buttonPosition, int direction) {
        // 0: leave the item as it is, 1: scroll the item back
        int res = 0;
        switch (direction) {
            case MenuItem.DIRECTION_RIGHT:
                // The row's item is taken out of resourceInfo's list at once, and an UPDATE_VIEW
                // with no obj redraws from that shortened list. exitPlay and a fresh getResource
                // then follow, and the gateway's reply replaces the data.
                ResourceInfo.StateInfo item = (ResourceInfo.StateInfo) resourceAdapter.getItem(position);
                resourceInfo.getStateInfos().remove(item);
                handler.sendEmptyMessageDelayed(UPDATE_VIEW, 0);
                gatewayManager.exitPlay();
                gatewayManager.getResource();
                res = 1;
                break;
        }

        return res;
    }

    /**
     * The remaining ActionListener callbacks are left empty; this screen reacts only to resource
     * results.
     */
    @Override
    public void onPlayResult(int result, PlayInfo playInfo) {

    }

    @Override
    public void onPlayRecordResult(int result, RecordInfo recordInfo) {

    }

    @Override
    public void onSetAudioResult(int result, PlayInfo playInfo) {

    }

    @Override
    public void onSetSubtitleResult(int result, PlayInfo playInfo) {

    }

    @Override
    public void onExitResult(int result) {

    }

    @Override
    public void onVerifyPasswordResult(int result) {

    }

    @Override
    public void onGetResourceResult(int result, ResourceInfo info) {
        Log.e(TAG, "onGetResourceResult");
        // Dropping a pending update and re-posting it 200 ms later merges results that arrive
        // close together into one redraw, of the latest result.
        if (handler != null) {
            handler.removeMessages(UPDATE_VIEW);
            // info travels as msg.obj; a null info leaves the previous resourceInfo in place when
            // the message is handled.
            handler.sendMessageDelayed(handler.obtainMessage(UPDATE_VIEW, info), 200);
        }
    }

    @Override
    public void onGetRouterIpResult(int result, RouterInfo info) {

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

    /**
     * run executes on the Timer's own thread, so it only sends a request; the reply comes back
     * through onGetResourceResult and the handler, which touch the views.
     */
    class GetResourceTask extends TimerTask {

        @Override
        public void run() {
            // A poll is skipped rather than sent while the gateway is not connected.
            if (gatewayManager != null && gatewayManager.isConnected()) {
                gatewayManager.getResource();
            }
        }
    }

}

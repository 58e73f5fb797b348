/*
 * A background service that owns the floating gateway UI: a small level icon placed through
 * FloatingViewManager, and an expanded window added directly to WindowManager. A Timer polls
 * GatewayManager for resource state every ten seconds. Results arrive in onGetResourceResult and
 * are handed to a main-thread Handler that redraws whichever view is present. Tapping the icon
 * swaps it for the expanded window and requests fresh state, and the exit button swaps back.
 * Listeners registered in onCreate are removed in onDestroy, together with the timer and both
 * views.
 */
package com.soldedex.startv.floatwindow;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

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
import com.soldedex.gateway.protocol.RouterInfo;
import com.soldedex.startv.R;
import com.soldedex.startv.dao.DbManager;
import com.soldedex.startv.dao.EpgProgramDao;
import com.soldedex.startv.gateway.GatewayManager;
import com.soldedex.startv.util.DisplayUtil;
import com.soldedex.startv.util.PermissionUtil;
import com.soldedex.startv.util.ViewUtil;
import com.soldedex.startv.widget.FloatImageView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FloatWindowService extends Service implements GatewayService.ActionListener, GatewayService.EventNotify {

    String TAG = FloatWindowService.class.getSimpleName();

    View floatView;
    View bigView;

    public static final int SHOW_GATEWAY_VIEW = 0;
    public static final int UPDATE_GATEWAY_VIEW = 1;
    /**
     * Message codes for the handler; handleMessage switches on GET_RESOURCE_STATE,
     * UPDATE_GATEWAY_VIEW and UPDATE_FLOATVIEW.
     */
    public static final int GET_RESOURCE_STATE = 0;
    public static final int UPDATE_FLOATVIEW = 2;

    FloatGatewayView gatewayView;

    FloatingViewManager floatingViewManager;
    LayoutInflater layoutInflater;
    WindowManager windowManager;
    GatewayManager gatewayManager;

    EpgProgramDao programDao;

    /**
     * Command values carried in the start intent's flags; FloatViewUtil sets them and
     * onStartCommand compares against them.
     */
    public static final int HIDE_FLOATVIEW = 1;
    public static final int SHOW_FLOATVIEW = 2;

    /**
     * The latest resource snapshot from the gateway, null before the first result and after
     * EVENT_SERVICE_STOP; both views are drawn from it.
     */
    ResourceInfo resourceInfo;

    Handler handler;

    private Timer mTimer = new Timer();
    private TimerTask mTimeTask;

    int stateLevel = 0;
    boolean openBigView = false;


    @Override
    public void onCreate() {
        super.onCreate();
        layoutInflater = LayoutInflater.from(this);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        floatingViewManager = new FloatingViewManager(this, null);
        gatewayManager = GatewayManager.getInstance();
        gatewayManager.addActionListener(this);
        gatewayManager.registerEventNotify(this);
        // initHandler runs here, on the main thread, so the Handler binds to the main looper and
        // the view updates it performs happen on that thread.
        initHandler();
        initTimer();
        programDao = DbManager.getInstance(this).getDaoSession().getEpgProgramDao();

    }


    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // UPDATE_GATEWAY_VIEW relies on gatewayView having been set by addBigViewToWindow;
                // onGetResourceResult and notify post it only while bigView exists.
                switch (msg.what) {
                    case GET_RESOURCE_STATE:
                        if (gatewayManager != null && gatewayManager.isConnected())
                            gatewayManager.getResource();
                        break;
                    case UPDATE_GATEWAY_VIEW:
                        gatewayView.setResourceInfo(resourceInfo);
                        break;
                    case UPDATE_FLOATVIEW:
                        if (floatView != null){
                            FloatImageView floatImageView = (FloatImageView) floatView;
                            floatImageView.setMaxLevel(getMaxLevel());
                            floatImageView.setLevel(getStateLevel());
                        }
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
        // The first poll runs 500 ms after creation and then every 10000 ms on the Timer's own
        // thread; the task only issues the request, and the answer comes back through
        // onGetResourceResult.
        mTimer.schedule(mTimeTask, 500, 10000);
    }

    /**
     * Cancels the task and the Timer's thread; only onDestroy calls it.
     */
    private void stopTimer() {
        if (mTimeTask != null) {
            mTimeTask.cancel();
            mTimeTask = null;
        }
        mTimer.cancel();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent, as when the system restarts the service, or missing overlay permission
        // leaves the windows untouched; HIDE removes both the icon and the expanded window.
        if (intent != null && PermissionUtil.checkOverlayPermission(this)) {
            int flag = intent.getFlags();
            if (flag == SHOW_FLOATVIEW) {
                addFloatViewToWindow();
            } else if (flag == HIDE_FLOATVIEW) {
                removeFloatViewToWindow();
                removeBigViewToWindow();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTimer();
        removeFloatViewToWindow();
        removeBigViewToWindow();
        gatewayManager.removeActionListener(this);
        gatewayManager.unRegisterEventNotify(this);
        // Nulled after unregistering; GetResourceTask checks gatewayManager for null before
        // polling.
        gatewayManager = null;
        handler = null;
    }

    /**
     * Does nothing if the icon or the expanded window is already showing, so repeated SHOW commands
     * add only one view.
     */
    public void addFloatViewToWindow() {
        if (floatView == null && bigView == null) {
            // Metrics supply the density for the 16dp overMargin; the icon starts at the right
            // screen edge, a tenth of the way down, for example y = 192 px on a 1920 px tall
            // screen.
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            FloatImageView floatImageView = (FloatImageView) layoutInflater.inflate(R.layout.float_image, null);
            floatImageView.setMaxLevel(getMaxLevel());
            floatImageView.setLevel(getStateLevel());
            floatImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeFloatViewToWindow();
                    addBigViewToWindow();
                    // Posts an immediate fetch so the expanded list fills without waiting up to
                    // ten seconds for the next timer tick.
                    handler.sendEmptyMessageDelayed(GET_RESOURCE_STATE, 0);
                }
            });
            floatView = floatImageView;
            FloatingViewManager.Options options = new FloatingViewManager.Options();
            options.shape = 1.0f;
            options.overMargin = (int) (16 * metrics.density);
            options.moveDirection = FloatingViewManager.MOVE_DIRECTION_RIGHT;
            options.floatingViewX = DisplayUtil.getScreenWidthPX(this);
            options.floatingViewY = DisplayUtil.getScreenHeightPX(this) / 10;
            floatingViewManager.addViewToWindow(floatImageView, options);
        }
    }

    /**
     * 获取当前级别
     */
    private int getStateLevel() {
        // Counts the entries whose state is 1, so states [1,0,1,0] give level 2; with no snapshot
        // the level is 0.
        int currLevel = 0;
        if (resourceInfo != null) {
            for (ResourceInfo.StateInfo stateInfo : resourceInfo.getStateInfos()) {
                if (stateInfo.getState() == 1) {
                    currLevel++;
                }
            }
        }
        return currLevel;
    }

    private int getMaxLevel() {
        // The number of state entries, or 4 when there is no snapshot or no list, so [1,0,1,0]
        // draws as 2 of 4 and a missing snapshot draws as 0 of 4.
        return resourceInfo != null&&resourceInfo.getStateInfos()!=null ? resourceInfo.getStateInfos().size() : 4;
    }

    public void removeFloatViewToWindow() {
        Log.e(TAG, "removeFloatViewToWindow");
        // floatView is cleared first, then FloatingViewManager drops every view it holds, which in
        // this service is only the icon.
        if (floatView != null) {
            floatView = null;
            floatingViewManager.removeAllViewToWindow();
        }
    }

    public void addBigViewToWindow() {
        Log.e(TAG, "addBigViewToWindow");
        // The expanded view is bound to the current snapshot right away; later snapshots reach it
        // through UPDATE_GATEWAY_VIEW.
        bigView = layoutInflater.inflate(R.layout.float_big_view, null);
        ImageButton exitBtn = (ImageButton) bigView.findViewById(R.id.exit_btn);
        ViewUtil.expandViewTouchDelegate(exitBtn);
        gatewayView = (FloatGatewayView) bigView.findViewById(R.id.gateway_view);
        gatewayView.setResourceInfo(resourceInfo);
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeBigViewToWindow();
                addFloatViewToWindow();
            }
        });
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.x = 0;
        layoutParams.y = 0;
        // A system-alert window centered on screen and sized to its content; adding it needs the
        // overlay permission that onStartCommand checks.
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.RGBA_8888;
        windowManager.addView(bigView, layoutParams);
    }

    public void removeBigViewToWindow() {
        Log.e(TAG, "removeBigViewToWindow");
        if (bigView != null) {
            // removeViewImmediate detaches the view synchronously, so bigView can be nulled right
            // after and a later show finds no expanded window.
            windowManager.removeViewImmediate(bigView);
            bigView = null;
        }
    }

    @Override
    public void onPlayResult(int ret, PlayInfo playInfo) {

    }

    @Override
    public void onPlayRecordResult(int ret, RecordInfo recordInfo) {

    }

    @Override
    public void onSetAudioResult(int ret, PlayInfo playInfo) {

    }

    @Override
    public void onSetSubtitleResult(int ret, PlayInfo playInfo) {

    }

    @Override
    public void onExitResult(int ret) {

    }

    @Override
    public void onVerifyPasswordResult(int ret) {

    }

    @Override
    public void onGetRouterIpResult(int ret, RouterInfo routerInfo) {

    }

    @Override
    public void onGetResourceResult(int ret, ResourceInfo resourceInfo) {
        // Each result replaces the snapshot, and pending redraws are dropped and posted again 200
        // ms out, so a burst of results gives one redraw per visible view using the latest
        // snapshot.
        this.resourceInfo = resourceInfo;
        handler.removeMessages(UPDATE_FLOATVIEW);
        handler.removeMessages(UPDATE_GATEWAY_VIEW);
        if (floatView != null) {
            handler.sendEmptyMessageDelayed(UPDATE_FLOATVIEW, 200);
        }

        if (bigView != null) {
            handler.sendEmptyMessageDelayed(UPDATE_GATEWAY_VIEW, 200);
        }

    }

    @Override
    public void onRemotePlayServiceResult(int ret, RemotePlayService remotePlayService) {

    }

    @Override
    public void onRemotePlayRecordResult(int ret, RemotePlayRecord remotePlayRecord) {

    }

    @Override
    public void onGetRemoteDeviceList(int ret, List<Device> devices) {

    }

    @Override
    public void onGetCardRate(int ret, CardRate cardRate) {

    }

    @Override
    public void notifyPlay(EventPlayService eventPlayService) {

    }

    @Override
    public void notifyPlay(EventPlayRecord eventPlayRecord) {

    }

    @Override
    public void notify(int cmd, int message, int networkId, int tsId, int serviceId) {

        Cmd e = Cmd.valueOf(cmd);
        switch (e) {
            case EVENT_SERVICE_STOP:

                // The snapshot is discarded and the visible views are redrawn from null: the icon
                // shows 0 of 4 and the list gets an empty adapter.
                resourceInfo = null;
                handler.removeMessages(UPDATE_FLOATVIEW);
                handler.removeMessages(UPDATE_GATEWAY_VIEW);
                if (floatView != null) {
                    handler.sendEmptyMessageDelayed(UPDATE_FLOATVIEW, 200);
                }
                if (bigView != null) {
                    handler.sendEmptyMessageDelayed(UPDATE_GATEWAY_VIEW, 200);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Runs on the Timer's thread and only issues the request; view updates are left to the handler
     * messages posted from onGetResourceResult.
     */
    class GetResourceTask extends TimerTask {
        @Override
        public void run() {
            if (gatewayManager != null && gatewayManager.isConnected())
                gatewayManager.getResource();
        }
    }
}

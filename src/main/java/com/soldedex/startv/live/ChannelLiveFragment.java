/*
 * Runs the live TV screen: a video surface with overlay controls sits above a tab strip of
 * categories, and each tab is a pull-to-refresh list of channels or recordings. Category data is
 * read from ChannelManager on an io thread and passed to setUpViews, which rebuilds the pager,
 * restores or picks the selected item and starts playback. Playback goes through uiHandler
 * messages: startPlay queues START_MEDIA_PLAY along with a PLAY_TIME_OUT guard, and preparePlayer
 * creates the HmcPlayer on demand. Player callbacks, gateway results and gateway events post their
 * UI work back to uiHandler, and they can stop, restart or redirect playback or ask for a CA or
 * decoder PIN. Rotation switches between the portrait mini controls and the landscape full-screen
 * controls, and sensor readings are debounced before they change the orientation.
 */
package com.soldedex.startv.live;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer.util.PlayerControl;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.soldedex.gateway.GatewayService;
import com.soldedex.gateway.protocol.CardRate;
import com.soldedex.gateway.protocol.Cmd;
import com.soldedex.gateway.protocol.Device;
import com.soldedex.gateway.protocol.EventPlayRecord;
import com.soldedex.gateway.protocol.EventPlayService;
import com.soldedex.gateway.protocol.Message;
import com.soldedex.gateway.protocol.PlayInfo;
import com.soldedex.gateway.protocol.RecordInfo;
import com.soldedex.gateway.protocol.RemotePlayRecord;
import com.soldedex.gateway.protocol.RemotePlayService;
import com.soldedex.gateway.protocol.ResourceInfo;
import com.soldedex.gateway.protocol.Result;
import com.soldedex.gateway.protocol.RouterInfo;
import com.soldedex.startv.R;
import com.soldedex.startv.activity.HomeActivity;
import com.soldedex.startv.activity.MonitorActivity;
import com.soldedex.startv.activity.SearchActivity;
import com.soldedex.startv.adapter.ChannelAdapter;
import com.soldedex.startv.application.StarApplication;
import com.soldedex.startv.bean.Audio;
import com.soldedex.startv.bean.Category;
import com.soldedex.startv.bean.Channel;
import com.soldedex.startv.bean.PlayRecord;
import com.soldedex.startv.bean.RemoteDevice;
import com.soldedex.startv.bean.Subtitle;
import com.soldedex.startv.bean.VideoFile;
import com.soldedex.startv.bean.VideoItem;
import com.soldedex.startv.dao.DbManager;
import com.soldedex.startv.dao.PlayRecordDao;
import com.soldedex.startv.dialog.PINDialog;
import com.soldedex.startv.dialog.TvShareDialog;
import com.soldedex.startv.gateway.ChannelLoadTask;
import com.soldedex.startv.gateway.GatewayManager;
import com.soldedex.startv.player.HmcPlayer;
import com.soldedex.startv.player.IPlayer;
import com.soldedex.startv.service.ContentService;
import com.soldedex.startv.util.AppUtil;
import com.soldedex.startv.util.DisplayUtil;
import com.soldedex.startv.util.ExecutorUtil;
import com.soldedex.startv.util.NetworkUtil;
import com.soldedex.startv.util.SystemBarManager;
import com.soldedex.startv.widget.AutoSplitTextView;
import com.soldedex.startv.widget.SimpleRefreshHeader;
import com.soldedex.startv.widget.VolumeBrightnessView;
import com.soldedex.startv.widget.circleprogessbar.CircleProgressBar;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * One instance serves as gesture listener, touch listener, orientation listener and all three
 * gateway listener types. registerGatewayListener adds it to GatewayManager in onCreate and
 * onResume, and unRegisterGatewayListener removes it in onPause and onDestroy, so gateway
 * callbacks arrive only while both of those pairs allow it.
 */
public class ChannelLiveFragment extends Fragment implements HomeActivity.OnBackPressedListener, View.OnTouchListener, GestureDetector.OnGestureListener, GatewayService.ActionListener, GatewayService.EventNotify, GatewayService.ConnectListener, MyOrientoinListener.OrientationListener {

  /**
   * uiHandler message code that runs preparePlayer(true). startPlay queues it 300 ms ahead, the
   * 404 retry queues it 100 ms ahead, and stopPlay and the CA lock event remove it.
   */
  static final int START_MEDIA_PLAY = 1;
  public static final int TYPE_SS = 1;
  public static final int TYPE_HLS = 2;
  public static final int TYPE_DASH = 0;
  public static final int TYPE_OTHER = 3;
  /**
   * Stream type that isAudioType compares with VideoItem.getStreamType; a match shows audioImage
   * in place of the picture once the player is prepared.
   */
  static final int AUDIO_TYPE = 4;
  static final int HDTV_TYPE = 1;
  static final int SDTV_TYPE = 2;
  int size = 8;
  int screenWidth;
  int screenHeight;
  @BindView(R.id.viewpager)
  ViewPager viewPager;
  @BindView(R.id.tablayout)
  TabLayout tabLayout;
  /**
   * Rebuilt by initTabAndViewPager each time new data arrives, so a reference taken before a data
   * load points at an adapter the pager no longer uses.
   */
  TabPageAdapter pageAdapter;
  @BindView(R.id.surface)
  SurfaceView surfaceView;
  @BindView(R.id.circle_progressbar)
  CircleProgressBar loadProgressBar;
  @BindView(R.id.error_info)
  AutoSplitTextView errorInfo;
  @BindView(R.id.password_btn)
  Button passwordBtn;
  @BindView(R.id.landscape_player_view)
  LiveLandscapePlayerView landscapePlayerView;
  @BindView(R.id.miniplayer_view)
  LivePortraitPlayerView miniPlayerView;
  @BindView(R.id.record_landscape_player_view)
  RecordLandscapePlayerView recordLandscapePlayerView;
  @BindView(R.id.record_miniplayer_view)
  RecordPortraitPlayerView recordMiniPlayerView;
  LayoutInflater inflater;
  @BindView(R.id.volume_view)
  VolumeBrightnessView volumeBrightnessView;
  @BindView(R.id.audio_image)
  ImageView audioImage;
  /**
   * Category list shared by the pager, the adapters and the player views; its indexes are pager
   * page positions. setUpViews replaces it, and a CONTENT_UPDATE broadcast with flag 0 clears it.
   */
  List<Category> mCategoryList = new ArrayList<>();
  GestureDetectorCompat mGestGestureDetector;
  @BindView(R.id.content_load_rl)
  RelativeLayout contentLoadView;
  @BindView(R.id.network_error_ll)
  LinearLayout networkErrorLl;
  @BindView(R.id.error_image)
  ImageView errorImage;
  @BindView(R.id.content_error_info)
  TextView contentErrorInfo;
  @BindView(R.id.player_fl)
  FrameLayout playerLayout;
  @BindView(R.id.toolbar)
  View searchView;
  /**
   * Item chosen for playback, shared by every play path; preparePlayer plays whatever this holds
   * when START_MEDIA_PLAY is handled, not the item that was passed to play.
   */
  public VideoItem selectedVideoItem;
  /**
   * Category index used to index mCategoryList for the full-screen views; it is set from the
   * pager's current page or from indexOfCat, so it stays within the list when the list is
   * non-empty.
   */
  public int selectedCatId;
  /**
   * Position of selectedVideoItem within the category at selectedCatId; indexOfChannel makes it -1
   * when the item is not in that category.
   */
  public int selectedChannelPos;
  /**
   * Last page the user selected; initTabAndViewPager moves the new pager back to this page after
   * each rebuild.
   */
  public int selectedPageId;
  GatewayManager gatewayManager;
  /**
   * Most recent PIN dialog. The verify and cancel callbacks read its pin type, so showing a new
   * one changes how a pending result is handled.
   */
  PINDialog pinDialog;
  private Uri contentUri = null;
  private int contentType = TYPE_HLS;
  private SurfaceHolder surfaceHolder;
  /**
   * onPause keeps the player running only when this is true; otherwise it stops and releases the
   * player there.
   */
  private boolean enableBackgroundAudio = false;
  private boolean playerNeedsPrepare;
  private long playerPosition;
  private AudioCapabilitiesReceiver audioCapabilitiesReceiver;
  private AudioCapabilities audioCapabilities;
  static boolean classLoaded = false;
  private String contentId;
  ChannelLoadTask channelLoadTask;
  com.soldedex.upnp.Device curDevice;
  List<Message> mShareMessageList;
  /**
   * Sensor-based listener. It is enabled only while the system auto-rotate setting is on and
   * category data exists, and onPause disables it.
   */
  MyOrientoinListener myOrientoinListener;
  ContentResolver mResolver;
  ContentObserver contentObserver;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    inflater = LayoutInflater.from(getActivity());
    mGestGestureDetector = new GestureDetectorCompat(getContext(), this);
    gatewayManager = GatewayManager.getInstance();
    myOrientoinListener = new MyOrientoinListener(getActivity(), this);
    mContext = getContext();
    initLocalBroadcastManager();
    initBroadcastReceiver();
    initUiHandler();
    initWorkHanler();
    registerGatewayListener();
    initRotationObserver();
    Log.e(TAG, "onCreate");
  }

  /**
   * The observer is bound to workHandler, so onChange runs on WorkThread. onResume registers it
   * for the system accelerometer-rotation setting and onPause removes it, so the orientation
   * listener follows the user's auto-rotate toggle while the screen is visible.
   */
  private void initRotationObserver() {
    mResolver = getContext().getContentResolver();
    contentObserver = new ContentObserver(workHandler) {
      @Override
      public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        Log.e(TAG, "selfChange " + selfChange + " uri = " + uri.toString());
        enableOrDisableAutoRotateOn();
      }
    };
  }

  /**
   * Does nothing until category data exists, so rotation stays fixed during loading and on the
   * error screen. When auto-rotate is off, it disables the sensor listener and drops any queued
   * ORIENTATIOM_CHANGED so a rotation already read cannot apply afterwards.
   */
  private void enableOrDisableAutoRotateOn() {
    if (!emptyData()) {
      autoRotateOn = DisplayUtil.isAutoRotateOn(getContext());
      if (autoRotateOn) {
        myOrientoinListener.enable();
      } else {
        myOrientoinListener.disable();
        uiHandler.removeMessages(ORIENTATIOM_CHANGED);
      }
    }
  }

  /**
   * Called when the orientation of the device has changed.
   */
  @Override
  public void onOrientationChanged(int rotation) {
    if (uiHandler.hasMessages(ORIENTATIOM_CHANGED)) {
      uiHandler.removeMessages(ORIENTATIOM_CHANGED);
    }
    android.os.Message message = uiHandler.obtainMessage(ORIENTATIOM_CHANGED);
    message.arg1 = rotation;
    uiHandler.sendMessageDelayed(message, 800);
  }


  TvShareDialog tvShareDialog;

  /**
   * Acts only while the fragment is resumed and the data is non-empty. A load that finishes after
   * onPause is dropped, and the next onResume loads again. The method rebuilds the pager, maps the
   * old selection onto the new data, starts playback if needed, syncs the list highlight, arms the
   * EPG refresh and queries the gateway.
   */
  public void setUpViews(List<Category> data) {
    if (isShowing() && data != null && !data.isEmpty()) {
      Log.e(TAG, "setUpViews");
      Log.e(TAG, "pre selectedCatId = " + selectedCatId + " selectedPageId = " + selectedPageId);
      mCategoryList = data;
      hideLoadAndErrorView();
      // Both branches rebuild the pager because the old adapter's page count no longer matches.
      // Portrait also shows the tabs, which may be hidden after the error screen; landscape
      // refreshes the full-screen item list instead.
      if (DisplayUtil.isPortrait(getContext())) {
        initTabAndViewPager();
        if (!isShowTabLayout())
          showTabAndViewPager();
      } else {
        initTabAndViewPager();
        refreshFullPlayerView();
      }
      // Looks up the object in the new data that matches the old selection. It returns null when
      // nothing was selected or when the item no longer exists; the branch below only logs which
      // item was lost.
      VideoItem videoItem = ChannelManager.getVideoItem(selectedVideoItem);
      if (videoItem == null && selectedVideoItem != null) {
        if (selectedVideoItem.getVideoType() == 0) {
          Channel channel = (Channel) selectedVideoItem;
          Log.e(TAG, "not find channel " + channel.getNumber() + " " + channel.getName() + " serviceId " + channel.getServiceId() + " tsId " + channel.getTsId() + " networkId " + channel.getNetworkId());
        } else {
          VideoFile videoFile = (VideoFile) selectedVideoItem;
          Log.e(TAG, "not find record " + videoFile.getName());
        }

      }
      // Falls back to the first item of the first non-empty category, whatever its type. If every
      // category is empty this is null: refreshFullPlayerView then returns at once, and play(null)
      // only records playtime.
      if (videoItem == null) {
        selectedVideoItem = getFirstPlayChannel();
        Log.e(TAG, "playFirstChannel");
        if (viewPager != null) {
          viewPager.setCurrentItem(0);
        }
        if (pageAdapter != null) {
          pageAdapter.updateAllChannelAdapter();
        }
        refreshFullPlayerView();
        play(selectedVideoItem);
      } else {
        selectedVideoItem = videoItem;
        // When the selection survives a data refresh, playback restarts only if the player is
        // idle, so a background reload does not interrupt a running stream.
        if (!isPlaying()) {
          play(selectedVideoItem);
        }

      }

      // The category comes from the visible page rather than the item's own category. The position
      // is therefore -1 when the playing item is not on that page, for example after the fallback
      // reset the pager to page 0 while another page was selected.
      selectedCatId = viewPager.getCurrentItem();
      selectedChannelPos = indexOfChannel(selectedVideoItem, selectedCatId);
      pageAdapter.setSelection(selectedCatId, selectedChannelPos);
      Log.e(TAG, "cur selectedCatId = " + selectedCatId + " selectedPageId = " + selectedPageId);
      // First EPG tick. refreshEpgInfo re-arms it every minute until onPause removes it.
      uiHandler.sendEmptyMessageDelayed(REFRESH_EPG, EPG_REFRESH_TIME);
      // Gateway queries run on WorkThread; their answers come back through onGetRouterIpResult,
      // onGetCardRate and onGetRemoteDeviceList. Auto-rotate is checked again here because
      // emptyData() has only just become false.
      workHandler.post(new Runnable() {
        @Override
        public void run() {
          enableOrDisableAutoRotateOn();
          gatewayManager.getRouterIp();
          gatewayManager.getCardRate();
          getTvDeviceList();
        }
      });
      toggleControlsVisibility();
    }
  }

  private boolean isPlaying() {
    return mPlayer == null ? false : mPlayer.isPlaying();
  }

  /**
   * Reads all categories on the RxJava io scheduler and delivers them on the main thread to
   * setUpViews, which applies its own isShowing and empty-data guards.
   */
  private void updateChannelData() {
    Observable.create(new ObservableOnSubscribe<List<Category>>() {
      @Override
      public void subscribe(ObservableEmitter<List<Category>> e) throws Exception {
        long time1 = System.currentTimeMillis();
        List<Category> categories = ChannelManager.getAllCategory();
        long time2 = System.currentTimeMillis();
        Log.e(TAG, "data cost time = " + (time2 - time1));
        e.onNext(categories);
        e.onComplete();
      }
    })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<List<Category>>() {
          @Override
          public void accept(@NonNull List<Category> data) throws Exception {
            setUpViews(data);
          }
        });
  }

  /**
   * True for a null or empty list; used as the no-data-yet gate for rotation, the loading view and
   * the tabs.
   */
  private boolean emptyData() {
    return mCategoryList == null || mCategoryList.isEmpty();
  }

  /**
   * Starts a dedicated looper thread for gateway queries and the rotation observer; onDestroy ends
   * it with quitSafely. The work done on it is posted as Runnables.
   */
  private void initWorkHanler() {
    workThread = new HandlerThread("WorkThread");
    workThread.start();
    workHandler = new Handler(workThread.getLooper()) {
      @Override
      public void handleMessage(android.os.Message msg) {
        int code = msg.what;
      }
    };
  }

  /**
   * Created in onCreate on the main thread, so this no-argument Handler is bound to the main
   * looper and every message case below may touch views.
   */
  private void initUiHandler() {
    Log.e(TAG, "initHandler");
    uiHandler = new Handler() {
      @Override
      public void handleMessage(android.os.Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
          case START_MEDIA_PLAY:
            preparePlayer(true);
            break;
          // Fires 30 s after startPlay when onPrepared has not cancelled it. It shows the error
          // only and leaves the player as it is.
          case PLAY_TIME_OUT:
            errorInfo.setText(R.string.live_player_error_info);
            errorInfo.setVisibility(View.VISIBLE);
            loadProgressBar.setVisibility(View.GONE);
            break;
          // Sent 10 s after onResume when no data is loaded, and at once when ContentService
          // reports that the content is gone. hideLoadAndErrorView cancels it when data arrives
          // first.
          case DISCOVERY_TIME_OUT:
            stopPlay();
            hideContentLoadView();
            hideTabAndViewPager();
            showNetworkErrorView();
            break;
          // Sends the selected item to every remote device that iPlayerControl reports, which
          // excludes this device.
          case MULTISCREEN_PLAY:
            remotePlay(selectedVideoItem, iPlayerControl.getRemoteDeviceList());
            break;
          case REFRESH_EPG:
            refreshEpgInfo();
            break;
          case ORIENTATIOM_CHANGED:
            Log.e(TAG, "isShowPasswordDialog " + isShowPasswordDialog());
            // Rotation is ignored while the fragment is not showing or while the PIN dialog is up.
            // Of the values, only portrait and the two landscape values act; portrait shows the
            // system bars and landscape hides them.
            if (isShowing && !isShowPasswordDialog()) {
              int orientation = msg.arg1;
              Activity activity = getActivity();
              if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                activity.setRequestedOrientation(orientation);
                SystemBarManager.showSystemUIMenu(activity);
              } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE ||
                  orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                activity.setRequestedOrientation(orientation);
                SystemBarManager.hideSystemUIMenu(activity);
              }
            }
            break;
        }
      }
    };
  }

  /**
   * The answer arrives asynchronously in onGetRemoteDeviceList.
   */
  private void getTvDeviceList() {
    gatewayManager.getRemoteDeviceList();
  }

  /**
   * Redraws the rows of the selected page so EPG text refreshes. The pending tick is removed
   * before a new one is queued, so extra ticks from onPageSelected collapse into one per minute.
   */
  private void refreshEpgInfo() {
    if (pageAdapter != null) {
      pageAdapter.updateListView(selectedPageId);
    }
    uiHandler.removeMessages(REFRESH_EPG);
    uiHandler.sendEmptyMessageDelayed(REFRESH_EPG, EPG_REFRESH_TIME);
  }

  /**
   * Local-broadcast filter for ContentService updates; onResume uses it to register
   * deviceStateReceiver.
   */
  IntentFilter filter;

  /**
   * A CONTENT_UPDATE whose data extra is 0 means no content: the list and selection are cleared
   * and the error view is shown at once through DISCOVERY_TIME_OUT. Any other value, including a
   * missing extra read as -1, triggers a reload.
   */
  private void initLocalBroadcastManager() {
    filter = new IntentFilter();
    filter.addAction(ContentService.CONTENT_UPDATE);
    manager = LocalBroadcastManager.getInstance(getContext());
    deviceStateReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        Log.e(TAG, " reveive " + intent.getAction());
        if (intent.getAction().equals(ContentService.CONTENT_UPDATE)) {
          int flag = intent.getIntExtra("data", -1);
          if (flag == 0) {
            if (mCategoryList != null) {
              mCategoryList.clear();
            }
            selectedVideoItem = null;
            uiHandler.sendEmptyMessage(DISCOVERY_TIME_OUT);
          } else {
            updateChannelData();
          }
        }
      }
    };
  }

  BroadcastReceiver broadcastReceiver;
  BroadcastReceiver deviceStateReceiver;
  LocalBroadcastManager manager;

  /**
   * Registered on the context in onCreate and removed in onDestroy, so it outlives pause and
   * resume. Of the three actions, only ACTION_SCREEN_OFF does anything: it stops the player.
   * Screen-on and user-present are only logged.
   */
  private void initBroadcastReceiver() {
    broadcastReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        Log.e(TAG, " receive  action = " + intent.getAction());
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
          releasePlayer();
        }
      }
    };
    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_SCREEN_ON);
    filter.addAction(Intent.ACTION_SCREEN_OFF);
    filter.addAction(Intent.ACTION_USER_PRESENT);
    getContext().registerReceiver(broadcastReceiver, filter);
  }

  /**
   * Runs after view state restore and detaches the adapter; setUpViews attaches a fresh one sized
   * to the loaded data.
   */
  @Override
  public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
    super.onViewStateRestored(savedInstanceState);
    viewPager.setAdapter(null);
    Log.e(TAG, "onViewStateRestored");
  }

  /**
   * Builds an initial adapter from the current list, which may be empty, and gives all four player
   * views the same iPlayerControl, so every control action goes through this fragment.
   */
  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Log.e(TAG, "onCreateView");
    View view = inflater.inflate(R.layout.fragment_tv, null);
    ButterKnife.bind(this, view);
    pageAdapter = new TabPageAdapter();
    viewPager.setAdapter(pageAdapter);
    viewPager.addOnPageChangeListener(onPageChangeListener);
    tabLayout.setupWithViewPager(viewPager);
    miniPlayerView.setPlayerControl(iPlayerControl);
    landscapePlayerView.setPlayerControl(iPlayerControl);
    recordMiniPlayerView.setPlayerControl(iPlayerControl);
    recordLandscapePlayerView.setPlayerControl(iPlayerControl);
    setupPlayerHeight();
    hideLoadAndErrorView();
    toggleControlsVisibility();
    return view;
  }

  /**
   * Sets the player frame height to the portrait 16:9 height before the first layout;
   * updatePlayerLayoutParams switches it between this height and full height on rotation.
   */
  private void setupPlayerHeight() {
    DisplayUtil.getScreenHeightPX(getContext());
    ViewGroup.LayoutParams params = playerLayout.getLayoutParams();
    params.height = getPlayerPortraitHeight();
    Log.e(TAG, "surface height = " + params.height + " surface width " + DisplayUtil.getScreenWidthPX(AppUtil.getContext()));
  }

  /**
   * Uses the shorter screen side, so the result is the same in either orientation. Example: a 1080
   * x 1920 screen gives 1080 * 9 / 16 = 607 pixels after integer division.
   */
  private int getPlayerPortraitHeight() {
    return Math.min(DisplayUtil.getScreenWidthPX(AppUtil.getContext()), DisplayUtil.getScreenHeightPX(AppUtil.getContext())) * 9 / 16;
  }

  @OnClick(R.id.img_right)
  public void startSearch() {
    startActivity(new Intent().setClass(getContext(), SearchActivity.class));
  }

  @OnClick(R.id.img_share)
  public void startMonitor() {
    startActivity(new Intent().setClass(getContext(), MonitorActivity.class));
  }

  /**
   * Toggles all four player views together; onError disables them on network failures.
   */
  private void enableOrDisableShareBtn(boolean isConnect) {
    miniPlayerView.setEnabled(isConnect);
    landscapePlayerView.setEnabled(isConnect);
    recordMiniPlayerView.setEnabled(isConnect);
    recordLandscapePlayerView.setEnabled(isConnect);
  }

  /**
   * Cancels the pending discovery timeout as well, so the error screen cannot pop up after data
   * has arrived.
   */
  private void hideLoadAndErrorView() {
    if (uiHandler.hasMessages(DISCOVERY_TIME_OUT)) {
      uiHandler.removeMessages(DISCOVERY_TIME_OUT);
    }
    hideContentLoadView();
    hideNetworkErrorView();
  }


  /**
   * Picks the message from the gateway state: connected with no data shows the empty-channel
   * image, and anything else shows the network error.
   */
  private void showNetworkErrorView() {
    networkErrorLl.setVisibility(View.VISIBLE);
    if (gatewayManager != null && gatewayManager.isConnected()) {
      errorImage.setImageResource(R.mipmap.ic_tv_channel_empty);
      contentErrorInfo.setText(R.string.live_data_empty_info);
    } else {
      errorImage.setImageResource(R.mipmap.ic_network_error);
      contentErrorInfo.setText(R.string.live_network_error);
    }
  }

  private void hideNetworkErrorView() {
    networkErrorLl.setVisibility(View.GONE);
  }

  private void showContentLoadView() {
    contentLoadView.setVisibility(View.VISIBLE);
  }

  private void hideContentLoadView() {
    contentLoadView.setVisibility(View.GONE);
  }

  /**
   * Type 0 looks up a channel by name and type 1 looks up a recording by name; other types find
   * nothing. Clearing the activity intent stops onResume from replaying the same request on the
   * next resume.
   */
  private void dealIntent(Intent intent) {
    Log.e(TAG, "dealIntent");
    if (intent != null) {
      int type = intent.getIntExtra("type", 0);
      int id = intent.getIntExtra("id", 0);
      String name = intent.getStringExtra("name");
      getActivity().setIntent(null);
      Log.e(TAG, " id = " + id + " name = " + name);
      VideoItem videoItem = null;
      switch (type) {
        case 0:
          videoItem = ChannelManager.getChannel(name);
          break;
        case 1:
          videoItem = ChannelManager.getVideo(name);
          break;
      }
      if (videoItem != null) {
        selectedVideoItem = videoItem;
        // indexOfCat falls back to page 0 when the item's category is not in the list.
        selectedCatId = indexOfCat(ChannelManager.getCategory(videoItem));
        viewPager.setCurrentItem(selectedCatId);
        play(selectedVideoItem);
        pageAdapter.notifyDataSetChanged();
        refreshMiniPlayerView();
      }
    }
  }

  /**
   * Creates a new adapter sized to the current list, re-binds the tabs and then returns to the
   * last page the user picked.
   */
  private void initTabAndViewPager() {
    pageAdapter = new TabPageAdapter();
    viewPager.setAdapter(pageAdapter);
    tabLayout.setupWithViewPager(viewPager);
    viewPager.setCurrentItem(selectedPageId);
  }

  /**
   * Returns the first item of the first category that has any, whatever its type, or null when
   * none has items.
   */
  private VideoItem getFirstPlayChannel() {
    VideoItem videoItem = null;
    for (Category category : mCategoryList) {
      List<VideoItem> channels = category.getVideoItems();
      if (channels != null && !channels.isEmpty()) {
        videoItem = channels.get(0);
        break;
      }
    }
    return videoItem;
  }

  /**
   * Same search restricted to categories whose type is 1, the recording categories.
   */
  private VideoItem getFirstPlayRecord() {
    VideoItem videoItem = null;
    for (Category category : mCategoryList) {
      if (category.getType() == 1) {
        List<VideoItem> channels = category.getVideoItems();
        if (channels != null && !channels.isEmpty()) {
          videoItem = channels.get(0);
          break;
        }
      }
    }
    return videoItem;
  }

  /**
   * isShowing is set before the reload so setUpViews accepts its result. Without data, the loader
   * shows and a 10 s discovery timeout is armed. A launch intent carrying a name extra is handled
   * only on WiFi.
   */
  @Override
  public void onResume() {
    Log.e(TAG, "onResume");
    isShowing = true;
    updateChannelData();
    super.onResume();
    mResolver.registerContentObserver(
        Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
        false, contentObserver);
    manager.registerReceiver(deviceStateReceiver, filter);
    registerGatewayListener();
    if (emptyData()) {
      showContentLoadView();
      uiHandler.sendEmptyMessageDelayed(DISCOVERY_TIME_OUT, 10 * 1000);
    }
    if (NetworkUtil.isWifiConnected(getContext())) {
      Intent intent = getActivity().getIntent();
      if (intent != null) {
        if (intent.getStringExtra("name") != null)
          dealIntent(intent);
      }
    }

  }

  /**
   * isShowing is cleared first, so a load still in flight is ignored. Unless background audio is
   * enabled, the player is stopped and dropped; preparePlayer then builds a new one on the next
   * play.
   */
  @Override
  public void onPause() {
    isShowing = false;
    super.onPause();
    if (autoRotateOn) {
      myOrientoinListener.disable();
      autoRotateOn = false;
      uiHandler.removeMessages(ORIENTATIOM_CHANGED);
    }
    unRegisterGatewayListener();
    if (!enableBackgroundAudio) {
      stopPlay();
      if (mPlayer != null) {
        mPlayer.release();
        mPlayer = null;
      }
    } else {
      Log.e(TAG, "setBackgrounded true");
    }
    // Stops the EPG tick and the local and settings listeners; onResume and setUpViews register
    // and arm them again.
    uiHandler.removeMessages(REFRESH_EPG);
    manager.unregisterReceiver(deviceStateReceiver);
    mResolver.unregisterContentObserver(contentObserver);
    Log.e(TAG, "onPause");
  }

  /**
   * Also cancels a pending discovery timeout, so the error screen is not shown while stopped.
   */
  @Override
  public void onStop() {
    super.onStop();
    hideLoadAndErrorView();
    Log.e(TAG, "onStop");
  }


  /**
   * Clearing isShowing here blocks showPasswordDialog and the rotation handler after state is
   * saved, when committing a DialogFragment would throw IllegalStateException.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    isShowing = false;
    super.onSaveInstanceState(outState);
    Log.e(TAG, "onSaveInstanceState");
  }


  /**
   * After uiHandler is nulled, startPlay and stopPlay skip their handler calls.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    getContext().unregisterReceiver(broadcastReceiver);
    stopPlay();
    uiHandler = null;
    unRegisterGatewayListener();
    workThread.quitSafely();
    Log.e(TAG, "onDestroy");
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    Log.e(TAG, "onDestroyView");
  }

  /**
   * Paired with unRegisterGatewayListener. onCreate and onResume both call it, while onPause
   * removes the listeners again.
   */
  private void registerGatewayListener() {
    if (gatewayManager != null) {
      gatewayManager.addConnectListener(this);
      gatewayManager.addActionListener(this);
      gatewayManager.registerEventNotify(this);
    }
  }

  private void unRegisterGatewayListener() {
    if (gatewayManager != null) {
      gatewayManager.removeConnectListener(this);
      gatewayManager.removeActionListener(this);
      gatewayManager.unRegisterEventNotify(this);
    }
  }

  /**
   * Landscape enters full screen only when an item is selected; portrait always restores the mini
   * layout.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
      exitFullScreen();
    } else {
      if (mCategoryList != null && selectedVideoItem != null) {
        setupFullScreen();
      }
    }
    orientation = newConfig.orientation;
  }

  int orientation = Configuration.ORIENTATION_PORTRAIT;
  boolean refreshData = false;
  boolean channelDataChange = false;
  boolean epgUpdate = false;
  int batteryLevel = 0;
  int batteryStatus = 3;


  /**
   * The PIN type is inferred from the error text that the cancel path left behind: text containing
   * the CA string reopens the CA dialog and text containing the decoder string reopens the decoder
   * dialog. When neither matches, no dialog opens, but the error and the button are still hidden.
   */
  @OnClick(R.id.password_btn)
  void onShowPassword() {
    String msg = errorInfo.getText().toString();
    if (msg.contains(getString(R.string.ca))) {
      showPasswordDialog(PINDialog.CA_PIN);
    } else if (msg.contains(getString(R.string.decoder))) {
      showPasswordDialog(PINDialog.DECODER_PIN);
    }
    hideErrorMessage();
    hidePasswordButton();

  }


  public void connectWifi() {
    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
  }

  boolean offline = false;
  long playtime = 0;


  /**
   * Replaced as a whole by onGetRemoteDeviceList; getRemoteDeviceList converts it for the player
   * views.
   */
  List<Device> mRemoteDeviceList = new ArrayList<>();


  String serverIP;
  static final int RESTART_SERVICE = 1;
  static final int PLAY_SERVICE = 2;
  static final int START_LOAD_DATA = 3;
  static final int PLAY_TIME_OUT = 4;
  static final int DISCOVERY_TIME_OUT = 5;
  static final int HIDE_UPDATE_DIALOG = 6;
  static final int MULTISCREEN_PLAY = 7;
  static final int REFRESH_EPG = 8;
  /**
   * Rotation debounce message; arg1 carries the requested orientation.
   */
  static final int ORIENTATIOM_CHANGED = 9;
  static final int HIDE_PROGRESS_VIEW = 0;
  /**
   * Auto-hide time in ms that toggleControlsVisibility passes to the player views' show.
   */
  static final int sDefaultTimeout = 5000;
  /**
   * EPG refresh period: one minute.
   */
  static final int EPG_REFRESH_TIME = 60 * 1000;

  boolean autoRotateOn;
  /**
   * Created lazily in preparePlayer and reused across plays; releasePlayer only stops it, and
   * onPause releases it and sets it to null.
   */
  HmcPlayer mPlayer;
  IjkMediaPlayer ijkMediaPlayer;

  Handler uiHandler;
  Handler workHandler;
  HandlerThread workThread;
  String TAG = getClass().getSimpleName();

  boolean MULTISCREEN_MODE = false;
  Context mContext;


  /**
   * True between onResume and onPause or onSaveInstanceState; it gates data setup, rotation and
   * PIN dialogs.
   */
  boolean isShowing = false;

  private boolean isShowing() {
    return isShowing;
  }


  /**
   * Count of 404 retries. With MAX_FAILED at 1 a stream gets one retry; the count is reset to 0
   * only on the CA success paths in onVerifyPasswordResult and EVENT_CA_AUTHORIZE.
   */
  int playFailed = 0;
  static final int MAX_FAILED = 1;

  /**
   * Player callbacks; the work that touches views is posted to uiHandler, so the player's calling
   * thread does not touch views.
   */
  IPlayer.Listener mIPlayerListener = new IPlayer.Listener() {
    @Override
    public void onPrepared(IPlayer mp) {
      Log.e(TAG, "onPrepared  time : " + formatTime(System.currentTimeMillis() - playtime));
      // The loader hides 150 ms after prepare, while the timeout is cancelled and the surface
      // shown at once.
      uiHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          hideLoadingView();
        }
      }, 150);
      uiHandler.removeMessages(PLAY_TIME_OUT);
      uiHandler.post(new Runnable() {
        @Override
        public void run() {
          showSurface();
          hideErrorMessage();
          showOrHideAudioImage(isAudioType(selectedVideoItem));
        }
      });
    }

    // When a recording ends in landscape, it triggers the record landscape view's back action;
    // live channels and portrait are left alone.
    @Override
    public void onCompletion(IPlayer mp) {
      Log.e(TAG, "onCompletion");
      if (selectedVideoItem != null && selectedVideoItem.getVideoType() == 1 && !DisplayUtil.isPortrait(getContext())) {
        uiHandler.post(new Runnable() {
          @Override
          public void run() {
            recordLandscapePlayerView.onClickBackButton();
          }
        });
      }
    }

    @Override
    public void onBufferingUpdate(IPlayer mp, int percent) {
      Log.e(TAG, "onBufferingUpdate  time : " + formatTime(System.currentTimeMillis() - playtime));
    }

    @Override
    public void onError(IPlayer mp, int framework_err, int impl_err) {
      Log.e(TAG, "--onError  framework_err = " + framework_err + " impl_err = " + impl_err + " time : " + formatTime(System.currentTimeMillis() - playtime));
      // Each error case stops playback and shows its own message. The three network errors also
      // disable the player views. Codes not listed are only logged.
      switch (framework_err) {
        case HmcPlayer.ERROR_DISCONNECTED:
        case HmcPlayer.ERROR_CONNECTED_FAILED:
        case HmcPlayer.ERROR_NETWORK:
          Log.e(TAG, "ERROR_DISCONNECTED");
          uiHandler.post(new Runnable() {
            @Override
            public void run() {
              stopPlay();
              showErrorMessage(R.string.live_network_error);
              enableOrDisableShareBtn(false);
            }
          });
          break;
        case HmcPlayer.ERROR_PLAY_FAILED:
          uiHandler.post(new Runnable() {
            @Override
            public void run() {
              stopPlay();
              showErrorMessage(R.string.live_player_error_info);
            }
          });
          break;
        case HmcPlayer.ERROR_RESOURCE_CONFILT:
          uiHandler.post(new Runnable() {
            @Override
            public void run() {
              stopPlay();
              showErrorMessage(R.string.live_resources_conflict);
            }
          });
          break;
        case HmcPlayer.ERROR_SERVICE_STOP:
          Log.e(TAG, "EVENT_SERVICE_STOP");
          uiHandler.post(new Runnable() {
            @Override
            public void run() {
              stopPlay();
              showErrorMessage(R.string.live_delivery_stop_info);
            }
          });
          break;
        // Trace: the first 404 finds playFailed 0 < 1, raises it to 1, stops the player and
        // prepares again 100 ms later. A second 404 finds 1, which is not below 1, so it stops and
        // shows the error.
        case IPlayer.ERROR_404:
          // Retry once before reporting the error
          uiHandler.post(new Runnable() {
            @Override
            public void run() {
              if (playFailed < MAX_FAILED) {
                playFailed++;
                releasePlayer();
                uiHandler.sendEmptyMessageDelayed(START_MEDIA_PLAY, 100);
              } else {
                stopPlay();
                showErrorMessage(R.string.live_player_error_info);
              }
            }
          });
          break;
      }
    }

    @Override
    public void onVideoSizeChanged(IPlayer mp, int width, int height, int sarNum, int sarDen) {
      Log.e(TAG, "onVideoSizeChanged width = " + width + " height = " + height + " sarNum = " + sarNum + " sarDen = " + sarDen);
    }
  };
  private PlayerControl playerControl;

  /**
   * Formats a millisecond value as HH:mm:ss.SSS in GMT, so durations print as elapsed time; for
   * example 1234 prints as 00:00:01.234. play() also formats an absolute time with it, which then
   * prints the GMT time of day.
   */
  public static String formatTime(long timestamp) {
    SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss.SSS");
    format.setTimeZone(TimeZone.getTimeZone("GMT+0"));
    Date date = new Date();
    date.setTime(timestamp);
    return format.format(date);
  }

  /**
   * Keeps the selection state in step with the visible page. selectedChannelPos is -1 when the
   * playing item is not on the new page, and each selection queues one more EPG tick.
   */
  ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
      selectedPageId = position;
      selectedChannelPos = indexOfChannel(selectedVideoItem, position);
      if (pageAdapter != null) {
        pageAdapter.setSelection(position, selectedChannelPos);
      }
      uiHandler.sendEmptyMessageDelayed(REFRESH_EPG, EPG_REFRESH_TIME);
      Log.e(TAG, "selected = " + position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
  };

  /**
   * Bridge that the four player views call. Selection changes go through selectedVideoItem, and
   * player queries return 0 or false while no player exists.
   */
  public AbstractPlayerView.IPlayerControl iPlayerControl = new AbstractPlayerView.IPlayerControl() {
    @Override
    public void playChannel(VideoItem channel) {
      selectedVideoItem = channel;
      play(channel);
    }

    @Override
    public void setAudio(VideoItem channel) {
      selectedVideoItem = channel;
      changeAudio(channel);
    }

    @Override
    public void setSubtitle(VideoItem channel) {
      selectedVideoItem = channel;
      changeSubtitle(channel);
    }

    @Override
    public void requestedOrientation(int screenOrientation) {
      // Ignored when nothing is selected, so rotation cannot enter full screen on an empty player.
      if (selectedVideoItem != null) {
        ChannelLiveFragment.this.requestedOrientation(screenOrientation);
        showOrHideVirtualKey(screenOrientation);
      }

    }

    @Override
    public long getPlayPosition() {
      return mPlayer != null ? mPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
      return mPlayer != null ? mPlayer.getDuration() : 0;
    }

    @Override
    public void seekTo(long milliSecond) {
      if (mPlayer != null)
        mPlayer.seekTo(milliSecond);
    }


    @Override
    public boolean isPlaying() {
      return mPlayer != null ? mPlayer.isPlaying() : false;
    }

    @Override
    public void pause() {
      if (mPlayer != null)
        mPlayer.pause();
    }

    @Override
    public void start() {
      if (mPlayer != null)
        mPlayer.start();
    }

    // Converts the gateway devices into RemoteDevice entries and skips the entry whose ip equals
    // the one NetworkUtil reports for this device.
    @Override
    public List<RemoteDevice> getRemoteDeviceList() {
      List<RemoteDevice> list = new ArrayList<>();
      for (Device device : mRemoteDeviceList) {
        if (device.getIp() != NetworkUtil.getIp(getContext())) {
          RemoteDevice remoteDevice = new RemoteDevice(device.getIp(), device.getName());
          list.add(remoteDevice);
        }
      }
      return list;
    }

    @Override
    public void remotePlay(List<RemoteDevice> remoteDeviceList) {
      gatewayManager.remotePlay(selectedVideoItem, remoteDeviceList);
    }

    // Both orientation switches take effect only while auto-rotate is on: enableOrientation passes
    // false to setLandscapeMode and disableOrientation passes true.
    @Override
    public void enableOrientation() {
      if (autoRotateOn)
        myOrientoinListener.setLandscapeMode(false);
    }

    @Override
    public void disableOrientation() {
      if (autoRotateOn)
        myOrientoinListener.setLandscapeMode(true);
    }

    @Override
    public boolean canShareTv() {
      return gatewayManager.isConnected();
    }
  };

  /**
   * The view is picked by orientation and item type, where type 1 is a recording. Each call flips
   * visibility, and showing sets the item and auto-hides after sDefaultTimeout. In portrait with
   * nothing selected nothing happens, while in landscape the live view toggles even without a
   * selection.
   */
  public void toggleControlsVisibility() {
    Configuration config = getResources().getConfiguration();
    if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
      if (selectedVideoItem != null && selectedVideoItem.getVideoType() == 1) {
        if (recordMiniPlayerView.getVisibility() == View.VISIBLE) {
          recordMiniPlayerView.setVisibility(View.GONE);
        } else {
          recordMiniPlayerView.setVideoItem(selectedVideoItem);
          recordMiniPlayerView.setVisibility(View.VISIBLE);
          recordMiniPlayerView.show(sDefaultTimeout);
        }
      } else if (selectedVideoItem != null) {
        if (miniPlayerView.getVisibility() == View.VISIBLE) {
          miniPlayerView.setVisibility(View.GONE);
        } else {
          miniPlayerView.setVideoItem(selectedVideoItem);
          miniPlayerView.setVisibility(View.VISIBLE);
          miniPlayerView.show(sDefaultTimeout);
        }
      }
    } else {
      if (selectedVideoItem != null && selectedVideoItem.getVideoType() == 1) {
        if (recordLandscapePlayerView.getVisibility() == View.VISIBLE) {
          recordLandscapePlayerView.setVisibility(View.GONE);
        } else {
          recordLandscapePlayerView.setVisibility(View.VISIBLE);
          recordLandscapePlayerView.show(sDefaultTimeout);
        }
      } else {
        if (landscapePlayerView.getVisibility() == View.VISIBLE) {
          landscapePlayerView.setVisibility(View.GONE);
        } else {
          landscapePlayerView.setVisibility(View.VISIBLE);
          landscapePlayerView.show(sDefaultTimeout);
        }
      }
    }
  }

  /**
   * Requires selectedVideoItem to be non-null. It updates only a mini view that is currently
   * shown.
   */
  private void refreshMiniPlayerView() {
    if (selectedVideoItem.getVideoType() == 1) {
      if (recordMiniPlayerView.isShown()) {
        recordMiniPlayerView.refreshVideoItem(selectedVideoItem);
      }
    } else {
      if (miniPlayerView.isShown()) {
        miniPlayerView.refreshVideoItem(selectedVideoItem);
      }
    }
  }

  /**
   * Feeds the full-screen view the items of the visible page, not of the item's own category; it
   * returns early with no selection.
   */
  private void refreshFullPlayerView() {
    if (selectedVideoItem == null) {
      return;
    }
    if (selectedVideoItem.getVideoType() == 0) {
      landscapePlayerView.setVideoList(mCategoryList.get(viewPager.getCurrentItem()).getVideoItems(), selectedVideoItem);
      landscapePlayerView.refreshSelectedVideo(selectedVideoItem);
    } else {
      recordLandscapePlayerView.setVideoList(mCategoryList.get(viewPager.getCurrentItem()).getVideoItems(), selectedVideoItem);
      recordLandscapePlayerView.refreshSelectedVideo(selectedVideoItem);
    }
  }

  /**
   * Asks ContentService to reload data, passing FLAG_UPDATE_DATA as the intent flags.
   */
  private void refreshChannel() {
    Intent intent = new Intent(getContext(), ContentService.class);
    intent.setFlags(ContentService.FLAG_UPDATE_DATA);
    getContext().startService(intent);
  }

  private void requestedOrientation(int orientation) {
    getActivity().setRequestedOrientation(orientation);
  }

  /**
   * Portrait shows the system bars; every other orientation hides them.
   */
  private void showOrHideVirtualKey(int screenOrientation) {
    if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
      SystemBarManager.showSystemUIMenu(getActivity());
    } else {
      SystemBarManager.hideSystemUIMenu(getActivity());
    }
  }


  /**
   * Type 0 is a live channel and type 1 is a recording; other types do nothing. Both branches stop
   * the current playback first. A locked item on WiFi is not played: it is handed to the existing
   * player and a decoder PIN is requested, and onVerifyPasswordResult resumes. Off WiFi, locked
   * items take the normal path.
   */
  private void play(VideoItem videoItem) {
    playtime = System.currentTimeMillis();
    Log.e(TAG, "play time = " + formatTime(playtime) + " channel " + (videoItem == null));
    if (videoItem != null) {
      switch (videoItem.getVideoType()) {
        case 0:
          Channel channel = (Channel) videoItem;
          Log.e(TAG, "play channel " + channel.getNumber() + " " + channel.getName() + " serviceId " + channel.getServiceId() + " tsId " + channel.getTsId() + " networkId " + channel.getNetworkId());
          stopPlay();
          if (channel.isLockedType() && NetworkUtil.isWifiConnected(getContext())) {
            if (mPlayer != null) {
              mPlayer.setVideo(videoItem);
            }
            showPasswordDialog(PINDialog.DECODER_PIN);
          } else {
            // Channels start at once and then write history and an analytics event; recordings
            // still have to pass the card-rate check in playRecordVideo.
            startPlay();
            insertPlayRecord(channel);
            sendEvent(channel);
          }
          break;
        case 1:
          VideoFile videoFile = (VideoFile) videoItem;
          Log.e(TAG, "play record " + videoFile.getName());
          stopPlay();
          if (videoFile.isLockedType() && NetworkUtil.isWifiConnected(getContext())) {
            if (mPlayer != null) {
              mPlayer.setVideo(videoItem);
            }
            showPasswordDialog(PINDialog.DECODER_PIN);
          } else {
            playRecordVideo(videoItem);
          }
          break;
      }
    }
  }

  /**
   * Branches on compareVideoAndCardRate: 0 plays and writes history, a positive value asks for the
   * CA PIN, and a negative value shows the play error.
   */
  private void playRecordVideo(VideoItem videoItem) {
    int result = compareVideoAndCardRate(videoItem);
    if (result == 0) {
      startPlay();
      insertVideoRecord((VideoFile) videoItem);
    } else if (result > 0) {
      showPasswordDialog(PINDialog.CA_PIN);
    } else {
      showErrorMessage(R.string.live_player_error_info);
    }
  }

  private void remotePlay(VideoItem videoItem, List<RemoteDevice> deviceList) {
    gatewayManager.remotePlay(videoItem, deviceList);
  }

  /**
   * Sends an analytics event with category live, action play and the channel name as label.
   */
  private void sendEvent(Channel channel) {
    Log.e(TAG, "sendEvent");
    Tracker t = StarApplication.getDefaultTracker();
    t.send(new HitBuilders.EventBuilder().setCategory("live").setAction("play").setLabel(channel.getName()).build());
  }

  private void showErrorMessage(int strid) {
    errorInfo.setText(strid);
    errorInfo.setVisibility(View.VISIBLE);
  }

  private void hideErrorMessage() {
    if (errorInfo != null)
      errorInfo.setVisibility(View.GONE);
  }

  private void showPasswordButton() {
    passwordBtn.setVisibility(View.VISIBLE);
  }

  private void hidePasswordButton() {
    if (passwordBtn != null)
      passwordBtn.setVisibility(View.GONE);
  }

  private void showOrHideAudioImage(boolean audio) {
    if (audio) {
      showAudioImage();
    } else {
      hideAudioImage();
    }
  }

  private void showAudioImage() {
    audioImage.setVisibility(View.VISIBLE);
  }

  private void hideAudioImage() {
    if (audioImage != null)
      audioImage.setVisibility(View.GONE);
  }

  /**
   * Starting 300 ms late lets quick switching collapse: each play calls stopPlay, which removes
   * the pending start, so only the last item prepares. The 30 s timeout is cancelled by onPrepared
   * or stopPlay.
   */
  private void startPlay() {
    Log.e(TAG, "startPlay");
    showLoadingView();
    if (uiHandler != null) {
      uiHandler.sendEmptyMessageDelayed(START_MEDIA_PLAY, 300);
      uiHandler.sendEmptyMessageDelayed(PLAY_TIME_OUT, 30 * 1000);
    }

  }

  /**
   * Cancels the queued start and timeout, stops the player but keeps it for reuse, and clears
   * every overlay, the PIN dialog included.
   */
  private void stopPlay() {
    if (uiHandler != null) {
      uiHandler.removeMessages(START_MEDIA_PLAY);
      uiHandler.removeMessages(PLAY_TIME_OUT);
    }
    releasePlayer();
    hideErrorMessage();
    hidePasswordButton();
    hidePasswordDialog();
    hideAudioImage();
    hideLoadingView();
  }

  private void showLoadingView() {
    loadProgressBar.setVisibility(View.VISIBLE);
  }

  private void hideLoadingView() {
    if (loadProgressBar != null)
      loadProgressBar.setVisibility(View.GONE);
  }

  /**
   * Runs on a background executor. Deleting by the network, ts and service triple before inserting
   * keeps one history row per channel, carrying the latest update time; a missing image is stored
   * as an empty string.
   */
  private void insertPlayRecord(final Channel channel) {
    ExecutorUtil.execute(new Runnable() {
      @Override
      public void run() {
        DbManager dbManager = DbManager.getInstance(getContext());
        PlayRecordDao recordDao = dbManager.getDaoSession().getPlayRecordDao();
        PlayRecord record = new PlayRecord();
        record.setType(0);
        record.setChannelId(channel.getChannelId());
        record.setName(channel.getName());
        record.setNumber(channel.getNumber());
        record.setNetworkId(channel.getNetworkId());
        record.setTsId(channel.getTsId());
        record.setServiceId(channel.getServiceId());
        record.setImage(channel.getImageUri() != null ? channel.getImageUri() : "");
        record.setUpdateTime(System.currentTimeMillis());
        recordDao.deleteById(record.getNetworkId(), record.getTsId(), record.getServiceId());
        recordDao.insert(record);
      }
    });

  }

  /**
   * Recordings are keyed by file name, so replaying a file replaces its earlier row.
   */
  private void insertVideoRecord(final VideoFile videoFile) {
    ExecutorUtil.execute(new Runnable() {
      @Override
      public void run() {
        DbManager dbManager = DbManager.getInstance(getContext());
        PlayRecordDao recordDao = dbManager.getDaoSession().getPlayRecordDao();
        PlayRecord record = new PlayRecord();
        record.setType(1);
        record.setName(videoFile.getName());
        // a recording has no number and no image, but the history table wants both
        record.setNumber("");
        record.setImage("");
        record.setUpdateTime(System.currentTimeMillis());
        recordDao.deleteByName(videoFile.getName());
        recordDao.insert(record);
      }
    });
  }

  /**
   * Reports only a dialog that is currently visible; a dismissed or hidden dialog counts as not
   * shown.
   */
  private boolean isShowPasswordDialog() {
    boolean flag = false;
    if (pinDialog != null) {
      if (pinDialog.isVisible()) {
        flag = true;
        Log.e(TAG, "isHidden " + pinDialog.isHidden() + "isVisible " + pinDialog.isVisible());
      }
    }
    return flag;
  }

  /**
   * Any earlier dialog is dismissed first. The new one is shown only while the fragment is resumed
   * and attached. Confirm sends the PIN for verification; cancel leaves a PIN hint and a button so
   * the user can reopen the dialog through onShowPassword.
   */
  private void showPasswordDialog(final int type) {
    Log.e(TAG, "showPasswordDialog type = " + type);
    hidePasswordDialog();
    if (isShowing() && !isDetached() && getChildFragmentManager() != null) {
      pinDialog = PINDialog.newInstance(type, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          veryPassword();
        }
      }, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          // Reads the type from the pinDialog field at click time, which is the dialog this
          // listener belongs to unless a newer one replaced it.
          int type = pinDialog.getPinType();
          int res = (type == PINDialog.CA_PIN) ? R.string.live_ca_pin_hint : R.string.live_decoder_pin_hint;
          showErrorMessage(res);
          showPasswordButton();
        }
      });
      pinDialog.setPinType(type);
      pinDialog.show(getChildFragmentManager(), "PIN Dialog");
    }

  }

  /**
   * Only PINs of 1 to 6 characters are sent; anything else is dropped silently and the dialog
   * stays open. The answer arrives in onVerifyPasswordResult.
   */
  private void veryPassword() {
    String password = pinDialog.getPIN();
    int type = pinDialog.getPinType();
    Log.e(TAG, " password = ***");
    if (!password.isEmpty() && password.length() <= 6) {
      gatewayManager.verifyPasswrd(type, password);
    }

  }

  private void hidePasswordDialog() {
    if (pinDialog != null && !pinDialog.isHidden())
      pinDialog.dismiss();
  }

  /**
   * Both track changes cast to Channel, so callers must pass live channels only.
   */
  private void changeAudio(VideoItem videoItem) {
    gatewayManager.setAudio((Channel) videoItem);
  }

  private void changeSubtitle(VideoItem videoItem) {
    gatewayManager.setSubtitle((Channel) videoItem);
  }

  /**
   * Picks the first audio track as current; items without tracks and non-channels are left
   * unchanged.
   */
  private void setDefaultAudio(VideoItem videoItem) {
    if (videoItem != null && videoItem instanceof Channel) {
      List<Audio> audioList = ((Channel) videoItem).getAudios();
      if (audioList != null && !audioList.isEmpty()) {
        ((Channel) videoItem).setCurAudioId(audioList.get(0).getAudioId());
      }
    }
  }


  /**
   * Same rule for subtitles: the first subtitle becomes current when any exist.
   */
  private void setDefaultSubtitle(VideoItem videoItem) {
    if (videoItem != null && videoItem instanceof Channel) {
      List<Subtitle> subtitleList = ((Channel) videoItem).getSubtitles();
      if (subtitleList != null && !subtitleList.isEmpty()) {
        ((Channel) videoItem).setCurSubtitleId(subtitleList.get(0).getSubtitleId());
      }
    }
  }


  /**
   * Card rate reported by the gateway through onGetCardRate and EVENT_CARD_RATE_CHANGE; it stays 0
   * until a report arrives.
   */
  int cardRate;

  // 0: playable, -1: no card rate, 1: video rate above card rate
  private int compareVideoAndCardRate(VideoItem videoItem) {
    int result = 0;
    if (videoItem.getVideoType() == 1) {
      int videoRate = ((VideoFile) videoItem).getRate();
      Log.e(TAG, "compareVideoAndCardRate video rate = " + ((VideoFile) videoItem).getRate() + " cardrate = " + cardRate);
      if (videoRate > cardRate || cardRate <= 0) {
        result = cardRate == 0 ? -1 : 1;
      }
    }
    return result;
  }


  /**
   * True only for a recording whose rate is 0; live channels and rated recordings give false.
   */
  private boolean isHighRateVideo(VideoItem videoItem) {
    boolean high = true;
    if (videoItem.getVideoType() == 1) {
      int videoRate = ((VideoFile) videoItem).getRate();
      high = videoRate == 0;
    } else {
      high = false;
    }
    return high;
  }

  /**
   * Hides the portrait chrome and shows the landscape view for the item's type. The activity cast
   * means this fragment must be hosted by HomeActivity.
   */
  public void setupFullScreen() {
    hideMiniPlayerView();
    showFullPlayerView();
    updateLoadingViewParams(true);
    updatePlayerLayoutParams(true);
    hideTabAndViewPager();
    hideSearchView();
    ((HomeActivity) getActivity()).hideToolBar();
    AppUtil.setupWindowFullscreen(getActivity(), true);
  }

  /**
   * Tabs and list come back only when data exists. notifyDataChanged rebuilds every page, and the
   * selection is then re-synced to the visible page.
   */
  public void exitFullScreen() {
    showMiniPlayerView();
    hideFullPlayerView();
    updateLoadingViewParams(false);
    updatePlayerLayoutParams(false);
    if (!emptyData()) {
      showTabAndViewPager();
      notifyDataChanged();
      setSelectedChannelPos();
    }
    showSearchView();
    ((HomeActivity) getActivity()).showToolBar();
    AppUtil.setupWindowFullscreen(getActivity(), false);
  }

  /**
   * Derives the category from the visible page and positions that page's list on the selected
   * item.
   */
  private void setSelectedChannelPos() {
    selectedCatId = viewPager.getCurrentItem();
    selectedChannelPos = indexOfChannel(selectedVideoItem, selectedCatId);
    pageAdapter.setSelection(selectedCatId, selectedChannelPos);
  }

  private void showSearchView() {
    searchView.setVisibility(View.VISIBLE);
  }

  private void hideSearchView() {
    searchView.setVisibility(View.GONE);
  }

  private void showFullPlayerView() {
    if (selectedVideoItem != null && selectedVideoItem.getVideoType() == 1) {
      showVideoFullPlayerView();
    } else if (selectedVideoItem != null && selectedVideoItem.getVideoType() == 0) {
      showLiveFullPlayerView();
    }
  }

  /**
   * Indexes mCategoryList by selectedCatId, so the list must be non-empty with that index valid;
   * controls auto-hide after 3 s.
   */
  private void showLiveFullPlayerView() {
    landscapePlayerView.setVideoList(mCategoryList.get(selectedCatId).getVideoItems(), selectedVideoItem);
    landscapePlayerView.setVisibility(View.VISIBLE);
    landscapePlayerView.show(3000);
  }

  /**
   * Same as the live view, for recordings.
   */
  private void showVideoFullPlayerView() {
    recordLandscapePlayerView.setVideoList(mCategoryList.get(selectedCatId).getVideoItems(), selectedVideoItem);
    recordLandscapePlayerView.setVisibility(View.VISIBLE);
    recordLandscapePlayerView.show(3000);
  }

  /**
   * Any selection other than a recording, including none, shows the live mini view.
   */
  private void showMiniPlayerView() {
    if (selectedVideoItem != null && selectedVideoItem.getVideoType() == 1) {
      showVideoMiniPlayerView();
    } else {
      showLiveMiniPlayerView();
    }
  }

  private void showLiveMiniPlayerView() {
    miniPlayerView.setVideoItem(selectedVideoItem);
    miniPlayerView.setVisibility(View.VISIBLE);
    miniPlayerView.show(3000);
  }

  private void showVideoMiniPlayerView() {
    recordMiniPlayerView.setVideoItem(selectedVideoItem);
    recordMiniPlayerView.setVisibility(View.VISIBLE);
    recordMiniPlayerView.show(3000);
  }

  private void hideFullPlayerView() {
    landscapePlayerView.setVisibility(View.GONE);
    recordLandscapePlayerView.setVisibility(View.GONE);
  }

  private void hideMiniPlayerView() {
    miniPlayerView.setVisibility(View.GONE);
    recordMiniPlayerView.setVisibility(View.GONE);
  }

  /**
   * Goes through TabPageAdapter's override, which resizes its arrays before the pages are rebuilt.
   */
  private void notifyDataChanged() {
    viewPager.getAdapter().notifyDataSetChanged();
  }

  private void showTabAndViewPager() {
    tabLayout.setVisibility(View.VISIBLE);
    viewPager.setVisibility(View.VISIBLE);
  }

  private void hideTabAndViewPager() {
    tabLayout.setVisibility(View.GONE);
    viewPager.setVisibility(View.GONE);
  }

  private boolean isShowTabLayout() {
    return tabLayout.getVisibility() == View.VISIBLE;
  }

  /**
   * Full screen uses the big progress size and the mini player uses the small size, for both width
   * and height.
   */
  private void updateLoadingViewParams(boolean fullScreen) {
    loadProgressBar.getLayoutParams().height = (int) (fullScreen ? getResources().getDimension(R.dimen.big_circel_progressabr) : getResources().getDimension(R.dimen.small_circel_progressbar));
    loadProgressBar.getLayoutParams().width = (int) (!fullScreen ? getResources().getDimension(R.dimen.small_circel_progressbar) : getResources().getDimension(R.dimen.big_circel_progressabr));
  }

  /**
   * Full screen fills the parent; otherwise the frame returns to the 16:9 portrait height.
   */
  private void updatePlayerLayoutParams(boolean fullScreen) {
    playerLayout.getLayoutParams().height = fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : getPlayerPortraitHeight();
  }

  /**
   * Skipped while detached, when getContext is null. The player and its listener are created once
   * and reused, and each call plays the current selectedVideoItem on the surface.
   */
  private void preparePlayer(boolean playWhenReady) {
    Log.e(TAG, "preparePlayer " + "playWhenReady = " + playWhenReady);
    if (getContext() != null) {
      surfaceView.setVisibility(View.VISIBLE);
      if (mPlayer == null) {
        mPlayer = new HmcPlayer();
        mPlayer.registerListener(mIPlayerListener);
      }
      mPlayer.setSurface(surfaceView);
      mPlayer.play(selectedVideoItem);
    }
  }


  /**
   * Stops without releasing, so preparePlayer can reuse the player. The surface is hidden until
   * onPrepared shows it again.
   */
  private void releasePlayer() {
    Log.e(TAG, "releasePlayer");
    if (mPlayer != null) {
      mPlayer.stop();
      surfaceView.setVisibility(View.GONE);
    }
  }


  private void showSurface() {
    if (surfaceView != null) {
      if (surfaceView.getVisibility() != View.VISIBLE)
        surfaceView.setVisibility(View.VISIBLE);
    }
  }

  private boolean isAudioType(VideoItem videoItem) {
    boolean audio = false;
    if (videoItem != null) {
      Log.e(TAG, " StreamType = " + videoItem.getStreamType());
      if (videoItem.getStreamType() == AUDIO_TYPE) {
        audio = true;
      }
    }
    return audio;
  }


  /////////////////////////////////////////////////////GateWay Service Action Listener///////////////////////////////////////////////////////////////////////////////////////////////

  @Override
  public void onPlayResult(int result, PlayInfo playInfo) {
    // Gateway action results for play, record, audio and subtitle requests are only logged; the
    // player callbacks drive the visible playback state.
    Log.e(TAG, "onPlayResult result = " + result + " service id = " + playInfo.getServiceId() + " ts id = " + playInfo.getTsId() + " network id = " + playInfo.getNetworkId() + " client = " + playInfo.getClientName() + " url = " + playInfo.getUrl() + " time = " + formatTime(System.currentTimeMillis() - playtime));
  }

  @Override
  public void onPlayRecordResult(int result, RecordInfo recordInfo) {
    Log.e(TAG, " onPlayRecordResult result = " + result + " file = " + recordInfo.getFileName() + " url = " + recordInfo.getUrl());
  }

  @Override
  public void onSetAudioResult(int result, PlayInfo playInfo) {
    Log.e(TAG, "onSetAudioResult result = " + result + " service id = " + playInfo.getServiceId() + " ts id = " + playInfo.getTsId() + " network id = " + playInfo.getNetworkId() + " url = " + playInfo.getUrl());
  }

  @Override
  public void onSetSubtitleResult(int result, PlayInfo playInfo) {
    Log.e(TAG, "onSetSubtitleResult result = " + result + " service id = " + playInfo.getServiceId() + " ts id = " + playInfo.getTsId() + " network id = " + playInfo.getNetworkId() + " url = " + playInfo.getUrl());
  }

  @Override
  public void onExitResult(int result) {
    Log.e(TAG, "onExitResult result = " + result);
  }

  /**
   * On success the dialog is dismissed. After a decoder PIN, a recording goes through the
   * card-rate check again while a channel prepares directly. After a CA PIN, the retry count
   * resets and the player prepares. On failure the PIN is cleared and the title changes to the
   * matching error, leaving the dialog open for another try.
   */
  @Override
  public void onVerifyPasswordResult(int result) {
    Log.e(TAG, "onVerifyPasswordResult result = " + result);
    if (result == Result.RESULT_PASSWORD_OK) {
      hidePasswordDialog();
      if (pinDialog.getPinType() == PINDialog.DECODER_PIN) {
        // Posted to uiHandler so the player and views are handled on the main thread.
        uiHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
            if (selectedVideoItem.getVideoType() == 1) {
              playRecordVideo(selectedVideoItem);
            } else {
              showLoadingView();
              playtime = System.currentTimeMillis();
              preparePlayer(true);
            }
          }
        }, 0);
      } else {
        uiHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
            playFailed = 0;
            showLoadingView();
            preparePlayer(true);
          }
        }, 0);
      }
    } else {
      uiHandler.post(new Runnable() {
        @Override
        public void run() {
          int pinType = pinDialog.getPinType();
          pinDialog.clearPIN();
          if (pinType == PINDialog.DECODER_PIN) {
            pinDialog.setTitle(R.string.live_decoder_password_error_info);
          } else {
            pinDialog.setTitle(R.string.live_ca_password_error_info);
          }
        }
      });

    }

  }

  @Override
  public void onGetResourceResult(int result, ResourceInfo resourceInfo) {
    Log.e(TAG, "onGetResourceResult result = " + result);
  }

  @Override
  public void onGetRouterIpResult(int result, RouterInfo routerInfo) {
    Log.e(TAG, "onGetRouterIpResult result = " + result + " router ip = " + routerInfo.getIp());
  }

  @Override
  public void onRemotePlayServiceResult(int result, RemotePlayService remotePlayService) {
    Log.e(TAG, "onRemotePlayServiceResult result = " + result);
  }

  @Override
  public void onRemotePlayRecordResult(int result, RemotePlayRecord remotePlayRecord) {
    Log.e(TAG, "onRemotePlayRecordResult result = " + result);
  }

  /**
   * A null list leaves the previous devices in place. The log prints each ip as dotted text and as
   * hex.
   */
  @Override
  public void onGetRemoteDeviceList(int result, List<Device> deviceList) {
    Log.e(TAG, "onGetRemoteDeviceList result = " + result);
    if (deviceList != null) {
      for (Device device : deviceList) {
        Log.e(TAG, " device name = " + device.getName() + " ip = " + NetworkUtil.intToIp(device.getIp()) + " 0x" + Integer.toHexString(device.getIp()));
      }
      mRemoteDeviceList = deviceList;
    }
  }



  /**
   * Stores the rate that compareVideoAndCardRate checks recordings against.
   */
  @Override
  public void onGetCardRate(int result, CardRate rate) {
    Log.e(TAG, "onGetCardRate rate = " + rate.getRate());
    cardRate = rate.getRate();
  }

  /////////////////////////////////////////////////////end action listener///////////////////////////////////////////////////////////////////////////////////////////////


  ///////////////////////////////////////event notify listener////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

  @Override
  public void notify(final int type, int message, int networkId, int tsId, int serviceId) {
    // Cmd.valueOf maps the raw type; event kinds without a case are only logged.
    Log.e(TAG, " type = " + type + " message = " + message + " handler " + uiHandler);
    Cmd event = Cmd.valueOf(type);
    switch (event) {
      case EVENT_CHANEL_LOCK:
        // The log treats bit 0x02 of message as the locked flag, while the whole value is stored
        // as the type of every matching channel.
        Log.e(TAG, "EVENT_CHANNEL_LOCK netID = " + networkId + " tsID = " + tsId + " serviceId = " + serviceId + " locked = " + ((message & 0x02) > 0 ? true : false));
        refreshChannelType(serviceId, networkId, tsId, message);
        if (selectedVideoItem instanceof Channel) {
          final Channel channel = (Channel) selectedVideoItem;
          if (channel.getNetworkId() == networkId && channel.getTsId() == tsId && channel.getServiceId() == serviceId) {
            uiHandler.post(new Runnable() {
              @Override
              public void run() {
                // The selected channel is replayed when it is now locked, which brings up the PIN
                // dialog, or when it is unlocked and idle. An unlock while the channel is already
                // playing changes nothing.
                if (channel.isLockedType() || (!channel.isLockedType() && !isPlaying())) {
                  play(channel);
                }
              }
            });
          }
        }
        break;
      // Stops the player on the main thread; no new play is started here.
      case EVENT_CHANNEL_SERVICE_CHANGE:
        Log.e(TAG, "EVENT_CHANNEL_SERVICE_CHANGE");
        uiHandler.post(new Runnable() {
          @Override
          public void run() {
            releasePlayer();
          }
        });
        break;
      // Applies only to the channel being played. The start and timeout messages are removed at
      // once, and the CA PIN dialog and player stop run on the main thread.
      case EVENT_CA_LOCK:
        Log.e(TAG, "EVENT_CA_LOCK netID = " + networkId + " tsID = " + tsId + " serviceId = " + serviceId);
        if (selectedVideoItem instanceof Channel) {
          Channel channel = (Channel) selectedVideoItem;
          if (channel.getNetworkId() == networkId && channel.getTsId() == tsId && channel.getServiceId() == serviceId) {
            uiHandler.removeMessages(PLAY_TIME_OUT);
            uiHandler.removeMessages(START_MEDIA_PLAY);
            uiHandler.post(new Runnable() {
              @Override
              public void run() {
                showPasswordDialog(PINDialog.CA_PIN);
                releasePlayer();
                hideErrorMessage();
                hideLoadingView();
              }
            });
          }
        }
        break;

      case EVENT_CA_AUTHORIZE:
        // Only the low byte is checked; for example message 0x100 gives status 0. Status 0
        // restarts playback only while a CA PIN dialog is visible.
        int status = message & 0xFF;
        Log.e(TAG, "EVENT_CA_AUTHORIZE message = " + message + " status = " + status);
        if (status == 0) {
          if (pinDialog != null) {
            if (pinDialog.getPinType() == PINDialog.CA_PIN && pinDialog.isVisible()) {
              hidePasswordDialog();
              uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                  playFailed = 0;
                  showLoadingView();
                  preparePlayer(true);
                }
              }, 0);
            }
          }
        }
        break;

      // Re-queries the device list on WorkThread; onGetRemoteDeviceList stores the answer.
      case EVENT_DEVICE_LIST_CHANGE:
        Log.e(TAG, "EVENT_DEVICE_LIST_CHANGE");
        workHandler.post(new Runnable() {
          @Override
          public void run() {
            gatewayManager.getRemoteDeviceList();
          }
        });
        break;
      // message is the new card rate. A drop to 0 while a recording plays stops it with an error.
      // A rise from 0 to a positive rate with a recording selected replays it. cardRate is updated
      // last, so both tests see the old value.
      case EVENT_CARD_RATE_CHANGE:
        Log.e(TAG, "EVENT_CARD_RATE_CHANGE");
        if (message == 0 && isRecordPlaying()) {
          uiHandler.post(new Runnable() {
            @Override
            public void run() {
              stopPlay();
              showErrorMessage(R.string.live_player_error_info);
            }
          });

        } else if (cardRate == 0 && message > 0 && currentRecordVideo()) {
          uiHandler.post(new Runnable() {
            @Override
            public void run() {
              play(selectedVideoItem);
            }
          });
        }
        cardRate = message;
        break;
    }
  }

  private boolean isRecordPlaying() {
    return isPlaying() && selectedVideoItem != null && selectedVideoItem.getVideoType() == 1;
  }

  private boolean currentRecordVideo() {
    return selectedVideoItem != null && selectedVideoItem.getVideoType() == 1;
  }

  /**
   * Another client started a service. When it matches the selected channel the event is ignored;
   * otherwise the user is asked whether to follow it.
   */
  @Override
  public void notifyPlay(EventPlayService playService) {
    Log.e(TAG, "notifyPlayService serviceID = " + playService.getServiceId() + " tsId = " + playService.getTsId() + " netId = " + playService.getNetworkId());
    if (selectedVideoItem != null && selectedVideoItem.getVideoType() == 0 &&
        (((Channel) selectedVideoItem).getServiceId() == playService.getServiceId() &&
            ((Channel) selectedVideoItem).getTsId() == playService.getTsId() &&
            ((Channel) selectedVideoItem).getNetworkId() == playService.getNetworkId())) {
      Log.e(TAG, "notifyPlay same service");
    } else {
      dealShareMessage(playService);
    }

  }

  /**
   * Anything that is not an EventPlayService is cast to EventPlayRecord, so only those two message
   * types may be passed.
   */
  private void playVideo(Message message) {
    if (message instanceof EventPlayService) {
      EventPlayService eventPlayService = (EventPlayService) message;
      playVideoItem(eventPlayService.getNetworkId(), eventPlayService.getTsId(), eventPlayService.getServiceId());
    } else {
      EventPlayRecord eventPlayRecord = (EventPlayRecord) message;
      playVideoItem(eventPlayRecord.getFileName());
    }
  }

  /**
   * Selects the channel, moves to its category page and plays it. Portrait updates the list
   * highlight and landscape refreshes the full-screen view; a triple not in the data does nothing.
   */
  private void playVideoItem(int netId, int tsId, int serviceId) {
    VideoItem videoItem = ChannelManager.getChannel(netId, tsId, serviceId);
    if (videoItem != null) {
      Category cat = ChannelManager.getCategory(videoItem);
      selectedVideoItem = videoItem;
      selectedCatId = indexOfCat(cat);
      viewPager.setCurrentItem(selectedCatId);
      play(selectedVideoItem);
      if (DisplayUtil.isPortrait(getContext())) {
        pageAdapter.updateAllChannelAdapter();
        selectedChannelPos = indexOfChannel(selectedVideoItem, selectedCatId);
        pageAdapter.setSelection(selectedCatId, selectedChannelPos);
      } else {
        showFullPlayerView();
      }
    }
  }

  @Override
  public void notifyPlay(EventPlayRecord playRecord) {
    Log.e(TAG, "notifyPlayRecord  file = " + playRecord.getFileName());
    if (selectedVideoItem != null && selectedVideoItem.getVideoType() == 1 && ((VideoFile) selectedVideoItem).getName().equals(playRecord.getFileName())) {
      Log.e(TAG, "notifyPlay same record file");
    } else {
      dealShareMessage(playRecord);
    }
  }

  // Shows the share dialog on the UI thread and blocks until the user answers it.
  private synchronized void dealShareMessage(final Message message) {
    // The method is synchronized, so concurrent events wait their turn and only one prompt is open
    // at a time. The calling thread waits on the latch, so it must not be the main thread, where
    // the dialog has to run for either button to open the latch.
    final CountDownLatch latch = new CountDownLatch(1);
    String response = "";
    if (message instanceof EventPlayService) {
      EventPlayService eventPlayService = (EventPlayService) message;
      Channel channel = ChannelManager.getChannel(eventPlayService.getNetworkId(), eventPlayService.getTsId(), eventPlayService.getServiceId());
      // A service missing from the channel list could not be played, so the user is not asked.
      if (channel == null) {
        return;
      }
      // Formats the share text from the other client's name and the channel number and name;
      // recordings use the file name instead.
      response = String.format(getString(R.string.live_share_message), eventPlayService.getClientName(), (channel.getNumber() + " " + channel.getName()));
    } else {
      EventPlayRecord eventPlayRecord = (EventPlayRecord) message;
      response = String.format(getString(R.string.live_share_message), eventPlayRecord.getClientName(), eventPlayRecord.getFileName());
    }
    final String s = response;
    uiHandler.post(new Runnable() {
      @Override
      public void run() {
        tvShareDialog = TvShareDialog.newInstance(s, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            playVideo(message);
            latch.countDown();
          }
        }, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            if (dialog != null)
              dialog.dismiss();
            latch.countDown();
          }
        });
        tvShareDialog.show(getChildFragmentManager(), TvShareDialog.class.getSimpleName());
      }
    });
    try {
      latch.await();
    } catch (InterruptedException e) {
      Log.e(TAG, e.toString());
    }
  }

  /**
   * Dismisses the share dialog when one exists and is not hidden.
   */
  private void hideTvShareDialog() {
    if (tvShareDialog != null && !tvShareDialog.isHidden()) {
      tvShareDialog.dismiss();
    }
  }


  /**
   * Matches by category id value and returns the first match, or 0 for null or not found, so
   * callers fall back to the first page.
   */
  private int indexOfCat(Category cat) {
    if (cat != null) {
      for (int i = 0; i < mCategoryList.size(); i++) {
        if (mCategoryList.get(i).getId().intValue() == cat.getId().intValue())
          return i;
      }
    }
    return 0;
  }

  /**
   * This gives 0 when the list is null or empty or the item is null, and -1 when the item is not in
   * that category.
   */
  private int indexOfChannel(VideoItem videoItem, int selectedCatId) {
    // indexOf compares with VideoItem.equals, and selectedCatId must be a valid index into the
    // list.
    return (mCategoryList == null || mCategoryList.isEmpty() || videoItem == null) ? 0 : mCategoryList.get(selectedCatId).getVideoItems().indexOf(videoItem);
  }

  /**
   * Same flow as the channel overload, keyed by recording file name.
   */
  private void playVideoItem(String fileName) {
    VideoItem videoItem = ChannelManager.getVideo(fileName);
    if (videoItem != null) {
      Category cat = ChannelManager.getCategory(videoItem);
      selectedVideoItem = videoItem;
      selectedCatId = indexOfCat(cat);
      viewPager.setCurrentItem(selectedCatId);
      play(selectedVideoItem);
      if (DisplayUtil.isPortrait(getContext())) {
        pageAdapter.updateAllChannelAdapter();
        selectedChannelPos = indexOfChannel(selectedVideoItem, selectedCatId);
        pageAdapter.setSelection(selectedCatId, selectedChannelPos);
      } else {
        showFullPlayerView();
      }
    }
  }

  private boolean isShownErrorMessage() {
    return errorInfo.getVisibility() == View.VISIBLE;
  }

  /**
   * Scans every category and updates each channel that matches the triple, so every copy of a
   * channel gets the new type.
   */
  private void refreshChannelType(int serviceId, int netId, int tsId, int type) {
    for (Category category : mCategoryList) {
      for (VideoItem item : category.getVideoItems()) {
        if (item instanceof Channel) {
          Channel channel = (Channel) item;
          if (channel.getServiceId() == serviceId && channel.getNetworkId() == netId && channel.getTsId() == tsId) {
            channel.setType(type);
          }
        }
      }
    }
  }


  ///////////////////////////////////////end event notify listener////////////////////////////////////////////////////////////////////////////////////////////////////////////////////


  @Override
  public void onConnected(boolean successed) {
    // Connection changes are only logged; the player views are enabled or disabled elsewhere.
    Log.e(TAG, "connected = " + successed);
  }

  @Override
  public void onDisConnect() {
  }

  /**
   * Returning true on down lets GestureDetector deliver the later tap events.
   */
  @Override
  public boolean onDown(MotionEvent e) {
    Log.e(TAG, "onDown");
    return true;
  }

  @Override
  public void onShowPress(MotionEvent e) {
    Log.e(TAG, "onShowPress");

  }

  /**
   * A single tap on the surface shows or hides the controls for the current orientation and item
   * type.
   */
  @Override
  public boolean onSingleTapUp(MotionEvent e) {
    toggleControlsVisibility();
    Log.e(TAG, "onSingleTapUp");
    return true;
  }

  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    Log.e(TAG, "onScroll");
    return false;
  }

  @Override
  public void onLongPress(MotionEvent e) {
    Log.e(TAG, "onLongPress");

  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    Log.e(TAG, "onFling");
    return false;
  }


  float lastX;
  float lastY;

  /**
   * Volume and brightness gestures are skipped while an error shows or a landscape view is locked;
   * taps still reach the gesture detector.
   */
  @OnTouch(R.id.surface)
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    Log.e(TAG, "onTouch");
    if (!isShownErrorMessage() && !isPlayerLocked()) {
      volumeBrightnessView.onTouch(v, event);
    }
    return mGestGestureDetector.onTouchEvent(event);
  }

  private boolean isPlayerLocked() {
    return landscapePlayerView.isLockedStatus() || recordLandscapePlayerView.isLockedStatus();
  }


  /**
   * In landscape the back key triggers the live landscape view's back action and is consumed; in
   * portrait this returns false so the activity handles it.
   */
  @Override
  public boolean dealBackPressed() {
    boolean flag = false;
    if (!isDetached() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      landscapePlayerView.onClickBackButton();
      flag = true;
    }
    return flag;
  }


  /**
   * One page per category. The adapter and ListView of each page are kept by position, so the
   * highlight, EPG redraw and scroll position can be updated without rebuilding pages.
   */
  class TabPageAdapter extends PagerAdapter {

    private ChannelAdapter[] channelAdapters = null;
    private ListView[] listViews = null;
    private LayoutInflater inflater = LayoutInflater.from(getContext());

    /**
     * Arrays are sized from the list at construction; notifyDataSetChanged resizes them when the
     * count changes.
     */
    public TabPageAdapter() {
      channelAdapters = new ChannelAdapter[getCount()];
      listViews = new ListView[getCount()];
    }

    @Override
    public int getCount() {
      return mCategoryList != null ? mCategoryList.size() : 0;
    }

    /**
     * Builds a page list with a divider header at row 0, which shifts click positions by one. The
     * page is added at index 0 of the container.
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
      Log.e(TAG, "instantiateItem position " + position);
      View view = inflater.inflate(R.layout.fragment_channel_list, null);

      PtrFrameLayout layout = (PtrFrameLayout) view.findViewById(R.id.ptr_frame);

      ListView listView = (ListView) view.findViewById(R.id.listview);

      final ChannelAdapter adapter = new ChannelAdapter(getContext(), mCategoryList.get(position).getVideoItems());

      adapter.setCurPlayChannel(selectedVideoItem);
      View head = inflater.inflate(R.layout.divider_channel_list, null);
      listView.addHeaderView(head);

      View emptyView = inflater.inflate(R.layout.empty_channels_view, null);

      ((ViewGroup) listView.getParent().getParent()).addView(emptyView);

      listView.setEmptyView(emptyView);
      listView.setAdapter(adapter);
      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
          // Position 0 is the header divider
          if (pos > 0) {
            selectedCatId = position;
            Log.e(TAG, "play selectedCatId = " + selectedCatId);
            pos = pos - 1;
            VideoItem videoItem = (VideoItem) adapter.getItem(pos);
            // Reference comparison: tapping the item that is already selected does not restart it
            // and only shows the mini controls.
            if (selectedVideoItem != videoItem) {
              selectedVideoItem = videoItem;
              refreshMiniPlayerView();
              play(videoItem);
              updateAllChannelAdapter();
            }
            showMiniPlayerView();

          }
        }
      });

      // Configures pull-to-refresh: no refresh while pulling, a minimum of 1 s of loading, and the
      // header kept visible during refresh.
      PtrFrameLayout mPtrFrame = (PtrFrameLayout) view.findViewById(R.id.ptr_frame);
      SimpleRefreshHeader header = new SimpleRefreshHeader(getActivity());
      mPtrFrame.setLoadingMinTime(1000);
      mPtrFrame.setDurationToClose(200);
      mPtrFrame.setDurationToCloseHeader(1000);
      mPtrFrame.setPullToRefresh(false);
      mPtrFrame.setKeepHeaderWhenRefresh(true);
      mPtrFrame.setHeaderView(header);
      mPtrFrame.addPtrUIHandler(header);
      mPtrFrame.setPtrHandler(new PtrHandler() {
        @Override
        public void onRefreshBegin(final PtrFrameLayout frame) {
          // Starts the reload and closes the header after 5 s, whether or not new data has arrived
          // by then.
          refreshChannel();
          frame.postDelayed(new Runnable() {
            @Override
            public void run() {
              frame.refreshComplete();
            }
          }, 1000 * 5);

        }

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
          // Refresh is allowed only when the list is scrolled to the top and has items.
          return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header) && !adapter.isEmpty();
        }
      });


      container.addView(view, 0);
      // Writes by position, so the arrays must cover the current count; notifyDataSetChanged
      // resizes them before pages are re-created.
      channelAdapters[position] = adapter;
      listViews[position] = listView;
      return view;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
    }

    /**
     * POSITION_NONE makes every notifyDataSetChanged destroy and re-create all pages, so each one
     * picks up new data and the current selection.
     */
    @Override
    public int getItemPosition(Object object) {

      return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return mCategoryList.get(position).getName();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      return view.equals(object);
    }

    /**
     * Resizing happens before super, because super triggers instantiateItem, which writes into the
     * arrays by position.
     */
    @Override
    public void notifyDataSetChanged() {
      initChannelAdapter();
      initListView();
      super.notifyDataSetChanged();
    }

    /**
     * Replaces the array only when its length differs; a new array drops references to existing
     * pages until they are re-created.
     */
    public void initChannelAdapter() {
      if (channelAdapters == null || channelAdapters.length != getCount()) {
        channelAdapters = new ChannelAdapter[getCount()];
      }
    }

    public void initListView() {
      if (listViews == null || listViews.length != getCount()) {
        listViews = new ListView[getCount()];
      }
    }

    /**
     * Marks the playing item in every page created so far; empty slots are skipped.
     */
    public void updateAllChannelAdapter() {
      for (int i = 0; i < channelAdapters.length; i++) {
        if (channelAdapters[i] != null) {
          channelAdapters[i].setCurPlayChannel(selectedVideoItem);
        }
      }
    }

    /**
     * catid must be below the array length; a page not yet created is skipped.
     */
    public void updateListView(int catid) {
      if (listViews != null && listViews[catid] != null) {
        listViews[catid].invalidateViews();
      }
    }

    /**
     * Scrolls the page's list to pos when that page exists; pages not yet created are skipped.
     */
    public void setSelection(int catid, int pos) {
      Log.e(TAG, "setSelection catId " + catid + " posId " + pos);
      if (listViews != null && listViews[catid] != null) {
        listViews[catid].setSelection(pos);
      }
    }
  }
}

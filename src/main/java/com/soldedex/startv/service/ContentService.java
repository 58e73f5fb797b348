/*
 * Keeps track of media server devices found over UPnP, picks one as the selected device, saves it,
 * loads its live channel categories and keeps a gateway connection to it. Other parts of the app
 * talk to it in two ways: they send start intents whose Intent flags are FLAG_START, FLAG_STOP or
 * FLAG_UPDATE_DATA, and they bind to it to read devices and register a DeviceChangeListener.
 * Device discovery, gateway events and connectivity changes all update the shared fields
 * deviceMap, mSelectedDevice, SSID and dataFlag. Results are reported through local broadcasts.
 * Channel-list events are grouped through mHandler so that a burst of them leads to one content
 * fetch.
 */
package com.soldedex.startv.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.soldedex.gateway.GatewayService;
import com.soldedex.gateway.protocol.CardRate;
import com.soldedex.gateway.protocol.Cmd;
import com.soldedex.gateway.protocol.EventPlayRecord;
import com.soldedex.gateway.protocol.EventPlayService;
import com.soldedex.gateway.protocol.PlayInfo;
import com.soldedex.gateway.protocol.RecordInfo;
import com.soldedex.gateway.protocol.RemotePlayRecord;
import com.soldedex.gateway.protocol.RemotePlayService;
import com.soldedex.gateway.protocol.ResourceInfo;
import com.soldedex.gateway.protocol.Result;
import com.soldedex.gateway.protocol.RouterInfo;
import com.soldedex.startv.bean.Category;
import com.soldedex.startv.gateway.GatewayManager;
import com.soldedex.startv.gateway.TVContentManager;
import com.soldedex.startv.live.ChannelManager;
import com.soldedex.startv.player.MediaPlayerCompat;
import com.soldedex.startv.router.RouterManager;
import com.soldedex.startv.util.DeviceUtil;
import com.soldedex.startv.util.ExecutorUtil;
import com.soldedex.startv.util.NetworkUtil;
import com.soldedex.upnp.Device;
import com.soldedex.upnp.ST;
import com.soldedex.upnp.UpnpService;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContentService extends Service {

    /**
     * Message code for mHandler. Each one triggers a content fetch for whichever device is
     * selected when the message is delivered.
     */
    static final int UPDATE_CONTENT = 0;
    /**
     * These three values are compared with Intent.getFlags() in onStartCommand, not with an extra,
     * so a start intent must carry exactly one of them as its flags.
     */
    public static final int FLAG_START = 1;
    public static final int FLAG_STOP = 2;
    public static final int FLAG_UPDATE_DATA = 3;


    /**
     * Action strings for the local broadcasts sent through broadcastManager.
     */
    public static final String DEVICE_CHANGE = "com.soldedex.upnp.device.change";
    public static final String DISCOVERY_DEVICE = "com.soldedex.upnp.discovery";
    public static final String DEVICE_ONLINE = "com.soldedex.upnp.device.online";
    public static final String DEVICE_OFFLINE = "com.soldedex.upnp.device.offline";

    public static final String CONTENT_UPDATE = "com.soldedex.content.update";

    String TAG = "ContentService";

    private final IBinder mBinder = new LocalBinder();

    UpnpService upnpService;
    GatewayManager gatewayManager;

    Device mSelectedDevice;
    HashMap<String, Device> deviceMap = new HashMap<>();

    /**
     * Preference file name and keys. The keys are read by checkDeviceOnline and
     * selectedDeviceIpChange, and getIntent reuses them as extra names.
     */
    String fileName = "device";
    String KEY_UID = "uid";
    String KEY_NAME = "name";
    String KEY_IP = "ip";
    SharedPreferences preference;
    SharedPreferences.Editor editor;

    DeviceChangeListener listener;
    LocalBroadcastManager broadcastManager;
    /**
     * SSID seen most recently, or null after the active network was lost. The connectivity
     * receiver compares against it to detect a switch of network.
     */
    String SSID;
    /**
     * -1 means no pending channel event. It holds the flag of the last channel event, is sent as
     * the "data" extra of CONTENT_UPDATE, and is then reset.
     */
    int dataFlag = -1;

    BroadcastReceiver broadcastReceiver;

    /**
     * Reconnect attempts made since the last play result. tryConnnect stops trying once this
     * reaches MAX_CONNECT, and onPlayResult sets it back to 0.
     */
    int CONNECT_NUM = 0;
    int MAX_CONNECT = 3;
    Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Kept for tryConnnect, which checks Wi-Fi state from gateway callback threads.
        context = getApplicationContext();
        upnpService = new UpnpService();
        upnpService.setDeviceChangeListener(deviceChangeListener);
        gatewayManager = GatewayManager.getInstance();
        preference = getSharedPreferences(fileName, Context.MODE_PRIVATE);
        editor = preference.edit();
        broadcastManager = LocalBroadcastManager.getInstance(this);
        initBroadcastReceiver();
        // Records the current SSID at creation, so a connectivity broadcast on the same network is
        // not taken as a network change.
        SSID = getWifiInfo().getSSID();
        // Must run before any gateway event arrives, because eventNotify and stopConnectedDevice
        // use mHandler without a null check.
        initHandler();
        Log.e(TAG, "onCreate");
    }

    private void initHandler() {
        // A Handler built without a Looper attaches to the looper of the calling thread. onCreate
        // runs on the main thread, so delayed content fetches start from the main thread.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case UPDATE_CONTENT:
                        getContent(mSelectedDevice);
                        break;
                }

                super.handleMessage(msg);
            }
        };
    }

    /**
     * Called on every FLAG_START. unregisterListener removes the same three listeners in reverse
     * order.
     */
    private void registerListener() {
        gatewayManager.registerEventNotify(eventNotify);
        gatewayManager.addActionListener(actionListener);
        gatewayManager.addConnectListener(connectListener);
    }

    private void unregisterListener() {
        if (gatewayManager != null) {
            gatewayManager.removeConnectListener(connectListener);
            gatewayManager.removeActionListener(actionListener);
            gatewayManager.unRegisterEventNotify(eventNotify);
        }
    }

    /**
     * Listens for CONNECTIVITY_ACTION and clears device state when the LAN may have changed.
     */
    private void initBroadcastReceiver() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        WifiInfo wifiInfo = getWifiInfo();
                        // A changed SSID means a different LAN, so known devices and the selected
                        // and saved device are discarded and discovery restarts.
                        if (SSID == null || !wifiInfo.getSSID().equals(SSID)) {
                            SSID = wifiInfo.getSSID();
                            deviceMap.clear();
                            mSelectedDevice = null;
                            if (listener != null) listener.OnDeviceRemovedAll();
                            DeviceUtil.cleanUp(ContentService.this);
                            restartUpnp();
                            Log.e(TAG, "WIFI CHANGE");
                        }
                    }

                    Log.e(TAG, "NETWORK = " + networkInfo.getTypeName() + "  CONNECT STATE " + networkInfo.isConnected() + "");
                } else {
                    // With no active network, SSID is set to null so that the next Wi-Fi
                    // connection counts as a change. Unlike the SSID-change branch, the saved
                    // device is kept and UPnP is not restarted here.
                    SSID = null;
                    deviceMap.clear();
                    mSelectedDevice = null;
                    if (listener != null) listener.OnDeviceRemovedAll();
                    Log.e(TAG, "WIFI CONNECT STATE FALSE");
                }

            }

        };

        registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }


    private WifiInfo getWifiInfo() {
        WifiManager manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = manager.getConnectionInfo();
        Log.e(TAG, "wifi = " + wifiInfo.getSSID() + "");
        return wifiInfo;
    }


    /**
     * A stop and then a start forces a new discovery round on the current network.
     */
    private void restartUpnp() {
        Log.e(TAG, "restartUpnp");
        if (upnpService != null) {
            upnpService.stop();
            upnpService.start();
        }
    }


    private void checkDeviceOnline() {
        if (!preference.getString(KEY_IP, "").isEmpty()) {
            String host = preference.getString(KEY_IP, "").replace("/", "").split(":")[1];
            // pingHost waits for the ping process to finish, so this call blocks the thread that
            // runs onStartCommand.
            if (pingHost(host)) {
                mSelectedDevice = DeviceUtil.read(ContentService.this);
                initTrustedKey(mSelectedDevice);
                getContent(mSelectedDevice);
                connectServer(mSelectedDevice);
                notifyDiscoveryDevice();
            } else {
                DeviceUtil.cleanUp(this);
            }
        }
    }

    /**
     * Runs one ICMP echo ("-c 1") with a one-second deadline ("-w 1") and treats exit status 0 as
     * reachable. IO and interrupt failures both return false.
     */
    public boolean pingHost(String Ip) {
        boolean isReachable;

        try {
            // A host starting with "-" would be read by ping as an option, so it is rejected along
            // with null and empty input.
            if (Ip == null || Ip.isEmpty() || Ip.startsWith("-")) {
                Log.e(TAG, "pingHost invalid host = " + Ip);
                return false;
            }
            Process process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", "-w", "1", Ip});

            int status = process.waitFor();
            process.destroy();
            Log.e(TAG, "pingHost host = " + Ip + " status = " + status);
            if (status == 0) {
                isReachable = true;
            } else {
                isReachable = false;
            }
        } catch (IOException e) {
            Log.e(TAG, e.toString());
            isReachable = false;
        } catch (InterruptedException e) {
            Log.e(TAG, e.toString());
            isReachable = false;
        }

        return isReachable;
    }


    @Override
    public void onDestroy() {
        // UPnP is stopped only if it was started, and the reference is then cleared.
        if (upnpService != null && upnpService.isStart()) {
            upnpService.stop();
            upnpService = null;
        }
        unregisterListener();
        unregisterReceiver(broadcastReceiver);

        mHandler = null;
        super.onDestroy();
        Log.e(TAG, "onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // The command is taken from the intent's flags. Intents with any other flag value are
            // ignored.
            int flag = intent.getFlags();
            Log.e(TAG, "onStartCommand flag = " + flag);
            if (flag == FLAG_START) {
                if (!upnpService.isStart()) {
                    upnpService.start();
                }
                registerListener();
                // Tries the last saved device straight away, without waiting for UPnP discovery to
                // report it again.
                checkDeviceOnline();
            } else if (flag == FLAG_STOP) {
                if (upnpService.isStart()) {
                    upnpService.stop();
                }
                unregisterListener();
                stopConnectedDevice();
                mSelectedDevice = null;
            } else if (flag == FLAG_UPDATE_DATA) {
                // dataFlag 0, as set by a channel-list event, wipes all stored channel data. Any
                // other value fetches the content again.
                if (dataFlag == 0) {
                    deleteContent();
                } else {
                    getContent(mSelectedDevice);
                }
            }
        }


        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public
    @Nullable
    IBinder onBind(Intent intent) {
        return mBinder;
    }


    /**
     * Lets an in-process client that binds to the service get this instance directly.
     */
    public class LocalBinder extends Binder {
        public ContentService getService() {
            return ContentService.this;
        }
    }


    /**
     * Returns a new list built from the discovered devices. Its order follows HashMap iteration
     * and is not defined.
     */
    public List<Device> getMediaDevices() {
        List<Device> deviceList = new ArrayList<>();
        for (String uid : deviceMap.keySet()) {
            deviceList.add(deviceMap.get(uid));
        }
        return deviceList;
    }


    public Device getSelectedDevice() {
        return mSelectedDevice;
    }


    public void setDeviceChangeListener(DeviceChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing if either device is null or if both share a UUID. The first selection therefore
     * comes only from discovery or from checkDeviceOnline. The old connection is closed before the
     * new device is saved and set up.
     */
    public void connectDevice(Device device) {
        if (device != null && mSelectedDevice != null) {
            if (!device.getUUID().equals(mSelectedDevice.getUUID())) {
                stopConnectedDevice();
                setSelectedDevice(device);
                initTrustedKey(mSelectedDevice);
                getContent(mSelectedDevice);
                connectServer(mSelectedDevice);
            }
        }
    }

    /**
     * Waits 300 ms on the calling thread between exitPlay and disConnectServer. It also drops any
     * pending debounced fetch, even when the gateway is not connected.
     */
    private void stopConnectedDevice() {
        if (gatewayManager.isConnected()) {
            gatewayManager.exitPlay();
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                Log.e(TAG, e.toString());
            }
            gatewayManager.disConnectServer();
        }
        mHandler.removeMessages(UPDATE_CONTENT);
    }


    private void setSelectedDevice(Device device) {
        mSelectedDevice = device;
        DeviceUtil.write(ContentService.this, device);
    }


    /**
     * True only when the saved uid matches this device's UUID and the saved IP differs from its
     * current URL base.
     */
    private boolean selectedDeviceIpChange(Device device) {
        return preference.getString(KEY_UID, "").equals(device.getUUID()) && !preference.getString(KEY_IP, "").equals(device.getUrlBase());
    }


    public Device getConnectedDevice() {
        return mSelectedDevice;
    }

    /**
     * Runs on a background executor. The arguments 1 and 2100 are passed through unchanged.
     */
    private void initTrustedKey(final Device device) {
        ExecutorUtil.execute(new Runnable() {
            @Override
            public void run() {
                MediaPlayerCompat.initTrustedKey(1, getServerIP(device), 2100);
            }
        });

    }

    private void connectServer(final Device device) {
        ExecutorUtil.execute(new Runnable() {
            @Override
            public void run() {
                gatewayManager.connectServer(getServerIP(device));

            }
        });

        Log.e(TAG, "connectServer");
    }

    /**
     * The live-content request runs on the io scheduler, and the result is delivered on the main
     * thread. Categories are added only when the list is non-empty, yet an empty list still
     * triggers a CONTENT_UPDATE broadcast. A null list passed to onNext is turned into a
     * NullPointerException by RxJava 2, so it ends in the error consumer and no broadcast is sent.
     * A null device does nothing.
     */
    private void getContent(Device device) {
        Log.e(TAG, "getContent");
        if (device != null) {
            final String server = getServerIP(device);
            Observable.create(new ObservableOnSubscribe<List<Category>>() {
                @Override
                public void subscribe(ObservableEmitter<List<Category>> e) throws Exception {
                    List<Category> list = TVContentManager.requestLiveContent(server);
                    if (list != null && !list.isEmpty()) {
                        ChannelManager.addCategory(list);
                    }
                    e.onNext(list);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<Category>>() {
                @Override
                public void accept(@io.reactivex.annotations.NonNull List<Category> categories) throws Exception {
                    notifyContentChange();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                    Log.e(TAG, throwable.toString());
                }
            });
        }
    }

    /**
     * Runs on a background executor. The broadcast it sends carries the dataFlag value current at
     * that moment, normally 0.
     */
    private void deleteContent() {
        ExecutorUtil.execute(new Runnable() {
            @Override
            public void run() {
                ChannelManager.deleteAllData();
                notifyContentChange();
            }
        });
    }


    private String getServerIP(Device device) {
        String[] data = device.getUrlBase().replace("/", "").split(":");
        String ip = "";
        if (data.length > 1) {
            ip = data[1];
        }
        return ip;
    }


    /**
     * Accepts only devices of the media server type whose friendly name starts with "HMC". Every
     * other UPnP device is ignored by the discovery listener.
     */
    private boolean isStarMediaDevice(Device device) {
        boolean is;
        if (ST.isMediaServerDevice(device.getDeviceType()) && device.getFriendlyName().startsWith("HMC")) {
            is = true;
            Log.e(TAG, " device = " + device.getFriendlyName() + " url = " + device.getUrlBase() + " uid = " + device.getUUID() + " leasetime = " + device.getLeaseTime() + " systime = " + System.currentTimeMillis());
        } else {
            is = false;
        }
        return is;
    }


    private void notifyDiscoveryDevice() {
        broadcastManager.sendBroadcast(new Intent(DISCOVERY_DEVICE));
        Log.e(TAG, "notifyDiscoveryDevice");
    }


    private void notifyDeviceChange() {
        broadcastManager.sendBroadcast(new Intent(DEVICE_CHANGE));
    }

    private void notifyDeviceOnline(Device device) {
        broadcastManager.sendBroadcast(getIntent(DEVICE_ONLINE, device));
    }


    private void notifyDeviceOffline(Device device) {
        broadcastManager.sendBroadcast(getIntent(DEVICE_OFFLINE, device));
    }

    /**
     * Sends dataFlag and then resets it to -1, so a later fetch that no event triggered reports
     * -1.
     */
    private void notifyContentChange() {
        broadcastManager.sendBroadcast(new Intent(CONTENT_UPDATE).putExtra("data", dataFlag));
        dataFlag = -1;
        Log.e(TAG, "notifyContentChange");
    }


    /**
     * The extra keys reuse the preference key strings KEY_UID, KEY_NAME and KEY_IP.
     */
    private Intent getIntent(String action, Device device) {
        Intent intent = new Intent(action);
        intent.putExtra(KEY_UID, device.getUUID());
        intent.putExtra(KEY_NAME, device.getFriendlyName());
        intent.putExtra(KEY_IP, device.getUrlBase());
        return intent;
    }


    /**
     * Callbacks for a bound client, called on whichever thread the UPnP service or connectivity
     * receiver uses.
     */
    public interface DeviceChangeListener {
        void OnDeviceAdded(Device device);

        void OnDeviceRemoved(Device device);

        void OnDeviceRemovedAll();
    }


    /**
     * Filters UPnP discovery events down to matching media devices and mirrors them into
     * deviceMap.
     */
    UpnpService.DeviceChangeListener deviceChangeListener = new UpnpService.DeviceChangeListener() {

        @Override
        public void OnDeviceAdded(Device device) {
            if (isStarMediaDevice(device)) {
                // The first matching device found while none is selected becomes the selected
                // device and is set up at once. Later devices do not replace it.
                if (mSelectedDevice == null) {
                    setSelectedDevice(device);
                    initTrustedKey(device);
                    getContent(device);
                    connectServer(device);
                    notifyDiscoveryDevice();
                } else {
                    // A device whose UUID matches the saved one but whose URL base has changed is
                    // saved again. mSelectedDevice is not replaced, and getServerIP keeps using
                    // its old URL base.
                    if (selectedDeviceIpChange(device)) {
                        DeviceUtil.write(ContentService.this, device);
                        notifyDeviceChange();
                        Log.e(TAG, "Device IP Change");
                    }
                }


                // Every matching device goes into the map, keyed by UUID, so a device reported
                // twice replaces its earlier entry.
                deviceMap.put(device.getUUID(), device);
                if (listener != null) {
                    listener.OnDeviceAdded(device);
                }
                notifyDeviceOnline(device);
            }

        }

        @Override
        public void OnDeviceRemoved(Device device) {
            if (isStarMediaDevice(device)) {
                // The selected device is not cleared here, even if it is the one removed.
                deviceMap.remove(device.getUUID());
                if (listener != null) listener.OnDeviceRemoved(device);

                notifyDeviceOffline(device);
            }

        }
    };


    GatewayService.EventNotify eventNotify = new GatewayService.EventNotify() {
        @Override
        public void notify(int cmd, int flag, int netId, int tsId, int svcId) {
            Log.e(TAG, " type = " + cmd + " message = " + flag);
            // Only two commands are handled, and every other cmd is ignored.
            switch (Cmd.valueOf(cmd)) {
                case EVENT_CHANNEL_LIST_CHANGE:
                    // A flag of 0 is stored without fetching. Any other flag restarts a 1200 ms
                    // timer. For example, events at 0 ms and 500 ms lead to a single fetch at
                    // about 1700 ms.
                    dataFlag = flag;
                    if (dataFlag != 0) {
                        if (mHandler.hasMessages(UPDATE_CONTENT)) mHandler.removeMessages(UPDATE_CONTENT);
                        mHandler.sendEmptyMessageDelayed(UPDATE_CONTENT, 1200);
                    }
                    Log.e(TAG, "EVENT_CHANNEL_LIST_CHANGE message = " + flag);
                    break;
                case EVENT_CHANNEL_SERVICE_CHANGE:
                    // A service change sets dataFlag to 1 and fetches at once, with no delay.
                    dataFlag = 1;
                    getContent(mSelectedDevice);
                    Log.e(TAG, "EVENT_CHANNEL_SERVICE_CHANGE netID = " + netId + " tsID = " + tsId + " serviceId = " + svcId);
                    break;

            }
        }

        @Override
        public void notifyPlay(EventPlayService info) {

        }

        @Override
        public void notifyPlay(EventPlayRecord info) {

        }
    };


    GatewayService.ConnectListener connectListener = new GatewayService.ConnectListener() {
        @Override
        public void onConnected(boolean bret) {
            Log.e(TAG, "onConnected " + bret);
            // After a successful connect, the router IP is requested in the background. Its result
            // arrives in onGetRouterIpResult.
            if (bret) {
                ExecutorUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        gatewayManager.getRouterIp();
                    }
                });

            }
        }

        @Override
        public void onDisConnect() {
            Log.e(TAG, "onDisConnect");
            // Every disconnect makes a reconnect attempt, limited by CONNECT_NUM.
            tryConnnect();
        }
    };


    GatewayService.ActionListener actionListener = new GatewayService.ActionListener() {
        @Override
        public void onPlayResult(int ret, PlayInfo playInfo) {
            // Any play result, whatever the value of ret, resets the reconnect budget.
            CONNECT_NUM = 0;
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
        public void onGetResourceResult(int ret, ResourceInfo resourceInfo) {

        }

        @Override
        public void onGetRouterIpResult(int ret, RouterInfo info) {
            if (ret == Result.RESULT_OK && info.getIp() != null) {
                Log.e(TAG, "host = " + RouterManager.getHost());
                RouterManager.setHost("http://" + info.getIp());
                Log.e(TAG, "host = " + RouterManager.getHost());

            }
        }

        @Override
        public void onRemotePlayServiceResult(int ret, RemotePlayService remotePlayService) {

        }

        @Override
        public void onRemotePlayRecordResult(int ret, RemotePlayRecord remotePlayRecord) {

        }

        @Override
        public void onGetRemoteDeviceList(int ret, List<com.soldedex.gateway.protocol.Device> list) {
            Log.e(TAG, "onGetRemoteDeviceList");
        }

        @Override
        public void onGetCardRate(int ret, CardRate cardRate) {
            Log.e(TAG, "onGetCardRate");
        }
    };


    /**
     * Attempts a reconnect only while Wi-Fi is connected and fewer than MAX_CONNECT attempts have
     * been made. For example, three disconnects with no play result in between give three
     * attempts, and a fourth disconnect is ignored. The counter is incremented before the
     * background job checks whether a device is selected.
     */
    private void tryConnnect() {
        Log.e(TAG, "tryConnnect");
        if (NetworkUtil.isWifiConnected(context)) {
            if (CONNECT_NUM < MAX_CONNECT) {
                CONNECT_NUM++;
                ExecutorUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (mSelectedDevice != null) {
                            connectServer(mSelectedDevice);
                        }
                    }
                });
            }

        }
    }


    /**
     * Assigned in initHandler and set to null in onDestroy.
     */
    Handler mHandler;
}

/*
 * Runs a background service that discovers gateway devices over UPnP and reports them to the app.
 * Devices reported by UpnpService are kept only if they are media servers whose friendly name
 * starts with "HMC". Kept devices go into an in-memory map keyed by UUID, are passed to one bound
 * GatewayChangeListener, and are announced through local broadcasts. The first matching device is
 * persisted to shared preferences, so a later start command can ping its host and re-announce it
 * without waiting for a scan. A connectivity receiver clears the map, the stored device and the
 * UPnP search whenever the Wi-Fi network changes.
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
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.soldedex.startv.util.DeviceUtil;
import com.soldedex.upnp.Device;
import com.soldedex.upnp.ST;
import com.soldedex.upnp.UpnpService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DiscoveryService extends Service {

    /**
     * Actions of the local broadcasts; DEVICE_ONLINE and DEVICE_OFFLINE carry uid, name and ip
     * extras from getIntent, while DISCOVERY_DEVICE and DEVICE_CHANGE carry no extras.
     */
    public static final String DISCOVERY_DEVICE = "com.soldedex.upnp.discovery";
    public static final String DEVICE_ONLINE = "com.soldedex.upnp.device.online";
    public static final String DEVICE_OFFLINE = "com.soldedex.upnp.device.offline";
    public static final String DEVICE_CHANGE = "com.soldedex.upnp.device.change";
    /**
     * Compared against the Intent's own flags (getFlags), not an extra, so callers must set them
     * with setFlags.
     */
    public static final int FLAG_START = 1;
    public static final int FLAG_STOP = 2;
    String TAG = "DiscoveryService";
    UpnpService upnpService;
    /**
     * Keyed by UUID, so a device reported again with the same UUID replaces its earlier entry
     * instead of adding a duplicate.
     */
    HashMap<String, Device> deviceMap = new HashMap<>();
    String fileName = "device";
    SharedPreferences preference;
    SharedPreferences.Editor editor;
    /**
     * These keys name the stored fields of the last discovered device and are reused as extra
     * names in getIntent.
     */
    String KEY_UID = "uid";
    String KEY_NAME = "name";
    String KEY_IP = "ip";

    /**
     * Last Wi-Fi SSID seen; it is set to null when no network is active, so the next Wi-Fi
     * connection always counts as a change.
     */
    String SSID;
    LocalBroadcastManager broadcastManager;

    BroadcastReceiver broadcastReceiver;

    @Override
    public void onCreate() {
        super.onCreate();

        upnpService = new UpnpService();
        // The search itself is not started here; it starts on a FLAG_START command or after a
        // Wi-Fi change in the receiver.
        upnpService.setDeviceChangeListener(deviceChangeListener);
        preference = getSharedPreferences(fileName, Context.MODE_PRIVATE);
        editor = preference.edit();

        broadcastManager = LocalBroadcastManager.getInstance(this);

        initBroadcastReceiver();

        // Captured after registration so that a connectivity report for the same network matches
        // this value and does not trigger a reset.
        SSID = getWifiInfo().getSSID();

        Log.e(TAG, "onCreate");
    }

    /**
     * 添加默认的网关设备
     */
    private void discoveryDefaultDevice() {
        Device device = new Device();
        device.setUrlBase("http://192.168.1.55:25806/");
        device.setUUID("bb5e21ff-9999-11b2-f918-0019F182C1BD");
        device.setFriendlyName("SoldeDex_HMC");
        DeviceUtil.write(this, device);
        deviceMap.put(device.getUUID(), device);
    }

    /**
     * 初始化网络广播，主要用于检查网络状况
     */
    private void initBroadcastReceiver() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = manager.getActiveNetworkInfo();
                if (info != null) {
                    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        WifiInfo wifi = getWifiInfo();
                        // On a new SSID the in-memory devices, the listener's view and the stored
                        // device are all dropped, and the search restarts on the new network.
                        if (SSID == null || !wifi.getSSID().equals(SSID)) {
                            SSID = wifi.getSSID();
                            deviceMap.clear();
                            if (listener != null) {
                                listener.OnDeviceRemovedAll();
                            }
                            cleanDeviceInfo();
                            restartUpnp();
                            Log.e(TAG, "WIFI CHANGE");
                        }
                    }
                    Log.e(TAG, "NETWORK = " + info.getTypeName() + "  CONNECT STATE " + info.isConnected());
                } else {
                    // Losing the network clears the in-memory devices but keeps the stored device,
                    // so a FLAG_START can still ping it later.
                    SSID = null;
                    deviceMap.clear();
                    if (listener != null) {
                        listener.OnDeviceRemovedAll();
                    }
                    Log.e(TAG, "WIFI CONNECT STATE FALSE");
                }

            }
        };

        registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * 获取WiFi信息
     */
    private WifiInfo getWifiInfo() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        Log.e(TAG, "wifi = " + info.getSSID());
        return info;
    }

    /**
     * 重启服务
     */
    private void restartUpnp() {
        Log.e(TAG, "restartUpnp");
        if (upnpService != null) {
            // Stopping before starting forces a fresh search; it is skipped only when onDestroy
            // has already nulled upnpService.
            upnpService.stop();
            upnpService.start();
        }
    }

    /**
     * 检查设备是否在线，轻量级检查
     */
    private void checkDeviceOnline() {
        if (!preference.getString(KEY_IP, "").isEmpty()) {
            String url = preference.getString(KEY_IP, "").replace("/", "");
            String host = url.split(":")[1];
            // Blocks on the ping process, and onStartCommand runs on the main thread.
            if (pingHost(host)) {
                notifyDiscoveryDevice();
            } else {
                // An unreachable stored device is forgotten, so the next matching device found by
                // the search becomes the stored one.
                cleanDeviceInfo();
            }
        }

    }

    /**
     * 清空最后一次扫描到的设备信息
     */
    private void cleanDeviceInfo() {
        editor.putString(KEY_UID, "");
        editor.putString(KEY_NAME, "");
        editor.putString(KEY_IP, "");
        editor.commit();
    }

    /**
     * 测试主机是否可达
     */
    public boolean pingHost(String host) {
        boolean state = false;
        try {
            // host is passed as a single argument so it cannot add options to ping
            Process p = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", "-w", "1", host});
            // Waits for ping to exit; exit status 0 means a reply arrived within the one-packet,
            // one-second limit, and any other status yields false.
            int status = p.waitFor();
            p.destroy();
            Log.e(TAG, "pingHost host = " + host + " status = " + status);
            state = status == 0 ? true : false;
        } catch (IOException e) {
            Log.e(TAG, e.toString());
        } catch (InterruptedException e) {
            Log.e(TAG, e.toString());
        }
        return state;
    }


    /**
     * 设备变化监听器
     */
    UpnpService.DeviceChangeListener deviceChangeListener = new UpnpService.DeviceChangeListener() {
        @Override
        public void OnDeviceAdded(Device device) {
            if (!isStarMediaDevice(device)) {
                return;
            }
            // saveDevice runs first, so its DISCOVERY_DEVICE or DEVICE_CHANGE broadcast goes out
            // before the DEVICE_ONLINE broadcast below.
            saveDevice(device);
            deviceMap.put(device.getUUID(), device);
            if (listener != null) {
                listener.OnDeviceAdded(device);
            }
            notifyDeviceOnline(device);
        }

        @Override
        public void OnDeviceRemoved(Device device) {
            if (!isStarMediaDevice(device)) {
                return;
            }
            // Only the in-memory entry is removed; the stored device record in preferences stays
            // as it was.
            deviceMap.remove(device.getUUID());
            if (listener != null) {
                listener.OnDeviceRemoved(device);
            }
            notifyDeviceOffline(device);
        }
    };

    @Override
    public void onDestroy() {
        // Stops the search only if it is running; the receiver must be unregistered here because
        // it was registered in onCreate.
        if (upnpService != null && upnpService.isStart()) {
            upnpService.stop();
            upnpService = null;
        }
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
        Log.e(TAG, "onDestroy");
    }


    /**
     * 启动指令
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int flag = intent.getFlags();
            Log.e(TAG, "onStartCommand flag = " + flag);
            if (flag == FLAG_START) {
                // Guards against starting an already running search; the stored device is still
                // checked on every FLAG_START.
                if (!upnpService.isStart()) {
                    upnpService.start();
                }
                //检查设备是否在线，如果在线，则发送网关设备回来消息
                checkDeviceOnline();
            } else if (flag == FLAG_STOP) {
                if (upnpService.isStart()) {
                    upnpService.stop();
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Returned to every binding client, so in-process callers get this service instance through
     * getService.
     */
    private final IBinder mBinder = new LocalBinder();
    /**
     * Only one listener is held; setGatewayChangeListener replaces it, and while it is null no
     * callbacks are made.
     */
    GatewayChangeListener listener;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public class LocalBinder extends Binder {
        public DiscoveryService getService() {
            return DiscoveryService.this;
        }
    }


    /**
     * 从设备列表里获取设备列表，返回值为ArrayList
     */
    public List<Device> getGateways() {
        // Builds a new list on each call, so callers can change it without touching the map; the
        // order follows the HashMap and is not fixed.
        List<Device> list = new ArrayList<>();
        for (String key : deviceMap.keySet()) {
            list.add(deviceMap.get(key));
        }
        return list;
    }

    /**
     * 增加网关设备变化监听器
     */
    public void setGatewayChangeListener(GatewayChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 网关设备变化
     */
    public interface GatewayChangeListener {
        void OnDeviceAdded(Device device);

        void OnDeviceRemoved(Device device);

        void OnDeviceRemovedAll();
    }

    /**
     * 判断是否是media server设备
     */
    private boolean isStarMediaDevice(Device device) {
        boolean state = false;
        // Both conditions must hold; for example, a media server named "Living Room" is ignored by
        // both listener callbacks.
        if (ST.isMediaServerDevice(device.getDeviceType()) && device.getFriendlyName().startsWith("HMC")) {
            state = true;
            Log.e(TAG, " device = " + device.getFriendlyName() + " url = " + device.getUrlBase() + " uid = " + device.getUUID() + " leasetime = " + device.getLeaseTime() + " systime = " + System.currentTimeMillis());
        } else {
            return false;
        }
        return state;
    }


    /**
     * 存储、更新设备信息 , 推送设备改变广播
     */
    private void saveDevice(Device device) {
        // Only the first matching device is stored; later devices with other UUIDs never replace
        // it until cleanDeviceInfo empties the record.
        if (preference.getString(KEY_UID, "").isEmpty()) {
            editor.putString(KEY_UID, device.getUUID());
            editor.putString(KEY_NAME, device.getFriendlyName());
            editor.putString(KEY_IP, device.getUrlBase());
            editor.commit();
            //通知设备改变
            notifyDiscoveryDevice();
        } else if (preference.getString(KEY_UID, "").equals(device.getUUID())) {
            // 存储IP
            if (!preference.getString(KEY_IP, "").equals(device.getUrlBase())) {
                // For the stored UUID, name and URL base are rewritten only when the URL base
                // differs, so a repeat report at the same address sends nothing.
                editor.putString(KEY_NAME, device.getFriendlyName());
                editor.putString(KEY_IP, device.getUrlBase());
                editor.commit();
                //通知设备IP地址改变
                notifyDeviceChange();
                Log.e(TAG, "Device IP Change");
            }
        }

    }

    /**
     * 发送广播，网关设备发现
     */
    private void notifyDiscoveryDevice() {
        Intent intent = new Intent(DISCOVERY_DEVICE);
        broadcastManager.sendBroadcast(intent);
        Log.e(TAG, "notifyDiscoveryDevice");
    }

    /**
     * 发送广播，网关设备改变
     */
    private void notifyDeviceChange() {
        broadcastManager.sendBroadcast(new Intent(DEVICE_CHANGE));
    }

    /**
     * 发送广播，网关设备上线
     */
    private void notifyDeviceOnline(Device device) {
        broadcastManager.sendBroadcast(getIntent(DEVICE_ONLINE, device));
    }

    /**
     * 发送广播，网关设备掉线
     */
    private void notifyDeviceOffline(Device device) {
        broadcastManager.sendBroadcast(getIntent(DEVICE_OFFLINE, device));
    }


    /**
     * 设置Intent内容
     */
    private Intent getIntent(String action, Device device) {
        // The extras use the same uid, name and ip keys as the stored record.
        Intent intent = new Intent(action);
        intent.putExtra(KEY_UID, device.getUUID());
        intent.putExtra(KEY_NAME, device.getFriendlyName());
        intent.putExtra(KEY_IP, device.getUrlBase());
        return intent;
    }

}

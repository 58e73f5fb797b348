package com.soldedex.startv;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import gateway.GatewayBox;

import java.io.IOException;
import java.net.InetAddress;

import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Starts the stand-ins of stubs/ once per test JVM and puts the Robolectric device on Wi-Fi at
 * 127.0.0.1, as the phone on the gateway's LAN.
 */
public final class StandIns {

    public static GatewayBox gateway() throws IOException {
        return GatewayBox.start();
    }

    public static void onWifi(Context context) throws IOException {
        onWifi(context, "127.0.0.1");
    }

    /** On Wi-Fi at another loopback address, as another phone on the LAN. */
    public static void onWifi(Context context, String ip) throws IOException {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName(ip));
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }
}

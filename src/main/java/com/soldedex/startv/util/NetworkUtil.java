/*
 * Reads the device's network state from system services: the Wi-Fi address and network name from
 * WifiManager, and from ConnectivityManager whether the active connection is Wi-Fi. intToIp turns
 * the int from getIp into dotted text.
 */
package com.soldedex.startv.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class NetworkUtil {

	/**
	 * The Wi-Fi address as Android gives it: the first octet in the low byte.
	 */
	public static int getIp(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifiManager.getConnectionInfo().getIpAddress();
	}

	/**
	 * The name of the Wi-Fi network the phone is on, as Android gives it (in quotes).
	 */
	public static String getWifiSSID(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifiManager.getConnectionInfo().getSSID();
	}

	public static String intToIp(int ip) {
		// Octets are read from the low byte upwards, matching getIp's order: 0x0100A8C0 gives
		// 192.168.0.1.
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
	}

	/**
	 * True when the active network is a connected Wi-Fi.
	 */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network the info is null, which counts as not connected.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}

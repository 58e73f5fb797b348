/*
 * Test helpers. The gateway and update servers are started through their own start methods, and
 * onWifi makes the Robolectric device look connected to Wi-Fi at a loopback address. idleUntil
 * drives the main looper until a condition holds.
 */
package com.soldedex.startv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import gateway.GatewayBox;

import java.io.IOException;
import java.net.InetAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import update.UpdateServer;

/**
 * Starts the stand-ins of stubs/ once per test JVM and puts the Robolectric device on Wi-Fi at
 * 127.0.0.1, as the phone on the gateway's LAN.
 */
public final class StandIns {

    public static GatewayBox gateway() throws IOException {
        return GatewayBox.start();
    }

    /** The update server, as https://updates.example (stubs/hosts). */
    public static UpdateServer updates() throws IOException {
        return UpdateServer.start();
    }

    public static void onWifi(Context context) throws IOException {
        onWifi(context, "127.0.0.1");
    }

    /** On Wi-Fi at another loopback address, as another phone on the LAN. */
    public static void onWifi(Context context, String ip) throws IOException {
        // Sets both the Wi-Fi connection info, which carries the address, and the active network
        // as connected Wi-Fi, so code asking either service sees the same state.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName(ip));
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Runs the main looper until the condition holds (15 s at most), for what the app does on other
     * threads; the looper's clock moves on as time passes, for what it posts with a delay.
     */
    public static void idleUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // The looper is idled and the condition checked before any sleep, so a condition that
        // already holds returns at once; after 15 s the assert fails with the name.
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            // Advancing the looper clock by 100 ms per pass lets delayed posts run: one posted 1 s
            // ahead runs after about ten passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}

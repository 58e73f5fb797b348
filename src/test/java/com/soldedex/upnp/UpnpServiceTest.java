/*
 * Drives UpnpService against a GatewayBox over SSDP on loopback. The listener, set before start(),
 * records added and removed devices in two lists, and the tests run the main looper until those
 * lists fill. setUp starts the search; tearDown stops it and turns the box's answering back on
 * after the removal test silenced it. One test checks the discovered device's fields and its
 * removal; the other listens on the SSDP group for searches after stop().
 */
package com.soldedex.upnp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.soldedex.startv.StandIns;

import gateway.GatewayBox;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * UpnpService (libupnp.so) as ContentService uses it, finding the gateway stand-in by SSDP on the
 * loopback interface. Events come through the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class UpnpServiceTest {
    /**
     * Filled by the listener as the main looper runs; first() takes events off the front.
     */
    private final List<Device> added = new ArrayList<>();
    private final List<Device> removed = new ArrayList<>();
    private GatewayBox box;
    private UpnpService upnp;

    @Before
    public void startSearch() throws Exception {
        box = StandIns.gateway();
        upnp = new UpnpService();
        // Set before start() so the first answer already reaches a listener.
        upnp.setDeviceChangeListener(new UpnpService.DeviceChangeListener() {
            @Override
            public void OnDeviceAdded(Device device) {
                added.add(device);
            }

            @Override
            public void OnDeviceRemoved(Device device) {
                removed.add(device);
            }
        });
        upnp.start();
    }

    @After
    public void stopSearch() {
        box.ssdp.setAnswering(true);
        upnp.stop();
    }

    /** Runs the main looper until an event is in the list or the time is up. */
    private static void idle(List<Device> events, long millis) throws InterruptedException {
        // The 50 ms sleep between idles gives the search time to post events; idling alone would
        // spin through the time limit.
        long deadline = System.currentTimeMillis() + millis;
        while (events.isEmpty() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    private static Device first(List<Device> events, String what) throws InterruptedException {
        // Up to 15 s for the first event; it is then removed, so a later call waits for the next
        // one.
        idle(events, 15000);
        assertFalse("no " + what, events.isEmpty());
        return events.remove(0);
    }

    @Test
    public void findsTheGatewayAndRemovesItWhenItStopsAnswering() throws Exception {
        Device gateway = first(added, "device added");
        assertTrue(gateway.getFriendlyName(), gateway.getFriendlyName().startsWith("HMC"));
        assertEquals("urn:schemas-upnp-org:device:MediaServer:1", gateway.getDeviceType());
        assertTrue(ST.isMediaServerDevice(gateway.getDeviceType()));
        assertEquals("http://127.0.0.2:25806/", gateway.getUrlBase());
        assertTrue(gateway.getUUID(), gateway.getUUID().matches("[0-9a-f-]{36}"));
        assertEquals("127.0.0.1", gateway.getLocalIfaceIp());

        // Kept past its 4 s lease (ssdp.max-age) while it answers the repeated search.
        idle(removed, 5000);
        assertTrue(removed.isEmpty());

        box.ssdp.setAnswering(false);
        assertEquals(gateway.getUUID(), first(removed, "device removed").getUUID());
        // No second add: the repeated answers kept the same device rather than adding it again.
        assertTrue(added.isEmpty());
    }

    @Test
    public void stopEndsTheSearch() throws Exception {
        first(added, "device added");
        upnp.stop();
        // Joins the SSDP multicast group on port 1900 on the loopback interface, where a running
        // search would be heard.
        try (MulticastSocket group = new MulticastSocket(1900)) {
            group.joinGroup(new InetSocketAddress(InetAddress.getByName("239.255.255.250"), 1900),
                    NetworkInterface.getByInetAddress(InetAddress.getLoopbackAddress()));
            // A running search repeats itself within a third of the gateway's 4 s lease.
            group.setSoTimeout(3000);
            group.receive(new DatagramPacket(new byte[2048], 2048));
            fail("M-SEARCH sent after stop()");
        } catch (SocketTimeoutException expected) {
            // The timeout is the passing path: nothing heard for 3 s, and isStart() reports the
            // search stopped.
            assertFalse(upnp.isStart());
        }
    }
}

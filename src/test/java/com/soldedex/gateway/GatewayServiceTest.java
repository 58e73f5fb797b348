/*
 * Drives GatewayService, and below it EventClient, against GatewayBox on its control port. Each
 * test starts from a connected service. Its ActionListener replies and EventNotify events are
 * pushed onto two blocking queues, and tests poll those queues with a 5 s limit. The later tests
 * build bare EventClients to check connect retries, connecting under a full send queue, and
 * handlers registered during dispatch.
 */
package com.soldedex.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.soldedex.gateway.model.Service;
import com.soldedex.gateway.protocol.BeatInfo;
import com.soldedex.gateway.protocol.CardRate;
import com.soldedex.gateway.protocol.Cmd;
import com.soldedex.gateway.protocol.Device;
import com.soldedex.gateway.protocol.EventClient;
import com.soldedex.gateway.protocol.EventPlayRecord;
import com.soldedex.gateway.protocol.EventPlayService;
import com.soldedex.gateway.protocol.Message;
import com.soldedex.gateway.protocol.Packet;
import com.soldedex.gateway.protocol.PlayInfo;
import com.soldedex.gateway.protocol.RecordInfo;
import com.soldedex.gateway.protocol.RemotePlayRecord;
import com.soldedex.gateway.protocol.RemotePlayService;
import com.soldedex.gateway.protocol.ResourceInfo;
import com.soldedex.gateway.protocol.RouterInfo;
import com.soldedex.startv.StandIns;
import com.soldedex.startv.util.NetworkUtil;

import gateway.GatewayBox;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** GatewayService as the app uses it, against the gateway stand-in on 127.0.0.2:3000. */
@RunWith(RobolectricTestRunner.class)
public class GatewayServiceTest {
    /**
     * The event code the box sends in these tests; it comes back as the first element of an events
     * entry.
     */
    private static final int EVENT_CA_AUTHORIZE = 0x07;
    /**
     * The packet type under which bare EventClient handlers are registered; the card-rate replies
     * are dispatched to it.
     */
    private static final int MESSAGE_TYPE = 0x4D444D4D;

    private GatewayBox box;
    private GatewayService gateway;
    /**
     * Each reply is an array of the callback's name, its result and its payload, queued in arrival
     * order; each events entry keeps only a cmd and a message.
     */
    private final BlockingQueue<Object[]> replies = new LinkedBlockingQueue<>();
    private final BlockingQueue<int[]> events = new LinkedBlockingQueue<>();

    @Before
    public void connect() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        box = StandIns.gateway();
        // The device is put on Wi-Fi before connecting, so NetworkUtil.getIp already reports the
        // phone's address when requests are sent.
        StandIns.onWifi(context);
        gateway = newGateway();
        gateway.registerEventNotify(new Events());
        gateway.connectServer();
        assertTrue(gateway.isConnected());
        // one round trip, so the stand-in has taken this client before it sends events
        gateway.getCardRate();
        // Index 2 of a reply is its payload; 18 is the card rate the box answers with.
        assertEquals(18, ((CardRate) reply("cardRate")[2]).getRate());
    }

    /**
     * Every service gets its own Replies listener, and all of them feed the one replies queue, so
     * a replacement service reports to the same place.
     */
    private GatewayService newGateway() {
        GatewayService service = new GatewayService(RuntimeEnvironment.getApplication());
        service.setServerIP(GatewayBox.HOST);
        service.setServerPort(GatewayBox.CONTROL_PORT);
        service.addActionListener(new Replies());
        return service;
    }

    @After
    public void disconnect() {
        gateway.disConnectServer();
    }

    private Object[] reply(String name) throws InterruptedException {
        // Takes the next reply, failing after 5 s with the request's name, and insists it is that
        // kind; replies are consumed strictly in order, so an unread reply would trip the next
        // step.
        Object[] reply = replies.poll(5, TimeUnit.SECONDS);
        assertNotNull("no reply to " + name, reply);
        assertEquals(name, reply[0]);
        return reply;
    }

    @Test
    public void playAnswersTheStreamUrlForTheSameIds() throws Exception {
        // With audio id 2, service() asks for network 8500, transport stream 3 and service 301;
        // the URL that comes back is built from the same four ids, 8500-3-301-2.
        gateway.play(service(), 2, 0);

        Object[] reply = reply("play");
        PlayInfo info = (PlayInfo) reply[2];
        assertEquals(0, reply[1]);
        assertEquals(8500, info.getNetworkId());
        assertEquals(3, info.getTsId());
        assertEquals(301, info.getServiceId());
        assertEquals(2, info.getAudioId());
        assertEquals("http://127.0.0.2/live/8500-3-301-2.ts", info.getUrl());
    }

    @Test
    public void requestSentOnConnectCarriesThePhonesAddress() throws Exception {
        // The connection from setup is dropped and a fresh service is used, so the play request
        // goes out from onConnected, right as the connection comes up.
        gateway.disConnectServer();
        gateway = newGateway();
        gateway.addConnectListener(new GatewayService.ConnectListener() {
            public void onConnected(boolean result) {
                gateway.play(service(), 2, 0);
            }

            public void onDisConnect() {
            }
        });
        gateway.connectServer();
        reply("play");
        gateway.getResource();
        int phone = NetworkUtil.getIp(RuntimeEnvironment.getApplication());
        boolean found = false;
        for (ResourceInfo.StateInfo slot : ((ResourceInfo) reply("resource")[2]).getStateInfos()) {
            // |= keeps scanning every slot; the test passes if any slot for service 301 has a
            // client IP equal to the phone's integer address.
            found |= slot.getServiceId() == 301 && slot.getClientIp() == phone;
        }
        assertTrue(found);
    }

    @Test
    public void wrongPinGivesSixAndRightPinGivesFive() throws Exception {
        // Each request waits for its reply before the next one is sent, so the three results are
        // matched to their PINs in order.
        gateway.verifyPasswrd(1, "9999");
        assertEquals(6, reply("password")[1]);
        gateway.verifyPasswrd(1, "0000");
        assertEquals(5, reply("password")[1]);
        gateway.verifyPasswrd(0, "1234");
        assertEquals(5, reply("password")[1]);
    }

    @Test
    public void eventFromTheGatewayReachesEventNotify() throws Exception {
        // ByteBuffer writes big-endian, so the 4-byte body holds the int 1, which arrives as the
        // message argument.
        box.sendEvent(EVENT_CA_AUTHORIZE, ByteBuffer.allocate(4).putInt(1).array());
        int[] event = events.poll(5, TimeUnit.SECONDS);
        assertNotNull(event);
        assertEquals(EVENT_CA_AUTHORIZE, event[0]);
        assertEquals(1, event[1]);
    }

    @Test
    public void framesWithBadCrcOrTooLongForTheBufferAreDropped() throws Exception {
        byte[] bad = GatewayBox.eventFrame(EVENT_CA_AUTHORIZE, ByteBuffer.allocate(4).putInt(9).array());
        // Changing one bit of the frame means its CRC no longer matches; this frame carries 9, a
        // value the test must never see.
        bad[5] ^= 0x10;
        box.sendRaw(bad);
        // A 5000-byte body is too long for the client's buffer.
        box.sendEvent(EVENT_CA_AUTHORIZE, new byte[5000]);
        box.sendEvent(EVENT_CA_AUTHORIZE, ByteBuffer.allocate(4).putInt(2).array());
        int[] event = events.poll(5, TimeUnit.SECONDS);
        assertNotNull(event);
        // The first event out must be the one carrying 2. That shows both earlier frames were
        // dropped, the reader stayed in step with the stream, and the connection stayed up.
        assertEquals(2, event[1]);
        assertTrue(gateway.isConnected());
    }

    @Test
    public void remoteDeviceListArrivesAsDevices() throws Exception {
        gateway.getRemoteDeviceList();
        Object[] reply = reply("devices");
        assertEquals(0, reply[1]);
        List<String> devices = new ArrayList<>();
        for (Object device : (List<?>) reply[2]) {
            devices.add(((Device) device).getName() + "@" + NetworkUtil.intToIp(((Device) device).getIp()));
        }
        // The list itself is the failure message, so a mismatch shows what did arrive; each device
        // appears as name@dotted-IP through NetworkUtil.intToIp.
        assertTrue(devices.toString(), devices.contains("TV-LivingRoom@127.0.0.5"));
        assertTrue(devices.toString(), devices.contains("Box-Bedroom@127.0.0.6"));
    }

    @Test
    public void frameDeliveredInPiecesIsReadWhole() throws Exception {
        byte[] frame = GatewayBox.eventFrame(EVENT_CA_AUTHORIZE, ByteBuffer.allocate(4).putInt(3).array());
        box.sendRaw(Arrays.copyOfRange(frame, 0, 10)); // part of the header
        // The 300 ms pauses let each piece arrive on its own, so the client must keep partial data
        // across reads until the whole frame yields the event with 3.
        Thread.sleep(300);
        box.sendRaw(Arrays.copyOfRange(frame, 10, 32)); // the header's rest and part of the body
        Thread.sleep(300);
        box.sendRaw(Arrays.copyOfRange(frame, 32, frame.length));
        int[] event = events.poll(5, TimeUnit.SECONDS);
        assertNotNull(event);
        assertEquals(3, event[1]);
    }

    @Test
    public void connectingAgainStopsTheEarlierClient() throws Exception {
        // Connects again on the already connected service. Afterwards one event must be delivered
        // exactly once; a second copy within 1 s would mean the earlier client still runs.
        gateway.connectServer();
        gateway.getCardRate();
        reply("cardRate");
        box.sendEvent(EVENT_CA_AUTHORIZE, ByteBuffer.allocate(4).putInt(5).array());
        assertEquals(5, events.poll(5, TimeUnit.SECONDS)[1]);
        assertNull("the event came twice", events.poll(1, TimeUnit.SECONDS));
    }

    private static EventClient client(int port) {
        return new EventClient(RuntimeEnvironment.getApplication(), GatewayBox.HOST, port);
    }

    @Test
    public void failedConnectCanBeTriedAgain() throws Exception {
        final List<Boolean> results = new ArrayList<>();
        EventClient client = client(GatewayBox.CONTROL_PORT + 1); // nothing listens there
        client.setConnectListener(new EventClient.ConnectListener() {
            public void onConnect(boolean connected) { results.add(connected); }
            public void onDisConnect() { }
        });
        // Both calls must have reported through onConnect by the time the list is read: false for
        // the port where nothing listens, then true once setPort points at the control port.
        client.startClient();
        client.setPort(GatewayBox.CONTROL_PORT);
        client.startClient();
        assertEquals("[false, true]", results.toString());
        assertTrue(client.isConnected());
        client.stopClient();
    }

    @Test
    public void connectIsNotHeldUpBySendersWaitingOnAFullQueue() throws Exception {
        final EventClient client = client(GatewayBox.CONTROL_PORT);
        // 256 packets queued while the client is unconnected fill its send queue, so the extra
        // sender thread blocks on it.
        for (int i = 0; i < 256; i++) client.sendPacket(new BeatInfo());
        Thread sender = new Thread(() -> client.sendPacket(new BeatInfo()));
        sender.setDaemon(true);
        sender.start();
        Thread.sleep(300); // the sender waits on the full queue
        Thread connecting = new Thread(client::startClient);
        connecting.setDaemon(true);
        connecting.start();
        // The connect thread must finish within 5 s even though the sender is still blocked.
        connecting.join(5000);
        assertFalse("connect hangs", connecting.isAlive());
        assertTrue(client.isConnected());
        client.stopClient();
    }

    @Test
    public void handlerRegisteredWhileAPacketIsDispatchedGetsTheNextOne() throws Exception {
        final BlockingQueue<Packet> later = new LinkedBlockingQueue<>();
        final EventClient client = client(GatewayBox.CONTROL_PORT);
        final EventClient.PackeHandler late = later::add;
        // On the first reply, the first handler registers late for the same type while that packet
        // is being dispatched; the second reply must then reach late without the client
        // disconnecting.
        client.registerHandler(MESSAGE_TYPE, packet -> client.registerHandler(MESSAGE_TYPE, late));
        client.startClient();
        client.sendPacket(new Message(Cmd.CMD_GET_CARD_RATE));
        client.sendPacket(new Message(Cmd.CMD_GET_CARD_RATE));
        Packet reply = later.poll(5, TimeUnit.SECONDS);
        assertNotNull(reply);
        assertTrue(client.isConnected());
        client.stopClient();
    }

    private static Service service() {
        // Tuner 1, network 8500, transport stream 3 and service 301 are the ids the play reply
        // must echo.
        Service service = new Service();
        service.setTunerType(1);
        service.setNetworkId(8500);
        service.setTsId(3);
        service.setServiceId(301);
        return service;
    }

    /**
     * Turns each callback into a name, result and payload entry, so reply() can check which
     * request was answered.
     */
    private class Replies implements GatewayService.ActionListener {
        public void onPlayResult(int result, PlayInfo playInfo) { replies.add(new Object[] {"play", result, playInfo}); }
        public void onPlayRecordResult(int result, RecordInfo recordInfo) { replies.add(new Object[] {"record", result, recordInfo}); }
        public void onSetAudioResult(int result, PlayInfo playInfo) { replies.add(new Object[] {"audio", result, playInfo}); }
        public void onSetSubtitleResult(int result, PlayInfo playInfo) { replies.add(new Object[] {"subtitle", result, playInfo}); }
        public void onExitResult(int result) { replies.add(new Object[] {"exit", result}); }
        public void onVerifyPasswordResult(int result) { replies.add(new Object[] {"password", result}); }
        public void onGetResourceResult(int result, ResourceInfo resourceInfo) { replies.add(new Object[] {"resource", result, resourceInfo}); }
        public void onGetRouterIpResult(int result, RouterInfo routerInfo) { replies.add(new Object[] {"router", result, routerInfo}); }
        public void onGetRemoteDeviceList(int result, List<Device> deviceList) { replies.add(new Object[] {"devices", result, deviceList}); }
        public void onRemotePlayServiceResult(int result, RemotePlayService remotePlayService) { replies.add(new Object[] {"remoteService", result, remotePlayService}); }
        public void onRemotePlayRecordResult(int result, RemotePlayRecord remotePlayRecord) { replies.add(new Object[] {"remoteRecord", result, remotePlayRecord}); }
        public void onGetCardRate(int result, CardRate cardRate) { replies.add(new Object[] {"cardRate", result, cardRate}); }
    }

    private class Events implements GatewayService.EventNotify {
        /**
         * Only cmd and message are kept; the ids and the play notifications are ignored.
         */
        public void notify(int cmd, int message, int networkId, int tsId, int serviceId) { events.add(new int[] {cmd, message}); }
        public void notifyPlay(EventPlayService playInfo) { }
        public void notifyPlay(EventPlayRecord recordInfo) { }
    }
}

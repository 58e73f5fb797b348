package gateway;

import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.concurrent.Executors;

/**
 * Stand-in for the TV gateway box (a device, not rebuilt): plain JDK. It serves the gateway's TCP
 * protocol on 127.0.0.2:3000 from its own state (settings.properties beside this file), and its
 * web server on 127.0.0.2:80 with the channel-list CGI and the icons (ChannelList, from
 * channels.txt beside this file) and the streams its play answers name (Streams). Start it with
 * `main` or, in tests, with `start()`; see stubs/README.md.
 */
public final class GatewayBox {
    public static final String HOST = "127.0.0.2";
    public static final int CONTROL_PORT = 3000;
    public static final int WEB_PORT = 80;

    private static GatewayBox running;

    final Path dir;
    final Properties settings = new Properties();
    final Resources resources;
    final ControlServer control;
    final HttpServer web;
    public final Ssdp ssdp;
    public final Router router;
    /** The channels, categories, EPG and recordings the gateway holds. */
    final ChannelList catalog;

    private GatewayBox(Path dir) throws IOException {
        this.dir = dir;
        try (InputStream in = new FileInputStream(dir.resolve("settings.properties").toFile())) {
            settings.load(in);
        }
        resources = new Resources(Integer.parseInt(setting("tuners")));
        control = new ControlServer(this, HOST, CONTROL_PORT);
        web = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), WEB_PORT), 0);
        catalog = new ChannelList(dir.resolve("channels.txt"), dir.resolve("icons"));
        catalog.serveOn(web);
        new Streams(catalog).serveOn(web);
        web.setExecutor(Executors.newCachedThreadPool(body -> {
            Thread thread = new Thread(body, "gateway-web");
            thread.setDaemon(true);
            return thread;
        }));
        web.start();
        ssdp = new Ssdp(this);
        router = new Router(dir, setting("router.ip"));
    }

    /** Starts the stand-in once per JVM from stubs/gateway under the working directory. */
    public static synchronized GatewayBox start() throws IOException {
        if (running == null) running = new GatewayBox(Paths.get("stubs", "gateway"));
        return running;
    }

    public static synchronized void stop() throws IOException {
        if (running != null) {
            running.control.close();
            running.web.stop(0);
            running.ssdp.close();
            running.router.down();
        }
        running = null;
    }

    public static void main(String[] args) throws Exception {
        running = new GatewayBox(Paths.get(args.length > 0 ? args[0] : "stubs/gateway"));
        log("gateway stand-in on " + HOST + ":" + CONTROL_PORT);
        Thread.currentThread().join();
    }

    String setting(String key) {
        return settings.getProperty(key, "");
    }

    /**
     * Changes a setting while it runs (a PIN, the card rate, the router address, the tuners, ...).
     * A new card rate is announced to the clients, as the box does when the card's rating changes.
     */
    public void set(String key, String value) {
        settings.setProperty(key, value);
        if (key.equals("tuners")) resources.resize(Integer.parseInt(value));
        if (key.equals("card.rate"))
            sendEvent(ControlServer.EVENT_CARD_RATE_CHANGE, new byte[] {Byte.parseByte(value)});
    }

    /** Renames a service of the catalog (by the gateway's id); clients see it at their next fetch. */
    public void renameService(int id, String name) {
        catalog.services.get(id).name = name;
    }

    boolean checkPin(int pwdType, String password) {
        return password.equals(setting(pwdType == 0 ? "pin.ca" : "pin.decoder"));
    }

    int playService(int clientIp, String clientName, int networkId, int tsId, int serviceId, int audioId, String[] url) {
        if (catalog.service(networkId, tsId, serviceId) == null) return ControlServer.RESULT_PLAY_FAILED;
        if (!resources.take(clientIp, clientName, Resources.LIVE_PLAY, networkId, tsId, serviceId))
            return ControlServer.RESULT_RESOURCE_CONFLICT;
        url[0] = Streams.liveUrl(networkId, tsId, serviceId, audioId);
        return ControlServer.RESULT_OK;
    }

    int playRecord(int clientIp, String clientName, String fileName, String[] url) {
        if (catalog.record(fileName) == null) return ControlServer.RESULT_PLAY_FAILED;
        if (!resources.take(clientIp, clientName, Resources.PUSH_VOD, 0, 0, 0))
            return ControlServer.RESULT_RESOURCE_CONFLICT;
        url[0] = Streams.recordUrl(fileName);
        return ControlServer.RESULT_OK;
    }

    /** Pushes a service to each target client that is connected, as EVENT_PLAY_SERVICE. */
    int remotePlayService(ControlServer.Session from, String name, int networkId, int tsId, int serviceId,
                          int audioId, int subtitleId, int tunerType, int[] remoteIp) {
        if (catalog.service(networkId, tsId, serviceId) == null) return ControlServer.RESULT_PLAY_FAILED;
        if (!resources.take(from.clientIp, name, Resources.DELIVERY, networkId, tsId, serviceId))
            return ControlServer.RESULT_RESOURCE_CONFLICT;
        byte[] event = Frame.message(ControlServer.EVENT_PLAY_SERVICE, 0, new Frame.Body().putInt(tunerType)
                .putShort(networkId).putShort(tsId).putShort(serviceId).putShort(audioId).putShort(subtitleId)
                .putInt(from.clientIp).putString(name).toBytes()).toBytes();
        sendTo(remoteIp, event);
        return ControlServer.RESULT_OK;
    }

    /** Pushes a recording to each target client that is connected, as EVENT_PLAY_RECORD. */
    int remotePlayRecord(ControlServer.Session from, String name, String fileName, int[] remoteIp) {
        if (catalog.record(fileName) == null) return ControlServer.RESULT_PLAY_FAILED;
        if (!resources.take(from.clientIp, name, Resources.DELIVERY, 0, 0, 0))
            return ControlServer.RESULT_RESOURCE_CONFLICT;
        sendTo(remoteIp, Frame.message(ControlServer.EVENT_PLAY_RECORD, 0, new Frame.Body().putString(fileName)
                .putInt(from.clientIp).putString(name).toBytes()).toBytes());
        return ControlServer.RESULT_OK;
    }

    private void sendTo(int[] remoteIp, byte[] frame) {
        for (ControlServer.Session session : control.sessions) {
            for (int ip : remoteIp) if (session.clientIp == ip) session.send(frame);
        }
    }

    /** The devices of the settings, then every other connected client that has named itself. */
    Frame.Body deviceList(ControlServer.Session asking) {
        Frame.Body list = new Frame.Body();
        int count = 0;
        for (String entry : setting("devices").split(",")) {
            if (entry.isEmpty()) continue;
            String[] nameIp = entry.split(":");
            list.putInt(ipToInt(nameIp[1])).putString(nameIp[0]);
            count++;
        }
        for (ControlServer.Session session : control.sessions) {
            if (session == asking || session.clientName == null) continue;
            list.putInt(session.clientIp).putString(session.clientName);
            count++;
        }
        return new Frame.Body().putByte(count).putBytes(list.toBytes());
    }

    /** Sends an event (cmd and its body) to every connected client. */
    public void sendEvent(int cmd, byte[] body) {
        control.broadcast(eventFrame(cmd, body));
    }

    /** A whole event frame: result 2 (event notify), cmd, body. */
    public static byte[] eventFrame(int cmd, byte[] body) {
        return Frame.message(cmd, 2, body).toBytes();
    }

    /** Sends raw bytes to every connected client, for frames the codec would not write. */
    public void sendRaw(byte[] frame) {
        control.broadcast(frame);
    }

    public int connectedClients() {
        return control.sessions.size();
    }

    /**
     * The gateway's own recording of a service, as started on the box itself: a tuner slot of type
     * LIVE_RECORD under the gateway's address and name, until stopRecording.
     */
    public boolean startRecording(int networkId, int tsId, int serviceId) {
        return resources.take(ipToInt(HOST), setting("upnp.name"), Resources.LIVE_RECORD, networkId, tsId, serviceId);
    }

    public void stopRecording() {
        resources.release(ipToInt(HOST));
    }

    /** An IPv4 address as Android's int: the first octet in the low byte. */
    static int ipToInt(String ip) {
        String[] parts = ip.split("\\.");
        int value = 0;
        for (int i = 3; i >= 0; i--) value = (value << 8) | Integer.parseInt(parts[i]);
        return value;
    }

    static void daemon(String name, Runnable body) {
        Thread thread = new Thread(body, name);
        thread.setDaemon(true);
        thread.start();
    }

    static void log(String message) {
        System.out.println("[gateway] " + message);
    }
}

/*
 * Answers SSDP M-SEARCH requests that reach the multicast group joined on the loopback interface,
 * with one unicast reply per matching search target, and serves the device description XML over
 * HTTP on GatewayBox.HOST; a thread started through GatewayBox.daemon runs answer until close
 * shuts the socket. Unlike a UPnP device under the SSDP rules, it never multicasts NOTIFY alive or
 * byebye announcements, and it ignores the request's MX header and replies at once.
 */
package gateway;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the gateway box's UPnP device side (part of the gateway stand-in, plain JDK): answers SSDP
 * M-SEARCH on 239.255.255.250:1900, joined on the loopback interface, and serves the device description
 * (a MediaServer) at http://127.0.0.2:25806/. Name, UDN and lease come from settings.properties
 * (upnp.name, upnp.uuid, ssdp.max-age). See stubs/README.md.
 */
public final class Ssdp {
    static final String GROUP = "239.255.255.250";
    static final int PORT = 1900;
    static final int DESCRIPTION_PORT = 25806;
    static final String DEVICE_TYPE = "urn:schemas-upnp-org:device:MediaServer:1";
    static final String ROOT_DEVICE = "upnp:rootdevice";

    private final GatewayBox box;
    private final String location = "http://" + GatewayBox.HOST + ":" + DESCRIPTION_PORT + "/";
    private final MulticastSocket socket;
    private final HttpServer description;
    private volatile boolean answering = true;

    Ssdp(GatewayBox box) throws IOException {
        this.box = box;
        socket = new MulticastSocket(PORT);
        socket.joinGroup(new InetSocketAddress(InetAddress.getByName(GROUP), PORT),
                NetworkInterface.getByInetAddress(InetAddress.getLoopbackAddress()));
        description = HttpServer.create(new InetSocketAddress(InetAddress.getByName(GatewayBox.HOST),
                DESCRIPTION_PORT), 0);
        description.createContext("/", exchange -> {
            byte[] xml = descriptionXml().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=\"utf-8\"");
            exchange.sendResponseHeaders(200, xml.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(xml);
            }
        });
        description.start();
        GatewayBox.daemon("gateway-ssdp", this::answer);
    }

    /** Makes the gateway answer M-SEARCH or stay silent, as a box that was switched off. */
    public void setAnswering(boolean answering) {
        this.answering = answering;
    }

    void close() {
        socket.close();
        description.stop(0);
    }

    private void answer() {
        byte[] buffer = new byte[2048];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
                String target = searchTarget(new String(buffer, 0, packet.getLength(), StandardCharsets.ISO_8859_1));
                if (!answering || target == null) continue;
                for (String st : answersTo(target)) {
                    byte[] reply = response(st).getBytes(StandardCharsets.ISO_8859_1);
                    socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                }
            } catch (IOException e) {
                if (!socket.isClosed()) GatewayBox.log("ssdp: " + e);
            }
        }
    }

    /** The ST of an M-SEARCH request ("ssdp:discover"), or null for anything else. */
    static String searchTarget(String request) {
        String[] lines = request.split("\r\n");
        if (!lines[0].startsWith("M-SEARCH * HTTP/1.1")) return null;
        String st = null;
        boolean discover = false;
        for (String line : lines) {
            int colon = line.indexOf(':');
            if (colon < 0) continue;
            String name = line.substring(0, colon).trim();
            String value = line.substring(colon + 1).trim();
            if (name.equalsIgnoreCase("MAN")) discover = value.equals("\"ssdp:discover\"");
            if (name.equalsIgnoreCase("ST")) st = value;
        }
        return discover ? st : null;
    }

    /** One answer per matching target: all three of the root device for ssdp:all. */
    private List<String> answersTo(String target) {
        List<String> targets = Arrays.asList(ROOT_DEVICE, udn(), DEVICE_TYPE);
        if (target.equals("ssdp:all")) return targets;
        return targets.contains(target) ? Collections.singletonList(target) : Collections.<String>emptyList();
    }

    private String response(String st) {
        String usn = st.equals(udn()) ? udn() : udn() + "::" + st;
        return "HTTP/1.1 200 OK\r\n"
                + "CACHE-CONTROL: max-age=" + box.setting("ssdp.max-age") + "\r\n"
                + "EXT:\r\n"
                + "LOCATION: " + location + "\r\n"
                + "SERVER: Linux/1.0 UPnP/1.0 gateway-stand-in/1.0\r\n"
                + "ST: " + st + "\r\n"
                + "USN: " + usn + "\r\n"
                + "\r\n";
    }

    private String udn() {
        return "uuid:" + box.setting("upnp.uuid");
    }

    private String descriptionXml() {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<root xmlns=\"urn:schemas-upnp-org:device-1-0\">\n"
                + "  <specVersion><major>1</major><minor>0</minor></specVersion>\n"
                + "  <URLBase>" + location + "</URLBase>\n"
                + "  <device>\n"
                + "    <deviceType>" + DEVICE_TYPE + "</deviceType>\n"
                + "    <friendlyName>" + box.setting("upnp.name") + "</friendlyName>\n"
                + "    <manufacturer>stand-in</manufacturer>\n"
                + "    <modelName>gateway stand-in</modelName>\n"
                + "    <UDN>" + udn() + "</UDN>\n"
                + "  </device>\n"
                + "</root>\n";
    }
}

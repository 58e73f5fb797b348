/*
 * Adds /live/ and /record/ handlers to a given web server; a known service or recording gets 64
 * packets of 188 bytes built at each request, and anything else gets 404.
 */
package gateway;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the gateway stand-in (a device, not rebuilt): the streams its play answers point at, on
 * its web server. /live/<networkId>-<tsId>-<serviceId>-<audioId>.ts for a service of the catalog and
 * /record/<fileName> for one of its recordings answer a run of 188-byte MPEG-TS-like packets made
 * at each request (sync byte, PID, continuity counter, the stream's name as payload); nothing is
 * encoded. Anything else gets 404. See stubs/README.md.
 */
final class Streams {
    static final int PACKET_SIZE = 188, PACKETS = 64, PID = 0x100;
    private static final Pattern LIVE = Pattern.compile("/live/(\\d+)-(\\d+)-(\\d+)-(\\d+)\\.ts");

    private final ChannelList catalog;

    Streams(ChannelList catalog) {
        this.catalog = catalog;
    }

    void serveOn(HttpServer web) {
        web.createContext("/live/", this::live);
        web.createContext("/record/", this::record);
    }

    static String liveUrl(int networkId, int tsId, int serviceId, int audioId) {
        return "http://" + GatewayBox.HOST + "/live/" + networkId + "-" + tsId + "-" + serviceId + "-" + audioId + ".ts";
    }

    static String recordUrl(String fileName) {
        return "http://" + GatewayBox.HOST + "/record/" + fileName;
    }

    private void live(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher ids = LIVE.matcher(path);
        // The fourth number of a live path must be present to match, but only the first three are
        // looked up in the catalog, so any audio id is accepted.
        boolean known = ids.matches() && catalog.service(Integer.parseInt(ids.group(1)),
                Integer.parseInt(ids.group(2)), Integer.parseInt(ids.group(3))) != null;
        serve(exchange, known, path);
    }

    private void record(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        serve(exchange, catalog.record(path.substring("/record/".length())) != null, path);
    }

    private static void serve(HttpExchange exchange, boolean known, String name) throws IOException {
        GatewayBox.log("stream " + name + (known ? "" : ": not found"));
        if (known) ChannelList.send(exchange, 200, "video/mp2t", packets(name.getBytes(UTF_8)));
        else ChannelList.send(exchange, 404, "text/plain", "no such stream".getBytes(UTF_8));
    }

    /** PACKETS transport packets on PID, each with the name repeated as its payload. */
    private static byte[] packets(byte[] name) {
        byte[] out = new byte[PACKETS * PACKET_SIZE];
        for (int i = 0; i < PACKETS; i++) {
            int at = i * PACKET_SIZE;
            out[at] = 0x47;
            out[at + 1] = (byte) (PID >> 8);
            out[at + 2] = (byte) PID;
            out[at + 3] = (byte) (0x10 | (i & 0x0F));
            for (int j = 4; j < PACKET_SIZE; j++) out[at + j] = name[(j - 4) % name.length];
        }
        return out;
    }
}

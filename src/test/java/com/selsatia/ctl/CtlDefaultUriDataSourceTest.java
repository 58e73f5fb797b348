package com.selsatia.ctl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.net.Uri;

import com.google.android.exoplayer.upstream.DataSpec;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** CtlDefaultUriDataSource: plain URIs through DefaultUriDataSource, trusted-link URIs through the CTL key library. */
@RunWith(RobolectricTestRunner.class)
public class CtlDefaultUriDataSourceTest {
    private static final byte[] STREAM = "a transport stream".getBytes(StandardCharsets.US_ASCII);

    private final CtlDefaultUriDataSource source =
            new CtlDefaultUriDataSource(new DefaultBandwidthMeter(), RuntimeEnvironment.getApplication(), "startv");

    private byte[] readAll(Uri uri) throws IOException {
        assertEquals(STREAM.length, source.open(new DataSpec(uri)));
        assertEquals(uri.toString(), source.getUri());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[5];
        int read;
        while ((read = source.read(buffer, 0, buffer.length)) != -1) {
            out.write(buffer, 0, read);
        }
        source.close();
        assertNull(source.getUri());
        return out.toByteArray();
    }

    @Test
    public void readsHttpAndFileUris() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/stream", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(200, STREAM.length);
                OutputStream body = exchange.getResponseBody();
                body.write(STREAM);
                body.close();
            }
        });
        server.start();
        try {
            Uri http = Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/stream");
            assertArrayEquals(STREAM, readAll(http));
        } finally {
            server.stop(0);
        }

        File file = File.createTempFile("stream", ".ts");
        file.deleteOnExit();
        Files.write(file.toPath(), STREAM);
        assertArrayEquals(STREAM, readAll(Uri.fromFile(file)));
    }

    @Test
    public void trustedLinkIsRefused() throws Exception {
        try {
            source.open(new DataSpec(Uri.parse("selsatia-trusted-link://127.0.0.2:2100/key")));
            fail("the CTL key server gave a key");
        } catch (NullPointerException refused) {
            // the key server answered no key (ctlo2 gives null)
        }
        assertEquals(-1, source.read(new byte[8], 0, 8));
        assertNull(source.getUri());
    }
}

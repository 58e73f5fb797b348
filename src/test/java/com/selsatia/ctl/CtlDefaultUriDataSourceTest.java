/*
 * Exercises CtlDefaultUriDataSource end to end through readAll, which opens a URI, drains it in
 * 500-byte reads and closes it. One test reads a gateway stream over HTTP and then the same bytes
 * from a temp file; the other opens a trusted-link URI and expects the open to be refused.
 */
package com.selsatia.ctl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.Uri;

import com.google.android.exoplayer.upstream.DataSpec;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.soldedex.startv.StandIns;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** CtlDefaultUriDataSource: plain URIs through DefaultUriDataSource, trusted-link URIs through the CTL key library. */
@RunWith(RobolectricTestRunner.class)
public class CtlDefaultUriDataSourceTest {
    private final CtlDefaultUriDataSource source =
            new CtlDefaultUriDataSource(new DefaultBandwidthMeter(), RuntimeEnvironment.getApplication(), "startv");

    /**
     * Checks the open/close contract along the way: getUri holds the URI only while the source is
     * open, and the length that open returns must equal the bytes read before read gave -1.
     */
    private byte[] readAll(Uri uri) throws IOException {
        long length = source.open(new DataSpec(uri));
        assertEquals(uri.toString(), source.getUri());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[500];
        int read;
        while ((read = source.read(buffer, 0, buffer.length)) != -1) {
            out.write(buffer, 0, read);
        }
        source.close();
        assertNull(source.getUri());
        assertEquals(length, out.size());
        return out.toByteArray();
    }

    @Test
    public void readsAStreamOfTheGatewayAndAFile() throws Exception {
        StandIns.gateway();
        byte[] stream = readAll(Uri.parse("http://127.0.0.2/live/8500-3-301-2.ts"));
        assertTrue(stream.length > 0);
        // 0x47 is the MPEG transport stream sync byte that starts every packet.
        assertEquals("a transport stream packet", 0x47, stream[0]);

        // Writing the stream to a temp file and reading it back through the same source checks
        // that file URIs give the same bytes, byte for byte.
        File file = File.createTempFile("stream", ".ts");
        file.deleteOnExit();
        Files.write(file.toPath(), stream);
        assertArrayEquals(stream, readAll(Uri.fromFile(file)));
    }

    @Test
    public void trustedLinkIsRefused() throws Exception {
        try {
            source.open(new DataSpec(Uri.parse("selsatia-trusted-link://127.0.0.2:2100/key")));
            fail("the CTL key server gave a key");
        } catch (NullPointerException refused) {
            // the key server answered no key (ctlo2 gives null)
        }
        // After the refused open, the source holds no URI, and a read reports end of input instead
        // of failing.
        assertEquals(-1, source.read(new byte[8], 0, 8));
        assertNull(source.getUri());
    }
}

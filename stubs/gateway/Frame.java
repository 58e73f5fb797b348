package gateway;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

/**
 * The stand-in's own codec of the gateway's TCP frames (see stubs/README.md): a 28-byte header of
 * big-endian ints (sync, CRC-32 of the frame from byte 8, type, client IP, result, reserved, body
 * length), then the body. Command bodies start with port, uid and the one-byte cmd.
 */
final class Frame {
    static final int SYNC = 0x55AA55AA;
    static final int HEADER = 28;
    static final int TYPE_MESSAGE = 0x4D444D4D;
    static final int TYPE_BEAT = 0x42454154;

    int type;
    int clientIp;
    int result;
    byte[] body = new byte[0];
    /** Set by read: false when the CRC did not match. */
    boolean crcOk = true;

    Frame(int type, int clientIp, int result, byte[] body) {
        this.type = type;
        this.clientIp = clientIp;
        this.result = result;
        this.body = body;
    }

    /** A command or event frame: port, uid and cmd, then the rest of the body. */
    static Frame message(int cmd, int result, byte[] rest) {
        Body out = new Body().putInt(0).putInt((int) (System.currentTimeMillis() / 1000)).putByte(cmd).putBytes(rest);
        return new Frame(TYPE_MESSAGE, 0, result, out.toBytes());
    }

    static Frame read(DataInputStream in) throws IOException {
        byte[] header = new byte[HEADER];
        in.readFully(header);
        ByteBuffer h = ByteBuffer.wrap(header);
        h.getInt();
        int crc = h.getInt();
        Frame frame = new Frame(h.getInt(), h.getInt(), h.getInt(), null);
        h.getInt();
        int length = h.getInt();
        if (length < 0 || length > 65536) throw new IOException("bad body length " + length);
        frame.body = new byte[length];
        in.readFully(frame.body);
        byte[] all = new byte[HEADER + length];
        System.arraycopy(header, 0, all, 0, HEADER);
        System.arraycopy(frame.body, 0, all, HEADER, length);
        frame.crcOk = crc == crc(all);
        return frame;
    }

    byte[] toBytes() {
        ByteBuffer b = ByteBuffer.allocate(HEADER + body.length);
        b.putInt(SYNC).putInt(0).putInt(type).putInt(clientIp).putInt(result).putInt(0).putInt(body.length).put(body);
        byte[] all = b.array();
        ByteBuffer.wrap(all).putInt(4, crc(all));
        return all;
    }

    static int crc(byte[] frame) {
        CRC32 crc = new CRC32();
        crc.update(frame, 8, frame.length - 8);
        return (int) crc.getValue();
    }

    /** The body of a command after port and uid: starts at the cmd byte. */
    Body command() {
        Body in = new Body(body);
        in.getInt();
        in.getInt();
        return in;
    }

    /** A growable writer, and a reader over a body. Strings: one length byte, ISO-8859-1. */
    static final class Body {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private final ByteBuffer in;

        Body() {
            in = null;
        }

        Body(byte[] data) {
            in = ByteBuffer.wrap(data);
        }

        Body putInt(int v) {
            return putBytes(ByteBuffer.allocate(4).putInt(v).array());
        }

        Body putShort(int v) {
            return putBytes(ByteBuffer.allocate(2).putShort((short) v).array());
        }

        Body putByte(int v) {
            out.write(v);
            return this;
        }

        Body putBytes(byte[] v) {
            out.write(v, 0, v.length);
            return this;
        }

        Body putString(String s) {
            byte[] v = s.getBytes(StandardCharsets.ISO_8859_1);
            return putByte(v.length).putBytes(v);
        }

        byte[] toBytes() {
            return out.toByteArray();
        }

        int getInt() {
            return in.getInt();
        }

        int getShort() {
            return in.getShort() & 0xFFFF;
        }

        int getByte() {
            return in.get() & 0xFF;
        }

        byte[] getBytes(int n) {
            byte[] v = new byte[n];
            in.get(v);
            return v;
        }

        String getString() {
            return new String(getBytes(getByte()), StandardCharsets.ISO_8859_1);
        }

        int[] getIntArray() {
            int[] v = new int[getByte()];
            for (int i = 0; i < v.length; i++) v[i] = getInt();
            return v;
        }

        boolean hasMore() {
            return in.hasRemaining();
        }
    }
}

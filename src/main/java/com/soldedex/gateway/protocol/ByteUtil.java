/*
 * Static helpers that the frames use to write and read header fields in big-endian order and to
 * render bytes as lower-case hex.
 */
package com.soldedex.gateway.protocol;

/**
 * Big-endian ("net" order) conversions and hex dumps for the frames.
 */
public class ByteUtil {

	public static int getNetInt(byte[] data, int offset) {
		// Each byte is masked with 0xff so that a negative byte does not sign-extend; bytes 55 AA
		// 55 AA give 0x55AA55AA.
		return ((data[offset] & 0xff) << 24) | ((data[offset + 1] & 0xff) << 16)
				| ((data[offset + 2] & 0xff) << 8) | (data[offset + 3] & 0xff);
	}

	public static byte[] getNetBytes(int value) {
		return new byte[] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value };
	}

	public static short getNetShort(byte[] data, int offset) {
		// The result is cast back to short, so FF FE gives -2.
		return (short) (((data[offset] & 0xff) << 8) | (data[offset + 1] & 0xff));
	}

	public static byte[] getNetBytes(short value) {
		return new byte[] { (byte) (value >> 8), (byte) value };
	}

	public static String bytesToHexString(byte value) {
		// Masking keeps the byte -1 as "ff" instead of eight hex digits.
		return String.format("%02x", value & 0xff);
	}

	public static String bytesToHexString(byte[] data) {
		StringBuilder builder = new StringBuilder();
		for (byte b : data) {
			builder.append(bytesToHexString(b));
		}
		return builder.toString();
	}
}

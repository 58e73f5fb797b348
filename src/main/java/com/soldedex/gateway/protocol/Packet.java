/*
 * Base of every frame. It holds the seven header fields and reads them back in the order they are
 * written. Subclasses call super.writeToPayload first and then add their body, so toByte can patch
 * the length and CRC into the finished bytes.
 */
package com.soldedex.gateway.protocol;

import java.util.zip.CRC32;

/**
 * Frame header shared by every packet, 28 bytes, each field a big-endian int: sync word, CRC,
 * type, client IP, result, reserved, body length. The CRC covers the frame from byte 8 to its end.
 * Subclasses write their body after the header in writeToPayload.
 */
public class Packet implements Payloader {

	protected static final String TAG = "Packet";

	public static final int SYNC = 0x55AA55AA;
	public static final int HEADER_SIZE = 28;

	int sync = SYNC;
	int crc;
	public int type;
	int clientIp;
	int result;
	int reserved;
	int length;

	public Packet() {
	}

	public Packet(int type) {
		this.type = type;
	}

	public Packet(Payload source) {
		sync = source.readInt();
		crc = source.readInt();
		type = source.readInt();
		clientIp = source.readInt();
		result = source.readInt();
		reserved = source.readInt();
		length = source.readInt();
	}

	@Override
	public void writeToPayload(Payload payload) {
		payload.writeInt(sync);
		payload.writeInt(crc);
		payload.writeInt(type);
		payload.writeInt(clientIp);
		payload.writeInt(result);
		payload.writeInt(reserved);
		payload.writeInt(length);
	}

	/**
	 * The whole frame: header and body, with the body length and the CRC filled in.
	 */
	public byte[] toByte() {
		Payload payload = new Payload();
		writeToPayload(payload);
		byte[] data = payload.getBytes();
		// The length goes in at offset 24 before the CRC is taken, because the CRC range from byte
		// 8 to the end includes it. A header-only frame gets length 0.
		System.arraycopy(ByteUtil.getNetBytes(data.length - HEADER_SIZE), 0, data, 24, 4);
		// The CRC field at offset 4 lies outside its own range, so the stale value written earlier
		// does not matter. For a 28-byte frame the CRC covers 20 bytes.
		System.arraycopy(ByteUtil.getNetBytes(getCRC(data, 8, data.length - 8)), 0, data, 4, 4);
		return data;
	}

	/**
	 * CRC-32 of len bytes of data from offset.
	 */
	public static int getCRC(byte[] data, int offset, int len) {
		CRC32 crc32 = new CRC32();
		crc32.update(data, offset, len);
		// getValue returns an unsigned 32-bit value in a long; the cast keeps its low 32 bits, so
		// the int may be negative.
		return (int) crc32.getValue();
	}

	public int getType() {
		return type;
	}

	public int getClientIp() {
		return clientIp;
	}

	public void setClientIp(int clientIp) {
		this.clientIp = clientIp;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}
}

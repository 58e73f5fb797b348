/*
 * Cursor over a byte array, used both to build outgoing frames and to read incoming ones. Reads
 * advance pos and throw IndexOutOfBoundsException past length; writes put bytes at pos and grow
 * pos and length together. Ints and shorts go through ByteUtil, and strings and int arrays carry a
 * one-byte count.
 */
package com.soldedex.gateway.protocol;

import android.util.Log;

import java.io.UnsupportedEncodingException;

public class Payload {

	String TAG = getClass().getSimpleName();

	public static final String ISO = "ISO-8859-1";

	private byte data[];
	int length = 0;
	int pos = 0;

	public Payload() {
		// Write buffer: writing past 4096 bytes throws an IndexOutOfBoundsException.
		data = new byte[4096];
		length = 0;
		pos = 0;
	}

	public Payload(byte[] data) {
		// The array is used as is, not copied.
		this.data = data;
		length = data.length;
		pos = 0;
	}

	public int getLength() {
		return length;
	}

	public byte[] getBytes() {
		// Copies up to pos, not length, so moving the cursor back with setDataPosition shortens
		// the result.
		byte[] bytes = new byte[pos];
		System.arraycopy(data, 0, bytes, 0, bytes.length);
		return bytes;
	}

	public void readBytes(byte[] bytes, int len) {
		if (bytes == null || len <= 0) {
			return;
		}
		if (len > bytes.length || pos + len > length) {
			throw new IndexOutOfBoundsException("read beyond payload");
		}
		System.arraycopy(data, pos, bytes, 0, len);
		pos += len;
	}

	public void writeBytes(byte[] bytes, int len) {
		if (bytes == null || len <= 0) {
			return;
		}
		System.arraycopy(bytes, 0, data, pos, len);
		pos += len;
		length += len;
	}

	public byte readByte() {
		if (pos >= length) {
			throw new IndexOutOfBoundsException("read beyond payload");
		}
		byte b = data[pos];
		pos++;
		return b;
	}

	public void writeByte(byte b) {
		data[pos] = b;
		pos++;
		length++;
	}

	public int readInt() {
		if (pos + 4 > length) {
			throw new IndexOutOfBoundsException("read beyond payload");
		}
		int result = ByteUtil.getNetInt(data, pos);
		pos += 4;
		return result;
	}

	public void writeInt(int i) {
		byte[] bytes = ByteUtil.getNetBytes(i);
		System.arraycopy(bytes, 0, data, pos, bytes.length);
		pos += 4;
		length += 4;
	}

	public short readShort() {
		if (pos + 2 > length) {
			throw new IndexOutOfBoundsException("read beyond payload");
		}
		short result = ByteUtil.getNetShort(data, pos);
		pos += 2;
		return result;
	}

	public void writeShort(short s) {
		byte[] bytes = ByteUtil.getNetBytes(s);
		System.arraycopy(bytes, 0, data, pos, bytes.length);
		pos += 2;
		length += 2;
	}

	public String readString() {
		String result = "";
		// The count is masked to 0..255: a prefix byte of 0xC8 gives 200, not -56.
		int len = readByte()&0x00FF;
		Log.e(TAG, "len = " + len);
		byte[] bytes = new byte[len];
		readBytes(bytes, len);
		try {
			result = new String(bytes, ISO);
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.toString());
		}
		return result;
	}

	public void writeString(String s) {
		try {
			// The prefix is one byte, so readString returns the same text only for up to 255
			// encoded bytes.
			writeByte((byte) (s.getBytes(ISO).length));
			writeBytes(s.getBytes(ISO), s.getBytes(ISO).length);
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.toString());
		}
	}

	public int[] readIntArray() {
		// Each element takes four bytes, so a count of 3 reads 12 more.
		int len = readByte()&0x00FF;
		int[] result = new int[len];
		for (int i = 0; i < len; i++)
			result[i] = readInt();
		return result;
	}

	public void writeIntArray(int[] array) {
		writeByte((byte) (array.length));
		for (int i = 0; i < array.length; i++) {
			writeInt(array[i]);
		}
	}

	public boolean canRead() {
		return pos < length;
	}
	
	public int dataPosition(){
		return pos;
	}
	
	public void setDataPosition(int position){
		// Unchecked here; the next read checks pos against length.
		pos = position;
	}
}

/*
 * Base for command packets. When reading, it takes an int port, an int uid and a one-byte command
 * after the Packet fields, and subclasses read and write their own fields after these.
 */
package com.soldedex.gateway.protocol;

import android.util.Log;

public class Message extends Packet {

	int port;
	int uid;
	Cmd cmd;

	public static final Payloader.Creator<Message> CREATOR = new Payloader.Creator<Message>() {

		@Override
		public Message createFromPayload(Payload source) {
			return new Message(source);
		}

	};

	public Message() {

	}

	public Message(Cmd cmd) {
		// Paraser sends frames whose int at offset 8 equals this same constant to its command
		// parser.
		super(0x4D444D4D);
		this.cmd = cmd;
	}

	public Message(Payload source) {
		super(source);
		port = source.readInt();
		uid = source.readInt();
		// readByte is signed, so a command byte of 0x80 or more reaches Cmd.valueOf as a negative
		// int.
		int type = source.readByte();
		cmd = Cmd.valueOf(type);
		Log.e(TAG, " read uid = " + uid + " port = " + port + " cmd = " + type);
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public Cmd getCmd() {
		return cmd;
	}

	public void setCmd(Cmd cmd) {
		this.cmd = cmd;
	}

	@Override
	public void writeToPayload(Payload payload) {
		super.writeToPayload(payload);
		payload.writeInt(port);
		payload.writeInt((int) (System.currentTimeMillis() / 1000));
		payload.writeByte(cmd.toByte());
		Log.e(TAG, " write uid = " + Integer.toHexString(uid) + " port = "
				+ Integer.toHexString(port) + " cmd = "
				+ Integer.toHexString(cmd.toByte()));
	}
}

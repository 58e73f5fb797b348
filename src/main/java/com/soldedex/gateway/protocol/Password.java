/*
 * PIN verification message. The no-argument constructor builds a request, and the payload
 * constructor parses a frame with the same body layout.
 */
package com.soldedex.gateway.protocol;

/**
 * PIN check. Body after the Message header: int id, int password type, then the password as a
 * one-byte length followed by its bytes. The reply carries the same body and the result.
 */
public class Password extends Message {

	public static final Payloader.Creator<Password> CREATOR = new Payloader.Creator<Password>() {
		@Override
		public Password createFromPayload(Payload source) {
			return new Password(source);
		}
	};

	int id;
	int pwdType;
	/**
	 * Starts empty so that writeToPayload can write a zero length when no password was set.
	 */
	byte[] password = new byte[0];

	public Password() {
		super(Cmd.CMD_VERIFY_PASSWORD);
	}

	public Password(Payload source) {
		super(source);
		// A frame that ends after the Message header leaves id and type at 0 and the password
		// empty.
		if (source.canRead()) {
			id = source.readInt();
			pwdType = source.readInt();
			// Masked to 0..255 so that a length byte above 127 is not read as negative.
			int len = source.readByte() & 0xFF;
			password = new byte[len];
			source.readBytes(password, len);
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPwdType() {
		return pwdType;
	}

	public void setPwdType(int pwdType) {
		this.pwdType = pwdType;
	}

	public byte[] getPassword() {
		return password;
	}

	public void setPassword(byte[] password) {
		this.password = password;
	}

	@Override
	public void writeToPayload(Payload payload) {
		super.writeToPayload(payload);
		payload.writeInt(id);
		payload.writeInt(pwdType);
		payload.writeByte((byte) password.length);
		payload.writeBytes(password, password.length);
	}
}

/*
 * Message carrying a recording pushed to this phone. CREATOR builds it from a received payload,
 * and writeToPayload serialises it for sending.
 */
package com.soldedex.gateway.protocol;

/**
 * A recording pushed to this phone. Body after the Message header: the file name, the pushing
 * client's IP as an int, then its name; strings as a one-byte length and ISO-8859-1 bytes.
 */
public class EventPlayRecord extends Message {

	String fileName;
	int clientip;
	String clientName;

	/**
	 * Factory that builds this message from a received payload.
	 */
	public static final Payloader.Creator<EventPlayRecord> CREATOR = new Payloader.Creator<EventPlayRecord>() {
		@Override
		public EventPlayRecord createFromPayload(Payload source) {
			return new EventPlayRecord(source);
		}
	};

	/**
	 * For building an outgoing message; the body fields stay null or 0 until the setters run.
	 */
	public EventPlayRecord(Cmd cmd) {
		super(cmd);
	}

	public EventPlayRecord(Payload source) {
		// The Message header is read first, then the body fields in the same order writeToPayload
		// writes them. Changing one order without the other misaligns every later field.
		super(source);
		fileName = source.readString();
		clientip = source.readInt();
		clientName = source.readString();
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getClientip() {
		return clientip;
	}

	public void setClientip(int clientip) {
		this.clientip = clientip;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	@Override
	public void writeToPayload(Payload payload) {
		super.writeToPayload(payload);
		payload.writeString(fileName);
		payload.writeInt(clientip);
		payload.writeString(clientName);
	}
}

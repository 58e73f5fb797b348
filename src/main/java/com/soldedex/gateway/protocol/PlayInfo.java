/*
 * Command packet for play requests, built by Paraser for CMD_PLAY_SERVICE, CMD_CHANGE_AUDIO and
 * CMD_CHANGE_SUBTITLE. After the Message fields the body is an int tuner type and five 16-bit ids.
 * A client name and a url follow, each a one-byte length then ISO-8859-1 bytes. The reading
 * constructor and writeToPayload use this same order, and ids are stored as signed shorts but
 * returned unsigned by the getters.
 */
package com.soldedex.gateway.protocol;

import android.util.Log;

import java.io.UnsupportedEncodingException;

public class PlayInfo extends Message {

	int tunerType;
	short networkId;
	short tsId;
	short serviceId;
	short audioId;
	short subtitleId;
	int nameLen;
	String clientName;
	int urlLen;
	/**
	 * url defaults to an empty string so writeToPayload works when it is never set. clientName has
	 * no default and must be set before writing, or getBytes throws NullPointerException.
	 */
	String url = "";

	public static final Payloader.Creator<PlayInfo> CREATOR = new Payloader.Creator<PlayInfo>() {

		@Override
		public PlayInfo createFromPayload(Payload source) {
			return new PlayInfo(source);
		}
	};

	public PlayInfo(Cmd cmd) {
		super(cmd);
	}

	public PlayInfo(Payload source) {
		super(source);
		tunerType = source.readInt();
		networkId = source.readShort();
		tsId = source.readShort();
		serviceId = source.readShort();
		audioId = source.readShort();
		subtitleId = source.readShort();
		// Masking keeps lengths in 0..255; a zero length makes readBytes return at once and gives
		// an empty name.
		nameLen = source.readByte()&0x00FF;
		byte[] name = new byte[nameLen];
		source.readBytes(name, nameLen);
		try {
			// ISO-8859-1 is a charset every Java platform must support, so this catch does not run
			// in practice and clientName is set.
			clientName = new String(name, Payload.ISO);
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.toString());
		}
		urlLen = source.readByte()&0x00FF;
		byte[] urlBytes = new byte[urlLen];
		source.readBytes(urlBytes, urlLen);
		try {
			url = new String(urlBytes, Payload.ISO);
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.toString());
		}
		// Integer.toHexString sign-extends the shorts, so an id of 0xFFFF logs as ffffffff.
		Log.e(TAG, "read networkId = " + Integer.toHexString(networkId)
				+ " tsId = " + Integer.toHexString(tsId) + "serviceId = "
				+ Integer.toHexString(serviceId) + " tunerType = "
				+ Integer.toHexString(tunerType) + " audioId = "
				+ Integer.toHexString(audioId) + " subtitleId = "
				+ Integer.toHexString(subtitleId) + " url = " + url
				+ " clientName = " + clientName);
	}

	public int getTunerType() {
		return tunerType;
	}

	public void setTunerType(int tunerType) {
		this.tunerType = tunerType;
	}

	public int getServiceId() {
		return serviceId&0xFFFF;
	}

	public void setServiceId(int serviceId) {
		this.serviceId = (short) serviceId;
	}

	public int getNetworkId() {
		return networkId&0xFFFF;
	}

	public void setNetworkId(int networkId) {
		this.networkId = (short) networkId;
	}

	public int getTsId() {
		return tsId&0xFFFF;
	}

	public void setTsId(int tsId) {
		this.tsId = (short) tsId;
	}

	public int getAudioId() {
		return audioId&0xFFFF;
	}

	public void setAudioId(int audioId) {
		this.audioId = (short) audioId;
	}

	public int getSubtitleId() {
		return subtitleId&0xFFFF;
	}

	public void setSubtitleId(int subtitleId) {
		this.subtitleId = (short) subtitleId;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public void writeToPayload(Payload payload) {
		super.writeToPayload(payload);
		payload.writeInt(tunerType);
		// The stored shorts are written as is, so the wire holds the same 16 bits the getters
		// report unsigned.
		payload.writeShort(networkId);
		payload.writeShort(tsId);
		payload.writeShort(serviceId);
		payload.writeShort(audioId);
		payload.writeShort(subtitleId);
		try {
			// The reading constructor masks this one-byte length back to 0..255, so only names and
			// urls of up to 255 encoded bytes read back unchanged.
			payload.writeByte((byte) (clientName.getBytes(Payload.ISO).length));
			payload.writeBytes(clientName.getBytes(Payload.ISO),
					clientName.getBytes(Payload.ISO).length);
			payload.writeByte((byte) (url.getBytes(Payload.ISO).length));
			payload.writeBytes(url.getBytes(Payload.ISO),
					url.getBytes(Payload.ISO).length);
			Log.e(TAG,
					"write networkId = " + Integer.toHexString(networkId)
							+ " tsId = " + Integer.toHexString(tsId)
							+ "serviceId = " + Integer.toHexString(serviceId)
							+ " tunerType = " + Integer.toHexString(tunerType)
							+ " audioId = " + Integer.toHexString(audioId)
							+ " subtitleId = "
							+ Integer.toHexString(subtitleId)
							+ " namelen = 0x"
							+ ByteUtil.bytesToHexString((byte) (clientName
									.getBytes(Payload.ISO).length))
							+ " name = " + clientName);
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.toString());
		}
	}

}

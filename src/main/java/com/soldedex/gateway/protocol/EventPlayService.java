/*
 * Event packet for a service being played, built by Paraser from EVENT_PLAY_SERVICE frames. After
 * the Message fields the body holds an int tuner type, five 16-bit ids, an int client IP and a
 * length-prefixed ISO-8859-1 client name.
 */
package com.soldedex.gateway.protocol;

public class EventPlayService extends Message {

	int tunerType;
	/**
	 * Ids are kept as signed shorts: getters mask with 0xFFFF and setters keep the low 16 bits, so
	 * setServiceId(70000) stores 4464, and a stored -1 reads back as 65535.
	 */
	short networkId;
	short tsId;
	short serviceId;
	short audioId;
	short subtitleId;

	int clientip;
	String clientName;

	public static final Payloader.Creator<EventPlayService> CREATOR = new Payloader.Creator<EventPlayService>() {

		@Override
		public EventPlayService createFromPayload(Payload source) {
			return new EventPlayService(source);
		}
	};

	public EventPlayService(Cmd cmd) {
		super(cmd);
	}

	public EventPlayService(Payload source) {
		// super(source) consumes the Packet and Message fields first; the reads below must follow
		// the wire order exactly.
		super(source);
		tunerType = source.readInt();
		networkId = source.readShort();
		tsId = source.readShort();
		serviceId = source.readShort();
		audioId = source.readShort();
		subtitleId = source.readShort();
		clientip = source.readInt();
		clientName = source.readString();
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

	public int getClientip() {
		return clientip;
	}

	public void setClientip(int clientip) {
		this.clientip = clientip;
	}


}

/*
 * Message requesting remote play of a live service. The service is described by tuner type and by
 * network, transport stream, service, audio and subtitle ids, plus a client name, a push type and
 * a remote IP array. The five ids are kept as 16-bit shorts, and their int getters and setters
 * treat them as unsigned. The Payload constructor reads the fields in exactly the order
 * writeToPayload writes them.
 */
package com.soldedex.gateway.protocol;

public class RemotePlayService extends Message {

    public static final Payloader.Creator<RemotePlayService> CREATOR = new Payloader.Creator<RemotePlayService>() {
        @Override
        public RemotePlayService createFromPayload(Payload in) {
            return new RemotePlayService(in);
        }

    };

    int tunerType;
    short networkId;
    short tsId;
    short serviceId;
    short audioId;
    short subtitleId;
    String clientName;
    int[] remoteIp;
    int pushType = 0;

    public RemotePlayService() {
        super(Cmd.CMD_REMOTE_PLAY_SERVICE);
    }

    public RemotePlayService(Payload in) {
        super(in);
        // Parsing is skipped when nothing follows the base part. The ids then stay 0, and
        // clientName and remoteIp stay null.
        if (in.dataPosition() < in.getLength()) {
            tunerType = in.readInt();
            networkId = in.readShort();
            tsId = in.readShort();
            serviceId = in.readShort();
            audioId = in.readShort();
            subtitleId = in.readShort();
            clientName = in.readString();
            pushType = in.readByte() & 0xFF;
            remoteIp = in.readIntArray();
        }
    }

    public int getTunerType() {
        return tunerType;
    }

    public void setTunerType(int tunerType) {
        this.tunerType = tunerType;
    }

    public int getServiceId() {
        // The mask turns the stored short into 0 to 65535, so a stored -1 is returned as 65535.
        return 0xFFFF & serviceId;
    }

    public void setServiceId(int serviceId) {
        // The cast keeps only the low 16 bits: 70000 is stored as 4464, and 65535 as -1, which the
        // getter returns as 65535 again.
        this.serviceId = (short) serviceId;
    }

    public int getNetworkId() {
        return 0xFFFF & networkId;
    }

    public void setNetworkId(int networkId) {
        this.networkId = (short) networkId;
    }

    public int getTsId() {
        return 0xFFFF & tsId;
    }

    public void setTsId(int tsId) {
        this.tsId = (short) tsId;
    }

    public int getAudioId() {
        return 0xFFFF & audioId;
    }

    public void setAudioId(int audioId) {
        this.audioId = (short) audioId;
    }

    public int getSubtitleId() {
        return 0xFFFF & subtitleId;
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

    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public int[] getRemoteIp() {
        return remoteIp;
    }

    public void setRemoteIp(int[] remoteIp) {
        this.remoteIp = remoteIp;
    }

    @Override
    public void writeToPayload(Payload out) {
        super.writeToPayload(out);
        // tunerType goes out as a full int while each id takes two bytes; the Payload constructor
        // expects exactly this layout.
        out.writeInt(tunerType);
        out.writeShort(networkId);
        out.writeShort(tsId);
        out.writeShort(serviceId);
        out.writeShort(audioId);
        out.writeShort(subtitleId);
        out.writeString(clientName);
        out.writeByte((byte) pushType);
        out.writeIntArray(remoteIp);
    }
}

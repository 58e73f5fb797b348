/*
 * Message asking for a recorded file to be played remotely. It holds a file name, a client name, a
 * push type and an int array of remote IP values. The Payload constructor reads, and
 * writeToPayload writes, in the same order: file name, client name, one push-type byte, then the
 * int array.
 */
package com.soldedex.gateway.protocol;

public class RemotePlayRecord extends Message {
    public static final Payloader.Creator<RemotePlayRecord> CREATOR = new Payloader.Creator<RemotePlayRecord>() {
        @Override
        public RemotePlayRecord createFromPayload(Payload in) {
            return new RemotePlayRecord(in);
        }

    };
    String fileName;
    String clientName;
    int[] remoteIp;
    int pushType = 0;

    public RemotePlayRecord() {
        super(Cmd.CMD_REMOTE_PLAY_RECORD);
    }

    public RemotePlayRecord(Payload in) {
        super(in);
        // Fields are read only when bytes remain after the base part; otherwise the strings and
        // array stay null and pushType stays 0.
        if (in.dataPosition() < in.getLength()) {
            fileName = in.readString();
            clientName = in.readString();
            pushType = in.readByte() & 0xFF;
            remoteIp = in.readIntArray();
        }
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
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
        out.writeString(fileName);
        out.writeString(clientName);
        // pushType is sent as a single byte and read back masked to 0 to 255, so values above 255
        // do not survive the round trip.
        out.writeByte((byte) pushType);
        out.writeIntArray(remoteIp);
    }
}

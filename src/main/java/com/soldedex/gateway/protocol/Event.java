/*
 * Message for events whose body layout depends on the command: the Payload constructor switches on
 * the cmd set by super(source) and fills message, tunerType and the three ids to match. Commands
 * with no case, or a payload with nothing left to read, leave every field at zero. writeToPayload
 * sends the header followed by message as an int.
 */
package com.soldedex.gateway.protocol;

public class Event extends Message {

    public static final Payloader.Creator<Event> CREATOR = new Payloader.Creator<Event>() {
        @Override
        public Event createFromPayload(Payload source) {
            return new Event(source);
        }
    };

    int message;
    int tunerType;
    short networkId;
    short tsId;
    short serviceId;

    public Event() {
    }

    public Event(Cmd cmd) {
        super(cmd);
    }

    public Event(Payload source) {
        super(source);
        // Only parses a body when the Payload reports bytes left to read.
        if (source.canRead()) {
            switch (cmd) {
                case EVENT_CHANNEL_LIST_CHANGE:
                    message = source.readByte() & 0xff;
                    break;
                case EVENT_CHANEL_LOCK:
                    tunerType = source.readInt();
                    networkId = source.readShort();
                    tsId = source.readShort();
                    serviceId = source.readShort();
                    message = source.readInt();
                    break;
                case EVENT_CA_CARD:
                    // Unlike the channel-list and card-rate cases, this byte is not masked, so
                    // 0xFF gives message -1.
                    message = source.readByte();
                    break;
                case EVENT_CA_AUTHORIZE:
                    message = source.readInt();
                    break;
                case EVENT_CA_LOCK:
                    tunerType = source.readInt();
                    networkId = source.readShort();
                    tsId = source.readShort();
                    serviceId = source.readShort();
                    // Two trailing bytes are read and discarded; no field keeps them.
                    source.readByte();
                    source.readByte();
                    break;
                case EVENT_CARD_RATE_CHANGE:
                    message = source.readByte() & 0xff;
                    break;
                case EVENT_SERVICE_PLAY_FAILED:
                    tunerType = source.readInt();
                    networkId = source.readShort();
                    tsId = source.readShort();
                    serviceId = source.readShort();
                    // A trailing short is read and dropped.
                    source.readShort();
                    break;
            }
        }
    }

    public int getMessage() {
        return message;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    /**
     * The ids are stored as signed shorts; masking returns them unsigned, e.g. short -1 gives
     * 65535.
     */
    public int getNetworkId() {
        return networkId & 0xffff;
    }

    public int getTsId() {
        return tsId & 0xffff;
    }

    public int getServiceId() {
        return serviceId & 0xffff;
    }

    @Override
    public void writeToPayload(Payload payload) {
        // Only message follows the header, as a four-byte int; tunerType and the ids are not
        // written.
        super.writeToPayload(payload);
        payload.writeInt(message);
    }
}

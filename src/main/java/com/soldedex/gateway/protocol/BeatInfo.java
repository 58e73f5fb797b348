/*
 * Packet with no fields of its own: the no-argument constructor tags it with a fixed type code,
 * and CREATOR rebuilds one from a received Payload through the Packet constructor.
 */
package com.soldedex.gateway.protocol;

public class BeatInfo extends Packet {

    public static final Payloader.Creator<BeatInfo> CREATOR = new Payloader.Creator<BeatInfo>() {
        @Override
        public BeatInfo createFromPayload(Payload source) {
            return new BeatInfo(source);
        }
    };

    public BeatInfo() {
        // "BEAT" in ASCII
        super(0x42454154);
    }

    public BeatInfo(Payload source) {
        super(source);
    }
}

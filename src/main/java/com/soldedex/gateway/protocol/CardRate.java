/*
 * Message carrying one rate byte, read by CREATOR after whatever super(source) consumes, with
 * accessors converting between the stored signed byte and 0–255.
 */
package com.soldedex.gateway.protocol;

public class CardRate extends Message {

    public static final Payloader.Creator<CardRate> CREATOR = new Payloader.Creator<CardRate>() {
        @Override
        public CardRate createFromPayload(Payload source) {
            return new CardRate(source);
        }
    };

    byte rate;

    public CardRate(Cmd cmd) {
        super(cmd);
    }

    public CardRate(Payload source) {
        super(source);
        rate = source.readByte();
    }

    public int getRate() {
        // Masking keeps rates above 127 positive, e.g. stored byte -56 returns 200; setRate(300)
        // keeps only the low byte, 44.
        return rate & 0xff;
    }

    public void setRate(int rate) {
        this.rate = (byte) rate;
    }
}

/*
 * Maps numeric service-type codes to named constants. The codes are not consecutive, so lookup
 * scans every value.
 */
package com.soldedex.gateway.protocol;

public enum ServiceType {
    INVALID(0),
    LIVE_PLAY(1),
    LIVE_RECORD(3),
    LIVE_TIME_SHIFT(5),
    DELIVERY(8),
    PUSH_VOD(9);
    private int type;

    private ServiceType(int type) {
        this.type = type;
    }


    /**
     * Any code without a constant maps to INVALID; for example, valueOf(2) returns INVALID.
     * toString gives the bare code, such as "3" for LIVE_RECORD.
     */
    public static ServiceType valueOf(int value) {
        ServiceType[] types = ServiceType.values();
        for (ServiceType type : types) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return INVALID;
    }

    public int getValue() {
        return type;
    }

    @Override
    public String toString() {
        return "" + type;
    }
}

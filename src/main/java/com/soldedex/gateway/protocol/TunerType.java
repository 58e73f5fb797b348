/*
 * Maps numeric tuner-type codes 0 to 6 to named constants.
 */
package com.soldedex.gateway.protocol;

public enum TunerType {
    TYPE_CAB(0),
    TYPE_T(1),
    TYPE_T2(2),
    TYPE_SAT(3),
    TYPE_T_AND_T2(4),
    TYPE_UNLOCKED(5),
    INVALID(6);

    private int type;

    private TunerType(int type) {
        this.type = type;
    }


    /**
     * Unmatched codes fall back to INVALID, which itself has code 6, so valueOf(6) and valueOf(9)
     * both return INVALID. toString yields the bare code.
     */
    public static TunerType valueOf(int value) {
        TunerType[] types = TunerType.values();
        for (TunerType type : types) {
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

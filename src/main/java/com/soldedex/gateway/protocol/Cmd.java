/*
 * Enum mapping protocol command and event constants to their numeric wire codes; valueOf(int)
 * turns a received number back into a constant, and toByte and toString expose the code for
 * writing and printing.
 */
package com.soldedex.gateway.protocol;

public enum Cmd {
    CMD_PLAY_SERVICE(0x0C),
    CMD_PLAY_RECORD(0x19),
    CMD_EXIT_PLAY(0X10),
    CMD_CHANGE_AUDIO(0X0E),
    CMD_CHANGE_SUBTITLE(0X0F),
    CMD_VERIFY_PASSWORD(0X0D),
    CMD_GET_RESOURCE_INFO(0X11),
    CMD_GET_ROUTER_IP(0x18),
    CMD_REMOTE_PLAY_SERVICE(0X1B),
    CMD_REMOTE_PLAY_RECORD(0X1C),
    CMD_GET_REMOTE_DEVICE_LIST(0X1F),
    CMD_GET_CARD_RATE(0X23),


    EVENT_CHANNEL_LIST_CHANGE(0X00),
    EVENT_CHANNEL_SERVICE_CHANGE(0X17),
    EVENT_CHANEL_LOCK(0X16),
    EVENT_CA_CARD(0X06),
    EVENT_CA_AUTHORIZE(0X07),
    EVENT_CA_LOCK(0X08),
    EVENT_TUNER_LOCK(0X04),
    EVENT_TUNER_UNLOCK(0X05),
    EVENT_SERVICE_STOP(0X13),
    EVENT_PLAY_SERVICE(0X1D),
    EVENT_PLAY_RECORD(0X1E),
    EVENT_DEVICE_LIST_CHANGE(0X20),
    EVENT_CARD_RATE_CHANGE(0X24),
    EVENT_SERVICE_PLAY_FAILED(0X27),
    INVALID(0XFF);

    private int cmd;

    Cmd(int cmd) {
        this.cmd = cmd;
    }

    /**
     * Linear scan over all constants; an unmatched value such as 0x30 returns INVALID rather than
     * null, as does 0xFF itself. This overloads Enum.valueOf(String) rather than replacing it.
     */
    public static Cmd valueOf(int value) {
        for (Cmd cmd : Cmd.values()) {
            if (cmd.getValue() == value) {
                return cmd;
            }
        }

        return INVALID;
    }

    public int getValue() {
        return cmd;
    }

    /**
     * Keeps the low eight bits; every code listed fits, and INVALID's 0xFF becomes byte -1.
     */
    public byte toByte() {
        return (byte) cmd;
    }

    @Override
    public String toString() {
        // Prints the decimal code rather than the constant name, e.g. CMD_GET_CARD_RATE prints 35.
        return String.valueOf(cmd);
    }
}

/*
 * Named int result codes, from 0 for OK through 9, with 255 marking an invalid result. Because
 * they are plain constants rather than an enum, they compare directly with a raw code read from a
 * payload.
 */
package com.soldedex.gateway.protocol;

public class Result {
    public final static int RESULT_OK = 0;
    public final static int RESULT_CRC_ERROR = 1;
    public final static int RESULT_EVENT_NOTIFY = 2;
    public final static int RESULT_RESOURCE_CONFILT = 3;
    public final static int RESULT_PLAY_FAILED = 4;
    public final static int RESULT_PASSWORD_OK = 5;
    public final static int RESULT_PASSWORD_ERROR = 6;
    public final static int RESULT_EXIT_FAILED = 7;
    public final static int RESULT_GET_RESOURCE_FAILED = 8;

    public final static int RESULT_NOTIFY_FORCE_STOP = 9;

    public final static int RESULT_INVALID = 255;
}

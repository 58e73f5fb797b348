/*
 * Message for fetching the router IP. The request carries only the base message, and the Payload
 * constructor decodes the reply as one unsigned length byte followed by that many ISO-8859-1 bytes
 * of IP text.
 */
package com.soldedex.gateway.protocol;

import android.util.Log;

import java.io.UnsupportedEncodingException;

public class RouterInfo extends Message {
    public static final Payloader.Creator<RouterInfo> CREATOR = new Payloader.Creator<RouterInfo>() {
        @Override
        public RouterInfo createFromPayload(Payload in) {
            return new RouterInfo(in);
        }

    };
    int len;
    String ip;

    public RouterInfo() {
        super(Cmd.CMD_GET_ROUTER_IP);
    }

    public RouterInfo(Cmd cmd) {
        super(cmd);
    }

    public RouterInfo(Payload in) {
        super(in);
        len = in.readByte() & 0xFF;
        byte[] value = new byte[len];
        in.readBytes(value, len);
        try {
            ip = new String(value, "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.toString());
        }
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    @Override
    public void writeToPayload(Payload out) {
        // Only the base part is written, so an ip set through setIp is not sent.
        super.writeToPayload(out);
    }
}

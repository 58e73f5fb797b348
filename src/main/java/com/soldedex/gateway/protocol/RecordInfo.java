/*
 * Carries a client name, file name and URL as a protocol message. Each string is encoded on the
 * wire as one unsigned length byte followed by that many ISO-8859-1 bytes. The Payload constructor
 * parses the three strings after the base part, and writeToPayload emits them in the same order,
 * so the two must stay in step.
 */
package com.soldedex.gateway.protocol;

import android.util.Log;

import java.io.UnsupportedEncodingException;

public class RecordInfo extends Message {

    /**
     * Factory that turns an incoming Payload into a RecordInfo by delegating to the Payload
     * constructor.
     */
    public static final Payloader.Creator<RecordInfo> CREATOR = new Payloader.Creator<RecordInfo>() {
        @Override
        public RecordInfo createFromPayload(Payload in) {
            return new RecordInfo(in);
        }

    };

    int clientNameLen;
    String clientName;
    int fileNameLen;
    String fileName;
    int urlLen;
    /**
     * Unlike the two names, this starts as an empty string, so writeToPayload can encode it even
     * when no URL was set.
     */
    String url = "";

    public RecordInfo(Cmd cmd) {
        super(cmd);
    }

    public RecordInfo(Payload in) {
        super(in);
        // Masking with 0xFF reads the length as 0 to 255, so a byte of 0xC8 gives 200 rather than
        // -56, and a zero length yields an empty string.
        clientNameLen = in.readByte() & 0xFF;
        byte[] clientNameBytes = new byte[clientNameLen];
        in.readBytes(clientNameBytes, clientNameLen);
        try {
            clientName = new String(clientNameBytes, "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.toString());
        }


        fileNameLen = in.readByte() & 0xFF;
        byte[] fileNameBytes = new byte[fileNameLen];
        in.readBytes(fileNameBytes, fileNameLen);
        try {
            fileName = new String(fileNameBytes, "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.toString());
        }

        urlLen = in.readByte() & 0xFF;
        byte[] urlBytes = new byte[urlLen];
        in.readBytes(urlBytes, urlLen);
        try {
            url = new String(urlBytes, "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.toString());
        }

    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void writeToPayload(Payload out) {
        super.writeToPayload(out);
        try {
            // Each length goes out as a single byte, so a string must encode to at most 255
            // ISO-8859-1 bytes for the reader's prefix to match. A 300-byte string would get a
            // prefix of 44.
            out.writeByte((byte) clientName.getBytes("ISO-8859-1").length);
            out.writeBytes(clientName.getBytes("ISO-8859-1"), clientName.getBytes("ISO-8859-1").length);

            out.writeByte((byte) fileName.getBytes("ISO-8859-1").length);
            out.writeBytes(fileName.getBytes("ISO-8859-1"), fileName.getBytes("ISO-8859-1").length);

            out.writeByte((byte) url.getBytes("ISO-8859-1").length);
            out.writeBytes(url.getBytes("ISO-8859-1"), url.getBytes("ISO-8859-1").length);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.toString());
        }
    }
}

/*
 * Requests and decodes resource states. The reply holds an entry count and then that many entries,
 * each with id, type and state bytes and an int length. When that length is positive, the entry
 * continues with service type, client IP, network, transport stream and service ids, and a
 * length-prefixed client name. Only entries whose state is 1 are kept in stateInfos.
 * writeToPayload adds nothing beyond the base message, so the request has no body of its own.
 */
package com.soldedex.gateway.protocol;

import android.util.Log;

import com.soldedex.startv.util.NetworkUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ResourceInfo extends Message {
    public static final Payloader.Creator<ResourceInfo> CREATOR = new Payloader.Creator<ResourceInfo>() {
        @Override
        public ResourceInfo createFromPayload(Payload in) {
            return new ResourceInfo(in);
        }

    };
    /**
     * Holds only the entries that passed the state filter, so its size can be smaller than
     * entryCount.
     */
    List<StateInfo> stateInfos = new ArrayList<>();
    int entryCount = 0;

    public ResourceInfo() {
        super(Cmd.CMD_GET_RESOURCE_INFO);
    }

    public ResourceInfo(Payload in) {
        super(in);
        // An empty body leaves the list empty and is only logged.
        if (in.dataPosition() < in.getLength()) {
            // The count is one unsigned byte, so at most 255 entries are read.
            entryCount = in.readByte() & 0xFF;
            for (int i = 0; i < entryCount; i++) {
                StateInfo stateInfo = new StateInfo();

                stateInfo.id = in.readByte();
                stateInfo.type = in.readByte();
                stateInfo.state = in.readByte();

                // This value only decides whether detail fields follow. The number of bytes then
                // read comes from the fixed layout and the name's own length byte, not from len.
                int len = in.readInt();
                Log.d(TAG, " dataLen = " + len);
                if (len > 0) {
                    stateInfo.serviceType = in.readInt();
                    stateInfo.clientIp = in.readInt();

                    // Masking with 0xFFFF stores each 16-bit id as 0 to 65535; for example, a raw
                    // short of -2 becomes 65534.
                    stateInfo.networkId = in.readShort() & 0XFFFF;
                    stateInfo.tsId = in.readShort() & 0XFFFF;
                    stateInfo.serviceId = in.readShort() & 0XFFFF;

                    // The name has its own one-byte unsigned prefix, so it can be up to 255 bytes
                    // long.
                    int nameLen = in.readByte() & 0xFF;

                    Log.d(TAG, " name len = " + nameLen);

                    byte[] nameBytes = new byte[nameLen];
                    in.readBytes(nameBytes, nameLen);
                    try {
                        stateInfo.clientName = new String(nameBytes, "ISO-8859-1");
                    } catch (UnsupportedEncodingException e) {
                        Log.e(TAG, e.toString());
                    }

                }
                Log.e(TAG, " id = " + stateInfo.id + " type = " + stateInfo.type + " state = " + stateInfo.state + " servicetype = " + stateInfo.serviceType + " dataLen = " + len + " clientIp = " + NetworkUtil.intToIp(stateInfo.clientIp) + " netid = " + stateInfo.networkId + " ts id = " + stateInfo.tsId + " service id = " + stateInfo.serviceId + " clent name = " + stateInfo.clientName);
                // Every entry is read in full before this filter, which keeps the position right
                // for the next entry even when this one is dropped. For example, states 0, 1, 1
                // keep two entries.
                if (stateInfo.state == 1) {
                    stateInfos.add(stateInfo);
                }
            }
        } else
            Log.e(TAG, " ResourceInfo empty");
    }

    public List<StateInfo> getStateInfos() {
        return stateInfos;
    }

    public void setStateInfos(List<StateInfo> stateInfos) {
        this.stateInfos = stateInfos;
    }

    @Override
    public void writeToPayload(Payload out) {
        super.writeToPayload(out);
    }

    /**
     * Holder for one decoded entry. When the entry's length was not positive, the fields after
     * state stay 0 and clientName stays null.
     */
    public static class StateInfo {
        public int id;
        public int type;
        public int state;
        public int serviceType;
        public int clientIp;
        public int networkId;
        public int tsId;
        public int serviceId;
        public String clientName;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getServiceType() {
            return serviceType;
        }

        public void setServiceType(int serviceType) {
            this.serviceType = serviceType;
        }

        public int getClientIp() {
            return clientIp;
        }

        public void setClientIp(int clientIp) {
            this.clientIp = clientIp;
        }

        public String getClientName() {
            return clientName;
        }

        public void setClientName(String clientName) {
            this.clientName = clientName;
        }

        public int getNetworkId() {
            return networkId;
        }

        public void setNetworkId(int networkId) {
            this.networkId = networkId;
        }

        public int getTsId() {
            return tsId;
        }

        public void setTsId(int tsId) {
            this.tsId = tsId;
        }

        public int getServiceId() {
            return serviceId;
        }

        public void setServiceId(int serviceId) {
            this.serviceId = serviceId;
        }
    }
}

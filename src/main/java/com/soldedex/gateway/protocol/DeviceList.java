/*
 * Message listing remote devices: the no-argument constructor builds a request tagged
 * CMD_GET_REMOTE_DEVICE_LIST, while the Payload constructor parses a reply made of a count byte
 * followed by that many entries, each an int ip and a string name.
 */
package com.soldedex.gateway.protocol;

import java.util.ArrayList;
import java.util.List;

public class DeviceList extends Message {

    public static final Payloader.Creator<DeviceList> CREATOR = new Payloader.Creator<DeviceList>() {
        @Override
        public DeviceList createFromPayload(Payload source) {
            return new DeviceList(source);
        }
    };

    List<Device> deviceList = new ArrayList<>();

    public DeviceList() {
        super(Cmd.CMD_GET_REMOTE_DEVICE_LIST);
    }

    public DeviceList(Payload source) {
        super(source);
        // A reply with nothing after the header leaves the list empty instead of reading a count.
        if (source.dataPosition() < source.getLength()) {
            // The count is unsigned, so up to 255 devices; byte 0xC8 means 200.
            int subCount = source.readByte() & 0xff;
            for (int i = 0; i < subCount; i++) {
                Device device = new Device();
                device.ip = source.readInt();
                device.name = source.readString();
                deviceList.add(device);
            }
        }
    }

    public List<Device> getDeviceList() {
        return deviceList;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show here.
     */
    public void setDeviceList(List<Device> deviceList) {
        this.deviceList = deviceList;
    }
}

package com.soldedex.startv.util;

import android.content.Context;

import com.soldedex.upnp.Device;

public class DeviceUtil {

	public static void write(Context context, Device device) {
		if (device != null) {
			PreferenceHelper.write(context, "device", "uid", device.getUUID());
			PreferenceHelper.write(context, "device", "name", device.getFriendlyName());
			PreferenceHelper.write(context, "device", "ip", device.getUrlBase());
		}
	}

	public static Device read(Context context) {
		Device device = new Device();
		device.setUUID(PreferenceHelper.readString(context, "device", "uid", ""));
		device.setFriendlyName(PreferenceHelper.readString(context, "device", "name", ""));
		device.setUrlBase(PreferenceHelper.readString(context, "device", "ip", ""));
		return device;
	}

	public static void cleanUp(Context context) {
		PreferenceHelper.write(context, "device", "uid", "");
		PreferenceHelper.write(context, "device", "name", "");
		PreferenceHelper.write(context, "device", "ip", "");
	}
}

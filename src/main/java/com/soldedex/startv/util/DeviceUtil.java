/*
 * Saves the chosen UPnP device's UUID, friendly name and base URL in the DEVICE preferences and
 * rebuilds a Device from them later; cleanUp blanks all three.
 */
package com.soldedex.startv.util;

import android.content.Context;

import com.soldedex.startv.common.Constants;
import com.soldedex.upnp.Device;

public class DeviceUtil {

	public static void write(Context context, Device device) {
		// A null device leaves the stored values untouched.
		if (device != null) {
			PreferenceHelper.write(context, Constants.DEVICE, Constants.KEY_UID, device.getUUID());
			PreferenceHelper.write(context, Constants.DEVICE, Constants.KEY_NAME, device.getFriendlyName());
			PreferenceHelper.write(context, Constants.DEVICE, Constants.KEY_IP, device.getUrlBase());
		}
	}

	/**
	 * Always returns a new Device. Fields that were never written or were cleared come back as
	 * empty strings, so callers must test for "" rather than null.
	 */
	public static Device read(Context context) {
		Device device = new Device();
		device.setUUID(PreferenceHelper.readString(context, Constants.DEVICE, Constants.KEY_UID, ""));
		device.setFriendlyName(PreferenceHelper.readString(context, Constants.DEVICE, Constants.KEY_NAME, ""));
		device.setUrlBase(PreferenceHelper.readString(context, Constants.DEVICE, Constants.KEY_IP, ""));
		return device;
	}

	public static void cleanUp(Context context) {
		PreferenceHelper.write(context, Constants.DEVICE, Constants.KEY_UID, "");
		PreferenceHelper.write(context, Constants.DEVICE, Constants.KEY_NAME, "");
		PreferenceHelper.write(context, Constants.DEVICE, Constants.KEY_IP, "");
	}
}

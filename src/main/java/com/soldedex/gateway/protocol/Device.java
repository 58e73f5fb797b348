/*
 * Plain holder of one remote device entry; the fields are public and are also exposed through
 * getters.
 */
package com.soldedex.gateway.protocol;

/**
 * One entry of the gateway's remote device list: its IP as an int and its name.
 */
public class Device {
	public int ip;
	public String name;

	public int getIp() {
		return ip;
	}

	public String getName() {
		return name;
	}
}

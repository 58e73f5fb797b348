/*
 * Packets write themselves to a Payload; each Creator rebuilds one from a Payload.
 */
package com.soldedex.gateway.protocol;

public interface Payloader {
	public interface Creator<T> {
		public T createFromPayload(Payload source);
	}
	public void writeToPayload(Payload payload);
}

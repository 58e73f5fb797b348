package gateway;

import java.util.Arrays;

/**
 * The gateway's tuner slots: each play, record play or remote play takes one with the client's
 * IP, name and service; exit or a dropped connection frees the client's slot.
 */
final class Resources {
    /** Service types as the app's ServiceType reads them. */
    static final int LIVE_PLAY = 1, LIVE_RECORD = 3, DELIVERY = 8, PUSH_VOD = 9;

    static final class Slot {
        boolean busy;
        int serviceType, clientIp, networkId, tsId, serviceId;
        String clientName = "";
    }

    private Slot[] slots = new Slot[0];

    Resources(int tuners) {
        resize(tuners);
    }

    /** Keeps the first slots up to the new count; slots added are free. */
    synchronized void resize(int tuners) {
        slots = Arrays.copyOf(slots, tuners);
        for (int i = 0; i < tuners; i++) if (slots[i] == null) slots[i] = new Slot();
    }

    /** Takes the client's own slot, or a free one; false when all are busy. */
    synchronized boolean take(int clientIp, String clientName, int serviceType, int networkId, int tsId, int serviceId) {
        Slot slot = find(clientIp, serviceType);
        if (slot == null) slot = find(0, -1);
        if (slot == null) return false;
        slot.busy = true;
        slot.clientIp = clientIp;
        slot.clientName = clientName;
        slot.serviceType = serviceType;
        slot.networkId = networkId;
        slot.tsId = tsId;
        slot.serviceId = serviceId;
        return true;
    }

    /** Frees the client's slots (its plays and the deliveries it pushed); false when it held none. */
    synchronized boolean release(int clientIp) {
        boolean freed = false;
        for (Slot slot : slots) {
            if (slot.busy && slot.clientIp == clientIp) {
                slot.busy = false;
                freed = true;
            }
        }
        return freed;
    }

    /** A busy slot of that client and type; with type -1, a free slot. */
    private Slot find(int clientIp, int serviceType) {
        for (Slot slot : slots) {
            if (serviceType < 0 ? !slot.busy : slot.busy && slot.clientIp == clientIp && slot.serviceType == serviceType)
                return slot;
        }
        return null;
    }

    synchronized int busyCount() {
        int count = 0;
        for (Slot slot : slots) if (slot.busy) count++;
        return count;
    }

    /** The reply body of CMD_GET_RESOURCE_INFO: count, then id, type, state and details per slot. */
    synchronized Frame.Body describe() {
        Frame.Body out = new Frame.Body().putByte(slots.length);
        for (int i = 0; i < slots.length; i++) {
            Slot slot = slots[i];
            out.putByte(i).putByte(0).putByte(slot.busy ? 1 : 0);
            if (!slot.busy) {
                out.putInt(0);
                continue;
            }
            Frame.Body detail = new Frame.Body().putInt(slot.serviceType).putInt(slot.clientIp)
                    .putShort(slot.networkId).putShort(slot.tsId).putShort(slot.serviceId).putString(slot.clientName);
            byte[] bytes = detail.toBytes();
            out.putInt(bytes.length).putBytes(bytes);
        }
        return out;
    }
}

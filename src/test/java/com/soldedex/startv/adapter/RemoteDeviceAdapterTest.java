/*
 * Feeds RemoteDeviceAdapter five devices whose names mark their kind by prefix, and reads its
 * items back in position order.
 */
package com.soldedex.startv.adapter;

import static org.junit.Assert.assertEquals;

import com.soldedex.startv.bean.RemoteDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push device list: gateways first, then boxes, each kind in the order the gateway lists it. */
@RunWith(RobolectricTestRunner.class)
public class RemoteDeviceAdapterTest {

    @Test
    public void sortsGatewaysThenBoxesKeepingTheirOrder() {
        List<RemoteDevice> devices = new ArrayList<>();
        for (String name : new String[] {"Phone-Kitchen", "Box-Bedroom", "HMC-Hall", "Box-Study", "HMC-Attic"}) {
            // Every device has address 0, so addresses cannot decide the order.
            devices.add(new RemoteDevice(0, name));
        }
        RemoteDeviceAdapter adapter = new RemoteDeviceAdapter(RuntimeEnvironment.getApplication(), devices);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) names.add(((RemoteDevice) adapter.getItem(i)).getName());
        // HMC names come first and Box names next, each kind in input order; the Phone device,
        // which is neither kind, comes last.
        assertEquals(Arrays.asList("HMC-Hall", "HMC-Attic", "Box-Bedroom", "Box-Study", "Phone-Kitchen"), names);
    }
}

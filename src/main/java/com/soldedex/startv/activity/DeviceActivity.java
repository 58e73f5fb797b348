/*
 * Lists the media devices known to ContentService and lets the user pick one. Binding the service
 * in onCreate leads to onServiceConnected, which copies the current devices and selection,
 * registers a change listener and builds the adapter. Later listener callbacks edit deviceList in
 * place and push it back to the adapter. The chosen device is sent to the service only in onStop
 * via connectDevice, and onDestroy removes the listener before unbinding.
 */
package com.soldedex.startv.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.soldedex.startv.R;
import com.soldedex.startv.adapter.DeviceAdapter;
import com.soldedex.startv.service.ContentService;
import com.soldedex.startv.util.DeviceUtil;
import com.soldedex.upnp.Device;

import java.util.ArrayList;
import java.util.List;

public class DeviceActivity extends BaseActivity {

    /**
     * Placeholder until onServiceConnected replaces it with the service's selection; set to null
     * by OnDeviceRemovedAll, which is what makes initSelectedDevice reload it.
     */
    Device curDevice = new Device();
    List<Device> deviceList = new ArrayList<>();
    DeviceAdapter adapter;

    @BindView(R.id.listview) ListView listView;

    ContentService service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_manager);
        ButterKnife.bind(this);

        listView.setEmptyView(initEmptyView());

        setBaseTitle(R.string.activity_equipment_manager);
        bindService(new Intent(this, ContentService.class), connection, Context.BIND_AUTO_CREATE);
    }

    public View initEmptyView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.empty_device_view, null);
        ((ViewGroup) listView.getParent()).addView(view);
        return view;
    }

    @OnItemClick(R.id.listview)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id){
        // position indexes deviceList directly, the same list object the adapter was built with.
        curDevice = deviceList.get(position);
        adapter.setSelectDevice(curDevice);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The selection is committed only when leaving the screen; a null curDevice (after all
        // devices were removed) or a disconnected service skips it.
        if (curDevice != null && service != null) {
            service.connectDevice(curDevice);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (service != null) {
            service.setDeviceChangeListener(null);
        }
        unbindService(connection);
    }

    private void addDevice(Device device) {
        deviceList.add(device);
        // Same UUID but a different URL base means the selected device reappeared at another
        // address, so the new entry is written through DeviceUtil.
        if (device.getUUID().equals(curDevice.getUUID()) && !device.getUrlBase().equals(curDevice.getUrlBase())) {
            DeviceUtil.write(this, device);
        }
    }

    private void removeDevice(Device device) {
        // Removes only the first entry whose UUID matches, then stops.
        for(int i = 0; i<deviceList.size(); i++) {
            if (deviceList.get(i).getUUID().equals(device.getUUID())) {
                deviceList.remove(i);
                break;
            }
        }
    }

    private void initSelectedDevice() {
        // Reloads the selection from the service only after OnDeviceRemovedAll has cleared it.
        if (curDevice == null) {
            curDevice = service.getSelectedDevice();
            adapter.setSelectDevice(curDevice);
        }
    }

    ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            service = ((ContentService.LocalBinder) iBinder).getService();
            // Copied into the list the adapter shares, so later add and remove calls change what
            // the adapter shows once setAdapterDatats is called.
            deviceList.addAll(service.getMediaDevices());
            curDevice = service.getSelectedDevice();
            service.setDeviceChangeListener(listener);

            adapter = new DeviceAdapter(getBaseContext(), deviceList, curDevice);
            listView.setAdapter(adapter);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    ContentService.DeviceChangeListener listener = new ContentService.DeviceChangeListener() {
        @Override
        public void OnDeviceAdded(Device device) {
            // Restoring the selection first keeps curDevice non-null for the UUID comparison in
            // addDevice.
            initSelectedDevice();
            addDevice(device);
            adapter.setAdapterDatats(deviceList);
        }

        @Override
        public void OnDeviceRemoved(Device device) {
            removeDevice(device);
            adapter.setAdapterDatats(deviceList);
        }

        @Override
        public void OnDeviceRemovedAll() {
            curDevice = null;
            deviceList.clear();
            adapter.setAdapterDatats(deviceList);
        }
    };

}

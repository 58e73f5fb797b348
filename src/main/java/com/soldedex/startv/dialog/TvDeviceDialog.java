/*
 * Builds a device list inside CommonDialog's frame. The caller sets the devices before the dialog
 * is shown, and onCreateView wraps them in a RemoteDeviceAdapter. Each tap flips that row's
 * selection in the adapter, which is the only place the checked devices are kept.
 */
package com.soldedex.startv.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.soldedex.startv.R;
import com.soldedex.startv.adapter.RemoteDeviceAdapter;
import com.soldedex.startv.bean.RemoteDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the devices to push the playing item to: tapping a device checks or unchecks it, and the
 * positive listener reads the checked ones from getSelectedDevices.
 */
public class TvDeviceDialog extends CommonDialog {

    /**
     * Starts empty so the adapter always gets a list; setRemoteDevices replaces it and must be
     * called before onCreateView to reach the adapter.
     */
    List<RemoteDevice> remoteDevices = new ArrayList<>();
    RemoteDeviceAdapter adapter;

    public void setRemoteDevices(List<RemoteDevice> remoteDevices) {
        this.remoteDevices = remoteDevices;
    }

    public List<RemoteDevice> getSelectedDevices() {
        // Works only once onCreateView has made the adapter, since the selection lives there.
        return adapter.getSelectedDevices();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.live_dialog_tv_device, null);
        // Fills the ButterKnife-bound view fields, mTxtContent among them, from this layout before
        // they are used below.
        ButterKnife.bind(this, view);
        adapter = new RemoteDeviceAdapter(getContext(), remoteDevices);
        ListView listView = (ListView) view.findViewById(R.id.live_device_list);
        // With no device the list gives its place to the "no device" text.
        listView.setEmptyView(mTxtContent);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.toggleSelectedState(position);
                // Redraws the rows so the toggled check shows at once.
                adapter.notifyDataSetChanged();
            }
        });
        return view;
    }
}

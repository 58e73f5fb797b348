/*
 * Adapter for the device picker. It holds the found devices and the current choice, and both
 * setters redraw the list. Rows are reused through a ViewHolder, and the selected mark is
 * recomputed on every bind.
 */
package com.soldedex.startv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldedex.startv.R;
import com.soldedex.upnp.Device;

import java.util.List;

/**
 * The gateways found on the LAN, one row each with its name and address; the selected one (same
 * UUID) is marked.
 */
public class DeviceAdapter extends BaseAdapter {
    /**
     * May be null, in which case getCount reports no rows.
     */
    List<Device> deviceList;
    /**
     * Null means that no row is marked.
     */
    Device selectDevice;
    LayoutInflater inflater;

    public DeviceAdapter(Context context, List<Device> deviceList, Device selectDevice) {
        this.deviceList = deviceList;
        this.selectDevice = selectDevice;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return deviceList != null ? deviceList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return deviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSelectDevice(Device device) {
        this.selectDevice = device;
        notifyDataSetChanged();
    }

    /**
     * Replaces the list reference rather than copying it; later changes to the passed list show
     * only after another notifyDataSetChanged.
     */
    public void setAdapterDatats(List<Device> deviceList) {
        this.deviceList = deviceList;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Device device = deviceList.get(position);
        ViewHolder holder;
        // A new row is inflated once and its three views are cached in a ViewHolder on its tag;
        // recycled rows reuse them without further lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.device_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.device_name);
            holder.address = (TextView) convertView.findViewById(R.id.device_address);
            holder.checkBox = (ImageView) convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.name.setText(device.getFriendlyName());
        holder.address.setText(device.getUrlBase());
        // Compared by UUID, not by reference, so a Device object from a later search still matches
        // the stored choice.
        boolean selected = selectDevice != null && device.getUUID().equals(selectDevice.getUUID());
        holder.checkBox.setImageResource(selected ? R.mipmap.btn_tv_share_cb_focused : R.mipmap.btn_tv_share_cb_normal);
        return convertView;
    }

    /**
     * Per-row cache of the views that getView fills.
     */
    static class ViewHolder {
        TextView name;
        TextView address;
        ImageView checkBox;
    }
}

/*
 * Shows remote devices with a name, a checkbox image and an icon chosen from the name's prefix.
 * Selection lives on each RemoteDevice through setSelected and toggle, not in the adapter, and
 * getSelectedDevices collects it back in list order. The constructor clears every selection and
 * then sorts the caller's list in place with this adapter as the comparator: HMC names first, then
 * Box names, then the rest.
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
import com.soldedex.startv.bean.RemoteDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RemoteDeviceAdapter extends BaseAdapter implements Comparator<RemoteDevice> {
    Context context;
    List<RemoteDevice> deviceList;
    LayoutInflater inflater;

    /**
     * Type codes returned by getDeviceType and matched in getView; pad rows reuse the phone icon
     * and TV rows share the box icon.
     */
    static final int DEVICE_TYPE_PHONE = 0;
    static final int DEVICE_TYPE_PAD = 1;
    static final int DEVICE_TYPE_BOX = 2;
    static final int DEVICE_TYPE_TV = 3;
    static final int DEVICE_TYPE_HMC = 4;
    public RemoteDeviceAdapter(Context context, List<RemoteDevice> deviceList) {
        this.context = context;
        this.deviceList = deviceList;
        this.inflater = LayoutInflater.from(context);

        // Clearing runs before sorting, and both act on the RemoteDevice objects and list passed
        // in by the caller.
        setAllSelectedState(false);
        sortDeviceInfo();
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

    public void setAllSelectedState(boolean state) {
        for(RemoteDevice item : deviceList) {
            item.setSelected(state);
        }
    }

    /**
     * These change state without a redraw; the caller refreshes the list to update the checkbox
     * images.
     */
    public void setSelectedState(int position, boolean state) {
        deviceList.get(position).setSelected(state);
    }

    public void toggleSelectedState(int position){
        deviceList.get(position).toggle();
    }

    /**
     * Builds a new list on each call, in display order, and empty when nothing is selected.
     */
    public List<RemoteDevice> getSelectedDevices() {
        List<RemoteDevice> selectedDevices = new ArrayList<>();
        for(RemoteDevice item : deviceList) {
            if(item.isSelected()) {
                selectedDevices.add(item);
            }
        }
        return selectedDevices;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RemoteDevice device = deviceList.get(position);
        ViewHolder holder;
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.item_tv_device, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.device_name);
            holder.image = (ImageView) convertView.findViewById(R.id.imageview);
            holder.checkBox = (ImageView) convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.name.setText(device.getName());
        // The checkbox is an ImageView, so selection is shown by swapping between the focused and
        // normal images.
        holder.checkBox.setImageResource(device.isSelected() ? R.mipmap.btn_tv_share_cb_focused : R.mipmap.btn_tv_share_cb_normal);
        // Every value getDeviceType can return has a case here, so each row gets an icon.
        switch (getDeviceType(device.getName())) {
            case DEVICE_TYPE_PHONE:
                holder.image.setImageResource(R.mipmap.ic_tv_share_phone);
                break;
            case DEVICE_TYPE_PAD:
                holder.image.setImageResource(R.mipmap.ic_tv_share_phone);
                break;
            case DEVICE_TYPE_BOX:
            case DEVICE_TYPE_TV:
                holder.image.setImageResource(R.mipmap.ic_tv_share_box);
                break;
            case DEVICE_TYPE_HMC:
                holder.image.setImageResource(R.mipmap.ic_tv_share_hmc);
                break;
        }

        return convertView;
    }


    static class ViewHolder {
        TextView name;
        ImageView image;
        ImageView checkBox;
    }


    //PhoneXXX；PadXXX；BoxXX；TVXX；HMCXXX
    private int getDeviceType(String stbName) {
        // Matching is a case-sensitive prefix test, so names like "phone1" or "Laptop" fall
        // through to the box type.
        if(stbName.startsWith("Phone")) {
            return DEVICE_TYPE_PHONE;

        } else  if(stbName.startsWith("Pad")) {
            return DEVICE_TYPE_PAD;

        } else  if(stbName.startsWith("Box")) {
            return DEVICE_TYPE_BOX;

        } else  if(stbName.startsWith("TV")) {
            return DEVICE_TYPE_TV;

        } else  if(stbName.startsWith("iPhone")) {
            return DEVICE_TYPE_PHONE;

        } else  if(stbName.startsWith("HMC")) {
            return DEVICE_TYPE_HMC;

        } else {
            return DEVICE_TYPE_BOX;
        }
    }

    /**
     * Sorts in place; null or empty lists are left as they are.
     */
    private void sortDeviceInfo() {
        if(deviceList!=null && !deviceList.isEmpty()) {
            Collections.sort(deviceList, this);
        }
    }

    /**
     * Ranks HMC names first, Box names second and all others third: ("HMC1","Box2") gives -1,
     * ("Box2","TV3") gives -1 and ("TV3","Phone4") gives 0, so Collections.sort, being stable,
     * keeps such names in their original order.
     */
    @Override
    public int compare(RemoteDevice obj1, RemoteDevice obj2) {
        return obj1.getName().startsWith("HMC") ? obj2.getName().startsWith("HMC") ? 0 : -1 : obj2.getName().startsWith("HMC") ? 1 : obj1.getName().startsWith("Box") ? obj2.getName().startsWith("Box") ? 0 : -1 : obj2.getName().startsWith("Box") ? 1 :0;
    }

}

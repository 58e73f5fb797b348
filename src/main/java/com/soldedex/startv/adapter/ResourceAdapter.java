/*
 * Shows resource usage entries, each tied to a channel through network, transport stream and
 * service IDs, with icons for live play, recording or delivery to a client device. Entries are
 * sorted in place on construction and in setInfos, so entries whose client IP equals this device's
 * IP come first, then higher states. Only entries with state 1 are drawn; other entries, and the
 * placeholder rows reported for an empty list, are bound with their root view hidden. Rows for the
 * local client use blue text and others dark text.
 */
package com.soldedex.startv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldedex.gateway.protocol.ResourceInfo;
import com.soldedex.gateway.protocol.ServiceType;
import com.soldedex.startv.R;
import com.soldedex.startv.bean.Channel;
import com.soldedex.startv.live.ChannelManager;
import com.soldedex.startv.util.NetworkUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ResourceAdapter extends BaseAdapter implements Comparator<ResourceInfo.StateInfo>{
    String TAG = ResourceAdapter.class.getSimpleName();
    LayoutInflater inflater;
    List<ResourceInfo.StateInfo> infos;
    Context context;

    /**
     * Type codes from getDeviceType, used only for delivery rows; pad rows reuse the phone icon.
     */
    static final int DEVICE_TYPE_PHONE = 0;
    static final int DEVICE_TYPE_PAD = 1;
    static final int DEVICE_TYPE_BOX = 2;
    static final int DEVICE_TYPE_TV = 3;

    public ResourceAdapter(Context context, List<ResourceInfo.StateInfo> list) {
        this.inflater = LayoutInflater.from(context);
        this.infos = list;
        this.context = context;
        sortStateInfo();
    }

    public void setInfos(List<ResourceInfo.StateInfo> infos) {
        this.infos = infos;
        // Sorting runs before the refresh so the first redraw already shows the new order; the
        // list passed in is itself reordered.
        sortStateInfo();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // At most nine rows are reported: 12 entries give 9, 3 give 3, and a null or empty list
        // gives 4 placeholder rows that getView hides.
        return infos != null && !infos.isEmpty() ? infos.size()<9 ? infos.size() : 9 : 4;
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Stays null for placeholder rows, which exist when getCount reports four rows for an
        // empty list.
        ResourceInfo.StateInfo info = null;
        if(infos != null && !infos.isEmpty()) {
            info = infos.get(position);
        }
        ViewHolder holder;
        if(convertView==null) {
            convertView = inflater.inflate(R.layout.item_monitor, null);
            holder = new ViewHolder();

            holder.deviceImage = (ImageView) convertView.findViewById(R.id.device_icon);
            holder.stateImage = (ImageView) convertView.findViewById(R.id.state_icon);
            holder.stateText = (TextView) convertView.findViewById(R.id.state_text);
            holder.number = (TextView) convertView.findViewById(R.id.channel_number);
            holder.name = (TextView) convertView.findViewById(R.id.channel_name);
            holder.root = (RelativeLayout) convertView.findViewById(R.id.root_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Rows without info or with a state other than 1 are hidden and returned before any other
        // view is bound.
        if(info==null || info.state != 1) {
            holder.root.setVisibility(View.GONE);
            return convertView;
        }


        // The lookup may return null, in which case the number and name are cleared below.
        Channel curChannel = ChannelManager.getChannel(info.networkId, info.tsId, info.serviceId);
        ServiceType serviceType = ServiceType.valueOf(info.getServiceType());

        switch (serviceType) {
            case LIVE_PLAY:
                holder.deviceImage.setImageResource(R.mipmap.ic_monitor_device_tv);
                holder.stateImage.setImageResource(R.mipmap.ic_monitor_live);
                holder.stateText.setText(R.string.live);
                break;
            case LIVE_RECORD:
            case LIVE_TIME_SHIFT:
                holder.deviceImage.setImageResource(R.mipmap.ic_monitor_device_tv);
                holder.stateImage.setImageResource(R.mipmap.ic_monitor_record);
                holder.stateText.setText(R.string.recording);
                break;
            // Delivery rows take their device icon from the client name's prefix and show that
            // name joined to the delivery label.
            case DELIVERY:
                switch (getDeviceType(info.clientName)) {
                    case DEVICE_TYPE_PHONE:
                        holder.deviceImage.setImageResource(R.mipmap.ic_monitor_device_phone);
                        break;
                    case DEVICE_TYPE_PAD:
                        holder.deviceImage.setImageResource(R.mipmap.ic_monitor_device_phone);
                        break;
                    case DEVICE_TYPE_BOX:
                        holder.deviceImage.setImageResource(R.mipmap.ic_monitor_device_box);
                        break;
                    case DEVICE_TYPE_TV:
                        holder.deviceImage.setImageResource(R.mipmap.ic_monitor_device_tv);
                        break;
                }
                holder.stateText.setText(info.getClientName()+"--"+context.getString(R.string.delivery));
                // The focused delivery icon marks delivery to this device, found by comparing the
                // client IP with NetworkUtil.getIp.
                holder.stateImage.setImageResource(info.clientIp == NetworkUtil.getIp(context) ? R.mipmap.ic_monitor_delivery_focused : R.mipmap.ic_monitor_delivery_normal);
                break;
        }
        // Asks for a new layout pass so the state label is measured again for its new text.
        holder.stateText.requestLayout();

        // Same IP test as in compare, so the highlighted local rows are the ones sorted to the
        // top.
        if(info.clientIp == NetworkUtil.getIp(context)) {

            holder.number.setTextColor(context.getResources().getColor(R.color.blue3));
            holder.name.setTextColor(context.getResources().getColor(R.color.blue3));
            holder.stateText.setTextColor(context.getResources().getColor(R.color.blue3));
        } else {
            holder.number.setTextColor(context.getResources().getColor(R.color.black19));
            holder.name.setTextColor(context.getResources().getColor(R.color.black19));
            holder.stateText.setTextColor(context.getResources().getColor(R.color.black15));
        }

        if(curChannel != null) {
            holder.number.setText(curChannel.getNumber());
            holder.name.setText(curChannel.getName());
        } else {
            holder.number.setText("");
            holder.name.setText("");
        }

        // Shown again last because a recycled view may have been hidden by an earlier placeholder
        // or inactive entry.
        holder.root.setVisibility(View.VISIBLE);
        return convertView;
    }

    static class ViewHolder {
        ImageView deviceImage;
        ImageView stateImage;
        TextView stateText;
        TextView number;
        TextView name;
        RelativeLayout root;
    }

    /**
     * 判断设备的类型
     * @param stbName 机顶盒的名称
     * @return 设备类型：PhoneXXX和iPhoneXXX当作Phone；Pad当作Pad；Box当作BOX；TV当作电视；其余都默认为BOX；
     */
    private int getDeviceType(String stbName) {
        // Case-sensitive prefix test; names such as "HMC1" or "phone" get the box type.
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

        } else  {
            return DEVICE_TYPE_BOX;
        }
    }


    /**
     * Sorts in place through this comparator; null or empty lists are left as they are.
     */
    private void sortStateInfo() {
        if(infos!=null && !infos.isEmpty()) {
            Collections.sort(infos, this);
        }
    }

    /**
     * Entries whose client IP is this device's IP sort first, then higher states; entries alike in
     * both compare equal and keep their order. For example, states 1 and 0 with no local IP give
     * -1, so state 1 sorts ahead.
     */
    @Override
    public int compare(ResourceInfo.StateInfo obj1, ResourceInfo.StateInfo obj2) {
        int objState1 = obj1.getState();
        int objState2 = obj2.getState();
        // The local IP is read once per comparison, so both entries are tested against the same
        // value.
        int ip = NetworkUtil.getIp(context);
        boolean local1 = obj1.getClientIp() == ip;
        boolean local2 = obj2.getClientIp() == ip;
        return local1 != local2 ? local1 ? -1 : 1 : Integer.compare(objState2, objState1);
    }
}

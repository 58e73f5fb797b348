/*
 * Lists channels with their number and name, and marks the channel set by setCurChannel in blue
 * with marquee scrolling while the others are drawn in white with the name cut off by an ellipsis.
 * The current channel is matched with Channel.equals, so it need not be the same instance as the
 * list entry, and changing it does not redraw any row by itself.
 */
package com.soldedex.startv.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldedex.startv.R;
import com.soldedex.startv.bean.Channel;
import com.soldedex.startv.widget.MarqueeTextView;

import java.util.List;

public class SimpleChannelAdapter extends BaseAdapter {
    List<Channel> channels;
    LayoutInflater inflater;
    Context context;
    Channel curChannel;
    public SimpleChannelAdapter(Context context, List<Channel> channels) {
        this.channels = channels;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }


    /**
     * Stores the channel only; rows show the change after the caller refreshes the list, and a
     * null channel marks no row.
     */
    public void setCurChannel(Channel curChannel) {
        this.curChannel = curChannel;
    }

    @Override
    public int getCount() {
        return channels != null ? channels.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Channel channel = channels.get(position);

        ViewHolder holder;
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.item_player_channel, null);
            holder = new ViewHolder();
            holder.channelName = (MarqueeTextView) convertView.findViewById(R.id.channel_name);
            holder.channelNumber = (TextView) convertView.findViewById(R.id.channel_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each branch sets the color of both texts plus marquee and ellipsize, so a recycled row
        // carries nothing over from the channel it showed before.
        if(channel.equals(curChannel)) {
            holder.channelName.setTextColor(ContextCompat.getColor(context, R.color.blue7));
            holder.channelNumber.setTextColor(ContextCompat.getColor(context, R.color.blue7));
            holder.channelName.setMarquee(true);
            holder.channelName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        } else {
            holder.channelName.setTextColor(ContextCompat.getColor(context, R.color.white17));
            holder.channelNumber.setTextColor(ContextCompat.getColor(context, R.color.white17));
            holder.channelName.setMarquee(false);
            holder.channelName.setEllipsize(TextUtils.TruncateAt.END);
        }

        holder.channelName.setText(channel.getName());
        holder.channelNumber.setText(channel.getNumber());
        return convertView;
    }


    static class ViewHolder {
        MarqueeTextView channelName;
        TextView channelNumber;
    }
}

/*
 * Adapter for search results. It holds the found channels by reference and fills a recycled or
 * newly inflated row with each channel's number and name.
 */
package com.soldedex.startv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldedex.startv.R;
import com.soldedex.startv.bean.Channel;

import java.util.List;

/**
 * The channels a search found, one row each with number and name; getItem gives the Channel.
 */
public class SearchResultAdapter extends BaseAdapter {
    LayoutInflater inflater;
    List<Channel> channels;

    public SearchResultAdapter(Context context, List<Channel> channels) {
        this.inflater = LayoutInflater.from(context);
        this.channels = channels;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return channels != null ? channels.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the Channel itself, so an item click handler can cast the item back to Channel.
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_item_result, null);
        }
        // There is no holder, so the two text views are looked up again on every bind.
        Channel channel = channels.get(position);
        ((TextView) convertView.findViewById(R.id.channel_number)).setText(channel.getNumber());
        ((TextView) convertView.findViewById(R.id.channel_name)).setText(channel.getName());
        return convertView;
    }
}

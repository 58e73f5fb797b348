/*
 * Adapter for the search history list. It holds the keys by reference and binds each row's text.
 * The row and its delete button forward a tap, with the row position and key, to the Listener,
 * which decides what a search or a delete does.
 */
package com.soldedex.startv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldedex.startv.R;

import java.util.List;

/**
 * The search history: one row a key. Tapping the row searches the key again, its delete button
 * removes it; both go to the Listener.
 */
public class SearchAdapter extends BaseAdapter {

    /**
     * Both the position and the key are passed, so a handler need not look the key up again.
     */
    public interface Listener {
        void deleteKey(int position, String key);

        void search(int position, String key);
    }

    LayoutInflater inflater;
    List<String> keys;
    /**
     * Must be non-null before any row is tapped, because the click handlers call it without a
     * check.
     */
    Listener listener;

    public SearchAdapter(Context context, List<String> keys, Listener listener) {
        this.inflater = LayoutInflater.from(context);
        this.keys = keys;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return keys != null ? keys.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return keys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only a missing row is inflated; recycled rows are rebound below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_item_history, null);
        }
        // Final so that the click listeners below can capture it.
        final String key = keys.get(position);
        ((TextView) convertView.findViewById(R.id.text)).setText(key);
        // New listeners on each bind, so a recycled row reports its current position and key.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.search(position, key);
            }
        });
        convertView.findViewById(R.id.search_key_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.deleteKey(position, key);
            }
        });
        return convertView;
    }
}

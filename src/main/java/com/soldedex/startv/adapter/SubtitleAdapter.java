/*
 * Adapter for the subtitle picker. It holds a channel's tracks by reference and fills a reused or
 * new row with one track's language and id.
 */
package com.soldedex.startv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldedex.startv.R;
import com.soldedex.startv.bean.Subtitle;

import java.util.List;

/**
 * List adapter for a channel's subtitle tracks, one row each as language and id, e.g. "eng (3)".
 */
public class SubtitleAdapter extends BaseAdapter {
    LayoutInflater inflater;
    List<Subtitle> subtitles;

    public SubtitleAdapter(Context context, List<Subtitle> subtitles) {
        this.inflater = LayoutInflater.from(context);
        this.subtitles = subtitles;
    }

    @Override
    public int getCount() {
        // A null list yields no rows.
        return subtitles != null ? subtitles.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the bean Subtitle, so a click handler can cast it back and read its subtitle id.
        return subtitles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no row is recycled; the text is reset on every bind.
            convertView = inflater.inflate(R.layout.item_language, null);
        }
        Subtitle bean = subtitles.get(position);
        ((TextView) convertView.findViewById(R.id.text)).setText(bean.getLanguage() + " (" + bean.getSubtitleId() + ")");
        return convertView;
    }
}

/*
 * Grid adapter for the Me tab's recent plays. It shows at most six records, and when there are
 * more, the last cell becomes a "more" link instead of the sixth record. Live channels load their
 * logo through the image loader; other records show a fixed recording icon.
 */
package com.soldedex.startv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soldedex.startv.R;
import com.soldedex.startv.bean.PlayRecord;

import java.util.List;

/**
 * The Me tab's grid of the latest play records: six cells at most; with more records than that,
 * the sixth cell is a "more" cell that stands for the full history.
 */
public class SimpleHistoryAdapter extends BaseAdapter {
    public static final int MAX_CELLS = 6;

    List<PlayRecord> records;
    LayoutInflater inflater;
    /**
     * The default channel icon stands in while loading, for an empty URI and on failure; loaded
     * logos are cached in memory and on disk.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.def_ic_channel)
            .showImageForEmptyUri(R.mipmap.def_ic_channel)
            .showImageOnFail(R.mipmap.def_ic_channel)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    public SimpleHistoryAdapter(List<PlayRecord> records, Context context) {
        this.records = records;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // E.g. 3 records give 3 cells, and 10 give 6.
        return Math.min(records.size(), MAX_CELLS);
    }

    @Override
    public Object getItem(int position) {
        // At the "more" cell this still returns the sixth record, so callers must test the
        // position themselves.
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mine_item_history, null);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.imageview);
        TextView name = (TextView) convertView.findViewById(R.id.channel_name);
        // Stops a pending load for this recycled ImageView, so an earlier row's logo cannot land
        // on it later.
        ImageLoader.getInstance().cancelDisplayTask(image);
        PlayRecord record = records.get(position);
        // Only cell index 5 becomes "more", and only with more than six records; with exactly six
        // it shows the sixth record.
        if (position == MAX_CELLS - 1 && records.size() > MAX_CELLS) {
            image.setImageResource(R.mipmap.mine_ic_history_more);
            name.setText(R.string.mine_history_more);
        } else if (record.getType() == 0) {
            ImageLoader.getInstance().displayImage(record.getImage(), image, options);
            name.setText(record.getName());
        } else {
            image.setImageResource(R.mipmap.ic_tv_record);
            name.setText(record.getName());
        }
        return convertView;
    }
}

/*
 * Shows a list of play records as rows, each either a channel (type 0) with a loaded image, number
 * and name, or another kind shown with a fixed record icon and its name, under "today" and "early"
 * section headers. A parallel array of CheckableItem objects, one per record at the same index,
 * holds each row's checked state and checkbox visibility. The CheckableAdapter overrides read or
 * change that array and then redraw the list. Header positions and the check array are both
 * rebuilt whenever records are set, so setPlayRecords starts every row unchecked with new items.
 * Row clicks go to the OnItemClickListener with the row's position.
 */
package com.soldedex.startv.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soldedex.startv.R;
import com.soldedex.startv.bean.CheckableItem;
import com.soldedex.startv.bean.PlayRecord;

import java.util.ArrayList;
import java.util.List;

public class PlayHistoryAdapter extends CheckableAdapter {
    Activity context;
    LayoutInflater inflater;
    List<PlayRecord> records;
    /**
     * Index of the first record whose update time falls today, or -1 when none does; getView draws
     * the "today" header above that row only.
     */
    int TODAY_DIVIDER_POS = 0;
    /**
     * Index of the first record not updated today, or -1; for update times [today, today,
     * yesterday] this is 2 while the today position is 0.
     */
    int EARLY_DIVIDER_POS = 0;
    /**
     * Same length and order as records, so index i here holds the check state of records.get(i).
     */
    CheckableItem[] itemArray;
    private DisplayImageOptions options;
    OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public PlayHistoryAdapter(Activity context, List<PlayRecord> records, OnItemClickListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.records = records;
        this.itemClickListener = listener;
        // RGB_565 stores two bytes per pixel instead of four, halving bitmap memory for the row
        // images, and the default channel icon stands in while loading, for an empty URI and on
        // failure.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.def_ic_channel)
                .showImageForEmptyUri(R.mipmap.def_ic_channel)
                .showImageOnFail(R.mipmap.def_ic_channel)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Both divider positions and the check array must exist before the first getView, which
        // indexes them for every row.
        initDividerPos();
        initCheckItemArray();
    }

    public void setPlayRecords(List<PlayRecord> records) {
        this.records = records;
        // Recomputed in the same order as in the constructor; the new CheckableItem objects
        // replace the old ones, so earlier selections are not carried over.
        initDividerPos();
        initCheckItemArray();

        notifyDataSetChanged();
    }

    private void initDividerPos() {
        this.TODAY_DIVIDER_POS = getTodayDividerPos();
        this.EARLY_DIVIDER_POS = getEarlyDividerPos();
    }

    private void initCheckItemArray() {
        // With null records the array is not rebuilt, and getCount then reports zero rows.
        if(records != null) {
            itemArray = new CheckableItem[records.size()];
            for(int i=0; i < itemArray.length; i++) {
                CheckableItem item = new CheckableItem();
                itemArray[i] = item;
            }
        }
    }

    @Override
    public void setAllItemsChecked(boolean checked) {
        for(int i=0; i < itemArray.length; i++) {
            itemArray[i].setChecked(checked);
        }

        notifyDataSetChanged();
    }

    @Override
    public ArrayList<PlayRecord> getCheckedItems() {
        ArrayList<PlayRecord> result = new ArrayList<>();
        // Walks the check array in record order, so the result keeps the list's order; it is empty
        // when nothing is checked.
        for(int i=0; i < itemArray.length; i++) {
            if(itemArray[i].isChecked()) {
                result.add(records.get(i));
            }
        }
        return result;
    }

    @Override
    public int getCheckedItemCount() {
        int count = 0;
        for(int i=0; i < itemArray.length; i++) {
            if(itemArray[i].isChecked()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public boolean isItemChecked(int position){
        return itemArray[position].isChecked();
    }

    @Override
    public boolean isCheckedItemVisible(int position) {
        return itemArray[position].isCheckedVisible();
    }

    @Override
    public void toogleAllCheckedItemsVisible() {
        // Flips each item's own visibility flag, so items that differ stay different;
        // setAllCheckedItemVisible sets them all to one value instead.
        for(int i=0; i < itemArray.length; i++) {
            itemArray[i].toggleCheckedVisible();
        }
        notifyDataSetChanged();
    }

    @Override
    public void toogleItemChecked(int position) {
        // Flips one row's checked flag and redraws so its checkbox matches.
        itemArray[position].toggle();
        notifyDataSetChanged();
    }

    @Override
    public void setAllCheckedItemVisible(boolean visible) {
        for(int i=0; i < itemArray.length; i++) {
            itemArray[i].setCheckedVisible(visible);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records != null ? records.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PlayRecord record = records.get(position);
        // Check state comes from the parallel array rather than the recycled view, so a reused row
        // never keeps another record's checkbox state.
        CheckableItem checkItem = itemArray[position];
        ViewHolder holder;
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_play_history, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
            holder.name = (TextView) convertView.findViewById(R.id.channel_name);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.title_layout);
            holder.historyLayout = (RelativeLayout) convertView.findViewById(R.id.history_rl);
            holder.divider = convertView.findViewById(R.id.divider);
            holder.tileImage = (ImageView) convertView.findViewById(R.id.image);
            holder.titleText = (TextView) convertView.findViewById(R.id.title);
            // The holder kept in the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (record.getType()==0) {
            ImageLoader.getInstance().displayImage(record.getImage(), holder.imageView, options, null, null);
            holder.name.setText(record.getNumber()+"   "+record.getName());
        } else {
            // Cancelling any pending load on this recycled ImageView keeps an earlier channel
            // image from arriving late and replacing the record icon.
            ImageLoader.getInstance().cancelDisplayTask(holder.imageView);
            holder.imageView.setImageDrawable(null);
            holder.imageView.setImageResource(R.mipmap.ic_tv_record);
            holder.name.setText(record.getName());
        }

        // Visibility and checked state are both set on every bind so a recycled view shows only
        // this row's state.
        holder.checkBox.setVisibility(checkItem.isCheckedVisible() ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(checkItem.isChecked());

        // The today header never shows the divider line; the early header shows it only with rows
        // above it, so with no record from today the early header sits at position 0 with the
        // divider hidden.
        if(position == TODAY_DIVIDER_POS) {
            holder.titleLayout.setVisibility(View.VISIBLE);
            holder.tileImage.setImageResource(R.mipmap.ic_play_history_yellow_dot);
            holder.titleText.setText(R.string.today);
            holder.divider.setVisibility(View.GONE);
        } else if(position == EARLY_DIVIDER_POS) {
            holder.titleLayout.setVisibility(View.VISIBLE);
            holder.tileImage.setImageResource(R.mipmap.ic_play_history_blue_dot);
            holder.titleText.setText(R.string.early);
            holder.divider.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
        } else {
            holder.titleLayout.setVisibility(View.GONE);
        }

        holder.titleLayout.setEnabled(false);
        // A new listener is attached on each bind so the captured position always matches the
        // record this recycled row now shows.
        holder.historyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener != null){
                    itemClickListener.onItemClick(position);
                }
            }
        });

        return convertView;
    }

    static class ViewHolder {
        TextView name;
        ImageView imageView;
        CheckBox checkBox;
        RelativeLayout titleLayout;
        ImageView tileImage;
        TextView titleText;
        View divider;
        RelativeLayout historyLayout;
    }

    private int getTodayDividerPos() {
        // Returns on the first match, so only one today row gets a header even when several
        // records are from today.
        for(int i=0; i < records.size(); i++) {
            PlayRecord item = records.get(i);
            if(DateUtils.isToday(item.getUpdateTime())) {
                return i;
            }
        }
        return -1;
    }

    private int getEarlyDividerPos() {
        for(int i=0; i < records.size(); i++) {
            PlayRecord item = records.get(i);
            if(!DateUtils.isToday(item.getUpdateTime())) {
                return i;
            }
        }
        return -1;
    }
}

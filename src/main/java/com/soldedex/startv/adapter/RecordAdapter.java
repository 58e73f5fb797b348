/*
 * Lists video files by name and highlights the one set by setSelectedVideoFile in blue with
 * marquee scrolling, while other names are drawn white and cut off with an ellipsis. The selected
 * file is matched with VideoFile.equals, so it need not be the same instance as the list entry.
 */
package com.soldedex.startv.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.soldedex.startv.R;
import com.soldedex.startv.bean.VideoFile;
import com.soldedex.startv.widget.MarqueeTextView;

import java.util.List;

public class RecordAdapter extends BaseAdapter {
    List<VideoFile> videoFiles;
    LayoutInflater inflater;
    Context context;
    VideoFile selectedVideoFile;

    public RecordAdapter(Context context, List<VideoFile> videoFiles) {
        this.videoFiles = videoFiles;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Only stores the file; rows change on their next getView, so the caller refreshes the list,
     * for example with notifyDataSetChanged, to move the highlight. A null selection highlights no
     * row.
     */
    public void setSelectedVideoFile(VideoFile selectedVideoFile){
        this.selectedVideoFile = selectedVideoFile;
    }

    @Override
    public int getCount() {
        return videoFiles != null ? videoFiles.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return videoFiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoFile videoFile = videoFiles.get(position);
        ViewHolder holder;
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.item_player_record, null);
            holder = new ViewHolder();
            holder.videoName = (MarqueeTextView) convertView.findViewById(R.id.video_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set color, marquee and ellipsize, so a recycled row that was highlighted
        // before is fully reset.
        if(videoFile.equals(selectedVideoFile)) {
            holder.videoName.setTextColor(ContextCompat.getColor(context, R.color.blue));
            holder.videoName.setMarquee(true);
            holder.videoName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        } else {
            holder.videoName.setTextColor(ContextCompat.getColor(context, R.color.white2));
            holder.videoName.setMarquee(false);
            holder.videoName.setEllipsize(TextUtils.TruncateAt.END);
        }
        holder.videoName.setText(videoFile.getName());
        return convertView;
    }

    static class ViewHolder {
        MarqueeTextView videoName;
    }
}

/*
 * Backs a list that mixes live channels and recorded files, both held as VideoItem. Each row picks
 * its layout and binder by the item's runtime type. The item passed to setCurPlayChannel is
 * compared with each row by equals to mark the playing one. That row gets blue text, scrolling
 * names and a corner marker; the others are black and cut off with an ellipsis. Channel rows show
 * the current and next EPG programs, with placeholder strings when either is missing.
 */
package com.soldedex.startv.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldedex.startv.R;
import com.soldedex.startv.bean.Channel;
import com.soldedex.startv.bean.EpgProgram;
import com.soldedex.startv.bean.VideoFile;
import com.soldedex.startv.bean.VideoItem;
import com.soldedex.startv.util.DateUtil;
import com.soldedex.startv.widget.MarqueeTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ChannelAdapter
  extends BaseAdapter
{
  LayoutInflater inflater;
  List<VideoItem> videoItems;
  Context context;
  /**
   * The item currently playing; it may be null, in which case no row is highlighted.
   */
  VideoItem selectedVideoItem;

  public ChannelAdapter(Context context, List<VideoItem> videoItems)
  {
    this.videoItems = videoItems;
    this.inflater = LayoutInflater.from(context);
    this.context = context;
  }

  /**
   * Sets the playing item and redraws all rows so the old highlight is cleared and the new one
   * drawn.
   */
  public void setCurPlayChannel(VideoItem v)
  {
    this.selectedVideoItem = v;
    notifyDataSetChanged();
  }

  public void setChannels(List<VideoItem> channels)
  {
    // Replaces the list reference itself rather than copying its contents.
    videoItems = channels;
    notifyDataSetChanged();
  }

  public int getCount()
  {
    return videoItems != null ? videoItems.size() : 0;
  }

  public Object getItem(int position)
  {
    return videoItems.get(position);
  }

  public long getItemId(int position)
  {
    return position;
  }

  // Channel and recording rows have their own layouts, so a row is recycled only for its own kind.
  public int getViewTypeCount()
  {
    return 2;
  }

  public int getItemViewType(int position)
  {
    // Type 0 is for Channel and type 1 for everything else. This must agree with getView, which
    // casts non-Channel items to VideoFile.
    return videoItems.get(position) instanceof Channel ? 0 : 1;
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    VideoItem videoItem = videoItems.get(position);
    if ((videoItem instanceof Channel))
      return bindView(convertView, (Channel)videoItem);
    return bindView(convertView, (VideoFile)videoItem);
  }

  private View bindView(View convertView, Channel bean)
  {
    boolean isPlaying = false;
    if (selectedVideoItem != null) {
      // Equality is decided by Channel.equals, not by reference.
      isPlaying = bean.equals(selectedVideoItem);
    }
    EpgProgram current = bean.getCurrentProgram();
    EpgProgram next = bean.getNextProgram();
    ChannelAdapter.ChannelViewHolder holder;
    if (convertView == null) {
      convertView = this.inflater.inflate(R.layout.item_channel, null);
      holder = new ChannelViewHolder();
      holder.channelName = ((MarqueeTextView)convertView.findViewById(R.id.channel_name));
      holder.channelNumber = ((TextView)convertView.findViewById(R.id.channel_number));
      holder.curProgramName = ((MarqueeTextView)convertView.findViewById(R.id.cur_program_name));
      holder.curProgramTime = ((TextView)convertView.findViewById(R.id.cur_program_time));
      holder.nextProgramName = ((TextView)convertView.findViewById(R.id.next_program_name));
      holder.nextProgramTime = ((TextView)convertView.findViewById(R.id.next_program_time));
      holder.epglistImage = ((ImageView)convertView.findViewById(R.id.epglist_ibtn));
      holder.rightCornerImage = ((ImageView)convertView.findViewById(R.id.right_corner_iv));
      convertView.setTag(holder);
    } else {
      holder = (ChannelViewHolder)convertView.getTag();
    }
    holder.channelName.setMarquee(isPlaying);
    holder.curProgramName.setMarquee(isPlaying);
    // Only the playing row scrolls; other rows end in an ellipsis. Because views are recycled,
    // both cases must be set on every bind.
    TextUtils.TruncateAt truncate = isPlaying ? TextUtils.TruncateAt.MARQUEE:TextUtils.TruncateAt.END;
    holder.channelName.setEllipsize(truncate);
    holder.curProgramName.setEllipsize(truncate);
    holder.channelName.setText(bean.getName());
    holder.channelNumber.setText(bean.getNumber());
    if (current != null)
    {
      holder.curProgramName.setText(current.getName());
      // EPG times are stored in seconds and multiplied by 1000 for milliseconds. For example, a
      // start of 1,000 s becomes 1,000,000 ms before formatting. The start and end are joined with
      // a hyphen.
      holder.curProgramTime.setText(DateUtil.timeStampToString(current.getStartTime().longValue() * 1000L) + "-" + DateUtil.timeStampToString(current.getEndTime().longValue() * 1000L));
    }
    else
    {
      // No current program: placeholder name and time are shown so a recycled row does not keep
      // another channel's data.
      holder.curProgramName.setText(R.string.live_epg_empty_info);
      holder.curProgramTime.setText(R.string.live_epg_default_time);
    }
    if (next != null)
    {
      holder.nextProgramName.setText(next.getName());
      holder.nextProgramTime.setText(DateUtil.timeStampToString(next.getStartTime().longValue() * 1000L) + "-" + DateUtil.timeStampToString(next.getEndTime().longValue() * 1000L));
    }
    else
    {
      holder.nextProgramName.setText(R.string.live_epg_empty_info);
      holder.nextProgramTime.setText(R.string.live_epg_default_time);
    }
    // Colours and icons are reset in both branches because a recycled view may come from a
    // highlighted row. The next-program fields keep their layout colours in both states.
    if (isPlaying)
    {
      holder.channelName.setTextColor(ContextCompat.getColor(this.context, R.color.blue));
      holder.channelNumber.setTextColor(ContextCompat.getColor(this.context, R.color.blue));
      holder.curProgramName.setTextColor(ContextCompat.getColor(this.context, R.color.blue));
      holder.curProgramTime.setTextColor(ContextCompat.getColor(this.context, R.color.blue));
      holder.epglistImage.setImageResource(R.mipmap.btn_tv_epglist_focused);
      holder.rightCornerImage.setVisibility(View.VISIBLE);
    }
    else
    {
      holder.channelName.setTextColor(ContextCompat.getColor(this.context, R.color.black));
      holder.channelNumber.setTextColor(ContextCompat.getColor(this.context, R.color.black));
      holder.curProgramName.setTextColor(ContextCompat.getColor(this.context, R.color.black));
      holder.curProgramTime.setTextColor(ContextCompat.getColor(this.context, R.color.black));
      holder.epglistImage.setImageResource(R.mipmap.btn_tv_epglist_normal);
      holder.rightCornerImage.setVisibility(View.GONE);
    }
    return convertView;
  }

  /**
   * Binds a recorded file row. It uses the same playing test and marquee rules as channel rows,
   * but a separate holder and layout.
   */
  private View bindView(View convertView, VideoFile bean)
  {
    boolean isPlaying = false;
    if (selectedVideoItem != null) {
      isPlaying = bean.equals(selectedVideoItem);
    }
    ChannelAdapter.RecordViewHolder holder;
    if (convertView == null) {
      convertView = this.inflater.inflate(R.layout.item_record, null);
      holder = new RecordViewHolder();
      holder.recordName = ((MarqueeTextView)convertView.findViewById(R.id.record_name_text));
      holder.recordDate = ((MarqueeTextView)convertView.findViewById(R.id.record_date_text));
      holder.recordDuration = ((MarqueeTextView)convertView.findViewById(R.id.record_duration_text));

      holder.rightCornerImage = ((ImageView)convertView.findViewById(R.id.right_corner_iv));
      convertView.setTag(holder);
    } else {
      holder = (RecordViewHolder)convertView.getTag();
    }
    holder.recordName.setMarquee(isPlaying);
    holder.recordDate.setMarquee(isPlaying);
    holder.recordDuration.setMarquee(isPlaying);
    TextUtils.TruncateAt truncate = isPlaying ? TextUtils.TruncateAt.MARQUEE:TextUtils.TruncateAt.END;
    holder.recordName.setEllipsize(truncate);
    holder.recordDate.setEllipsize(truncate);
    holder.recordDuration.setEllipsize(truncate);
    holder.recordName.setText(bean.getName());
    // The recording date is in seconds, scaled to milliseconds, and shown as year-month-day
    // hour:minute in the device locale.
    holder.recordDate.setText(timeToString(bean.getDate().longValue() * 1000L));
    // The duration is also scaled from seconds to milliseconds before DateUtil formats it.
    holder.recordDuration.setText(DateUtil.formatTime(bean.getDuration().longValue() * 1000L));
    if (isPlaying)
    {
      holder.recordName.setTextColor(ContextCompat.getColor(this.context, R.color.blue));
      holder.recordDate.setTextColor(ContextCompat.getColor(this.context, R.color.blue));
      holder.recordDuration.setTextColor(ContextCompat.getColor(this.context, R.color.blue));
      holder.rightCornerImage.setVisibility(View.VISIBLE);
    }
    else
    {
      holder.recordName.setTextColor(ContextCompat.getColor(this.context, R.color.black));
      holder.recordDate.setTextColor(ContextCompat.getColor(this.context, R.color.black));
      holder.recordDuration.setTextColor(ContextCompat.getColor(this.context, R.color.black));
      holder.rightCornerImage.setVisibility(View.GONE);
    }
    return convertView;
  }

  public static String timeToString(long time)
  {
    // A new formatter is built on each call, since SimpleDateFormat instances are not thread-safe
    // to share.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    Date d = new Date();
    d.setTime(time);
    return sdf.format(d);
  }

  public void notifyDataSetChanged()
  {
    super.notifyDataSetChanged();
    // Every refresh, including those from setCurPlayChannel and setChannels, is logged at error
    // level.
    Log.e("ChannelAdapter", "notifyDataSetChanged");
  }

  static class RecordViewHolder
  {
    MarqueeTextView recordName;
    MarqueeTextView recordDate;
    MarqueeTextView recordDuration;
    ImageView rightCornerImage;
  }

  static class ChannelViewHolder
  {
    TextView channelNumber;
    MarqueeTextView channelName;
    MarqueeTextView curProgramName;
    TextView curProgramTime;
    TextView nextProgramName;
    TextView nextProgramTime;
    ImageView epglistImage;
    ImageView rightCornerImage;
  }
}

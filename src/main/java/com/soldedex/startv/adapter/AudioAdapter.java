/*
 * Adapts a list of Audio tracks to rows in a list. Each row shows the language followed by the
 * track id in parentheses. The row whose id equals the current audio id is drawn blue and
 * scrolling; every other row is white and static.
 */
package com.soldedex.startv.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.soldedex.startv.R;
import com.soldedex.startv.bean.Audio;
import com.soldedex.startv.widget.MarqueeTextView;

import java.util.List;

public class AudioAdapter
  extends BaseAdapter
{
  LayoutInflater inflater;
  List<Audio> audios;
  Context context;
  /**
   * Holds the id of the active track. It starts at 0 until setCurAudioId is called.
   */
  int curAudioId;

  public AudioAdapter(Context context, List<Audio> audios)
  {
    this.inflater = LayoutInflater.from(context);
    this.context = context;
    this.audios = audios;
  }

  public void setCurAudioId(int curAudioId)
  {
    this.curAudioId = curAudioId;
    // Redraws all rows so the highlight moves to the new track.
    notifyDataSetChanged();
  }

  public int getCount()
  {
    // A null list is treated as empty. getItem and getView still need a non-null list.
    return this.audios != null ? this.audios.size() : 0;
  }

  public Object getItem(int position)
  {
    return this.audios.get(position);
  }

  public long getItemId(int position)
  {
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    Audio bean = this.audios.get(position);
    ViewHolder holder;
    if (convertView == null) {
      convertView = this.inflater.inflate(R.layout.item_language, null);
      holder = new ViewHolder();
      holder.language = ((MarqueeTextView)convertView.findViewById(R.id.text));
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder)convertView.getTag();
    }
    // The boxed id is unboxed, so a null audio id throws here.
    if (bean.getAudioId().intValue() == this.curAudioId) {
      holder.language.setMarquee(true);
      holder.language.setTextColor(ContextCompat.getColor(this.context, R.color.blue));
    } else {
      holder.language.setMarquee(false);
      holder.language.setTextColor(ContextCompat.getColor(this.context, R.color.white2));
    }
    // For example, language "English" with id 3 is shown as "English (3)".
    holder.language.setText(bean.getLanguage() + " (" + bean.getAudioId() + ")");
    return convertView;
  }

  static class ViewHolder
  {
    MarqueeTextView language;
  }
}

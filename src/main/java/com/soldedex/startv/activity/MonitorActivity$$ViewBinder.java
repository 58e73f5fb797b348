/*
 * Looks up each of the monitor screen's required views by resource id in the given source and
 * stores it, cast to its field's type, into the matching field of a MonitorActivity. The unbinder
 * returned by bind holds that activity and later sets the same fields back to null. The unbinder
 * can be used only once: a second unbind call finds its target already cleared and throws
 * IllegalStateException.
 */
package com.soldedex.startv.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.soldedex.startv.R;
import com.soldedex.startv.widget.sldv.SlideAndDragListView;
import com.soldedex.startv.widget.wave.WaveView;

public class MonitorActivity$$ViewBinder<T extends MonitorActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is made before any lookup and keeps the target until unbind. Every pair below
    // passes the field's description, so a failed lookup or cast can name the field it was meant
    // for.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = (View) finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = (SlideAndDragListView) finder.castView(view, R.id.listview, "field 'listView'");
    view = (View) finder.findRequiredView(source, R.id.wave, "field 'waveView'");
    target.waveView = (WaveView) finder.castView(view, R.id.wave, "field 'waveView'");
    view = (View) finder.findRequiredView(source, R.id.used_text, "field 'usedText'");
    target.usedText = (TextView) finder.castView(view, R.id.used_text, "field 'usedText'");
    view = (View) finder.findRequiredView(source, R.id.total_text, "field 'totalText'");
    target.totalText = (TextView) finder.castView(view, R.id.total_text, "field 'totalText'");
    view = (View) finder.findRequiredView(source, R.id.live_count, "field 'liveCountText'");
    target.liveCountText = (TextView) finder.castView(view, R.id.live_count, "field 'liveCountText'");
    view = (View) finder.findRequiredView(source, R.id.recording_count, "field 'recordingCountText'");
    target.recordingCountText = (TextView) finder.castView(view, R.id.recording_count, "field 'recordingCountText'");
    view = (View) finder.findRequiredView(source, R.id.delivery_count, "field 'deliveryCountText'");
    target.deliveryCountText = (TextView) finder.castView(view, R.id.delivery_count, "field 'deliveryCountText'");
    return unbinder;
  }

  /**
   * Subclasses can override this to return their own InnerUnbinder, for example one that clears
   * extra fields in unbind(T).
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends MonitorActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Marked final so the one-shot check and the clearing of target always wrap the per-field
     * clearing.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears the same seven fields that bind sets, so any field added to bind must also be nulled
     * here.
     */
    protected void unbind(T target) {
      target.listView = null;
      target.waveView = null;
      target.usedText = null;
      target.totalText = null;
      target.liveCountText = null;
      target.recordingCountText = null;
      target.deliveryCountText = null;
    }
  }
}

/*
 * Wires a LivePortraitPlayerView to its layout: bind looks up six required views by id, casts each
 * into the matching target field, and attaches debounced click listeners to the fullscreen and
 * share buttons that call requestFullscreen and showRemoteDeviceList. The returned InnerUnbinder
 * keeps both button views so unbind can detach their listeners and null every bound field, and it
 * can be used only once.
 */
package com.soldedex.startv.live;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.soldedex.startv.R;

public class LivePortraitPlayerView$$ViewBinder<T extends LivePortraitPlayerView> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description string goes into the exception Butter Knife throws when the id is missing or
    // the view has the wrong type, so a broken layout fails at bind time instead of leaving a null
    // field.
    view = finder.findRequiredView(source, R.id.channel_number, "field 'channelNumber'");
    target.channelNumber = finder.castView(view, R.id.channel_number, "field 'channelNumber'");
    view = finder.findRequiredView(source, R.id.channel_name, "field 'channelName'");
    target.channelName = finder.castView(view, R.id.channel_name, "field 'channelName'");
    view = finder.findRequiredView(source, R.id.program_name, "field 'curProgramName'");
    target.curProgramName = finder.castView(view, R.id.program_name, "field 'curProgramName'");
    view = finder.findRequiredView(source, R.id.program_progress, "field 'curProgressBar'");
    target.curProgressBar = finder.castView(view, R.id.program_progress, "field 'curProgressBar'");
    view = finder.findRequiredView(source, R.id.fullscreen_btn, "field 'fullscreenButton' and method 'requestFullscreen'");
    target.fullscreenButton = finder.castView(view, R.id.fullscreen_btn, "field 'fullscreenButton'");
    // The raw view is kept in the unbinder so unbind can remove this listener without going
    // through the target's field.
    unbinder.fullscreenButtonView = view;
    // DebouncingOnClickListener ignores a click that comes too soon after the previous one, so
    // rapid taps do not request fullscreen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.requestFullscreen();
      }
    });
    view = finder.findRequiredView(source, R.id.share_btn, "field 'shareButton' and method 'showRemoteDeviceList'");
    target.shareButton = finder.castView(view, R.id.share_btn, "field 'shareButton'");
    unbinder.shareButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showRemoteDeviceList();
      }
    });
    return unbinder;
  }

  /**
   * Protected so a subclass binder can return its own unbinder type.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends LivePortraitPlayerView> implements Unbinder {
    private T target;

    View fullscreenButtonView;

    View shareButtonView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Nulling target after the first call makes a second unbind throw instead of touching the
     * views again.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.channelNumber = null;
      target.channelName = null;
      target.curProgramName = null;
      target.curProgressBar = null;
      fullscreenButtonView.setOnClickListener(null);
      target.fullscreenButton = null;
      shareButtonView.setOnClickListener(null);
      target.shareButton = null;
    }
  }
}

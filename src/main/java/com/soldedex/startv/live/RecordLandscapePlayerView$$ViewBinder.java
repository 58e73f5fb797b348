/*
 * Connects the views of a RecordLandscapePlayerView's inflated layout to the target's fields, and
 * sends click, item-click and touch events to the target's handler methods. bind looks up each
 * required view by id in the source through the Finder and casts it into the matching field. For
 * views that have handlers, it also stores the view on the InnerUnbinder and attaches a listener
 * that calls the target. The returned unbinder keeps those views so that unbind can detach every
 * listener and null every bound field. Unbinding works once; a second call throws.
 */
package com.soldedex.startv.live;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.soldedex.startv.R;

public class RecordLandscapePlayerView$$ViewBinder<T extends RecordLandscapePlayerView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup so that each view carrying a listener can be
    // recorded on it as soon as it is found. createUnbinder is protected, so a subclass binder can
    // supply its own InnerUnbinder subclass.
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    // findRequiredView requires the id to exist under source. The quoted description names the
    // field, and for listener views also the method, so the Finder can report which binding
    // failed.
    view = finder.findRequiredView(source, R.id.video_name, "field 'videoName'");
    target.videoName = finder.castView(view, R.id.video_name, "field 'videoName'");
    view = finder.findRequiredView(source, R.id.cur_progress_time, "field 'curProgressTime'");
    target.curProgressTime = finder.castView(view, R.id.cur_progress_time, "field 'curProgressTime'");
    view = finder.findRequiredView(source, R.id.program_total_time, "field 'totalTime'");
    target.totalTime = finder.castView(view, R.id.program_total_time, "field 'totalTime'");
    view = finder.findRequiredView(source, R.id.cur_time, "field 'curTime'");
    target.curTime = finder.castView(view, R.id.cur_time, "field 'curTime'");
    view = finder.findRequiredView(source, R.id.program_progress, "field 'curProgressBar'");
    target.curProgressBar = finder.castView(view, R.id.program_progress, "field 'curProgressBar'");
    view = finder.findRequiredView(source, R.id.last_btn, "field 'lastButton' and method 'playLast'");
    target.lastButton = finder.castView(view, R.id.last_btn, "field 'lastButton'");
    // The raw view is kept on the unbinder so that its click listener can still be cleared later,
    // independent of the target's field.
    unbinder.lastButtonView = view;
    // DebouncingOnClickListener drops a click that arrives before an earlier debounced click has
    // been handled, so a quick double tap does not call playLast twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playLast();
      }
    });
    view = finder.findRequiredView(source, R.id.next_btn, "field 'nextButton' and method 'playNext'");
    target.nextButton = finder.castView(view, R.id.next_btn, "field 'nextButton'");
    unbinder.nextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playNext();
      }
    });
    view = finder.findRequiredView(source, R.id.pause_btn, "field 'pauseOrPlayButton' and method 'pauseOrPlay'");
    target.pauseOrPlayButton = finder.castView(view, R.id.pause_btn, "field 'pauseOrPlayButton'");
    unbinder.pauseOrPlayButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pauseOrPlay();
      }
    });
    view = finder.findRequiredView(source, R.id.video_list_btn, "field 'videoListButton' and method 'showVideolList'");
    target.videoListButton = finder.castView(view, R.id.video_list_btn, "field 'videoListButton'");
    unbinder.videoListButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showVideolList();
      }
    });
    // back_btn and exit_fullscreen_btn (bound below) both route to the same onClickBackButton
    // handler.
    view = finder.findRequiredView(source, R.id.back_btn, "field 'backButton' and method 'onClickBackButton'");
    target.backButton = finder.castView(view, R.id.back_btn, "field 'backButton'");
    unbinder.backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBackButton();
      }
    });
    // trackButton and subtitleButton get fields only, with no listener, so they are not recorded
    // on the unbinder.
    view = finder.findRequiredView(source, R.id.track_btn, "field 'trackButton'");
    target.trackButton = finder.castView(view, R.id.track_btn, "field 'trackButton'");
    view = finder.findRequiredView(source, R.id.subtitle_btn, "field 'subtitleButton'");
    target.subtitleButton = finder.castView(view, R.id.subtitle_btn, "field 'subtitleButton'");
    view = finder.findRequiredView(source, R.id.exit_fullscreen_btn, "field 'exitFullscreenButton' and method 'onClickBackButton'");
    target.exitFullscreenButton = finder.castView(view, R.id.exit_fullscreen_btn, "field 'exitFullscreenButton'");
    unbinder.exitFullscreenButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBackButton();
      }
    });
    view = finder.findRequiredView(source, R.id.share_btn, "field 'shareButton' and method 'showRemoteDeviceList'");
    target.shareButton = finder.castView(view, R.id.share_btn, "field 'shareButton'");
    unbinder.shareButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showRemoteDeviceList();
      }
    });
    view = finder.findRequiredView(source, R.id.lock_btn, "field 'lockButton' and method 'onClickLockButton'");
    target.lockButton = finder.castView(view, R.id.lock_btn, "field 'lockButton'");
    unbinder.lockButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLockButton();
      }
    });
    // This one ListView gets two listeners, item click and touch, and both must be removed in
    // unbind.
    view = finder.findRequiredView(source, R.id.video_listview, "field 'videoListView', method 'onItemClick', and method 'onTouch'");
    target.videoListView = finder.castView(view, R.id.video_listview, "field 'videoListView'");
    unbinder.videoListViewView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClick(p0, p1, p2, p3);
      }
    });
    // The target's return value is passed straight back. RecordLandscapePlayerView.onTouch returns
    // false, so the ListView still processes the touch for scrolling and item clicks.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
    // The last four views are plain field bindings with no listeners.
    view = finder.findRequiredView(source, R.id.control_layout, "field 'controlLayout'");
    target.controlLayout = finder.castView(view, R.id.control_layout, "field 'controlLayout'");
    view = finder.findRequiredView(source, R.id.top_rl, "field 'topLayout'");
    target.topLayout = finder.castView(view, R.id.top_rl, "field 'topLayout'");
    view = finder.findRequiredView(source, R.id.bottom_rl, "field 'bottomLayout'");
    target.bottomLayout = finder.castView(view, R.id.bottom_rl, "field 'bottomLayout'");
    view = finder.findRequiredView(source, R.id.video_rl, "field 'videoListLayout'");
    target.videoListLayout = finder.castView(view, R.id.video_rl, "field 'videoListLayout'");
    return unbinder;
  }

  /**
   * Returns the unbinder that bind fills in; a subclass override must return an instance bound to
   * the same target.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  /**
   * Holds the target and the views that carry listeners, so bindings can be undone after the
   * Activity or View is finished with them.
   */
  protected static class InnerUnbinder<T extends RecordLandscapePlayerView> implements Unbinder {
    /**
     * A non-null value means the bindings are still live; the public unbind sets it to null once
     * they have been cleared.
     */
    private T target;

    /**
     * Each View field here mirrors a view that received a listener in bind. All of them are set by
     * a complete bind call before the unbinder is returned.
     */
    View lastButtonView;

    View nextButtonView;

    View pauseOrPlayButtonView;

    View videoListButtonView;

    View backButtonView;

    View exitFullscreenButtonView;

    View shareButtonView;

    View lockButtonView;

    View videoListViewView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Final, so the once-only guard cannot be bypassed; subclasses extend the protected unbind(T)
     * instead.
     */
    @Override
    public final void unbind() {
      // A second unbind finds target already null and throws, instead of touching views whose
      // fields were already cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // This is cleared only after unbind(target) returns. If that call throws, target stays set
      // and a retry is possible.
      target = null;
    }

    /**
     * For each listener view, the listener is detached before the target field is nulled. Removing
     * the listeners means no further clicks reach target.
     */
    protected void unbind(T target) {
      target.videoName = null;
      target.curProgressTime = null;
      target.totalTime = null;
      target.curTime = null;
      target.curProgressBar = null;
      lastButtonView.setOnClickListener(null);
      target.lastButton = null;
      nextButtonView.setOnClickListener(null);
      target.nextButton = null;
      pauseOrPlayButtonView.setOnClickListener(null);
      target.pauseOrPlayButton = null;
      videoListButtonView.setOnClickListener(null);
      target.videoListButton = null;
      backButtonView.setOnClickListener(null);
      target.backButton = null;
      target.trackButton = null;
      target.subtitleButton = null;
      exitFullscreenButtonView.setOnClickListener(null);
      target.exitFullscreenButton = null;
      shareButtonView.setOnClickListener(null);
      target.shareButton = null;
      lockButtonView.setOnClickListener(null);
      target.lockButton = null;
      ((AdapterView<?>) videoListViewView).setOnItemClickListener(null);
      // The touch listener on the same ListView is removed as well, matching the two listeners
      // attached in bind.
      videoListViewView.setOnTouchListener(null);
      target.videoListView = null;
      target.controlLayout = null;
      target.topLayout = null;
      target.bottomLayout = null;
      target.videoListLayout = null;
    }
  }
}

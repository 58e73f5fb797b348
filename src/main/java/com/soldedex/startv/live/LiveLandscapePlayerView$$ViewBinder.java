/*
 * Wires a LiveLandscapePlayerView to the views of its inflated layout, and can undo that wiring
 * later. bind looks up each required view by id in source, casts it and stores it in the matching
 * field of target. For the clickable views and the two lists, it also keeps the view in an
 * InnerUnbinder and attaches listeners that forward to target's handler methods. The returned
 * InnerUnbinder is the only handle for undoing this: its unbind clears the listeners it recorded
 * and nulls the bound fields, and it may be called only once.
 */
package com.soldedex.startv.live;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.soldedex.startv.R;

/**
 * The type bound on T lets a subclass of LiveLandscapePlayerView be bound by the same code.
 */
public class LiveLandscapePlayerView$$ViewBinder<T extends com.soldedex.startv.live.LiveLandscapePlayerView> implements butterknife.internal.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so a layout lacking any of these ids makes binding fail
   * with the quoted field description instead of leaving a null field. castView likewise reports
   * that description if the view has the wrong type. The unbinder is created first so that each
   * view that gets a listener can be recorded in it as soon as it is found.
   */
  @Override public butterknife.Unbinder bind(final butterknife.internal.Finder finder,
      final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.channel_name, "field 'channelName'");
    target.channelName = finder.castView(view, R.id.channel_name, "field 'channelName'");
    view = finder.findRequiredView(source, R.id.program_name, "field 'curProgramName'");
    target.curProgramName = finder.castView(view, R.id.program_name, "field 'curProgramName'");
    view = finder.findRequiredView(source, R.id.cur_progress_time, "field 'curProgressTime'");
    target.curProgressTime = finder.castView(view, R.id.cur_progress_time, "field 'curProgressTime'");
    view = finder.findRequiredView(source, R.id.program_total_time, "field 'totalTime'");
    target.totalTime = finder.castView(view, R.id.program_total_time, "field 'totalTime'");
    view = finder.findRequiredView(source, R.id.cur_time, "field 'curTime'");
    target.curTime = finder.castView(view, R.id.cur_time, "field 'curTime'");
    view = finder.findRequiredView(source, R.id.program_progress, "field 'curProgressBar'");
    target.curProgressBar = finder.castView(view, R.id.program_progress, "field 'curProgressBar'");
    // Views that get a listener are also saved in the unbinder, which keeps its own reference so
    // it can remove the listener independently of target's field.
    view = finder.findRequiredView(source, R.id.last_btn, "field 'lastButton' and method 'playLast'");
    target.lastButton = finder.castView(view, R.id.last_btn, "field 'lastButton'");
    unbinder.lastButtonView = view;
    // DebouncingOnClickListener passes a click on through doClick and suppresses further clicks
    // that arrive in quick succession, so a fast double tap does not step two channels.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.playLast();
      }
    });
    view = finder.findRequiredView(source, R.id.next_btn, "field 'nextButton' and method 'playNext'");
    target.nextButton = finder.castView(view, R.id.next_btn, "field 'nextButton'");
    unbinder.nextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.playNext();
      }
    });
    view = finder.findRequiredView(source, R.id.track_btn, "field 'trackButton' and method 'showAudioList'");
    target.trackButton = finder.castView(view, R.id.track_btn, "field 'trackButton'");
    unbinder.trackButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.showAudioList();
      }
    });
    view = finder.findRequiredView(source, R.id.subtitle_btn, "field 'subtitleButton' and method 'showSubtitleList'");
    target.subtitleButton = finder.castView(view, R.id.subtitle_btn, "field 'subtitleButton'");
    unbinder.subtitleButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.showSubtitleList();
      }
    });
    view = finder.findRequiredView(source, R.id.channel_list_btn, "field 'channelListButton' and method 'showChannelList'");
    target.channelListButton = finder.castView(view, R.id.channel_list_btn, "field 'channelListButton'");
    unbinder.channelListButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.showChannelList();
      }
    });
    view = finder.findRequiredView(source, R.id.back_btn, "field 'backButton' and method 'onClickBackButton'");
    target.backButton = finder.castView(view, R.id.back_btn, "field 'backButton'");
    unbinder.backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClickBackButton();
      }
    });
    // The exit-fullscreen button and the back button both call onClickBackButton, so either one
    // returns the player to portrait.
    view = finder.findRequiredView(source, R.id.exit_fullscreen_btn, "field 'exitFullscreenButton' and method 'onClickBackButton'");
    target.exitFullscreenButton = finder.castView(view, R.id.exit_fullscreen_btn, "field 'exitFullscreenButton'");
    unbinder.exitFullscreenButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClickBackButton();
      }
    });
    view = finder.findRequiredView(source, R.id.lock_btn, "field 'lockButton' and method 'onClickLockButton'");
    target.lockButton = finder.castView(view, R.id.lock_btn, "field 'lockButton'");
    unbinder.lockButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClickLockButton();
      }
    });
    view = finder.findRequiredView(source, R.id.share_btn, "field 'shareButton' and method 'showRemoteDeviceList'");
    target.shareButton = finder.castView(view, R.id.share_btn, "field 'shareButton'");
    unbinder.shareButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.showRemoteDeviceList();
      }
    });
    // The channel list gets two listeners: item clicks go to the onItemClick handler it shares
    // with the language list, and touches go to onTouch.
    view = finder.findRequiredView(source, R.id.channel_listview, "field 'channelListView', method 'onItemClick', and method 'onTouch'");
    target.channelListView = finder.castView(view, R.id.channel_listview, "field 'channelListView'");
    unbinder.channelListViewView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClick(p0, p1, p2, p3);
      }
    });
    // This returns target.onTouch's result, so target decides whether the list still processes the
    // touch.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
    // Item clicks on the language list reach the same onItemClick as the channel list, and the
    // handler tells the two apart by its parent argument.
    view = finder.findRequiredView(source, R.id.language_listview, "field 'languageListView' and method 'onItemClick'");
    target.languageListView = finder.castView(view, R.id.language_listview, "field 'languageListView'");
    unbinder.languageListViewView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClick(p0, p1, p2, p3);
      }
    });
    view = finder.findRequiredView(source, R.id.control_layout, "field 'controlLayout'");
    target.controlLayout = finder.castView(view, R.id.control_layout, "field 'controlLayout'");
    view = finder.findRequiredView(source, R.id.landscape_rl, "field 'languageRl'");
    target.languageRl = finder.castView(view, R.id.landscape_rl, "field 'languageRl'");
    view = finder.findRequiredView(source, R.id.channel_rl, "field 'channelRl'");
    target.channelRl = finder.castView(view, R.id.channel_rl, "field 'channelRl'");
    view = finder.findRequiredView(source, R.id.top_rl, "field 'topLayout'");
    target.topLayout = finder.castView(view, R.id.top_rl, "field 'topLayout'");
    view = finder.findRequiredView(source, R.id.bottom_rl, "field 'bottomLayout'");
    target.bottomLayout = finder.castView(view, R.id.bottom_rl, "field 'bottomLayout'");
    // The divider's field is a plain View, so the found view is assigned without a castView check.
    view = finder.findRequiredView(source, R.id.time_divider, "field 'timeDivider'");
    target.timeDivider = view;
    return unbinder;
  }

  /**
   * This is a separate protected step so that a subclass can supply an InnerUnbinder subclass that
   * clears extra bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target and the eleven views that received listeners; a null target marks the
   * bindings as already cleared.
   */
  protected static class InnerUnbinder<T extends com.soldedex.startv.live.LiveLandscapePlayerView> implements Unbinder {
    private T target;

    View lastButtonView;

    View nextButtonView;

    View trackButtonView;

    View subtitleButtonView;

    View channelListButtonView;

    View backButtonView;

    View exitFullscreenButtonView;

    View lockButtonView;

    View shareButtonView;

    View channelListViewView;

    View languageListViewView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Allowed once: a second call finds target null and throws IllegalStateException instead of
     * clearing again. The overridable unbind(T) does the work before target is dropped.
     */
    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.channelName = null;
      target.curProgramName = null;
      target.curProgressTime = null;
      target.totalTime = null;
      target.curTime = null;
      target.curProgressBar = null;
      // For each view that had a listener, the listener is removed before the field is nulled.
      // Both list views lose their item-click listener through an AdapterView cast, and the
      // channel list also loses its touch listener. Fields without listeners are simply set to
      // null.
      lastButtonView.setOnClickListener(null);
      target.lastButton = null;
      nextButtonView.setOnClickListener(null);
      target.nextButton = null;
      trackButtonView.setOnClickListener(null);
      target.trackButton = null;
      subtitleButtonView.setOnClickListener(null);
      target.subtitleButton = null;
      channelListButtonView.setOnClickListener(null);
      target.channelListButton = null;
      backButtonView.setOnClickListener(null);
      target.backButton = null;
      exitFullscreenButtonView.setOnClickListener(null);
      target.exitFullscreenButton = null;
      lockButtonView.setOnClickListener(null);
      target.lockButton = null;
      shareButtonView.setOnClickListener(null);
      target.shareButton = null;
      ((AdapterView<?>) channelListViewView).setOnItemClickListener(null);
      channelListViewView.setOnTouchListener(null);
      target.channelListView = null;
      ((AdapterView<?>) languageListViewView).setOnItemClickListener(null);
      target.languageListView = null;
      target.controlLayout = null;
      target.languageRl = null;
      target.channelRl = null;
      target.topLayout = null;
      target.bottomLayout = null;
      target.timeDivider = null;
    }
  }
}

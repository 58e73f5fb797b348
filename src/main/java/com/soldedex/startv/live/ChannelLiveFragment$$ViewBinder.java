/*
 * Binds the views of a ChannelLiveFragment layout into the fragment's fields by resource id and
 * wires touch and click callbacks to fragment methods. bind looks up each view in the source,
 * casts it to the field type and stores it on the target. It also records every view that received
 * a listener in an InnerUnbinder. The returned unbinder later clears those fields and listeners,
 * and it can be used only once.
 */
package com.soldedex.startv.live;

import android.view.MotionEvent;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.soldedex.startv.R;

public class ChannelLiveFragment$$ViewBinder<T extends ChannelLiveFragment> implements ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so a layout missing any of these ids fails binding with an
   * exception whose message carries the quoted field or method description.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // Created first so that each listener view can be recorded on it as binding proceeds.
    InnerUnbinder<T> inner = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tablayout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tablayout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewpager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.player_fl, "field 'playerLayout' and method 'onTouch'");
    target.playerLayout = finder.castView(view, R.id.player_fl, "field 'playerLayout'");
    // Kept so unbind can still detach the touch listener after the playerLayout field has been
    // cleared.
    inner.playerLayoutTouchView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // The fragment's onTouch result is returned unchanged, so the fragment decides whether the
        // touch is consumed.
        return target.onTouch(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.audio_image, "field 'audioImage'");
    target.audioImage = finder.castView(view, R.id.audio_image, "field 'audioImage'");
    view = finder.findRequiredView(source, R.id.record_miniplayer_view, "field 'recordMiniPlayerView'");
    target.recordMiniPlayerView = finder.castView(view, R.id.record_miniplayer_view, "field 'recordMiniPlayerView'");
    view = finder.findRequiredView(source, R.id.record_landscape_player_view, "field 'recordLandscapePlayerView'");
    target.recordLandscapePlayerView = finder.castView(view, R.id.record_landscape_player_view, "field 'recordLandscapePlayerView'");
    view = finder.findRequiredView(source, R.id.miniplayer_view, "field 'miniPlayerView'");
    target.miniPlayerView = finder.castView(view, R.id.miniplayer_view, "field 'miniPlayerView'");
    view = finder.findRequiredView(source, R.id.landscape_player_view, "field 'landscapePlayerView'");
    target.landscapePlayerView = finder.castView(view, R.id.landscape_player_view, "field 'landscapePlayerView'");
    view = finder.findRequiredView(source, R.id.circle_progressbar, "field 'loadProgressBar'");
    target.loadProgressBar = finder.castView(view, R.id.circle_progressbar, "field 'loadProgressBar'");
    view = finder.findRequiredView(source, R.id.error_info, "field 'errorInfo'");
    target.errorInfo = finder.castView(view, R.id.error_info, "field 'errorInfo'");
    view = finder.findRequiredView(source, R.id.password_btn, "field 'passwordBtn' and method 'onShowPassword'");
    target.passwordBtn = finder.castView(view, R.id.password_btn, "field 'passwordBtn'");
    inner.passwordBtnView = view;
    // The debouncing listener ignores clicks that arrive in quick succession before it re-enables
    // itself, so a double tap does not run onShowPassword twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowPassword();
      }
    });
    view = finder.findRequiredView(source, R.id.network_error_ll, "field 'networkErrorLl'");
    target.networkErrorLl = finder.castView(view, R.id.network_error_ll, "field 'networkErrorLl'");
    view = finder.findRequiredView(source, R.id.content_load_rl, "field 'contentLoadView'");
    target.contentLoadView = finder.castView(view, R.id.content_load_rl, "field 'contentLoadView'");
    view = finder.findRequiredView(source, R.id.content_error_info, "field 'contentErrorInfo'");
    target.contentErrorInfo = finder.castView(view, R.id.content_error_info, "field 'contentErrorInfo'");
    view = finder.findRequiredView(source, R.id.error_image, "field 'errorImage'");
    target.errorImage = finder.castView(view, R.id.error_image, "field 'errorImage'");
    // The toolbar is stored as a plain View with no cast, so the searchView field only needs to be
    // a View.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'searchView'");
    target.searchView = view;
    view = finder.findRequiredView(source, R.id.surface, "field 'surfaceView'");
    target.surfaceView = finder.castView(view, R.id.surface, "field 'surfaceView'");
    view = finder.findRequiredView(source, R.id.volume_view, "field 'volumeBrightnessView'");
    target.volumeBrightnessView = finder.castView(view, R.id.volume_view, "field 'volumeBrightnessView'");
    // search_btn and monitor_btn have no fragment field, so the unbinder holds the only reference
    // needed to remove their listeners.
    view = finder.findRequiredView(source, R.id.search_btn, "method 'startSearch'");
    inner.searchBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startSearch();
      }
    });
    view = finder.findRequiredView(source, R.id.monitor_btn, "method 'startMonitor'");
    inner.monitorBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startMonitor();
      }
    });
    // The target keeps the bound views until the caller invokes unbind on this object.
    return inner;
  }

  /**
   * Protected factory so that a binder subclass can return its own InnerUnbinder subtype, which
   * may clear further bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends ChannelLiveFragment> implements Unbinder {
    /**
     * Set to null after unbinding, and that null value marks the bindings as already cleared.
     */
    private T target;

    View playerLayoutTouchView;

    View passwordBtnView;

    View searchBtnView;

    View monitorBtnView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind call throws instead of touching the views again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Overridable step that nulls every bound field and removes all four listeners. unbind calls
     * it before dropping the target reference.
     */
    protected void unbind(T target) {
      target.tabLayout = null;
      target.viewPager = null;
      playerLayoutTouchView.setOnTouchListener(null);
      target.playerLayout = null;
      target.audioImage = null;
      target.recordMiniPlayerView = null;
      target.recordLandscapePlayerView = null;
      target.miniPlayerView = null;
      target.landscapePlayerView = null;
      target.loadProgressBar = null;
      target.errorInfo = null;
      passwordBtnView.setOnClickListener(null);
      target.passwordBtn = null;
      target.networkErrorLl = null;
      target.contentLoadView = null;
      target.contentErrorInfo = null;
      target.errorImage = null;
      target.searchView = null;
      target.surfaceView = null;
      target.volumeBrightnessView = null;
      searchBtnView.setOnClickListener(null);
      monitorBtnView.setOnClickListener(null);
    }
  }
}

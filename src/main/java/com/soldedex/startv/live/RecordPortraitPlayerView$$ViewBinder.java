/*
 * Wires a RecordPortraitPlayerView to its layout. bind looks up each required view in the source
 * by resource id, casts it to the field's type and stores it on the target. For the two buttons it
 * also attaches a click listener that calls the target's method. The returned InnerUnbinder keeps
 * those two button views so that unbind can remove their listeners and null every field set here.
 * bind must run before unbind, and each unbinder can be unbound only once.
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

public class RecordPortraitPlayerView$$ViewBinder<T extends RecordPortraitPlayerView> implements ViewBinder<T> {

    /**
     * findRequiredView throws when an id is absent from the source, and the description string
     * names the field in that error, so a layout missing any of these six ids fails here and not
     * later on a null field.
     */
    @Override public Unbinder bind(Finder finder, final T target, Object source) {
        // The unbinder is created first so each button view can be recorded on it as soon as it is
        // bound.
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        view = (View) finder.findRequiredView(source, R.id.video_name, "field 'videoName'");
        target.videoName = (TextView) finder.castView(view, R.id.video_name, "field 'videoName'");
        view = (View) finder.findRequiredView(source, R.id.forward_rewind_time, "field 'forwardRewindTime'");
        target.forwardRewindTime = (TextView) finder.castView(view, R.id.forward_rewind_time, "field 'forwardRewindTime'");
        view = (View) finder.findRequiredView(source, R.id.duration_time, "field 'durationTime'");
        target.durationTime = (TextView) finder.castView(view, R.id.duration_time, "field 'durationTime'");
        view = (View) finder.findRequiredView(source, R.id.program_progress, "field 'curProgressBar'");
        target.curProgressBar = (ProgressBar) finder.castView(view, R.id.program_progress, "field 'curProgressBar'");
        // The description names both the field and the method because this one view feeds the
        // fullscreenButton field and the requestFullscreen handler.
        view = (View) finder.findRequiredView(source, R.id.fullscreen_btn, "field 'fullscreenButton' and method 'requestFullscreen'");
        target.fullscreenButton = (ImageButton) finder.castView(view, R.id.fullscreen_btn, "field 'fullscreenButton'");
        // Kept on the unbinder so unbind can clear this listener without going through the
        // target's field, which it nulls.
        unbinder.fullscreenBtnView = view;
        // The debouncing listener swallows a second tap that arrives before the first has been
        // handled, so a double tap requests fullscreen once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.requestFullscreen();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.share_btn, "field 'shareButton' and method 'showRemoteDeviceList'");
        target.shareButton = (ImageButton) finder.castView(view, R.id.share_btn, "field 'shareButton'");
        unbinder.shareBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.showRemoteDeviceList();
            }
        });
        return unbinder;
    }

    /**
     * A protected hook, so a subclass of this binder can supply its own InnerUnbinder.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    protected static class InnerUnbinder<T extends RecordPortraitPlayerView> implements Unbinder {
        private T target;

        View fullscreenBtnView;

        View shareBtnView;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // Nulling target after the first unbind makes a second call throw instead of running
            // against views that were already released.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;

        }

        /**
         * Each listener is removed through the stored view before the matching field is nulled, so
         * the click handler cannot fire on a target whose fields are gone.
         */
        protected void unbind(T target) {
            target.videoName = null;
            target.forwardRewindTime = null;
            target.durationTime = null;
            target.curProgressBar = null;

            fullscreenBtnView.setOnClickListener(null);
            target.fullscreenButton = null;

            shareBtnView.setOnClickListener(null);
            target.shareButton = null;
        }
    }
}

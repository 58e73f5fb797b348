/*
 * Wires RouterActivity's circleProgressBar field to the view with id load_progressbar and returns
 * an unbinder that sets the field back to null. The unbinder holds the activity only until its
 * first unbind call, so a second call throws instead of clearing again.
 */
package com.soldedex.startv.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.soldedex.startv.R;

public class RouterActivity$$ViewBinder<T extends com.soldedex.startv.activity.RouterActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.load_progressbar, "field 'circleProgressBar'");
    // findRequiredView throws if the layout has no view with this id, and castView throws if that
    // view is not a FrameLayout, so binding stops rather than leaving the field null.
    target.circleProgressBar = finder.castView(view, R.id.load_progressbar, "field 'circleProgressBar'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends com.soldedex.startv.activity.RouterActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.circleProgressBar = null;
    }
  }
}

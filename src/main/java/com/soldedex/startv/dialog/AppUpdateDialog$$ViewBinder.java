/*
 * Connects an AppUpdateDialog to its inflated layout by filling its title and content text fields
 * and sending clicks on the confirm and cancel buttons to the dialog's onClick. bind looks up each
 * view by id through findRequiredView, and keeps both button views in the unbinder it returns.
 * Calling unbind on that unbinder later clears the two text fields and detaches both click
 * listeners, and it may be called only once.
 */
package com.soldedex.startv.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.soldedex.startv.R;

public class AppUpdateDialog$$ViewBinder<T extends AppUpdateDialog> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.content, "field 'mTxtContent'");
    target.mTxtContent = finder.castView(view, R.id.content, "field 'mTxtContent'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTxtTitle'");
    target.mTxtTitle = finder.castView(view, R.id.title, "field 'mTxtTitle'");
    view = finder.findRequiredView(source, R.id.confirm_btn, "method 'onClick'");
    // The dialog has no field for this button, so the unbinder keeps it to remove its click
    // listener later.
    unbinder.confirmView = view;
    // DebouncingOnClickListener forwards a click to doClick. Both buttons reach the same
    // target.onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cancel_btn, "method 'onClick'");
    unbinder.cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  /**
   * Because this method is protected, a subclass can override it to return its own InnerUnbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends AppUpdateDialog> implements Unbinder {
    private T target;

    View confirmView;

    View cancelView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is set to null after the first unbind, so any second call ends here with an
      // exception.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Only the two button views and the two text fields were bound, so these four steps undo all
     * of bind.
     */
    protected void unbind(T target) {
      target.mTxtContent = null;
      target.mTxtTitle = null;
      confirmView.setOnClickListener(null);
      cancelView.setOnClickListener(null);
    }
  }
}

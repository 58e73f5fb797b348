/*
 * Connects a CommonDialog to its inflated layout by filling six fields: the confirm and cancel
 * buttons, the content and title text views, the confirm layout and a divider view. Clicks on both
 * buttons go through debouncing listeners to the dialog's onClick. The button views are also kept
 * in the unbinder, which detaches their listeners and sets all six fields back to null when unbind
 * is called. unbind may be called only once.
 */
package com.soldedex.startv.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.soldedex.startv.R;

public class CommonDialog$$ViewBinder<T extends CommonDialog> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The confirm view is used in three ways: it is cast into mBtnConfirm, kept in the unbinder,
    // and given a click listener.
    view = finder.findRequiredView(source, R.id.confirm_btn, "field 'mBtnConfirm' and method 'onClick'");
    target.mBtnConfirm = finder.castView(view, R.id.confirm_btn, "field 'mBtnConfirm'");
    unbinder.confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cancel_btn, "field 'mBtnCancel' and method 'onClick'");
    target.mBtnCancel = finder.castView(view, R.id.cancel_btn, "field 'mBtnCancel'");
    unbinder.cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.content_text, "field 'mTxtContent'");
    target.mTxtContent = finder.castView(view, R.id.content_text, "field 'mTxtContent'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTxtTitle'");
    target.mTxtTitle = finder.castView(view, R.id.title, "field 'mTxtTitle'");
    view = finder.findRequiredView(source, R.id.confirm_layout, "field 'mConfirmLayout'");
    target.mConfirmLayout = finder.castView(view, R.id.confirm_layout, "field 'mConfirmLayout'");
    // divider is declared as a plain View, so the found view is assigned without castView.
    view = finder.findRequiredView(source, R.id.divider, "field 'divider'");
    target.divider = view;
    return unbinder;
  }

  /**
   * This method is protected, so a subclass can override it to supply its own InnerUnbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends CommonDialog> implements Unbinder {
    private T target;

    View confirmView;

    View cancelView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is set to null after the first unbind, so a repeated call fails here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Each button's listener is removed before its field is cleared. After this, none of the
     * dialog's bound view fields points at the old layout.
     */
    protected void unbind(T target) {
      confirmView.setOnClickListener(null);
      target.mBtnConfirm = null;
      cancelView.setOnClickListener(null);
      target.mBtnCancel = null;
      target.mTxtContent = null;
      target.mTxtTitle = null;
      target.mConfirmLayout = null;
      target.divider = null;
    }
  }
}

/*
 * Connects a PINDialog to its inflated layout by filling its confirm and cancel buttons, its title
 * text and its PasswordInputView. Clicks on both buttons reach the dialog's onClick through
 * debouncing listeners. The button views are kept in the returned unbinder. Calling unbind
 * detaches their listeners and sets all four fields back to null, and it may be called only once.
 */
package com.soldedex.startv.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.soldedex.startv.R;
import com.soldedex.startv.widget.PasswordInputView;

public class PINDialog$$ViewBinder<T extends PINDialog> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The confirm view is cast into mBtnConfirm, kept for unbinding, and wired to onClick.
    view = finder.findRequiredView(source, R.id.confirm_btn, "field 'mBtnConfirm' and method 'onClick'");
    target.mBtnConfirm = finder.castView(view, R.id.confirm_btn, "field 'mBtnConfirm'");
    unbinder.confirmView = view;
    // Both button listeners call the same onClick, which picks the positive or negative listener
    // by view id.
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
    view = finder.findRequiredView(source, R.id.title, "field 'mTxtTitle'");
    target.mTxtTitle = finder.castView(view, R.id.title, "field 'mTxtTitle'");
    // The view is cast to PasswordInputView, the declared type of passwordView.
    view = finder.findRequiredView(source, R.id.passwordView, "field 'passwordView'");
    target.passwordView = finder.castView(view, R.id.passwordView, "field 'passwordView'");
    return unbinder;
  }

  /**
   * This method is protected, so a subclass may return its own InnerUnbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends PINDialog> implements Unbinder {
    private T target;

    View confirmView;

    View cancelView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is set to null after the first call, so calling unbind twice throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Listeners are detached before fields are cleared, and every field that bind set is nulled.
     */
    protected void unbind(T target) {
      confirmView.setOnClickListener(null);
      target.mBtnConfirm = null;
      cancelView.setOnClickListener(null);
      target.mBtnCancel = null;
      target.mTxtTitle = null;
      target.passwordView = null;
    }
  }
}

/*
 * Binds the guide page's two password fields and its save button into a GuideFragment, and sends
 * save clicks to saveAdminPassword through a debouncing listener. The unbinder keeps only the save
 * button view, the one view with a listener, so it can detach that listener and null all three
 * fields; a second unbind call throws.
 */
package com.soldedex.startv.router;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.soldedex.startv.R;

public class GuideFragment$$ViewBinder<T extends GuideFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The field name passes through exactly as the target declares it, because the binder assigns
    // it directly.
    view = finder.findRequiredView(source, R.id.new_pwd_edit, "field 'newPwdWdit'");
    target.newPwdWdit = finder.castView(view, R.id.new_pwd_edit, "field 'newPwdWdit'");
    view = finder.findRequiredView(source, R.id.confirm_pwd_edit, "field 'confirmPwdEdit'");
    target.confirmPwdEdit = finder.castView(view, R.id.confirm_pwd_edit, "field 'confirmPwdEdit'");
    view = finder.findRequiredView(source, R.id.save_btn, "field 'saveBtn' and method 'saveAdminPassword'");
    target.saveBtn = finder.castView(view, R.id.save_btn, "field 'saveBtn'");
    // Stored so that unbind can remove the click listener; the edit fields have no listener and so
    // are not kept.
    unbinder.saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveAdminPassword();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends GuideFragment> implements Unbinder {
    private T target;

    View saveView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The target is nulled after the first pass, so any repeated call fails here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.newPwdWdit = null;
      target.confirmPwdEdit = null;
      saveView.setOnClickListener(null);
      target.saveBtn = null;
    }
  }
}

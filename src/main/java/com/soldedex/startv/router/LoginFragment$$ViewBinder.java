/*
 * Wires the login screen's password field and login button into a LoginFragment and routes
 * debounced clicks on the button to its login(). The returned unbinder keeps the button view so it
 * can later clear both fields and the click listener.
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

public class LoginFragment$$ViewBinder<T extends LoginFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.pwd_edit, "field 'pwdEdit'");
    target.pwdEdit = finder.castView(view, R.id.pwd_edit, "field 'pwdEdit'");
    // One view lookup serves both the loginBtn field and the click handler, so the same view is
    // cast and then given the listener.
    view = finder.findRequiredView(source, R.id.ok_btn, "field 'loginBtn' and method 'login'");
    target.loginBtn = finder.castView(view, R.id.ok_btn, "field 'loginBtn'");
    // The button is kept here because unbind must reach it again to remove the listener after the
    // target's fields are nulled.
    unbinder.okBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends LoginFragment> implements Unbinder {
    private T target;

    View okBtnView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind call throws, since target is nulled after the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.pwdEdit = null;
      okBtnView.setOnClickListener(null);
      target.loginBtn = null;
    }
  }
}

/*
 * Binds SecurityCenterFragment's three password EditTexts and its save Button to the views under a
 * layout root. Debounced clicks on the button call saveAdminPassword. The returned unbinder keeps
 * the button view so that unbind can remove its listener and null all four fields; a second unbind
 * throws IllegalStateException.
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

public class SecurityCenterFragment$$ViewBinder<T extends SecurityCenterFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.old_pwd_edit, "field 'oldPwdEdit'");
    target.oldPwdEdit = (EditText) finder.castView(view, R.id.old_pwd_edit, "field 'oldPwdEdit'");
    view = finder.findRequiredView(source, R.id.new_pwd_edit, "field 'newPwdEdit'");
    target.newPwdEdit = (EditText) finder.castView(view, R.id.new_pwd_edit, "field 'newPwdEdit'");
    view = finder.findRequiredView(source, R.id.confirm_pwd_edit, "field 'confirmPwdEdit'");
    target.confirmPwdEdit = (EditText) finder.castView(view, R.id.confirm_pwd_edit, "field 'confirmPwdEdit'");
    // The save button is both a field and a click target, so it is cast to Button for the field
    // and also stored as saveBtnView for listener removal.
    view = finder.findRequiredView(source, R.id.save_btn, "field 'saveBtn' and method 'saveAdminPassword'");
    target.saveBtn = (Button) finder.castView(view, R.id.save_btn, "field 'saveBtn'");
    unbinder.saveBtnView = view;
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

  protected static class InnerUnbinder<T extends SecurityCenterFragment> implements Unbinder {
    private T target;

    View saveBtnView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target means the bindings were already cleared, so repeated unbinds fail here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.oldPwdEdit = null;
      target.newPwdEdit = null;
      target.confirmPwdEdit = null;
      // The listener is removed through the unbinder's reference, which breaks the link from the
      // button back to the fragment through the anonymous listener.
      saveBtnView.setOnClickListener(null);
      target.saveBtn = null;
    }
  }
}

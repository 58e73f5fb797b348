/*
 * Wires the Wi-Fi settings fragment's views and callbacks. bind looks up each required view in the
 * source, casts it into the matching field on the fragment, and attaches listeners that forward to
 * the fragment's methods. It then returns an InnerUnbinder that holds the views that got
 * listeners. Calling unbind on that object detaches those listeners and clears every bound field
 * on the fragment, and it may run only once per bind.
 */
package com.soldedex.startv.router;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.soldedex.startv.R;
import com.soldedex.startv.widget.switchbutton.SwitchButton;

public class WifiSettingFragment$$ViewBinder<T extends WifiSettingFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // Created first so that each listener-bearing view, and the SSID watcher, can be recorded in
    // it as it is attached.
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    // The description string names the field and methods tied to this id, and findRequiredView
    // uses it in the error it raises when the layout lacks the view.
    view = finder.findRequiredView(source, R.id.ssid_edit, "field 'ssidEdit', method 'beforeTextChanged', method 'onTextChanged', and method 'afterTextChanged'");
    target.ssidEdit = finder.castView(view, R.id.ssid_edit, "field 'ssidEdit'");
    unbinder.ssidEditView = view;
    ((TextView) view).addTextChangedListener(unbinder.ssidEditTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // All three fragment callbacks run here, in this order, on each text change. The watcher's
        // own beforeTextChanged and afterTextChanged stay empty, so the fragment's
        // afterTextChanged runs right after its onTextChanged.
        target.beforeTextChanged(s, start, before, count);
        target.onTextChanged(s, start, before, count);
        // castParam hands the CharSequence on as an Editable, naming the source and target methods
        // and parameter positions for its error if the cast fails.
        target.afterTextChanged(finder.<Editable>castParam(s, "onTextChanged", 0, "afterTextChanged", 0));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
    view = finder.findRequiredView(source, R.id.pwd_edit, "field 'pwdEdit'");
    target.pwdEdit = finder.castView(view, R.id.pwd_edit, "field 'pwdEdit'");
    view = finder.findRequiredView(source, R.id.encrypt_type, "field 'encryptTypeText'");
    target.encryptTypeText = finder.castView(view, R.id.encrypt_type, "field 'encryptTypeText'");
    view = finder.findRequiredView(source, R.id.switch_button, "field 'switchButton' and method 'onCheckedChanged'");
    target.switchButton = finder.castView(view, R.id.switch_button, "field 'switchButton'");
    unbinder.switchButtonView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton p0, boolean p1) {
            target.onCheckedChanged(p0, p1);
          }
        });
    view = finder.findRequiredView(source, R.id.eye_pwd, "field 'eyePwdBtn' and method 'showOrHidePassword'");
    target.eyePwdBtn = finder.castView(view, R.id.eye_pwd, "field 'eyePwdBtn'");
    unbinder.eyePwdView = view;
    // The debouncing listener collapses rapid repeated taps into a single call.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showOrHidePassword();
      }
    });
    view = finder.findRequiredView(source, R.id.save_btn, "field 'saveBtn' and method 'saveWifiInfo'");
    target.saveBtn = finder.castView(view, R.id.save_btn, "field 'saveBtn'");
    unbinder.saveView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveWifiInfo();
      }
    });
    return unbinder;
  }

  /**
   * Overridable factory, so a subclass binder can return its own InnerUnbinder subclass that
   * releases more bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  /**
   * Keeps only the views that received listeners, and the SSID field's watcher, so unbind can
   * detach them. pwdEdit and encryptTypeText get no listener and need no reference.
   */
  protected static class InnerUnbinder<T extends WifiSettingFragment> implements Unbinder {
    private T target;

    View ssidEditView;

    TextWatcher ssidEditTextWatcher;

    View switchButtonView;

    View eyePwdView;

    View saveView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind on the same object fails here instead of touching the views again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Cleared only after the work, so the unbinder stops holding the fragment.
      target = null;
    }

    /**
     * Listeners are removed through the views stored in this unbinder, not the fragment's fields,
     * so nulling a field never keeps its listener attached.
     */
    protected void unbind(T target) {
      ((TextView) ssidEditView).removeTextChangedListener(ssidEditTextWatcher);
      // removeTextChangedListener needs the very instance that was added, which is why bind stored
      // the anonymous watcher.
      ssidEditTextWatcher = null;
      target.ssidEdit = null;

      target.pwdEdit = null;
      target.encryptTypeText = null;
      ((CompoundButton) switchButtonView).setOnCheckedChangeListener(null);
      target.switchButton = null;

      eyePwdView.setOnClickListener(null);
      target.eyePwdBtn = null;

      saveView.setOnClickListener(null);
      target.saveBtn = null;
    }
  }
}

/*
 * Binds the version TextView of an AppInfoActivity to its appInfo field through ButterKnife's
 * Finder, and returns an unbinder that later clears that field again. Binding must happen before
 * the field is read, and the returned unbinder can be used exactly once.
 */
package com.soldedex.startv.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.soldedex.startv.R;

public class AppInfoActivity$$ViewBinder<T extends AppInfoActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Looks up the required view by id; the description string names the field in the lookup's
    // error message if the layout lacks it.
    view = finder.findRequiredView(source, R.id.app_version, "field 'appInfo'");
    target.appInfo = finder.castView(view, R.id.app_version, "field 'appInfo'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Simplifies unbinding views from the target view.
   */
  protected static class InnerUnbinder<T extends AppInfoActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call throws, because the first call sets target to null after clearing the field.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.appInfo = null;
    }
  }
}

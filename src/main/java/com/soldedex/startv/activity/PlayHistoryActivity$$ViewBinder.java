/*
 * Finds the play-history screen's six required views by id in the source and assigns them, cast to
 * their field types, to a PlayHistoryActivity. The unbinder returned by bind keeps that activity
 * and later nulls the same six fields. A second unbind call throws IllegalStateException because
 * the target has already been cleared.
 */
package com.soldedex.startv.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.soldedex.startv.R;

public class PlayHistoryActivity$$ViewBinder<T extends PlayHistoryActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // Created before the lookups; each lookup passes a field description so a failure can name the
    // field.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = (View) finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = (ListView) finder.castView(view, R.id.listview, "field 'listView'");
    view = (View) finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    // emptyView is declared as a plain View, so it is stored without a cast.
    target.emptyView = view;
    view = (View) finder.findRequiredView(source, R.id.delete_btn, "field 'deleteBtn'");
    target.deleteBtn = (Button) finder.castView(view, R.id.delete_btn, "field 'deleteBtn'");
    view = (View) finder.findRequiredView(source, R.id.back_btn, "field 'backBtn'");
    target.backBtn = (ImageButton) finder.castView(view, R.id.back_btn, "field 'backBtn'");
    view = (View) finder.findRequiredView(source, R.id.history_selected, "field 'selectedText'");
    target.selectedText = (Button) finder.castView(view, R.id.history_selected, "field 'selectedText'");
    view = (View) finder.findRequiredView(source, R.id.history_edit, "field 'editText'");
    target.editText = (Button) finder.castView(view, R.id.history_edit, "field 'editText'");
    return unbinder;
  }

  /**
   * Overridable so a subclass can return its own InnerUnbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends PlayHistoryActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Final, so the one-shot check and clearing of target always surround the per-field clearing.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls exactly the fields bind sets; keep the two lists in step.
     */
    protected void unbind(T target) {
      target.listView = null;
      target.emptyView = null;
      target.deleteBtn = null;
      target.backBtn = null;
      target.selectedText = null;
      target.editText = null;
    }
  }
}

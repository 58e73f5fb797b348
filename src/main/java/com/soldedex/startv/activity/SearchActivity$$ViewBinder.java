/*
 * Connects SearchActivity's fields and handlers to the views of its layout and returns an unbinder
 * that undoes each connection. Each required view is found by id and cast to its field's type, and
 * the result list, search box and three buttons also get listeners that call straight into the
 * activity. The unbinder keeps the views that carry listeners and the text watcher it added, so
 * unbind can detach exactly those objects; it works only once.
 */
package com.soldedex.startv.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.soldedex.startv.R;
import com.soldedex.startv.widget.circleprogessbar.CircleProgressBar;

public class SearchActivity$$ViewBinder<T extends com.soldedex.startv.activity.SearchActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.search_history_layout, "field 'historyLayut'");
    // castView throws if the view found is not of the field's type, so the view with this id must
    // stay a LinearLayout.
    target.historyLayut = finder.castView(view, R.id.search_history_layout, "field 'historyLayut'");
    view = finder.findRequiredView(source, R.id.search_result_layout, "field 'resultlayout'");
    target.resultlayout = finder.castView(view, R.id.search_result_layout, "field 'resultlayout'");
    view = finder.findRequiredView(source, R.id.search_result_listview, "field 'resultListView' and method 'onItemClick'");
    target.resultListView = finder.castView(view, R.id.search_result_listview, "field 'resultListView'");
    // Kept so unbind can remove the item click listener from this view after the field itself is
    // cleared.
    unbinder.resultListViewView = view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
          // The arguments go to the activity unchanged; the activity reads the clicked item from
          // the list's adapter.
          target.onItemClick(p0, p1, p2, p3);
        }
      });
    view = finder.findRequiredView(source, R.id.history_listview, "field 'historyListView'");
    target.historyListView = finder.castView(view, R.id.history_listview, "field 'historyListView'");
    view = finder.findRequiredView(source, R.id.progessbar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progessbar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.search_edit, "field 'searchEdit', method 'onEditorAction', and method 'afterTextChanged'");
    target.searchEdit = finder.castView(view, R.id.search_edit, "field 'searchEdit'");
    unbinder.searchEditView = view;
    ((TextView) view).setOnEditorActionListener(
      new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
          // The activity's return value decides whether the editor action counts as handled.
          return target.onEditorAction(p0, p1, p2);
        }
      });
    // Stored in the unbinder because removeTextChangedListener needs this same watcher instance.
    unbinder.searchEditTextWatcher =
      new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
          // The activity's afterTextChanged runs from onTextChanged, once per change, with the
          // CharSequence cast to Editable; castParam throws a descriptive error if the text is not
          // an Editable.
          target.afterTextChanged(finder.<Editable>castParam(p0, "onTextChanged", 0, "afterTextChanged", 0));
        }

        // The other two callbacks are empty, so each change reaches the activity exactly once.
        @Override
        public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
        }

        @Override
        public void afterTextChanged(Editable p0) {
        }
      };
    ((TextView) view).addTextChangedListener(unbinder.searchEditTextWatcher);
    view = finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.emptyView = view;
    view = finder.findRequiredView(source, R.id.search_history_empty, "field 'historyEmptyView'");
    target.historyEmptyView = view;
    view = finder.findRequiredView(source, R.id.cancel_btn, "method 'cancelSearch'");
    unbinder.cancelBtnView = view;
    // DebouncingOnClickListener ignores clicks that arrive before the re-enable it posts to the
    // main thread has run, so clicks landing in that gap do not call the handler again.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.cancelSearch();
        }
      });
    view = finder.findRequiredView(source, R.id.cancel_edit_btn, "method 'cancelEdit'");
    unbinder.cancelEditBtnView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.cancelEdit();
        }
      });
    view = finder.findRequiredView(source, R.id.delete_btn, "method 'deleteHistory'");
    unbinder.deleteBtnView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.deleteHistory();
        }
      });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends com.soldedex.startv.activity.SearchActivity> implements Unbinder {
    private T target;

    View resultListViewView;

    View searchEditView;

    TextWatcher searchEditTextWatcher;

    View cancelBtnView;

    View cancelEditBtnView;

    View deleteBtnView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first unbind, so a second call throws instead of touching the
      // views again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Fields are nulled and all six listeners are detached from the views kept at bind time, so
     * afterwards none of these views calls back into the activity.
     */
    protected void unbind(T target) {
      target.historyLayut = null;
      target.resultlayout = null;
      ((AdapterView<?>) resultListViewView).setOnItemClickListener(null);
      target.resultListView = null;
      target.historyListView = null;
      target.progressBar = null;
      ((TextView) searchEditView).setOnEditorActionListener(null);
      ((TextView) searchEditView).removeTextChangedListener(searchEditTextWatcher);
      target.searchEdit = null;
      target.emptyView = null;
      target.historyEmptyView = null;
      cancelBtnView.setOnClickListener(null);
      cancelEditBtnView.setOnClickListener(null);
      deleteBtnView.setOnClickListener(null);
    }
  }
}

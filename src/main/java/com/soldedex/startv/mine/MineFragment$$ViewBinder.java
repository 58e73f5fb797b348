/*
 * Wires a MineFragment to its view tree. bind stores the playRecordBtn and gridView fields. It
 * attaches debounced click listeners to the button, the three setting layouts and the play record
 * title row, and each of those five calls the target's single onClick(View). Grid item clicks are
 * forwarded to onItemClick. The setting layouts and the title row get only a listener and no
 * field. All six views are kept on the InnerUnbinder so that unbind, which may be called once, can
 * detach every listener and null the two fields.
 */
package com.soldedex.startv.mine;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.soldedex.startv.R;

public class MineFragment$$ViewBinder<T extends MineFragment> implements ViewBinder<T> {

    @Override public Unbinder bind(Finder finder, final T target, Object source) {
        // Created before any lookup so each view can be recorded on it as it is bound.
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        view = (View) finder.findRequiredView(source, R.id.play_record_btn, "field 'playRecordBtn' and method 'onClick'");
        target.playRecordBtn = (ImageButton) finder.castView(view, R.id.play_record_btn, "field 'playRecordBtn'");
        unbinder.playRecordBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                // The clicked view is passed through so the shared onClick can tell its five
                // sources apart by id.
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.gridview, "field 'gridView' and method 'onItemClick'");
        target.gridView = (GridView) finder.castView(view, R.id.gridview, "field 'gridView'");
        // The grid is kept by its View reference, and unbind casts it back to AdapterView to clear
        // the item listener.
        unbinder.gridViewView = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Item clicks use a plain AdapterView listener with no debouncing, and all four
            // arguments go straight through, so position indexes the target's record list
            // directly.
            @Override public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                target.onItemClick(p0, p1, p2, p3);
            }
        });
        // These views have no field on the target. Recording them on the unbinder is the only way
        // unbind can later reach them to clear their listeners.
        view = (View) finder.findRequiredView(source, R.id.setting_layout1, "method 'onClick'");
        unbinder.settingLayout1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.setting_layout2, "method 'onClick'");
        unbinder.settingLayout2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.setting_layout3, "method 'onClick'");
        unbinder.settingLayout3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The title row and the play record button both route to the same onClick, where they
        // share one case.
        view = (View) finder.findRequiredView(source, R.id.play_record_title_rl, "method 'onClick'");
        unbinder.playRecordTitleRlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        return unbinder;
    }

    /**
     * A protected hook so a subclass of this binder can return its own InnerUnbinder.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    protected static class InnerUnbinder<T extends MineFragment> implements Unbinder {
        private T target;

        View playRecordBtnView;

        View gridViewView;

        View settingLayout1View;

        View settingLayout2View;

        View settingLayout3View;

        View playRecordTitleRlView;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // Because target is nulled after the first unbind, a repeated call throws rather than
            // running again on released views.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;

        }

        /**
         * Each listener is cleared before its field is nulled. The four views without fields only
         * need their listeners removed.
         */
        protected void unbind(T target) {
            playRecordBtnView.setOnClickListener(null);
            target.playRecordBtn = null;

            ((AdapterView<?>) gridViewView).setOnItemClickListener(null);
            target.gridView = null;

            settingLayout1View.setOnClickListener(null);

            settingLayout2View.setOnClickListener(null);

            settingLayout3View.setOnClickListener(null);

            playRecordTitleRlView.setOnClickListener(null);
        }
    }
}

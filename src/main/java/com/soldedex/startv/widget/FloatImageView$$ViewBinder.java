/*
 * Generated ButterKnife binder that looks up six child views of FloatImageView by id and stores
 * them in its fields, casting each to the field type. An ImageView field with a view of another
 * type fails in castView; usedPercentView is a plain View and is assigned without a cast. The
 * returned unbinder nulls all six fields once and refuses a second call.
 */
package com.soldedex.startv.widget;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.soldedex.startv.R;

public class FloatImageView$$ViewBinder<T extends FloatImageView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each required lookup throws at bind time if its id is missing, so a missing view is reported
    // before any field is used.
    view = finder.findRequiredView(source, R.id.cirque_image, "field 'levelImage'");
    target.levelImage = finder.castView(view, R.id.cirque_image, "field 'levelImage'");
    view = finder.findRequiredView(source, R.id.percent_tens_image, "field 'percentTensImage'");
    target.percentTensImage = finder.castView(view, R.id.percent_tens_image, "field 'percentTensImage'");
    view = finder.findRequiredView(source, R.id.percent_units_image, "field 'percentUnitsImage'");
    target.percentUnitsImage = finder.castView(view, R.id.percent_units_image, "field 'percentUnitsImage'");
    view = finder.findRequiredView(source, R.id.denominator_image, "field 'denominatorImage'");
    target.denominatorImage = finder.castView(view, R.id.denominator_image, "field 'denominatorImage'");
    view = finder.findRequiredView(source, R.id.used_percent_view, "field 'usedPercentView'");
    // The field type is View, so no cast is needed.
    target.usedPercentView = view;
    view = finder.findRequiredView(source, R.id.occupied_image, "field 'occupiedImage'");
    target.occupiedImage = finder.castView(view, R.id.occupied_image, "field 'occupiedImage'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends FloatImageView> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind on the same unbinder throws instead of silently clearing again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears all six fields bound above; a field added to bind must also be cleared here.
     */
    protected void unbind(T target) {
      target.levelImage = null;
      target.percentTensImage = null;
      target.percentUnitsImage = null;
      target.denominatorImage = null;
      target.usedPercentView = null;
      target.occupiedImage = null;
    }
  }
}

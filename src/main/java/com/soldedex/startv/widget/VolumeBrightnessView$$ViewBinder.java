/*
 * Connects VolumeBrightnessView's annotated fields to views found inside a given source, and
 * returns an Unbinder that later clears them. bind looks each view up by resource id, casts it to
 * the field's type and assigns it. The returned InnerUnbinder keeps the target until unbind is
 * called once.
 */
package com.soldedex.startv.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.soldedex.startv.R;

public class VolumeBrightnessView$$ViewBinder<T extends VolumeBrightnessView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder only holds the target, so it can be made before any field is assigned;
    // subclasses can supply their own through createUnbinder.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws an exception naming the field when the id is absent from source, so
    // a layout lacking any of these five ids fails binding instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.volume_layout, "field 'volumeLl'");
    target.volumeLl = finder.castView(view, R.id.volume_layout, "field 'volumeLl'");
    view = finder.findRequiredView(source, R.id.volume_progress, "field 'volumeImage'");
    target.volumeImage = finder.castView(view, R.id.volume_progress, "field 'volumeImage'");
    view = finder.findRequiredView(source, R.id.bright_layout, "field 'brightLl'");
    target.brightLl = finder.castView(view, R.id.bright_layout, "field 'brightLl'");
    view = finder.findRequiredView(source, R.id.bright_progress, "field 'brightImage'");
    target.brightImage = finder.castView(view, R.id.bright_progress, "field 'brightImage'");
    view = finder.findRequiredView(source, R.id.sound_icon, "field 'soundImage'");
    target.soundImage = finder.castView(view, R.id.sound_icon, "field 'soundImage'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends VolumeBrightnessView> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind call throws, because target is nulled after the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Resets the same five fields that bind assigned; it is overridable so subclasses can clear
     * more.
     */
    protected void unbind(T target) {
      target.volumeLl = null;
      target.volumeImage = null;
      target.brightLl = null;
      target.brightImage = null;
      target.soundImage = null;
    }
  }
}

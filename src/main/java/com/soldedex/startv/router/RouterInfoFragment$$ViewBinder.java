/*
 * Binds the router details screen's ten TextViews into a RouterInfoFragment by resource id, with
 * no click handlers. Each lookup is required, so a layout missing any of these ids fails during
 * bind. The returned unbinder later nulls the same ten fields and can be used once.
 */
package com.soldedex.startv.router;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.soldedex.startv.R;

public class RouterInfoFragment$$ViewBinder<T extends RouterInfoFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first and filled in as fields are bound; here it only needs the
    // target, as there are no listeners to track.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description string names the field so a missing or mistyped view gives a readable error
    // from the finder.
    view = finder.findRequiredView(source, R.id.hw_version, "field 'hwVersionText'");
    target.hwVersionText = finder.castView(view, R.id.hw_version, "field 'hwVersionText'");
    view = finder.findRequiredView(source, R.id.soft_version, "field 'softVersionText'");
    target.softVersionText = finder.castView(view, R.id.soft_version, "field 'softVersionText'");
    view = finder.findRequiredView(source, R.id.build_date, "field 'buildDateText'");
    target.buildDateText = finder.castView(view, R.id.build_date, "field 'buildDateText'");
    view = finder.findRequiredView(source, R.id.sn_number, "field 'snNumberText'");
    target.snNumberText = finder.castView(view, R.id.sn_number, "field 'snNumberText'");
    view = finder.findRequiredView(source, R.id.wifi_mac_address, "field 'wifiMacAddressText'");
    target.wifiMacAddressText = finder.castView(view, R.id.wifi_mac_address, "field 'wifiMacAddressText'");
    view = finder.findRequiredView(source, R.id.wan_mac_address, "field 'wanMacAddressText'");
    target.wanMacAddressText = finder.castView(view, R.id.wan_mac_address, "field 'wanMacAddressText'");
    view = finder.findRequiredView(source, R.id.lan_mac_address, "field 'lanMacAddressText'");
    target.lanMacAddressText = finder.castView(view, R.id.lan_mac_address, "field 'lanMacAddressText'");
    view = finder.findRequiredView(source, R.id.sub_netmask, "field 'netmaskText'");
    target.netmaskText = finder.castView(view, R.id.sub_netmask, "field 'netmaskText'");
    view = finder.findRequiredView(source, R.id.ip_address, "field 'ipAddressText'");
    target.ipAddressText = finder.castView(view, R.id.ip_address, "field 'ipAddressText'");
    // The ouid view id feeds the uidText field, matching the fragment's @BindView on that field.
    view = finder.findRequiredView(source, R.id.ouid, "field 'uidText'");
    target.uidText = finder.castView(view, R.id.ouid, "field 'uidText'");
    // Unlike the login binder, no views are stored on the unbinder, since nothing needs detaching
    // beyond the fields.
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends RouterInfoFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Calling unbind twice throws, because the first call sets target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls the fields in binding order, dropping the fragment's references to the layout's views.
     */
    protected void unbind(T target) {
      target.hwVersionText = null;
      target.softVersionText = null;
      target.buildDateText = null;
      target.snNumberText = null;
      target.wifiMacAddressText = null;
      target.wanMacAddressText = null;
      target.lanMacAddressText = null;
      target.netmaskText = null;
      target.ipAddressText = null;
      target.uidText = null;
    }
  }
}

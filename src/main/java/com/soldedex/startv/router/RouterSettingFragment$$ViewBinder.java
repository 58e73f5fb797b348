/*
 * Binds a RouterSettingFragment's view fields and click handlers to the views under a layout root,
 * then returns an object that undoes that binding. bind looks up each id with findRequiredView,
 * casts it when the field is narrower than View, and assigns the field. For each clickable row it
 * also installs a debouncing listener that calls the matching fragment method. Every view that
 * gets a listener is also stored on the InnerUnbinder, so unbind can detach the listeners while
 * nulling the fragment's fields. Each returned unbinder can be used once; a second unbind call
 * throws.
 */
package com.soldedex.startv.router;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.soldedex.startv.R;

/**
 * The type parameter accepts any subclass of RouterSettingFragment, so a subclass instance is
 * bound through the same steps.
 */
public class RouterSettingFragment$$ViewBinder<T extends RouterSettingFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup so that each view given a listener can be stored
    // on it as the lookups proceed.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description string names the field so that a missing id in the layout can be reported
    // against it.
    view = finder.findRequiredView(source, R.id.sub_router_ssid, "field 'subRouterSSIDText'");
    // castView checks that the found view really is a TextView, using the same description if it
    // is not.
    target.subRouterSSIDText = (TextView) finder.castView(view, R.id.sub_router_ssid, "field 'subRouterSSIDText'");
    view = finder.findRequiredView(source, R.id.sub_router_mode, "field 'subRouterModeText'");
    target.subRouterModeText = (TextView) finder.castView(view, R.id.sub_router_mode, "field 'subRouterModeText'");
    view = finder.findRequiredView(source, R.id.sub_router_ip, "field 'subRouterIpText'");
    target.subRouterIpText = (TextView) finder.castView(view, R.id.sub_router_ip, "field 'subRouterIpText'");
    view = finder.findRequiredView(source, R.id.main_router_ssid, "field 'mainRouterSSIDText'");
    target.mainRouterSSIDText = (TextView) finder.castView(view, R.id.main_router_ssid, "field 'mainRouterSSIDText'");
    view = finder.findRequiredView(source, R.id.main_router_ip, "field 'mainRouterIpText'");
    target.mainRouterIpText = (TextView) finder.castView(view, R.id.main_router_ip, "field 'mainRouterIpText'");
    view = finder.findRequiredView(source, R.id.router_ssid, "field 'routerSSIDText'");
    target.routerSSIDText = (TextView) finder.castView(view, R.id.router_ssid, "field 'routerSSIDText'");
    view = finder.findRequiredView(source, R.id.router_mode, "field 'routerModeText'");
    target.routerModeText = (TextView) finder.castView(view, R.id.router_mode, "field 'routerModeText'");
    view = finder.findRequiredView(source, R.id.router_ip, "field 'routerIpText'");
    target.routerIpText = (TextView) finder.castView(view, R.id.router_ip, "field 'routerIpText'");
    // The two mode blocks are plain View fields, so they are assigned without a cast.
    view = finder.findRequiredView(source, R.id.router_mode_layout, "field 'routerModeInfoView'");
    target.routerModeInfoView = view;
    view = finder.findRequiredView(source, R.id.relay_mode_layout, "field 'relayModeInfoView'");
    target.relayModeInfoView = view;
    // This view serves both a field and a click method, so the description names both.
    view = finder.findRequiredView(source, R.id.router_item_reboot, "field 'rebootItem' and method 'showRebootDialog'");
    target.rebootItem = (RelativeLayout) finder.castView(view, R.id.router_item_reboot, "field 'rebootItem'");
    // Kept on the unbinder because the listener must be removed later. Three of the clickable rows
    // have no fragment field at all, so the unbinder is the only holder of those views.
    unbinder.rebootView = view;
    // The debouncing listener drops repeated clicks that arrive before it resets, so a fast double
    // tap calls showRebootDialog only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // target is the final bind parameter captured by the listener, so the row holds a
        // reference to the fragment until unbind clears the listener.
        target.showRebootDialog();
      }
    });
    view = finder.findRequiredView(source, R.id.router_item_wlan, "field 'wlanItem' and method 'showWlanSettingFragment'");
    target.wlanItem = view;
    unbinder.wlanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showWlanSettingFragment();
      }
    });
    view = finder.findRequiredView(source, R.id.router_item_device_list, "field 'deviceListItem' and method 'showDeviceListFragment'");
    target.deviceListItem = view;
    unbinder.deviceListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDeviceListFragment();
      }
    });
    view = finder.findRequiredView(source, R.id.ic_router_wlan, "field 'wlanIv'");
    target.wlanIv = view;
    view = finder.findRequiredView(source, R.id.ic_router_device_list, "field 'deviceListIv'");
    target.deviceListIv = view;
    // The status row has no fragment field; only its click method is bound, and the view is kept
    // only by the unbinder.
    view = finder.findRequiredView(source, R.id.router_item_status, "method 'showRouterInfoFragment'");
    unbinder.statusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showRouterInfoFragment();
      }
    });
    view = finder.findRequiredView(source, R.id.router_item_security_center, "method 'showSecurityCenterFragment'");
    unbinder.securityCenterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSecurityCenterFragment();
      }
    });
    view = finder.findRequiredView(source, R.id.router_item_backup, "method 'showBackupFragment'");
    unbinder.backupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showBackupFragment();
      }
    });
    // The returned unbinder holds the target until unbind is called.
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the bound fragment and the six views that carry listeners, so unbind can reach them
   * after the fragment's own fields are nulled.
   */
  protected static class InnerUnbinder<T extends RouterSettingFragment> implements Unbinder {
    private T target;

    View rebootView;

    View wlanView;

    View deviceListView;

    View statusView;

    View securityCenterView;

    View backupView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target means unbind already ran, so a second call fails here instead of
      // dereferencing null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // target is cleared only after the hook finishes, so the hook always receives a non-null
      // fragment.
      target = null;
    }

    /**
     * Overridable hook that nulls every field set in bind and detaches all six listeners. This
     * breaks the path from each row back to the fragment through its anonymous listener.
     */
    protected void unbind(T target) {
      target.subRouterSSIDText = null;
      target.subRouterModeText = null;
      target.subRouterIpText = null;
      target.mainRouterSSIDText = null;
      target.mainRouterIpText = null;
      target.routerSSIDText = null;
      target.routerModeText = null;
      target.routerIpText = null;
      target.routerModeInfoView = null;
      target.relayModeInfoView = null;
      // Listener removal goes through the unbinder's own reference, so it works whether or not the
      // matching fragment field is nulled first.
      rebootView.setOnClickListener(null);
      target.rebootItem = null;
      wlanView.setOnClickListener(null);
      target.wlanItem = null;
      deviceListView.setOnClickListener(null);
      target.deviceListItem = null;
      target.wlanIv = null;
      target.deviceListIv = null;
      statusView.setOnClickListener(null);
      securityCenterView.setOnClickListener(null);
      backupView.setOnClickListener(null);
    }
  }
}

/*
 * Shows router status and a menu that opens the router settings screens. onCreate reads the stored
 * mode flag, defaulting to router mode. onCreateView uses that flag to show either the router
 * block or the relay block and to enable or disable the WLAN and device-list rows. It then starts
 * a background query whose results initView writes into the text views. Menu rows open
 * sub-fragments that are created once with this fragment. The reboot row asks for confirmation,
 * then shows a restarting dialog and disables itself while the reboot call runs off the main
 * thread; all results are applied only while isShowing() reports true.
 */
package com.soldedex.startv.router;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldedex.startv.R;
import com.soldedex.startv.bean.RouterMode;
import com.soldedex.startv.bean.WifiInfo;
import com.soldedex.startv.common.Constants;
import com.soldedex.startv.dialog.CommonDialog;
import com.soldedex.startv.util.PreferenceHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class RouterSettingFragment extends BaseFragment {

    @BindView(R.id.sub_router_ssid)
    TextView subRouterSSIDText;
    @BindView(R.id.sub_router_mode)
    TextView subRouterModeText;
    @BindView(R.id.sub_router_ip)
    TextView subRouterIpText;
    @BindView(R.id.main_router_ssid)
    TextView mainRouterSSIDText;
    @BindView(R.id.main_router_ip)
    TextView mainRouterIpText;
    @BindView(R.id.router_ssid)
    TextView routerSSIDText;
    @BindView(R.id.router_mode)
    TextView routerModeText;
    @BindView(R.id.router_ip)
    TextView routerIpText;
    @BindView(R.id.router_mode_layout)
    View routerModeInfoView;
    @BindView(R.id.relay_mode_layout)
    View relayModeInfoView;
    @BindView(R.id.router_item_reboot)
    RelativeLayout rebootItem;
    @BindView(R.id.router_item_wlan)
    View wlanItem;
    @BindView(R.id.router_item_device_list)
    View deviceListItem;
    @BindView(R.id.ic_router_wlan)
    View wlanIv;
    @BindView(R.id.ic_router_device_list)
    View deviceListIv;
    /**
     * Each sub-screen is built once per instance of this fragment, so reopening a row shows the
     * same sub-fragment object again.
     */
    WifiSettingFragment wifiSettingFragment = new WifiSettingFragment();
    SecurityCenterFragment securityCenterFragment = new SecurityCenterFragment();
    RouterInfoFragment routerInfoFragment = new RouterInfoFragment();
    BackupFragment backupFragment = new BackupFragment();
    DeviceListFragment deviceListFragment = new DeviceListFragment();

    /**
     * Assigned on an io thread in initWifiInfo and read on the main thread by initView after
     * observeOn hands the result over.
     */
    WifiInfo wifiInfo;
    RouterMode routerModeInfo;
    /**
     * Only the most recent restarting dialog is tracked; onPause dismisses it through this
     * reference.
     */
    CommonDialog restartDialog;
    /**
     * true selects router mode and false selects relay mode. It is read once in onCreate, so a
     * later change to the stored preference takes effect only in a new instance.
     */
    boolean routerMode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.activity_route_setting);
        // When no value is stored under the key, the default true selects router mode.
        routerMode = PreferenceHelper.readBoolean(getContext(), Constants.SETTING, Constants.KEY_ROUTER_MODE, true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_router_settings, null);
        // Every bound field used below is assigned by this call, so it must come before the
        // visibility and enabled changes.
        ButterKnife.bind(this, view);
        setTitle(R.string.activity_route_setting);
        // The query finishes later, so until initView runs the text views keep whatever the layout
        // gives them.
        initWifiInfo();
        // Example: with routerMode false, the router block is gone, the relay block is visible,
        // and both rows and both icons below are disabled.
        routerModeInfoView.setVisibility(!routerMode ? View.GONE : View.VISIBLE);
        relayModeInfoView.setVisibility(!routerMode ? View.VISIBLE : View.GONE);
        wlanItem.setEnabled(routerMode);
        deviceListItem.setEnabled(routerMode);
        wlanIv.setEnabled(routerMode);
        deviceListIv.setEnabled(routerMode);
        return view;
    }


    /**
     * Router mode reads wifiInfo without a null check. This holds because a null onNext value
     * becomes onError, and onError skips initView in router mode. The relay branch checks each
     * object separately because it can run from onError with only one of them loaded.
     */
    private void initView() {
        if (routerMode) {
            routerSSIDText.setText(wifiInfo.getSSID());
            // Each status line is built as a label, " : ", then the value, for example the mode
            // label followed by the router-mode name.
            routerModeText.setText(getString(R.string.router_mode) + " : " + getString(R.string.mode_router));
            routerIpText.setText(getString(R.string.router_ip_address) + " : " + RouterManager.getHostIp());
        } else {
            if (wifiInfo != null) {
                subRouterSSIDText.setText(wifiInfo.getSSID());
                subRouterModeText.setText(getString(R.string.router_mode) + " : " + getString(R.string.mdoe_repeater));
                subRouterIpText.setText(getString(R.string.router_ip_address) + " : " + RouterManager.getHostIp());
            }
            if (routerModeInfo != null) {
                // The main router block in relay mode shows the repeater SSID and IP taken from
                // the RouterMode result.
                mainRouterSSIDText.setText(routerModeInfo.getRepeaterSSID());
                mainRouterIpText.setText(getString(R.string.router_ip_address) + " : " + routerModeInfo.getRepeaterIp());
            }
        }
    }


    /**
     * Both router queries run on an io thread and store their results in fields that initView
     * later reads on the main thread. The emitted value itself is not used. RxJava 2 turns a null
     * onNext value into onError, which tells the user; relay mode then still fills the main
     * router's block if routerModeInfo was loaded.
     */
    private void initWifiInfo() {
        // Both queries run before anything is emitted. If getWifiInfo throws, routerModeInfo is
        // not assigned and only onError runs.
        Observable.create(new ObservableOnSubscribe<WifiInfo>() {
            @Override
            public void subscribe(ObservableEmitter<WifiInfo> e) throws Exception {
                wifiInfo = RouterManager.getWifiInfo();
                routerModeInfo = RouterManager.getRouterMode();
                e.onNext(wifiInfo);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WifiInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(WifiInfo wifiInfo) {
                        // The view update runs only when isShowing() reports true; otherwise the
                        // result is dropped.
                        if (isShowing())
                            initView();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isShowing()) {
                            // Router mode needs wifiInfo, so a partial fill after an error is
                            // attempted only in relay mode.
                            if (!routerMode)
                                initView();
                            showMessage(R.string.router_network_error_info);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The restarting dialog is removed whenever the fragment pauses, even if the reboot call
        // is still running.
        hideRestartingDialog();
    }

    @OnClick(R.id.router_item_wlan)
    void showWlanSettingFragment() {
        showFragment(wifiSettingFragment);
    }

    @OnClick(R.id.router_item_status)
    void showRouterInfoFragment() {
        showFragment(routerInfoFragment);
    }

    @OnClick(R.id.router_item_security_center)
    void showSecurityCenterFragment() {
        showFragment(securityCenterFragment);
    }

    @OnClick(R.id.router_item_backup)
    void showBackupFragment() {
        showFragment(backupFragment);
    }

    @OnClick(R.id.router_item_device_list)
    void showDeviceListFragment() {
        showFragment(deviceListFragment);
    }

    @OnClick(R.id.router_item_reboot)
    void showRebootDialog() {
        // Confirmation dialog whose OK listener starts the reboot; no listener is given for the
        // other button.
        CommonDialog dialog = CommonDialog.newInstance(CommonDialog.COMMON_DIALOG_CONTENT1_BUTTON2, null,
                getString(R.string.router_reboot_info), getString(R.string.dialog_ok),
                null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rebootRouter();
                    }
                }, null);
        dialog.show(getFragmentManager(), "Reboot Dialog");
    }


    private void rebootRouter() {
        // The dialog and the disabled row are set on the main thread before the background work
        // starts, so the row cannot start a second reboot while one is running.
        showRestartingDialog();
        disableRebootBtn();
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                boolean result = RouterManager.reboot();
                // Waits 2000 ms after the reboot call returns before emitting, so the row stays
                // disabled for at least that long.
                Thread.sleep(2000);
                e.onNext(result);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // A true and a false result are handled the same way: the row is
                        // re-enabled and the value itself is unused.
                        if (isShowing())
                            enableRebootBtn();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After an error the row is re-enabled a further 2000 ms later, posted
                        // through routerSSIDText. The null check skips this when the bound fields
                        // have already been cleared.
                        if (isShowing())
                            if (routerSSIDText != null) {
                                routerSSIDText.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        enableRebootBtn();
                                    }
                                }, 2000);
                            }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void showRestartingDialog() {
        restartDialog = CommonDialog.newInstance(CommonDialog.COMMON_DIALOG_TITLE1_CONTENT1,
                getString(R.string.router_restart),
                getString(R.string.router_restart_hint),
                null, null, null, null);
        restartDialog.show(getFragmentManager(), "Restart Dialog");
    }

    private void hideRestartingDialog() {
        // restartDialog is null until the first reboot, and dismiss is called only while the
        // dialog is visible.
        if (restartDialog != null && restartDialog.isVisible()) {
            restartDialog.dismiss();
        }
    }


    private void disableRebootBtn() {
        rebootItem.setEnabled(false);
    }

    private void enableRebootBtn() {
        rebootItem.setEnabled(true);
    }


}

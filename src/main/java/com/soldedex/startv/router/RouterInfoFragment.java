/*
 * Shows router hardware, network and system details. Each time the view is created it fetches
 * version, network and system info on the io scheduler and stores them in fields. Completion on
 * the main thread fills the TextViews from whichever results are non-null; an error shows a
 * network message instead.
 */
package com.soldedex.startv.router;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soldedex.startv.R;
import com.soldedex.startv.bean.RouterDevice;
import com.soldedex.startv.bean.RouterNetworkInfo;
import com.soldedex.startv.bean.RouterSystemInfo;
import com.soldedex.startv.bean.RouterVersionInfo;
import com.soldedex.startv.bean.WifiInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class RouterInfoFragment extends BaseFragment {

    @BindView(R.id.hw_version)
    TextView hwVersionText;

    @BindView(R.id.soft_version)
    TextView softVersionText;

    @BindView(R.id.build_date)
    TextView buildDateText;

    @BindView(R.id.sn_number)
    TextView snNumberText;

    @BindView(R.id.wifi_mac_address)
    TextView wifiMacAddressText;

    @BindView(R.id.wan_mac_address)
    TextView wanMacAddressText;

    @BindView(R.id.lan_mac_address)
    TextView lanMacAddressText;

    @BindView(R.id.sub_netmask)
    TextView netmaskText;

    @BindView(R.id.ip_address)
    TextView ipAddressText;

    @BindView(R.id.ouid)
    TextView  uidText;

    /**
     * Set on the io thread in initRouterInfo and read on the main thread in initView after
     * completion.
     */
    RouterVersionInfo versionInfo;

    RouterNetworkInfo networkInfo;

    WifiInfo wifiInfo;

    RouterSystemInfo systemInfo;

    List<RouterDevice> routerDevices;

    boolean showRouterInfo =  false;

    boolean showWifiInfo =  false;

    boolean showOnlineDeviceInfo = false;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_router_device_manager, null);
        ButterKnife.bind(this, view);
        setTitle(R.string.router_deivce_info);
        // Starts a fresh fetch every time the view is created, after binding so initView has views
        // to fill.
        initRouterInfo();
        return view;
    }

    /**
     * Each block is skipped when its info is null, leaving those TextViews as the layout set them.
     */
    private void initView() {
       if (versionInfo!= null) {
           hwVersionText.setText(versionInfo.getHwVersion());
           softVersionText.setText(versionInfo.getSoftVersion());
           buildDateText.setText(versionInfo.getReleaseVersion());
           snNumberText.setText(versionInfo.getSnNUm());
       }
       if (networkInfo!= null) {
           wifiMacAddressText.setText(networkInfo.getWifiMac());
           wanMacAddressText.setText(networkInfo.getWanMac());
           lanMacAddressText.setText(networkInfo.getLanMac());
           netmaskText.setText(networkInfo.getNetmask());
           // The IP address row is filled from the network info's gateway value.
           ipAddressText.setText(networkInfo.getGateway());
       }
       if (systemInfo!= null) {
           uidText.setText(systemInfo.getUID());
       }
    }

    private void initRouterInfo() {
        // The stream carries Void and never calls onNext; completion alone tells the observer the
        // fields are ready.
        Observable.create(new ObservableOnSubscribe<Void>() {
            @Override public void subscribe(ObservableEmitter<Void> e) throws Exception {
                // An exception in any fetch skips the remaining fetches and goes to onError, which
                // tells the user; initView is not called.
                versionInfo = RouterManager.getVersionInfo();
                networkInfo  = RouterManager.getNetworkInfo();
                systemInfo = RouterManager.getSystemInfo();
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Void>() {
            @Override public void onSubscribe(Disposable d) {

            }

            @Override public void onNext(Void aVoid) {

            }

            // Shown only when isShowing() is true; the views are left untouched.
            @Override public void onError(Throwable e) {
                if (isShowing()) {
                    showMessage(R.string.router_network_error_info);
                }
            }

            @Override public void onComplete() {
                // The views are filled only when the fragment is both showing and visible;
                // otherwise the fetched data stays in the fields but is not displayed.
                if (isShowing() && isVisible()) {
                    initView();
                }
            }
        });
    }

}

/*
 * Lists the router's connected devices. onCreateView builds the page and starts a single load. The
 * router is queried on an IO thread, and the answer comes back on the main thread. There it
 * becomes an adapter with one row per device, showing the name and addresses.
 */
package com.soldedex.startv.router;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.soldedex.startv.R;
import com.soldedex.startv.bean.RouterDevice;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * The devices online on the router's network, read once when the view is created.
 */
public class DeviceListFragment extends BaseFragment {

    ListView deviceList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.router_fragment_device_list, null);
        deviceList = (ListView) view.findViewById(R.id.router_device_list);
        // The empty view shows both while waiting and when no answer comes, since the list has no
        // adapter until onNext.
        deviceList.setEmptyView(view.findViewById(R.id.router_device_empty));
        setTitle(R.string.router_device_list);
        initDeviceList();
        return view;
    }

    /**
     * A null list (the router did not answer) emits nothing and leaves the page empty.
     */
    private void initDeviceList() {
        Observable.create(new ObservableOnSubscribe<List<RouterDevice>>() {
            @Override
            public void subscribe(ObservableEmitter<List<RouterDevice>> e) throws Exception {
                // RxJava 2's emitter does not pass on a null value and signals onError instead, so
                // a null list never reaches onNext.
                e.onNext(RouterManager.getRouterDeviceList());
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<RouterDevice>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<RouterDevice> devices) {
                        // The list is filled only while isShowing() holds, so an answer that
                        // arrives later is dropped.
                        if (isShowing()) {
                            deviceList.setAdapter(new ArrayAdapter<RouterDevice>(getContext(), R.layout.router_item_device, devices) {
                                @Override
                                public View getView(int position, View convertView, ViewGroup parent) {
                                    // Rows are reused through convertView, so both text views are
                                    // set again on every call.
                                    View view = convertView != null ? convertView
                                            : LayoutInflater.from(getContext()).inflate(R.layout.router_item_device, parent, false);
                                    RouterDevice device = getItem(position);
                                    ((TextView) view.findViewById(R.id.router_device_name)).setText(device.getName());
                                    ((TextView) view.findViewById(R.id.router_device_address)).setText(device.getIp() + "  " + device.getMac());
                                    return view;
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}

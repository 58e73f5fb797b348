/*
 * A static error page: it inflates a fixed layout and sets the router settings title, with no
 * logic of its own.
 */
package com.soldedex.startv.router;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldedex.startv.R;

/**
 * Page shown when the router can't be reached or the phone is off Wi-Fi.
 */
public class NetworkErrorFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.router_fragment_network_error, null);
        setTitle(R.string.activity_route_setting);
        return view;
    }
}

/*
 * Shows the gateway's resource list inside the expanded floating window and lets the user act on
 * rows by sliding them. Each constructor runs initView, which inflates the layout and builds the
 * slide menu. setResourceInfo then binds a fresh adapter over the resource's state entries and
 * registers this view as the list's slide, menu-click and scroll handler. A right-side delete
 * click asks GatewayManager to stop playback and fetch resources again. checkCanScroll consults
 * the last bound info to decide whether a row may slide.
 */
package com.soldedex.startv.floatwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.soldedex.gateway.protocol.ResourceInfo;
import com.soldedex.startv.R;
import com.soldedex.startv.adapter.ResourceAdapter;
import com.soldedex.startv.dao.DbManager;
import com.soldedex.startv.dao.EpgProgramDao;
import com.soldedex.startv.gateway.GatewayManager;
import com.soldedex.startv.util.DisplayUtil;
import com.soldedex.startv.util.NetworkUtil;
import com.soldedex.startv.widget.sldv.Menu;
import com.soldedex.startv.widget.sldv.MenuItem;
import com.soldedex.startv.widget.sldv.SlideAndDragListView;

/**
 * 悬浮网关视图
 */
public class FloatGatewayView extends FrameLayout implements SlideAndDragListView.OnSlideListener, SlideAndDragListView.OnMenuItemClickListener, SlideAndDragListView.OnScrollHandler {

    SlideAndDragListView listView;
    ResourceAdapter adapter;
    ResourceInfo info;
    GatewayManager gatewayManager;
    TextView textView;
    EpgProgramDao programDao;
    Menu mMenu;

    Context context;

    public FloatGatewayView(Context context) {
        super(context);
        initView(context);
    }

    public FloatGatewayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FloatGatewayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates with a null root so the layout's own root becomes this frame's child; the menu must
     * be built here because setResourceInfo hands it to the list.
     */
    private void initView(Context context) {
        this.context = context;
        gatewayManager = GatewayManager.getInstance();
        View gatewayView = LayoutInflater.from(context).inflate(R.layout.gateway_view, null);
        listView = (SlideAndDragListView) gatewayView.findViewById(R.id.listview);
        textView = (TextView) gatewayView.findViewById(R.id.text_view);
        initMenu();
        this.addView(gatewayView);
        programDao = DbManager.getInstance(context).getDaoSession().getEpgProgramDao();
    }

    /**
     * Builds one menu: a 50dp panel with a white8 background holding a single 45dp delete item on
     * the right, with sizes converted to pixels by DisplayUtil.dip2px.
     */
    private void initMenu() {
        // 创建button

        mMenu = new Menu(DisplayUtil.dip2px(getContext(), 50), new ColorDrawable(ContextCompat.getColor(getContext(), R.color.white8)), false);
        // DIRECTION_RIGHT ties this delete button to its branch in onMenuItemClick.
        mMenu.addItem((new MenuItem.Builder()).setWidth(DisplayUtil.dip2px(getContext(), 45)).
                setBackground(getResources().getDrawable(R.mipmap.bg_floatview_delete)).
                setDirection(MenuItem.DIRECTION_RIGHT).
                setIcon(getResources().getDrawable(R.mipmap.btn_floatview_delete)).build());


    }

    /**
     * The service calls this again on every refresh, and each call builds a new adapter over the
     * state entries instead of updating the old one.
     */
    public void setResourceInfo(ResourceInfo info) {
        if (info != null) {
            this.info = info;
            adapter = new ResourceAdapter(context, info.getStateInfos());
            listView.setMenu(mMenu);
            listView.setAdapter(adapter);
            listView.setOnSlideListener(this);
            listView.setOnMenuItemClickListener(this);
            listView.setOnScrollHandler(this);
        }else{
            // With no info the list gets an empty adapter and only the scroll handler; the slide
            // and menu-click listeners are not attached on this path.
            adapter = new ResourceAdapter(context, null);
            listView.setMenu(mMenu);
            listView.setAdapter(adapter);
            listView.setOnScrollHandler(this);
        }
    }

    @Override
    public void onSlideOpen(View view, View parentView, int position, int direction) {
        Log.e("FloatGatewayView", "onSlideOpen   position--->" + position + "  direction--->" + direction);

    }

    @Override
    public void onSlideClose(View view, View parentView, int position, int direction) {
        Log.e("FloatGatewayView", "onSlideClose   position--->" + position + "  direction--->" + direction);
    }

    /**
     * Returns 1 after handling the right-side delete item and 0 for any other direction; exitPlay
     * is issued before getResource so the re-fetch follows the stop request.
     */
    @Override
    public int onMenuItemClick(View view, int position, int buttonPosition, int direction) {
        switch (direction) {
            case MenuItem.DIRECTION_RIGHT:
                gatewayManager.exitPlay();
                gatewayManager.getResource();
                return 1;
        }
        return 0;
    }


    /**
     * False when no info has been bound; otherwise the row at position is looked up in the current
     * state list and its client IP is compared with this device's IP from NetworkUtil.
     */
    @Override
    public boolean checkCanScroll(int position) {
        return info != null ? info.getStateInfos().get(position).getClientIp() == NetworkUtil.getIp(this.getContext()) : false;
    }
}

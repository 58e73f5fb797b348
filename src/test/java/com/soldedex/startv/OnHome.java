/*
 * Base class for the screen tests. Before each test it starts the gateway, puts the device on
 * Wi-Fi, marks the current version as seen, launches the app through Host, and waits for Home and
 * the channel list. The helpers find a channel's list, position and visible row among the Live
 * tab's pager pages, and tap them while running the main looper.
 */
package com.soldedex.startv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.soldedex.startv.activity.HomeActivity;
import com.soldedex.startv.bean.VideoItem;
import com.soldedex.startv.gateway.GatewayManager;
import com.soldedex.startv.live.ChannelLiveFragment;
import com.soldedex.startv.util.AppUtil;
import com.soldedex.startv.util.PreferenceHelper;

import host.Host;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * The screen tests' start: the stand-ins running, the device on the gateway's Wi-Fi, the app
 * launched as the system does (Host) past its first-run guide, on Home with the gateway's channel
 * list shown. After each test the app is ended and its gateway connection closed.
 */
public abstract class OnHome {
    protected Application app;
    protected Host host;
    protected HomeActivity home;

    @Before
    public void startAtHome() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StandIns.gateway();
        StandIns.onWifi(app);
        // Storing the app's own version name under settings/version is what takes the launch past
        // the first-run guide.
        PreferenceHelper.write(app, "settings", "version", AppUtil.getVersionName(app, true));
        host = new Host();
        host.launch();
        host.until("Home", () -> host.top() instanceof HomeActivity);
        home = (HomeActivity) host.top();
        // Waits for the row as well as the list, since row() needs the item laid out on screen.
        host.until("the channel list", () -> listWith("World News") != null && row("World News") != null);
    }

    @After
    public void leave() {
        host.shutdown();
        // GatewayManager is a single instance that outlives the activity, so its connection is
        // closed here for the next test.
        GatewayManager.getInstance().disConnectServer();
    }

    protected ChannelLiveFragment live() {
        return (ChannelLiveFragment) home.getSupportFragmentManager().findFragmentByTag("live");
    }

    protected ViewPager pager() {
        return (ViewPager) live().getView().findViewById(R.id.viewpager);
    }

    /** The Live tab's channel list (of the pages built) that holds this channel or recording. */
    protected ListView listWith(String name) {
        ViewPager pager = pager();
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.listview);
            // Checks position > 0 because 0 is the header and -1 means absent; only the pages the
            // pager has built are searched.
            if (list != null && position(list, name) > 0) return list;
        }
        return null;
    }

    /** Its position in the list (the header is at 0), or -1. */
    protected static int position(ListView list, String name) {
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof VideoItem && name.equals(((VideoItem) item).getName())) return i;
        }
        return -1;
    }

    /** Its row on the screen. */
    protected View row(String name) {
        ListView list = listWith(name);
        // The child index is the adapter position minus the first visible one: position 5 with
        // position 3 first visible is child 2. For a row off screen, getChildAt gives null.
        return list.getChildAt(position(list, name) - list.getFirstVisiblePosition());
    }

    protected void tapRow(String name) {
        ListView list = listWith(name);
        list.performItemClick(null, position(list, name), 0);
        // Idling runs what the click posted to the main thread before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

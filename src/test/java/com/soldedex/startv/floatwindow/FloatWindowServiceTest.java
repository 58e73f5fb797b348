/*
 * Creates FloatWindowService with Robolectric and hands it each start Intent that FloatViewUtil
 * queues, as the system would. It then looks at the views the shadow window manager holds. A local
 * GatewayBox with one played channel gives the window one busy slot. The test goes from no overlay
 * permission, to the floating icon, to the tap that swaps it for the gateway window, to a second
 * show request, and then to hiding.
 */
package com.soldedex.startv.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.soldedex.startv.R;
import com.soldedex.startv.StandIns;
import com.soldedex.startv.gateway.GatewayManager;
import com.soldedex.startv.gateway.TVContentManager;
import com.soldedex.startv.live.ChannelManager;
import com.soldedex.startv.widget.FloatImageView;

import gateway.GatewayBox;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The floating gateway window as FloatViewUtil opens and closes it, with the stand-in's tuner table. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowServiceTest {

    /**
     * Built in the test; stop destroys it before the gateway connection is dropped.
     */
    private ServiceController<FloatWindowService> service;

    @After
    public void stop() {
        if (service != null) service.destroy();
        GatewayManager.getInstance().disConnectServer();
    }

    private static <T extends View> T shown(Context context, Class<T> type) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Each added window is checked both itself and for a gateway_view child, so a
        // FloatGatewayView inside another root view is still found. Returns the first match, or
        // null.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (type.isInstance(view)) return type.cast(view);
            View inside = view.findViewById(R.id.gateway_view);
            if (type.isInstance(inside)) return type.cast(inside);
        }
        return null;
    }

    /** What FloatViewUtil asked of the service, handed to it as the system would. */
    private void deliverStartCommand(Application app) {
        // openOrcloseFloatView only queues a service Intent; nothing happens in the service until
        // this passes that Intent to onStartCommand.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
    }

    @Test
    public void floatViewShowsTheBusySlotsAndCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandIns.gateway();
        StandIns.onWifi(app);
        ChannelManager.addCategory(TVContentManager.requestLiveContent(GatewayBox.HOST));
        GatewayManager gatewayManager = GatewayManager.getInstance();
        gatewayManager.connectServer(GatewayBox.HOST);
        gatewayManager.play(ChannelManager.getChannel(8500, 3, 301));
        service = Robolectric.buildService(FloatWindowService.class).create();

        // without the overlay permission the service shows nothing
        FloatViewUtil.openOrcloseFloatView(app, true);
        deliverStartCommand(app);
        assertNull(shown(app, FloatImageView.class));

        ShadowSettings.setCanDrawOverlays(true);
        FloatViewUtil.openOrcloseFloatView(app, true);
        deliverStartCommand(app);
        FloatImageView floatView = shown(app, FloatImageView.class);
        assertNotNull(floatView);
        assertTrue(FloatViewUtil.isOpenFloatView(app));
        // The level reaches 1 only after the gateway's reply about the one played channel arrives
        // on another thread, hence the wait.
        StandIns.idleUntil("the busy slot", () -> floatView.getLevel() == 1);

        // a tap opens the gateway window with the slot list
        floatView.performClick();
        // The click swaps the views through work on the main looper, so the looper is idled before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shown(app, FloatImageView.class));
        FloatGatewayView gatewayView = shown(app, FloatGatewayView.class);
        assertNotNull(gatewayView);
        // One row, for the channel played above.
        assertEquals(1, ((ListView) gatewayView.findViewById(R.id.listview)).getAdapter().getCount());

        // showing again leaves the open gateway window the only one, so hiding removes it
        FloatViewUtil.openOrcloseFloatView(app, true);
        deliverStartCommand(app);
        assertNull(shown(app, FloatImageView.class));
        assertEquals(gatewayView, shown(app, FloatGatewayView.class));

        FloatViewUtil.openOrcloseFloatView(app, false);
        deliverStartCommand(app);
        assertNull(shown(app, FloatImageView.class));
        assertNull(shown(app, FloatGatewayView.class));
        // Hiding removes the gateway window, and FloatViewUtil then reports the float view closed.
        assertFalse(FloatViewUtil.isOpenFloatView(app));
    }
}

/*
 * Starts the whole app through Host from the launcher activity, with a local GatewayBox, Wi-Fi,
 * and optionally a saved version that marks the guide as seen. Each test follows the top activity
 * from Splash to the guide or to Home. Teardown shuts the host down, drops the gateway connection
 * and turns SSDP answers back on for the next test.
 */
package com.soldedex.startv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.soldedex.startv.R;
import com.soldedex.startv.StandIns;
import com.soldedex.startv.gateway.GatewayManager;
import com.soldedex.startv.util.AppUtil;
import com.soldedex.startv.util.PreferenceHelper;

import gateway.GatewayBox;
import host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import update.UpdateServer;

/**
 * The program's start from the manifest's launcher activity (Splash, the first-run guide, Home) and
 * its end with a double Back.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Host host = new Host();
    private GatewayBox box;

    private void launch(boolean guideSeen) throws Exception {
        box = StandIns.gateway();
        StandIns.onWifi(app);
        // The guide counts as seen when settings/version holds the current version name; without
        // it, Splash leads to GuideActivity.
        if (guideSeen) PreferenceHelper.write(app, "settings", "version", AppUtil.getVersionName(app, true));
        host.launch();
        assertTrue(host.top() instanceof SplashActivity);
    }

    @After
    public void leave() {
        host.shutdown();
        GatewayManager.getInstance().disConnectServer();
        // Restored because the no-gateway test turns the box's SSDP answers off.
        box.ssdp.setAnswering(true);
    }

    @Test
    public void firstStartShowsTheGuideThenHome() throws Exception {
        launch(false);
        host.until("the guide", () -> host.top() instanceof GuideActivity);
        host.top().findViewById(R.id.guide_start_btn).performClick();
        host.until("Home", () -> host.top() instanceof HomeActivity);
        // Finishing the guide stores the current version name, which is the value later starts
        // check.
        assertEquals(AppUtil.getVersionName(app, true), PreferenceHelper.readString(app, "settings", "version", ""));
    }

    @Test
    public void laterStartsGoHomeOnTheContentUpdate() throws Exception {
        launch(true);
        long start = SystemClock.uptimeMillis();
        host.until("Home", () -> host.top() instanceof HomeActivity);
        // Home must come from the content update and not from Splash's timer, so it has to arrive
        // in under 5 s.
        assertTrue("before Splash's 5 s", SystemClock.uptimeMillis() - start < 5000);
        assertTrue(GatewayManager.getInstance().isConnected());
    }

    @Test
    public void homeOffersANewerVersionByItself() throws Exception {
        // The update server offers a newer version, and the dialog title shows its name, 1.1.
        StandIns.updates().setNewest(2, "1.1");
        try {
            launch(true);
            host.until("the update dialog", () -> host.top() instanceof HomeActivity
                    && ((HomeActivity) host.top()).getSupportFragmentManager().findFragmentByTag("AppUpdateDialog") != null);
            DialogFragment dialog = (DialogFragment) ((HomeActivity) host.top()).getSupportFragmentManager()
                    .findFragmentByTag("AppUpdateDialog");
            assertEquals("New Version (V1.1)", ((TextView) dialog.getView().findViewById(R.id.title)).getText().toString());
        } finally {
            UpdateServer.stop(); // as no test started it: Home's own check then finds nothing
        }
    }

    @Test
    public void withoutAGatewaySplashGoesHomeAfterFiveSeconds() throws Exception {
        box = StandIns.gateway();
        // With no discovery answer no gateway is found, so Splash leaves only on its timer: it is
        // still shown at 4.9 s, and Home is shown at 5.0 s.
        box.ssdp.setAnswering(false);
        launch(true);
        host.skip(4900);
        assertTrue(host.top() instanceof SplashActivity);
        host.skip(100);
        assertTrue(host.top() instanceof HomeActivity);
    }

    @Test
    public void doubleBackLeavesAndStopsTheContentService() throws Exception {
        launch(true);
        host.until("Home", () -> host.top() instanceof HomeActivity);
        host.until("the gateway", () -> GatewayManager.getInstance().isConnected());
        HomeActivity home = (HomeActivity) host.top();
        home.onBackPressed();
        // dispatch runs the first Back's pending work; a single press only shows the toast and
        // keeps Home open.
        host.dispatch();
        assertFalse(home.isFinishing());
        assertEquals("Press Back again to leave",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textview)).getText().toString());
        home.onBackPressed();
        // The second press finishes Home and stops the content service, which drops the gateway
        // connection; after that the host has no activity left.
        host.until("the gateway let go", () -> !GatewayManager.getInstance().isConnected());
        assertNull(host.top());
    }
}

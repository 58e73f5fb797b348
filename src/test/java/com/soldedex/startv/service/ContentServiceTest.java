/*
 * Runs ContentService under Robolectric beside a GatewayBox. Each test starts the service with a
 * FLAG_START intent and then waits on what it leaves behind: the local broadcasts a shared
 * receiver records, the "device" preferences, ChannelManager's categories, and the GatewayManager
 * and RouterManager singletons. setUp registers the receiver before any start, so the first
 * command's broadcasts are not missed, and clears the channel data and router host so that checks
 * see only this test's results. putBack undoes it in order: the picker before the service it is
 * bound to, then the gateway connection, the receiver, the router host and SSDP answering.
 */
package com.soldedex.startv.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soldedex.startv.R;
import com.soldedex.startv.StandIns;
import com.soldedex.startv.activity.DeviceActivity;
import com.soldedex.startv.bean.Category;
import com.soldedex.startv.gateway.GatewayManager;
import com.soldedex.startv.live.ChannelManager;
import com.soldedex.startv.router.RouterManager;
import com.soldedex.startv.util.DeviceUtil;
import com.soldedex.upnp.Device;

import gateway.GatewayBox;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * Finding the gateway stand-in: ContentService started as SplashActivity starts it, and the
 * gateway picker DeviceActivity bound to it.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentServiceTest {
    /**
     * The gateway's URL base as discovery reports it; it is expected as the saved "ip", as the
     * selected device's URL base and as the picker row's address.
     */
    private static final String GATEWAY_URL = "http://127.0.0.2:25806/";

    private Application app;
    private GatewayBox box;
    private SharedPreferences saved;
    private String routerHost;
    private ServiceController<ContentService> service;
    private ActivityController<DeviceActivity> picker;
    /**
     * Actions in arrival order; tests clear it before a step so a later CONTENT_UPDATE wait cannot
     * be met by an earlier broadcast.
     */
    private final List<String> broadcasts = new ArrayList<>();
    /**
     * Overwritten by every broadcast, with -1 when the "data" extra is absent, so it is read right
     * after the CONTENT_UPDATE wait.
     */
    private int updateData;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            broadcasts.add(intent.getAction());
            updateData = intent.getIntExtra("data", -1);
        }
    };

    @Before
    public void onTheGatewaysLan() throws Exception {
        app = RuntimeEnvironment.getApplication();
        box = StandIns.gateway();
        StandIns.onWifi(app);
        saved = app.getSharedPreferences("device", Context.MODE_PRIVATE);
        // Emptied so the category checks see only what this test's service loaded.
        ChannelManager.deleteAllData();
        // Saved and blanked so connectedToTheRouter can only match a host set during this test;
        // putBack restores it.
        routerHost = RouterManager.getHost();
        RouterManager.setHost("");
        // Registered before start() so the broadcasts sent during the first command are recorded.
        IntentFilter filter = new IntentFilter(ContentService.CONTENT_UPDATE);
        filter.addAction(ContentService.DISCOVERY_DEVICE);
        filter.addAction(ContentService.DEVICE_OFFLINE);
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
    }

    @After
    public void putBack() {
        // The picker goes first because it is bound to the service, and it is taken through pause
        // and stop before destroy as an activity would be.
        if (picker != null) picker.pause().stop().destroy();
        if (service != null) service.destroy();
        // GatewayManager is a singleton, so its connection is dropped here or the next test's
        // connection check could pass on this one.
        GatewayManager.getInstance().disConnectServer();
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
        RouterManager.setHost(routerHost);
        // Tests that silence SSDP leave it off; answering is turned back on for the next test.
        box.ssdp.setAnswering(true);
    }

    /** As SplashActivity starts it: the command in the intent's flags. */
    private ContentService start() {
        // create() then startCommand(flags 0, startId 1) hands the FLAG_START intent to
        // onStartCommand; later commands in a test use startIds 2, 3 and 4.
        service = Robolectric.buildService(ContentService.class, command(ContentService.FLAG_START)).create()
                .startCommand(0, 1);
        return service.get();
    }

    private Intent command(int flag) {
        return new Intent(app, ContentService.class).setFlags(flag);
    }

    private boolean found(ContentService content) {
        // Holds discovered devices only: a device restored from preferences is selected but not
        // listed, which the reconnect test checks.
        return !content.getMediaDevices().isEmpty();
    }

    private void connectedToTheRouter() throws InterruptedException {
        StandIns.idleUntil("the gateway connection", () -> GatewayManager.getInstance().isConnected());
        // The host was blanked in setUp, so a match can only come from this test's connection.
        StandIns.idleUntil("the router address", () -> "http://127.0.0.4".equals(RouterManager.getHost()));
        assertEquals(GatewayBox.HOST, GatewayManager.getInstance().getServer());
    }

    @Test
    public void findsTheGatewaySavesItLoadsItsChannelsAndConnects() throws Exception {
        // The whole first-run path: discovery, the device saved under uid, name and ip, three
        // categories loaded, then the connection.
        ContentService content = start();
        StandIns.idleUntil("the content update", () -> broadcasts.contains(ContentService.CONTENT_UPDATE));
        assertTrue(found(content));
        assertEquals("5f3c2a10-7d4e-4b8a-9c61-0a1b2c3d4e5f", saved.getString("uid", ""));
        assertEquals("HMC Gateway", saved.getString("name", ""));
        assertEquals(GATEWAY_URL, saved.getString("ip", ""));
        assertEquals("[News, Recordings, Entertainment]", categoryNames());
        connectedToTheRouter();
    }

    private static String categoryNames() {
        List<String> names = new ArrayList<>();
        for (Category category : ChannelManager.getAllCategory()) names.add(category.getName());
        return names.toString();
    }

    @Test
    public void savedReachableGatewayIsReconnectedWithoutDiscovery() throws Exception {
        // With SSDP silent, whatever the service does next must come from the device written to
        // preferences below.
        box.ssdp.setAnswering(false);
        Device gateway = new Device();
        gateway.setUUID("5f3c2a10-7d4e-4b8a-9c61-0a1b2c3d4e5f");
        gateway.setFriendlyName("HMC Gateway");
        gateway.setUrlBase(GATEWAY_URL);
        DeviceUtil.write(app, gateway);

        ContentService content = start();
        // Checked without waiting: the broadcast is already sent when the start command returns,
        // before any looper run.
        assertTrue(broadcasts.contains(ContentService.DISCOVERY_DEVICE));
        assertEquals(gateway.getUUID(), content.getSelectedDevice().getUUID());
        StandIns.idleUntil("the content update", () -> broadcasts.contains(ContentService.CONTENT_UPDATE));
        connectedToTheRouter();
        // No device was discovered, so the connection came from the saved device alone.
        assertFalse("found by discovery", found(content));
    }

    @Test
    public void gatewayThatStopsAnsweringIsRemoved() throws Exception {
        ContentService content = start();
        StandIns.idleUntil("the gateway found", () -> found(content));
        // Once SSDP is silent the device's lease runs out, and the service broadcasts
        // DEVICE_OFFLINE and drops it from the found list.
        box.ssdp.setAnswering(false);
        StandIns.idleUntil("the gateway offline", () -> broadcasts.contains(ContentService.DEVICE_OFFLINE));
        assertFalse(found(content));
    }

    @Test
    public void wifiChangeForgetsTheGatewayAndTakesTheOneFoundOnTheNewLan() throws Exception {
        ContentService content = start();
        StandIns.idleUntil("the content update", () -> broadcasts.contains(ContentService.CONTENT_UPDATE));
        // Cleared so the next wait needs a fresh CONTENT_UPDATE caused by the LAN change.
        broadcasts.clear();

        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // A new SSID makes the next connectivity broadcast look like a move to another LAN.
        shadowOf(wifi.getConnectionInfo()).setSSID("OtherLan");
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StandIns.idleUntil("the content update on the new LAN", () -> broadcasts.contains(ContentService.CONTENT_UPDATE));
        // The same box answers on the new LAN, so the rewritten preferences and selection carry
        // its URL again.
        assertEquals(GATEWAY_URL, saved.getString("ip", ""));
        assertEquals(GATEWAY_URL, content.getSelectedDevice().getUrlBase());
    }

    @Test
    public void pickerListsTheFoundGatewayAndMarksTheSelectedOne() throws Exception {
        ContentService content = start();
        StandIns.idleUntil("the gateway found", () -> found(content));
        // the system's part: bindService hands over the running service's binder
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ContentService.class),
                content.onBind(null));

        // setup() creates, starts and resumes the picker, whose bind gets the binder registered
        // above.
        picker = Robolectric.buildActivity(DeviceActivity.class).setup();
        // Idling the main looper delivers the service connection and lets the list fill.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = picker.get().findViewById(R.id.listview);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("HMC Gateway", ((TextView) row.findViewById(R.id.device_name)).getText().toString());
        assertEquals(GATEWAY_URL, ((TextView) row.findViewById(R.id.device_address)).getText().toString());
        ImageView mark = row.findViewById(R.id.checkbox);
        // The focused checkbox marks the gateway the service selected after discovery; nothing was
        // tapped in the picker.
        assertEquals(R.mipmap.btn_tv_share_cb_focused, shadowOf(mark.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void emptiedListIsDeletedOnUpdateAndStopDisconnects() throws Exception {
        ContentService content = start();
        StandIns.idleUntil("the content update", () -> broadcasts.contains(ContentService.CONTENT_UPDATE));
        connectedToTheRouter();
        broadcasts.clear();

        box.sendEvent(0x00, new byte[] {0}); // channel list change: emptied
        // Waits until the service has noted the event in dataFlag, because the update request
        // below acts on that flag.
        StandIns.idleUntil("the list event", () -> content.dataFlag == 0);
        // startId 2: a further command to the running service.
        service.withIntent(command(ContentService.FLAG_UPDATE_DATA)).startCommand(0, 2);
        StandIns.idleUntil("the content update", () -> broadcasts.contains(ContentService.CONTENT_UPDATE));
        // data 0 and no categories: this update deleted the emptied list instead of fetching it.
        assertEquals(0, updateData);
        assertEquals("[]", categoryNames());

        // a later update request fetches the list again
        broadcasts.clear();
        service.withIntent(command(ContentService.FLAG_UPDATE_DATA)).startCommand(0, 3);
        StandIns.idleUntil("the content update", () -> broadcasts.contains(ContentService.CONTENT_UPDATE));
        // No event since, so this update fetched the list and its broadcast had no data extra.
        assertEquals(-1, updateData);
        assertEquals("[News, Recordings, Entertainment]", categoryNames());

        // The stop command disconnects and clears the selection before it returns, so neither
        // check waits.
        service.withIntent(command(ContentService.FLAG_STOP)).startCommand(0, 4);
        assertFalse(GatewayManager.getInstance().isConnected());
        assertEquals(null, content.getSelectedDevice());
    }
}

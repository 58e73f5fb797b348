/*
 * Runs MonitorActivity against a local GatewayBox that has three busy tuner slots. This phone
 * plays through GatewayManager, a second GatewayService client pushes a channel to this phone's
 * address, and the box records by itself. Tests read the counts and slot rows, swipe with
 * synthetic touch events, and wait for replies from background threads with StandIns.idleUntil.
 */
package com.soldedex.startv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.soldedex.gateway.GatewayService;
import com.soldedex.gateway.model.Service;
import com.soldedex.gateway.protocol.ResourceInfo;
import com.soldedex.startv.R;
import com.soldedex.startv.StandIns;
import com.soldedex.startv.bean.RemoteDevice;
import com.soldedex.startv.gateway.GatewayManager;
import com.soldedex.startv.gateway.TVContentManager;
import com.soldedex.startv.live.ChannelManager;
import com.soldedex.startv.util.NetworkUtil;

import gateway.GatewayBox;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The resource monitor against the gateway stand-in's tuner table: this phone plays a channel,
 * another phone pushes one to it, the box records one.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorActivityTest {

    private Context context;
    private GatewayBox box;
    private GatewayService otherPhone;
    private GatewayManager gatewayManager;
    /**
     * Set only by tests that build the activity, which is why disconnect checks it for null.
     */
    private ActivityController<MonitorActivity> controller;

    @Before
    public void connect() throws Exception {
        context = RuntimeEnvironment.getApplication();
        box = StandIns.gateway();
        // The channel list is stored first so that ChannelManager.getChannel can find the channels
        // the tests play.
        ChannelManager.addCategory(TVContentManager.requestLiveContent(GatewayBox.HOST));
        StandIns.onWifi(context, "127.0.0.7");
        otherPhone = new GatewayService(context);
        otherPhone.setServerIP(GatewayBox.HOST);
        otherPhone.setServerPort(GatewayBox.CONTROL_PORT);
        otherPhone.connectServer();
        StandIns.onWifi(context);
        // as ContentService connects it to the gateway it found
        gatewayManager = GatewayManager.getInstance();
        gatewayManager.connectServer(GatewayBox.HOST);
        assertTrue(gatewayManager.isConnected());
    }

    @After
    public void disconnect() {
        // The activity's lifecycle is ended first, so it stops before the connections it reads
        // from are closed and before the recording slot is freed.
        if (controller != null) controller.pause().stop().destroy();
        otherPhone.disConnectServer();
        gatewayManager.disConnectServer();
        box.stopRecording();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The row whose state text ends so, among the rows shown. */
    private static ViewGroup row(ListView list, String stateEnd) {
        // Children with zero height are laid out but not shown, so they are skipped. Returns null
        // when no shown row matches.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.getHeight() > 0 && text(row, R.id.state_text).endsWith(stateEnd)) return (ViewGroup) row;
        }
        return null;
    }

    private static int shownRows(ListView list) {
        int count = 0;
        for (int i = 0; i < list.getChildCount(); i++) if (list.getChildAt(i).getHeight() > 0) count++;
        return count;
    }

    private static void drag(ListView list, float fromX, float toX, float y) {
        // All events share one down time. The five moves are 10 ms apart and split the distance
        // evenly: from 350 to 10 px, each step moves 68 px, and UP lands on toX at 60 ms.
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + 10 * i, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 5, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, toX, y, 0));
    }

    private static void slideLeft(ListView list, View row) {
        // Starts 10 px from the right edge and ends 10 px from the left, at the row's vertical
        // centre, which opens the row's slide menu when the row allows it.
        drag(list, list.getWidth() - 10, 10, row.getTop() + row.getHeight() / 2f);
    }

    private boolean holdsThisPhone(ResourceInfo info) {
        for (ResourceInfo.StateInfo slot : info.getStateInfos()) {
            if (slot.getClientIp() == NetworkUtil.getIp(context)) return true;
        }
        return false;
    }

    @Test
    public void showsTheTunerSlotsAndStopsThisPhonesStream() throws Exception {
        // the box's recording takes the first slot, so this phone's row comes first only by sorting
        assertTrue(box.startRecording(8500, 4, 401));
        // This phone's play gives the Live slot, and the other client's remotePlay to this phone's
        // address gives the Delivery slot.
        gatewayManager.play(ChannelManager.getChannel(8500, 3, 301));
        Service sports = new Service();
        sports.setTunerType(2);
        sports.setNetworkId(8600);
        sports.setTsId(1);
        sports.setServiceId(101);
        otherPhone.remotePlay(sports, 1, 0, new int[] {NetworkUtil.getIp(context)});

        // a phone's screen, tall enough for the three rows
        RuntimeEnvironment.setQualifiers("w360dp-h720dp");
        controller = Robolectric.buildActivity(MonitorActivity.class).setup();
        final MonitorActivity activity = controller.get();
        // "3/" appears once the first reply has all three slots; the other counts are read only
        // after that, so they come from the same reply.
        StandIns.idleUntil("three busy slots", () -> "3/".equals(activity.usedText.getText().toString()));
        assertEquals("1", activity.liveCountText.getText().toString());
        assertEquals("1", activity.recordingCountText.getText().toString());
        assertEquals("1", activity.deliveryCountText.getText().toString());

        ListView list = activity.listView;
        StandIns.idleUntil("the slot rows", () -> shownRows(list) == 3);
        ViewGroup live = row(list, "Live");
        ViewGroup recording = row(list, "Recording");
        ViewGroup delivery = row(list, "--Delivery");
        assertNotNull(live);
        assertNotNull(recording);
        assertNotNull(delivery);
        assertEquals("this phone's slot comes first", 0, list.indexOfChild(live));
        assertEquals("World News", text(live, R.id.channel_name));
        assertEquals("Movie Max", text(recording, R.id.channel_name));
        assertEquals("Sports Live", text(delivery, R.id.channel_name));

        // only this phone's own slot slides open
        slideLeft(list, delivery);
        assertEquals(0, delivery.findViewById(R.id.root_view).getLeft());
        // a refresh that has arrived but is not drawn yet leaves the rows shown as they slide
        gatewayManager.getResource();
        // The refresh reply only posts UPDATE_VIEW to the activity's handler from another thread.
        // The main looper is not idled here, so the message stays queued and the swipe below runs
        // while a redraw is pending.
        long deadline = System.currentTimeMillis() + 10000;
        while (!activity.handler.hasMessages(MonitorActivity.UPDATE_VIEW)) {
            assertTrue("timed out waiting for a refresh", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
        slideLeft(list, live);
        // An open row's content is shifted left by exactly the dp73 menu width, so its left edge
        // is the negative of that width.
        int menuWidth = context.getResources().getDimensionPixelSize(R.dimen.dp73);
        assertEquals(-menuWidth, live.findViewById(R.id.root_view).getLeft());

        ResourceInfo beforeOff = activity.resourceInfo;
        // Half the menu width in from the right edge is the centre of the revealed menu.
        float offX = list.getWidth() - menuWidth / 2f;
        float offY = live.getTop() + live.getHeight() / 2f;
        drag(list, offX, offX, offY); // a tap on OFF
        // Both conditions are needed because a refresh sent before the tap can still list this
        // phone's slot; only a newer reply without it counts.
        StandIns.idleUntil("a reply without this phone's slot",
                () -> activity.resourceInfo != beforeOff && !holdsThisPhone(activity.resourceInfo));
        StandIns.idleUntil("the counts redrawn", () -> "2/".equals(activity.usedText.getText().toString()));
        // With this phone's Live slot gone, the live count drops to 0, and the recording and
        // delivery rows stay.
        assertEquals("0", activity.liveCountText.getText().toString());
        assertEquals(2, shownRows(list));
        assertEquals(null, row(list, "Live"));
        assertFalse(holdsThisPhone(activity.resourceInfo));
    }

    @Test
    public void keepsTheGatewaysOrderOfThisPhonesSlots() throws Exception {
        // this phone plays a channel, then pushes another to the stand-in's TV (127.0.0.5)
        gatewayManager.play(ChannelManager.getChannel(8500, 3, 301));
        gatewayManager.remotePlay(ChannelManager.getChannel(8600, 1, 101),
                Collections.singletonList(new RemoteDevice(127 | 5 << 24, "TV-LivingRoom")));
        controller = Robolectric.buildActivity(MonitorActivity.class).setup();
        ListView list = controller.get().listView;
        // Both slots belong to this phone, so sorting does not separate them and the rows keep the
        // gateway's order: Live first, Delivery second.
        StandIns.idleUntil("the two slot rows", () -> shownRows(list) == 2);
        assertEquals(0, list.indexOfChild(row(list, "Live")));
        assertEquals(1, list.indexOfChild(row(list, "--Delivery")));
    }
}

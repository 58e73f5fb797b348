/*
 * Robolectric tests that drive the Live tab of Home, through the OnHome helpers (host, live(),
 * pager(), row(), tap()), against the gateway box from StandIns, and judge what the app plays by
 * reading the stream out of its player. Each step waits with host.until on a visible outcome
 * rather than asserting at once, since the gateway answers asynchronously. The box is shared by
 * all tests, so a test that renames a service or changes the card rate restores it in finally. The
 * @After method clears a push offer left open so the next test's gateway events are not held up.
 */
package com.soldedex.startv.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.soldedex.gateway.GatewayService;
import com.soldedex.gateway.model.Service;
import com.soldedex.gateway.protocol.EventPlayRecord;
import com.soldedex.gateway.protocol.EventPlayService;
import com.soldedex.startv.OnHome;
import com.soldedex.startv.R;
import com.soldedex.startv.StandIns;
import com.soldedex.startv.activity.HomeActivity;
import com.soldedex.startv.bean.PlayRecord;
import com.soldedex.startv.bean.RemoteDevice;
import com.soldedex.startv.dao.DbManager;
import com.soldedex.startv.gateway.GatewayManager;
import com.soldedex.startv.player.HmcPlayer;
import com.soldedex.startv.player.IPlayer;
import com.soldedex.startv.util.NetworkUtil;

import gateway.GatewayBox;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/**
 * The Live tab on the gateway stand-in's channels: browsing, reloading the list (pull, list-change
 * event), playing channels and recordings, the decoder PIN, the CA PIN (CA lock, card rate), full
 * screen, the audio track, pushing to and from other devices.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTabTest extends OnHome {
    /**
     * World News' stream, which the tab plays by itself on start, so most tests first wait for it;
     * its last number changes with the audio track, as the audio test's URL ending in 1 shows.
     */
    private static final String NEWS = "http://127.0.0.2/live/8500-3-301-2.ts";

    /** The stream the player plays, once it has read it from the gateway. */
    private String stream() {
        // Reads the player's private mPlayer by reflection; with no player, no inner player, or
        // nothing playing the result is null, which the CA tests rely on to see playback stopped.
        HmcPlayer player = live().mPlayer;
        IPlayer mp = player == null ? null : (IPlayer) ReflectionHelpers.getField(player, "mPlayer");
        return mp != null && mp.isPlaying() ? mp.getDataSource() : null;
    }

    private void untilPlaying(String url) {
        // Polls through the host until the player reports exactly this URL; the label names what
        // was awaited if it never does.
        host.until("playing " + url, () -> url.equals(stream()));
    }

    private List<String> history() {
        List<String> names = new ArrayList<>();
        // loadAllOrderDsc gives the newest record first, so a later tap heads the list; the tests
        // show type 0 for a channel and 1 for a recording.
        for (PlayRecord record : DbManager.getInstance(app).getDaoSession().getPlayRecordDao().loadAllOrderDsc()) {
            names.add(record.getType() + " " + record.getName());
        }
        return names;
    }

    private void page(int index) {
        pager().setCurrentItem(index);
        // Lets the pager switch run for a while; the rows of the new page may still be loading, so
        // callers wait for them with until.
        host.run(200);
    }

    private void fullScreen() {
        tap(live().miniPlayerView.findViewById(R.id.fullscreen_btn));
        // isShown needs every ancestor visible too, so this waits until the landscape overlay is
        // actually on screen.
        host.until("full screen", () -> live().landscapePlayerView.isShown());
    }

    @Test
    public void listsTheCategoriesAndChannelsWithNowAndNext() {
        // Recordings sits between the channel categories, so page(1) reaches the recordings and
        // page(2) Entertainment.
        assertEquals("News", pager().getAdapter().getPageTitle(0));
        assertEquals("Recordings", pager().getAdapter().getPageTitle(1));
        assertEquals("Entertainment", pager().getAdapter().getPageTitle(2));
        View news = row("World News");
        assertEquals("001", text(news, R.id.channel_number));
        assertEquals("Morning Bulletin", text(news, R.id.cur_program_name));
        assertEquals("World Report", text(news, R.id.next_program_name));
        page(1);
        // The recording rows load after the page change, hence a wait rather than an assert.
        host.until("the recordings", () -> row("LongFilm_0611.ts") != null);
    }

    /** Pulls the list down and lets go, as a finger does, then lets its header settle. */
    private void pull(View list) {
        // The gesture goes to the list's parent, the frame that owns the pull header, not to the
        // list.
        View frame = (View) list.getParent();
        long time = SystemClock.uptimeMillis();
        // Fifteen events share one timestamp: DOWN at y 100, thirteen MOVEs, UP at y 800, a 700 px
        // drag.
        for (int y = 100; y <= 800; y += 50) {
            int action = y == 100 ? MotionEvent.ACTION_DOWN : y == 800 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            frame.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 100, y, 0));
        }
        // frame by frame, as on a device: the header's Scroller posts itself again at once until its
        // time is up, which idle() at a still clock never reaches
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Twenty frames of 16 ms advance the clock by 320 ms in all.
        for (int frames = 0; frames < 20; frames++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            // At most 20 due tasks a frame, so a task that reposts itself for the same instant
            // cannot loop forever within one frame.
            for (int task = 0; task < 20 && looper.getNextScheduledTaskTime().toMillis() <= SystemClock.uptimeMillis(); task++) {
                looper.runOneTask();
            }
        }
    }

    @Test
    public void aPullAndAListChangeEventShowTheGatewaysChangedList() throws Exception {
        // The box is shared with the other tests; the finally block puts the name back even if an
        // assertion fails midway.
        GatewayBox box = StandIns.gateway();
        try {
            box.renameService(203, "City Life HD");
            pull(listWith("City Life"));
            // in time: the header closes 5 s after the pull, with that Scroller again, unless the new
            // list has replaced its page
            long deadline = SystemClock.uptimeMillis() + 4000;
            while (listWith("City Life HD") == null) {
                assertTrue("no new list after the pull", SystemClock.uptimeMillis() < deadline);
                host.run(20);
            }
            // The old name is restored on the box before the event, so only the list-change event
            // can bring "City Life" back on screen.
            box.renameService(203, "City Life");
            box.sendEvent(0x00, new byte[] {1}); // EVENT_CHANNEL_LIST_CHANGE
            host.until("the name after the event", () -> listWith("City Life") != null);
        } finally {
            box.renameService(203, "City Life");
        }
    }

    @Test
    public void tappingAChannelPlaysItsStreamAndKeepsIt() {
        // Waiting for World News first means its history row already exists, so after the tap
        // there are exactly two rows.
        untilPlaying(NEWS);
        tapRow("Sports Live");
        untilPlaying("http://127.0.0.2/live/8600-1-101-1.ts");
        host.until("the history row", () -> history().size() == 2);
        assertEquals("[0 Sports Live, 0 World News]", history().toString());
    }

    @Test
    public void fullScreenShowsTheLandscapeControlsAndNextPlaysTheNextChannel() {
        untilPlaying(NEWS);
        fullScreen();
        // Full screen hides both the tab bar and the category pager.
        assertEquals(View.GONE, home.findViewById(android.R.id.tabs).getVisibility());
        assertEquals(View.GONE, live().viewPager.getVisibility());
        // The landscape title is the channel number, two spaces, then the name.
        assertEquals("001  World News", text(live().landscapePlayerView, R.id.channel_name));
        tap(live().landscapePlayerView.findViewById(R.id.next_btn));
        untilPlaying("http://127.0.0.2/live/8600-1-101-1.ts");
        tap(live().landscapePlayerView.findViewById(R.id.exit_fullscreen_btn));
        host.until("portrait", () -> live().viewPager.getVisibility() == View.VISIBLE);
    }

    @Test
    public void channelsArrivingInLandscapeWithNothingSelectedPlayTheFirstAndPortraitListsThem() {
        // The running Home is shut down so it can be started again under the landscape qualifier;
        // home is then reassigned because the helpers read it.
        host.shutdown();
        RuntimeEnvironment.setQualifiers("+land");
        app.startActivity(new Intent(app, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.until("Home", () -> host.top() instanceof HomeActivity);
        home = (HomeActivity) host.top();
        // Nothing was selected when the channels arrived, so the fragment picks the first channel
        // on its own.
        host.until("the first channel", () -> live().selectedVideoItem != null);
        assertEquals("001  World News", text(live().landscapePlayerView, R.id.channel_name));
        untilPlaying(NEWS);
        // Home asks for portrait, which leaves full screen
        host.until("the list in portrait", () -> live().viewPager.isShown() && listWith("World News") != null);
    }

    @Test
    public void aRecordingPlays() {
        untilPlaying(NEWS);
        page(1);
        host.until("the recordings", () -> row("WorldReport_0612.ts") != null);
        tapRow("WorldReport_0612.ts");
        untilPlaying("http://127.0.0.2/record/WorldReport_0612.ts");
        // contains, not equality, because World News' live row is in the history too.
        host.until("the history row", () -> history().contains("1 WorldReport_0612.ts"));
    }

    /** The PIN dialog once it asks for this type (0 CA, 1 decoder), after entering this PIN. */
    private View enterPin(int type, String pin) {
        // The same dialog field serves both PIN types, so this waits for the wanted type and for
        // the dialog to be visible before typing.
        host.until("the PIN dialog", () -> live().pinDialog != null && live().pinDialog.getPinType() == type
                && live().pinDialog.isVisible());
        View dialog = live().pinDialog.getView();
        ((TextView) dialog.findViewById(R.id.passwordView)).setText(pin);
        tap(dialog.findViewById(R.id.confirm_btn));
        // The dialog's view is returned so a caller can read the error title it shows after a
        // wrong PIN.
        return dialog;
    }

    @Test
    public void aLockedChannelAsksTheDecoderPin() {
        untilPlaying(NEWS);
        page(2);
        host.until("the channels", () -> row("Movie Max") != null);
        tapRow("Movie Max");
        // "1111" is refused and the dialog stays up with an error title; "0000" opens the channel.
        View dialog = enterPin(1, "1111");
        host.until("the error", () -> text(dialog, R.id.title).equals("Wrong decoder PIN, try again"));
        enterPin(1, "0000");
        untilPlaying("http://127.0.0.2/live/8500-4-401-1.ts");
        assertTrue(!live().pinDialog.isVisible());
    }

    @Test
    public void aCaLockAsksTheCaPinAndTheRightPinOrTheCaAuthorisationResumes() throws Exception {
        GatewayBox box = StandIns.gateway();
        // An int then three shorts equal to World News' numbers in its URL: 10 bytes in a 12-byte
        // buffer, so the last two stay zero.
        byte[] newsLocked = ByteBuffer.allocate(12).putInt(1).putShort((short) 8500).putShort((short) 3)
                .putShort((short) 301).array();
        untilPlaying(NEWS);
        box.sendEvent(0x08, newsLocked); // EVENT_CA_LOCK
        View dialog = enterPin(0, "1111");
        // The CA lock has already stopped playback, and a wrong PIN does not restart it.
        assertEquals(null, stream());
        host.until("the error", () -> text(dialog, R.id.title).equals("Wrong CA PIN, try again"));
        // "1234" is accepted and World News resumes.
        enterPin(0, "1234");
        untilPlaying(NEWS);

        // The second lock is left unanswered: the authorisation event alone must resume playback
        // and close the dialog.
        box.sendEvent(0x08, newsLocked);
        host.until("the PIN dialog", () -> live().pinDialog.isVisible() && stream() == null);
        box.sendEvent(0x07, new byte[4]); // EVENT_CA_AUTHORIZE, status 0
        untilPlaying(NEWS);
        assertTrue(!live().pinDialog.isVisible());
    }

    @Test
    public void aRecordingRatedAboveTheCardAsksBothPinsAndNoCardRateRefusesOne() throws Exception {
        GatewayBox box = StandIns.gateway();
        untilPlaying(NEWS);
        // The gateway's card rate starts at 18, which the finally block restores.
        host.until("the card rate", () -> live().cardRate == 18);
        try {
            // Rate 0 counts as no card rate: the recording is refused with an error text and
            // nothing plays.
            box.set("card.rate", "0");
            host.until("no card rate", () -> live().cardRate == 0);
            page(1);
            host.until("the recordings", () -> row("WorldReport_0612.ts") != null);
            tapRow("WorldReport_0612.ts");
            assertTrue(live().errorInfo.isShown());
            assertEquals("This programme cannot be played", live().errorInfo.getText().toString());
            assertEquals(null, stream());
            box.set("card.rate", "12"); // the rate comes: the refused recording plays
            untilPlaying("http://127.0.0.2/record/WorldReport_0612.ts");

            tapRow("LongFilm_0611.ts"); // locked, rated 16
            // The decoder PIN is asked first, then the CA PIN, because 16 is above the card rate
            // of 12 set above.
            enterPin(1, "0000");
            enterPin(0, "1234");
            untilPlaying("http://127.0.0.2/record/LongFilm_0611.ts");
        } finally {
            // Restored even on failure, since the box is shared with the other tests.
            box.set("card.rate", "18");
        }
    }

    @Test
    public void anAudioTrackChangeReachesTheGatewayAndReplays() {
        untilPlaying(NEWS);
        fullScreen();
        tap(live().landscapePlayerView.findViewById(R.id.track_btn));
        ListView tracks = (ListView) live().landscapePlayerView.findViewById(R.id.language_listview);
        // The track list fills only after the tap, so the test waits for its two rows.
        host.until("the tracks", () -> tracks.getChildCount() == 2);
        assertEquals("Français (1)", text(tracks.getChildAt(0), R.id.text));
        // Picking Français changes World News' URL ending from 2 to 1.
        tracks.performItemClick(tracks.getChildAt(0), 0, 0);
        untilPlaying("http://127.0.0.2/live/8500-3-301-1.ts");
    }

    @After
    public void answerAPushOffer() {
        // its prompt holds the gateway's event thread until it is answered
        if (live().tvShareDialog != null && live().tvShareDialog.isVisible()) {
            tap(live().tvShareDialog.getView().findViewById(R.id.cancel_btn));
        }
    }

    /** The TV of the gateway's device list, connected; what it is pushed goes to heard. */
    private GatewayService theTv(BlockingQueue<String> heard) throws Exception {
        StandIns.onWifi(app, "127.0.0.5");
        GatewayService tv = new GatewayService(app);
        tv.registerEventNotify(new GatewayService.EventNotify() {
            // Only play pushes are recorded, a service as "network-ts-service" and a recording by
            // its file name.
            public void notify(int cmd, int message, int networkId, int tsId, int serviceId) { }
            public void notifyPlay(EventPlayService play) { heard.add(play.getNetworkId() + "-" + play.getTsId() + "-" + play.getServiceId()); }
            public void notifyPlay(EventPlayRecord play) { heard.add(play.getFileName()); }
        });
        tv.setServerIP(GatewayBox.HOST);
        tv.setServerPort(GatewayBox.CONTROL_PORT);
        tv.connectServer();
        tv.getCardRate(); // a request, by which the gateway learns its address
        // Back to the phone's own Wi-Fi address for the rest of the test.
        StandIns.onWifi(app);
        return tv;
    }

    private static Service service(int networkId, int tsId, int serviceId) {
        Service service = new Service();
        service.setTunerType(2);
        service.setNetworkId(networkId);
        service.setTsId(tsId);
        service.setServiceId(serviceId);
        return service;
    }

    /** The text of the push offer, once it shows. */
    private String offer() {
        // The offer shows once the gateway relays the push, so this waits for the share dialog.
        host.until("the push offer", () -> live().tvShareDialog != null && live().tvShareDialog.isVisible());
        return text(live().tvShareDialog.getView(), R.id.content_text);
    }

    @Test
    public void sharePushesToADeviceAndAPushOffersItsItem() throws Exception {
        BlockingQueue<String> heard = new LinkedBlockingQueue<>();
        GatewayService tv = theTv(heard);
        try {
            untilPlaying(NEWS);
            tap(live().miniPlayerView.findViewById(R.id.share_btn));
            // The device picker is found under the tag "PIN Dialog", the same tag the PIN dialogs
            // use.
            DialogFragment devices = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("PIN Dialog");
            ListView list = (ListView) devices.getView().findViewById(R.id.live_device_list);
            int tvRow = -1;
            // The TV's row is found by name; if it were missing, tvRow would stay -1.
            for (int i = 0; i < list.getCount(); i++) {
                if (((RemoteDevice) list.getItemAtPosition(i)).getName().equals("TV-LivingRoom")) tvRow = i;
            }
            // The click is by position, so no row view is needed.
            list.performItemClick(null, tvRow, 0);
            tap(devices.getView().findViewById(R.id.confirm_btn));
            // Waits up to 10 s for the TV's event thread; a null poll result fails the assertion.
            assertEquals("8500-3-301", heard.poll(10, TimeUnit.SECONDS));

            // The TV pushes Sports Live to this phone's own IP.
            tv.remotePlay(service(8600, 1, 101), 1, 0, new int[] {NetworkUtil.getIp(app)});
            // The offer text shows the number, one space, then the name.
            assertTrue(offer(), offer().contains("007 Sports Live"));
            tap(live().tvShareDialog.getView().findViewById(R.id.confirm_btn));
            untilPlaying("http://127.0.0.2/live/8600-1-101-1.ts");
        } finally {
            tv.disConnectServer();
        }
    }

    @Test
    public void aPushWithNothingSelectedIsOfferedAndOneOfAServiceNotInTheListIsNot() throws Exception {
        GatewayService tv = theTv(new LinkedBlockingQueue<>());
        BlockingQueue<String> dropped = new LinkedBlockingQueue<>();
        // Records connection drops, so the test can check that the unlisted push did not drop the
        // gateway connection.
        GatewayService.ConnectListener listener = new GatewayService.ConnectListener() {
            public void onConnected(boolean result) { }
            public void onDisConnect() { dropped.add("the gateway connection dropped"); }
        };
        GatewayManager.getInstance().addConnectListener(listener);
        try {
            untilPlaying(NEWS);
            // the gateway reports its content gone: the selection is dropped
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.soldedex.content.update").putExtra("data", 0));
            host.until("nothing selected", () -> live().selectedVideoItem == null);
            int[] me = {NetworkUtil.getIp(app)};
            // a service of the gateway that this phone's list has lost
            DbManager.getInstance(app).getDaoSession().getChannelDao().delete(ChannelManager.getChannel(8600, 1, 101));
            // This service was just deleted from the phone's list, so its push brings no offer;
            // the recording push after it does.
            tv.remotePlay(service(8600, 1, 101), 1, 0, me);
            tv.remotePlay("WorldReport_0612.ts", me);
            assertTrue(offer(), offer().contains("WorldReport_0612.ts"));
            // Cancelled so that the next offer to show is a new one.
            tap(live().tvShareDialog.getView().findViewById(R.id.cancel_btn));
            tv.remotePlay(service(8500, 3, 301), 1, 0, me);
            assertTrue(offer(), offer().contains("001 World News"));
            // poll without waiting: no drop has been reported up to this point.
            assertEquals(null, dropped.poll());
            tap(live().tvShareDialog.getView().findViewById(R.id.confirm_btn));
            untilPlaying(NEWS);
        } finally {
            // GatewayManager is a single instance shared with later tests, so the listener must be
            // removed.
            GatewayManager.getInstance().removeConnectListener(listener);
            tv.disConnectServer();
        }
    }
}

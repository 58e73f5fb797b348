/*
 * Drives HmcPlayer the way a live screen would and checks what its IPlayer.Listener hears. Each
 * test starts from the same setup: the box from StandIns.gateway(), channels loaded into
 * ChannelManager, a connected GatewayManager, and a player with a surface. Listener callbacks may
 * come from the player's worker thread, so they are queued as {code, player} pairs in heard, and
 * next() takes them in order with a timeout. Playing, errors, audio changes, disconnects and
 * release are all checked through the data source and playing state of the IPlayer those events
 * carry.
 */
package com.soldedex.startv.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceView;

import com.soldedex.startv.StandIns;
import com.soldedex.startv.bean.Category;
import com.soldedex.startv.bean.Channel;
import com.soldedex.startv.bean.VideoFile;
import com.soldedex.startv.gateway.GatewayManager;
import com.soldedex.startv.gateway.TVContentManager;
import com.soldedex.startv.live.ChannelManager;

import gateway.GatewayBox;

import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * HmcPlayer as ChannelLiveFragment drives it: connected to the gateway stand-in, a surface, an
 * IPlayer.Listener, items from the stored channel list; the streams come from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HmcPlayerTest {
    /**
     * Marker for onPrepared in the heard queue, kept apart from the error codes onError passes.
     */
    private static final int PREPARED = 0;

    /**
     * Kept so a test can change the box's settings, such as its free tuners, while the player
     * runs.
     */
    private GatewayBox box;
    private GatewayManager gateway;
    private HmcPlayer player;
    private List<Category> categories;
    /** What the listener heard: {PREPARED or the error code, the player}. */
    private final BlockingQueue<Object[]> heard = new LinkedBlockingQueue<>();

    @Before
    public void playerOnTheGateway() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        box = StandIns.gateway();
        StandIns.onWifi(context);
        // Channels must be in ChannelManager before categories is read and before channel() picks
        // from it.
        ChannelManager.addCategory(TVContentManager.requestLiveContent(GatewayBox.HOST));
        categories = ChannelManager.getAllCategory();
        gateway = GatewayManager.getInstance();
        // The player is built only after the connection, so its first play does not start with a
        // reconnect.
        gateway.connectServer(GatewayBox.HOST);
        player = new HmcPlayer();
        // Both callbacks enqueue from whatever thread calls them; the BlockingQueue hands the
        // events to the test thread.
        player.registerListener(new IPlayer.Listener() {
            public void onPrepared(IPlayer mp) { heard.add(new Object[] {PREPARED, mp}); }
            public void onCompletion(IPlayer mp) { }
            public void onBufferingUpdate(IPlayer mp, int percent) { }
            public void onVideoSizeChanged(IPlayer mp, int width, int height, int sarNum, int sarDen) { }
            public void onError(IPlayer mp, int what, int extra) { heard.add(new Object[] {what, mp}); }
        });
        player.setSurface(new SurfaceView(context));
    }

    @After
    public void releaseAndDisconnect() {
        // Null when releaseStopsThePlayer has already released the player itself, so release is
        // not called twice.
        if (player != null) player.release();
        gateway.disConnectServer();
    }

    /**
     * Items of the first category are live Channels; index 0 is the news channel and index 1 the
     * sports channel.
     */
    private Channel channel(int index) {
        return (Channel) categories.get(0).getVideoItems().get(index);
    }

    private static String liveUrl(Channel channel) {
        return "http://127.0.0.2/live/" + channel.getNetworkId() + "-" + channel.getTsId() + "-"
                + channel.getServiceId() + "-" + channel.getCurAudioId() + ".ts";
    }

    /** The next thing the listener heard, which must be the given one; its player. */
    private IPlayer next(int what) throws InterruptedException {
        // Waits up to 10 seconds; poll returns null on timeout, which the next line turns into a
        // failure naming the expected code.
        Object[] event = heard.poll(10, TimeUnit.SECONDS);
        assertNotNull("the listener heard nothing, expected " + what, event);
        // The int is boxed to Integer, so the equals check matches the Integer stored in the
        // event.
        assertEquals(what, event[0]);
        return (IPlayer) event[1];
    }

    @Test
    public void channelPlaysTheGatewaysStream() throws Exception {
        Channel news = channel(0);
        player.play(news);
        IPlayer mp = next(PREPARED);
        assertEquals("http://127.0.0.2/live/8500-3-301-2.ts", mp.getDataSource());
        assertTrue(player.isPlaying());
        // Reaches through the IPlayer to its inner media player's options map by field name, since
        // the option is not otherwise exposed.
        Map<String, String> options = ReflectionHelpers.getField(ReflectionHelpers.getField(mp, "mInternalMediaPlayer"), "mOptions");
        assertEquals("hardware decoding", "1", options.get("4:mediacodec"));
    }

    @Test
    public void recordingPlaysTheGatewaysStream() throws Exception {
        // The second category holds recordings; a VideoFile plays from a /record/ URL and not from
        // channel ids.
        VideoFile report = (VideoFile) categories.get(1).getVideoItems().get(0);
        player.play(report);
        assertEquals("http://127.0.0.2/record/WorldReport_0612.ts", next(PREPARED).getDataSource());
    }

    @Test
    public void allTunersBusyReportsAResourceConflict() throws Exception {
        // With no free tuners the box refuses the stream. The finally block sets the tuners back
        // so later tests can play.
        box.set("tuners", "0");
        try {
            player.play(channel(0));
            // The conflict is reported with a null player, since no IPlayer was prepared.
            assertNull(next(HmcPlayer.ERROR_RESOURCE_CONFILT));
        } finally {
            box.set("tuners", "4");
        }
        assertFalse(player.isPlaying());
    }

    @Test
    public void audioChangeRebuildsThePlayerOnTheNewUrl() throws Exception {
        Channel news = channel(0);
        player.play(news);
        IPlayer first = next(PREPARED);

        // as LiveLandscapePlayerView and ChannelLiveFragment do when a track is picked
        news.setCurAudioId(1);
        gateway.setAudio(news);
        IPlayer second = next(PREPARED);
        assertNotSame(first, second);
        assertEquals("http://127.0.0.2/live/8500-3-301-1.ts", second.getDataSource());
        // A released IPlayer reports a null data source, which tells the old player from the new
        // one.
        assertNull("the old player was released", first.getDataSource());
        assertFalse(first.isPlaying());
    }

    @Test
    public void disconnectIsReported() throws Exception {
        player.play(channel(0));
        IPlayer mp = next(PREPARED);
        gateway.disConnectServer();
        // The disconnect is reported against the IPlayer that was playing.
        assertEquals(mp, next(HmcPlayer.ERROR_DISCONNECTED));
    }

    @Test
    public void playWhileDisconnectedReconnectsThenPlays() throws Exception {
        // A disconnect is reported even when nothing plays. Consuming it here lets the next event
        // be the reconnect.
        gateway.disConnectServer();
        next(HmcPlayer.ERROR_DISCONNECTED);
        Channel news = channel(0);
        player.play(news);
        // Play reconnects first, and the reconnect is reported through onError with
        // ERROR_CONNECTED_SUCCESS before onPrepared.
        next(HmcPlayer.ERROR_CONNECTED_SUCCESS);
        assertEquals(liveUrl(news), next(PREPARED).getDataSource());
        assertTrue(gateway.isConnected());
    }

    @Test
    public void answerForAnotherChannelIsDropped() throws Exception {
        Channel news = channel(0), sports = channel(1);
        // ChannelLiveFragment sets the video while it asks for a locked channel's PIN; an answer for
        // the channel asked before comes in meanwhile
        player.setVideo(sports);
        // The gateway is asked for news while the player's current video is already sports. The
        // answer for news must not start a stream.
        gateway.play(news);
        player.play(sports);
        assertEquals(liveUrl(sports), next(PREPARED).getDataSource());
        // Half a second of silence shows the news answer produced no second onPrepared or error.
        assertNull(heard.poll(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void releaseStopsThePlayer() throws Exception {
        player.play(channel(0));
        IPlayer mp = next(PREPARED);
        // Taken before release so the test can join the worker thread afterwards.
        Thread worker = player.handlerThread;
        // the worker still busy when release is called
        CountDownLatch busy = new CountDownLatch(1);
        // Blocks the worker's looper on the latch, so release runs while the worker is still busy
        // and the worker resumes only after countDown.
        new Handler(player.looper).post(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        player.release();
        busy.countDown();
        // Released here, so the @After method skips its own release.
        player = null;
        // After the worker finishes, the prepared IPlayer must be stopped and its data source
        // cleared.
        worker.join(5000);
        assertFalse(mp.isPlaying());
        assertNull(mp.getDataSource());
    }
}

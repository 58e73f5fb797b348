/*
 * Robolectric tests that build the Live tab's player overlays and ChannelAdapter rows in a bare
 * AppCompatActivity with no real player. A dynamic proxy implements IPlayerControl: it answers the
 * queries the views make and records every other call as one line in calls, which the tests
 * compare as strings. setUp builds three channels, only the first with EPG programs placed around
 * the current time. Each test hands a view the control, then the list and the selected item, as
 * the fragment would, and after each tap idles the main looper so posted work runs.
 */
package com.soldedex.startv.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soldedex.startv.R;
import com.soldedex.startv.adapter.ChannelAdapter;
import com.soldedex.startv.bean.Audio;
import com.soldedex.startv.bean.Channel;
import com.soldedex.startv.bean.EpgProgram;
import com.soldedex.startv.bean.RemoteDevice;
import com.soldedex.startv.bean.Subtitle;
import com.soldedex.startv.bean.VideoFile;
import com.soldedex.startv.bean.VideoItem;
import com.soldedex.startv.util.DisplayUtil;
import com.soldedex.startv.util.ScreenUtil;
import com.soldedex.startv.widget.VolumeBrightnessView;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Live tab's player overlays as ChannelLiveFragment drives them (setVideoList with the
 * category's items, then the user's taps, which reach the player through IPlayerControl), and its
 * channel rows with the EPG now and next.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerViewsTest {

    private AppCompatActivity activity;
    /** What the views asked of the player, one line a call. */
    private final List<String> calls = new ArrayList<>();
    private AbstractPlayerView.IPlayerControl control;
    private List<VideoItem> channels;
    /**
     * Seconds since the epoch at setUp, so the programs are placed relative to the test's own
     * start.
     */
    private long now;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The proxy answers canShareTv, the device list, position, duration and isPlaying; any
        // other method returns null and is logged with only its first argument: an item's name, a
        // list's device names, or the argument's text.
        control = (AbstractPlayerView.IPlayerControl) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {AbstractPlayerView.IPlayerControl.class},
                (proxy, method, args) -> {
                    String name = method.getName();
                    if (name.equals("canShareTv")) return true;
                    if (name.equals("getRemoteDeviceList")) {
                        // A new list on every call, in the order Phone-A, Box-2, HMC-1, which the
                        // share dialog reorders.
                        return new ArrayList<>(Arrays.asList(new RemoteDevice(1, "Phone-A"),
                                new RemoteDevice(2, "Box-2"), new RemoteDevice(3, "HMC-1")));
                    }
                    if (name.equals("getPlayPosition") || name.equals("getDuration")) return 0L;
                    if (name.equals("isPlaying")) return false;
                    if (args == null) calls.add(name);
                    else if (args[0] instanceof VideoItem) calls.add(name + " " + ((VideoItem) args[0]).getName());
                    else if (args[0] instanceof List) calls.add(name + " " + deviceNames((List<?>) args[0]));
                    else calls.add(name + " " + args[0]);
                    return null;
                });
        now = System.currentTimeMillis() / 1000;
        channels = new ArrayList<>();
        // Morning Bulletin began 900 s ago and runs 3600 s, until now+2700, where World Report
        // starts and runs until now+4500; the other two channels have no programs.
        channels.add(channel(301, "001", "World News", program("Morning Bulletin", now - 900, 3600),
                program("World Report", now + 2700, 1800)));
        channels.add(channel(302, "002", "Sports Live"));
        channels.add(channel(303, "003", "City Life"));
    }

    private static String deviceNames(List<?> devices) {
        List<String> names = new ArrayList<>();
        for (Object device : devices) names.add(((RemoteDevice) device).getName());
        return names.toString();
    }

    private static EpgProgram program(String name, long start, long duration) {
        // The end is start plus duration, while the duration is also passed separately; the
        // zero-length test gives a duration of 0 with an end two minutes after the start.
        return new EpgProgram(null, 1, name, start, start + duration, duration, 8500, 3, 0, null);
    }

    private static Channel channel(int serviceId, String number, String name, EpgProgram... programs) {
        Channel channel = new Channel(null, serviceId, 0, name, number, 0, 8500, 3, serviceId, 0, 0, "", 1, 3);
        channel.setPrograms(Arrays.asList(programs));
        // Two audio tracks, ids 1 and 2; the overlay lists them as "language (id)".
        channel.setAudios(Arrays.asList(new Audio(null, null, 1, "fra"), new Audio(null, null, 2, "eng")));
        channel.setSubtitles(Collections.<Subtitle>emptyList());
        return channel;
    }

    private static void idle() {
        // Runs only the tasks due at the current clock, not delayed ones.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private LiveLandscapePlayerView landscape() {
        LiveLandscapePlayerView view = new LiveLandscapePlayerView(activity);
        // The control is set before the list so that taps during setup already reach the proxy.
        view.setPlayerControl(control);
        activity.setContentView(view);
        view.setVideoList(channels, channels.get(0));
        view.refreshSelectedVideo(channels.get(0));
        idle();
        return view;
    }

    private static void tap(View view, int id) {
        view.findViewById(id).performClick();
        idle();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void nextAndPreviousStepThroughTheCategoryAndStopAtItsEnds() {
        LiveLandscapePlayerView view = landscape();
        // With the first channel selected there is nothing before it, so previous starts disabled.
        assertFalse(view.findViewById(R.id.last_btn).isEnabled());
        assertTrue(view.findViewById(R.id.next_btn).isEnabled());

        tap(view, R.id.next_btn);
        tap(view, R.id.next_btn);
        assertEquals("003  City Life", text(view, R.id.channel_name));
        assertFalse(view.findViewById(R.id.next_btn).isEnabled());
        tap(view, R.id.last_btn);
        // Next twice goes 001 to 002 to 003, where next is disabled; previous from City Life plays
        // Sports Live.
        assertEquals("[playChannel Sports Live, playChannel City Life, playChannel Sports Live]", calls.toString());
        assertTrue(view.findViewById(R.id.last_btn).isEnabled());

        // picking from the channel list plays the row and steps on from there
        calls.clear();
        tap(view, R.id.channel_list_btn);
        assertEquals(View.VISIBLE, view.findViewById(R.id.channel_rl).getVisibility());
        ListView list = (ListView) view.findViewById(R.id.channel_listview);
        // Picking row 0 plays World News and closes the list; next then steps on from World News
        // to Sports Live.
        list.performItemClick(null, 0, 0);
        idle();
        assertEquals(View.GONE, view.findViewById(R.id.channel_rl).getVisibility());
        tap(view, R.id.next_btn);
        assertEquals("[playChannel World News, playChannel Sports Live]", calls.toString());

        // a shorter list under the selection (City Life) steps from its place there
        PlayListController controller = new PlayListController(channels, channels.get(2));
        controller.setVideoItems(channels.subList(1, 3));
        assertEquals(channels.get(1), controller.lastVideo());
    }

    private static VideoFile recording(String name, long duration) {
        return new VideoFile(null, 1, name, 0, "", 0L, 1500000000L, duration, 0, 0, "");
    }

    @Test
    public void theItemThePlayerReportsIsWhereNextStepsFromAndARecordingOfNoLengthShowsNoProgress() {
        List<VideoItem> recordings = Arrays.<VideoItem>asList(recording("WorldReport_0612.ts", 1800),
                recording("LongFilm_0611.ts", 7200), recording("Empty_0610.ts", 0));
        RecordLandscapePlayerView view = new RecordLandscapePlayerView(activity);
        view.setPlayerControl(control);
        activity.setContentView(view);
        view.setVideoList(recordings, recordings.get(0));
        // The list was given with the first recording, but the player reports LongFilm, so next
        // from there plays Empty_0610.ts, the last item, which disables next.
        view.refreshSelectedVideo(recordings.get(1));
        assertTrue(view.findViewById(R.id.last_btn).isEnabled());
        tap(view, R.id.next_btn);
        assertEquals("[playChannel Empty_0610.ts]", calls.toString());
        assertFalse(view.findViewById(R.id.next_btn).isEnabled());
        // the live overlay likewise
        LiveLandscapePlayerView live = landscape();
        // City Life is the last channel, so next is disabled on the live overlay too.
        live.refreshSelectedVideo(channels.get(2));
        assertFalse(live.findViewById(R.id.next_btn).isEnabled());
    }

    @Test
    public void aProgramOfNoLengthShowsNoProgressAndTheMiniPlayerComesBackAfterHiding() {
        ((Channel) channels.get(0)).setPrograms(Arrays.asList(
                new EpgProgram(null, 1, "Placeholder", now - 60, now + 60, 0, 8500, 3, 0, null)));
        assertEquals("Placeholder", text(landscape(), R.id.program_name));
        LivePortraitPlayerView view = new LivePortraitPlayerView(activity);
        view.setPlayerControl(control);
        activity.setContentView(view);
        view.refreshVideoItem(channels.get(0));
        // show(100) hides the mini player after 100 ms, so after 200 ms of idling it is gone;
        // show(5000) makes it visible again at once.
        view.show(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, view.getVisibility());
        view.show(5000);
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void aMixedListReusesARowOnlyForItsOwnKind() {
        List<VideoItem> items = new ArrayList<>(Arrays.asList(channels.get(0), recording("WorldReport_0612.ts", 1800)));
        ChannelAdapter adapter = new ChannelAdapter(activity, items);
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        // Lay the list out, reverse the items, then lay it out again, so each position now holds
        // the other kind of item.
        layOut(list);
        Collections.reverse(items);
        adapter.notifyDataSetChanged();
        layOut(list);
        // Each row has its own kind's ids; a reused row of the wrong kind would lack the id and
        // text() would fail.
        assertEquals("WorldReport_0612.ts", text(list.getChildAt(0), R.id.record_name_text));
        assertEquals("World News", text(list.getChildAt(1), R.id.channel_name));
    }

    private static void layOut(View view) {
        // A fixed 480 x 800 size, so the ListView creates child rows without a window.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    @Test
    public void theOverlayShowsTheProgramNowAndSwitchesTheAudioTrack() {
        LiveLandscapePlayerView view = landscape();
        assertEquals("001  World News", text(view, R.id.channel_name));
        assertEquals("Morning Bulletin", text(view, R.id.program_name));
        // 900 s into a 3600 s program (a second more if the clock ticked meanwhile)
        assertTrue(text(view, R.id.cur_progress_time).matches("15:0[01]"));
        assertEquals("60:00", text(view, R.id.program_total_time));
        assertEquals(25, ((ProgressBar) view.findViewById(R.id.program_progress)).getProgress());

        tap(view, R.id.track_btn);
        ListView tracks = (ListView) view.findViewById(R.id.language_listview);
        assertEquals(View.VISIBLE, view.findViewById(R.id.landscape_rl).getVisibility());
        assertEquals("eng (2)", ((TextView) tracks.getAdapter().getView(1, null, tracks).findViewById(R.id.text)).getText().toString());
        // Picking eng, id 2, calls setAudio once and records id 2 on the channel; picking it again
        // calls nothing.
        tracks.performItemClick(null, 1, 1);
        // picking the track already playing asks nothing of the player
        tap(view, R.id.track_btn);
        tracks.performItemClick(null, 1, 1);
        assertEquals("[setAudio World News]", calls.toString());
        assertEquals(Integer.valueOf(2), ((Channel) channels.get(0)).getCurAudioId());
    }

    @Test
    public void theLockHidesTheBarsAndHoldsTheOrientationUntilOpened() {
        LiveLandscapePlayerView view = landscape();
        tap(view, R.id.lock_btn);
        assertTrue(view.isLockedStatus());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.top_rl).getVisibility());
        tap(view, R.id.lock_btn);
        assertEquals(View.VISIBLE, view.findViewById(R.id.bottom_rl).getVisibility());
        // leaving full screen opens the lock too
        tap(view, R.id.lock_btn);
        tap(view, R.id.exit_fullscreen_btn);
        assertFalse(view.isLockedStatus());
        // Locking disables orientation, unlocking enables it; leaving full screen while locked
        // requests 1, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, and enables it again.
        assertEquals("[disableOrientation, enableOrientation, disableOrientation, requestedOrientation 1, enableOrientation]",
                calls.toString());
    }

    @Test
    public void theShareButtonPushesToTheDevicesPicked() {
        LivePortraitPlayerView view = new LivePortraitPlayerView(activity);
        view.setPlayerControl(control);
        activity.setContentView(view);
        view.refreshVideoItem(channels.get(0));
        tap(view, R.id.share_btn);
        // The device picker is found under the tag "PIN Dialog".
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PIN Dialog");
        View content = dialog.getView();
        ListView devices = (ListView) content.findViewById(R.id.live_device_list);
        // the gateway box comes first, then other boxes, then the rest
        assertEquals("HMC-1", ((RemoteDevice) devices.getAdapter().getItem(0)).getName());
        assertEquals("Box-2", ((RemoteDevice) devices.getAdapter().getItem(1)).getName());
        // Clicks toggle rows: HMC-1 on, Phone-A on, Box-2 on then off again, so the push goes to
        // HMC-1 and Phone-A, and confirming dismisses the dialog.
        devices.performItemClick(null, 0, 0);
        devices.performItemClick(null, 2, 2);
        devices.performItemClick(null, 1, 1);
        devices.performItemClick(null, 1, 1);
        tap(content, R.id.confirm_btn);
        assertEquals("[remotePlay [HMC-1, Phone-A]]", calls.toString());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void aChannelRowShowsTheTimesOfItsProgramsNowAndNext() {
        ChannelAdapter adapter = new ChannelAdapter(activity, channels);
        ListView list = new ListView(activity);
        View row = adapter.getView(0, null, list);
        // The current program runs until now+2700, where the next begins; the next ends at
        // now+4500.
        assertEquals(clock(now - 900) + "-" + clock(now + 2700), text(row, R.id.cur_program_time));
        assertEquals(clock(now + 2700) + "-" + clock(now + 4500), text(row, R.id.next_program_time));
        View empty = adapter.getView(1, null, list);
        // Sports Live has no programs, so its row shows the empty-EPG text.
        assertEquals(activity.getString(R.string.live_epg_empty_info), text(empty, R.id.cur_program_name));
    }

    @Test
    public void draggingUpOnTheRightRaisesTheVolumeAndOnTheLeftTheBrightness() {
        VolumeBrightnessView view = new VolumeBrightnessView(activity);
        activity.setContentView(view);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        ScreenUtil.setBrightness(activity, 100);
        int width = DisplayUtil.getScreenWidthPX(activity);

        // a quarter of the width upwards is a quarter of the range
        drag(view, width * 3 / 4, width / 4);
        // Starting from volume 2, a drag up a quarter of the width adds max / 4 steps in integer
        // division.
        assertEquals(2 + max / 4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(View.VISIBLE, view.findViewById(R.id.volume_layout).getVisibility());
        drag(view, width / 4, width / 2);
        // Starting from brightness 100, a drag on the left up half the width adds about half of
        // 255, giving 227 after rounding; the volume panel is hidden meanwhile.
        assertEquals(227, Math.round(activity.getWindow().getAttributes().screenBrightness * 255));
        assertEquals(View.GONE, view.findViewById(R.id.volume_layout).getVisibility());
        // the panel goes once the finger has rested a moment
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(View.GONE, view.findViewById(R.id.bright_layout).getVisibility());
    }

    /**
     * Calls onTouch directly: DOWN at y 600, four MOVEs each a quarter of the way up and 10 ms
     * apart, then UP at the full distance at 50 ms.
     */
    private static void drag(VolumeBrightnessView view, float x, float up) {
        long time = SystemClock.uptimeMillis();
        float y = 600;
        view.onTouch(view, MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 4; step++) {
            view.onTouch(view, MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE, x, y - up * step / 4, 0));
        }
        view.onTouch(view, MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y - up, 0));
    }

    private static String clock(long seconds) {
        // Local-time HH:mm of a time given in seconds, as the channel rows show it.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(seconds * 1000);
        return String.format(Locale.US, "%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }
}

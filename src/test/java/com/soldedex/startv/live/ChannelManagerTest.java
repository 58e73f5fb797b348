/*
 * Each test starts from a database that setUp fills. The live content is fetched over HTTP from a
 * local GatewayBox, parsed into categories and stored with ChannelManager.addCategory, and then
 * the DAO session cache is cleared. Tests read the data back through ChannelManager and
 * ChannelDao, parse a hand-written reply, query an address that does not answer, and play a stored
 * channel, catching the gateway's answer with a proxy listener.
 */
package com.soldedex.startv.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.soldedex.gateway.GatewayService;
import com.soldedex.gateway.model.ResultData;
import com.soldedex.gateway.protocol.PlayInfo;
import com.soldedex.startv.StandIns;
import com.soldedex.startv.bean.Audio;
import com.soldedex.startv.bean.Category;
import com.soldedex.startv.bean.Channel;
import com.soldedex.startv.bean.VideoFile;
import com.soldedex.startv.bean.VideoItem;
import com.soldedex.startv.dao.ChannelDao;
import com.soldedex.startv.dao.DbManager;
import com.soldedex.startv.gateway.GatewayManager;
import com.soldedex.startv.gateway.TVContentManager;
import com.soldedex.startv.util.JsonUtil;

import gateway.GatewayBox;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The channel list as the app gets it: from the gateway stand-in's CGI, into SQLite by
 * ChannelManager.addCategory, and read back from the database.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelManagerTest {

    private Context context;

    @Before
    public void loadFromTheGateway() throws Exception {
        context = RuntimeEnvironment.getApplication();
        StandIns.gateway();
        List<Category> fetched = TVContentManager.requestLiveContent(GatewayBox.HOST);
        // An empty fetch would leave every later check reading an empty database, so the setup
        // fails here first.
        assertFalse(fetched.isEmpty());
        ChannelManager.addCategory(fetched);
        // what follows reads the database, not the objects just stored
        DbManager.getInstance(context).getDaoSession().clear();
    }

    private static List<String> names(List<? extends VideoItem> items) {
        List<String> names = new ArrayList<>();
        for (VideoItem item : items) names.add(item.getName());
        return names;
    }

    @Test
    public void categoriesComeBackInOrderWithChannelsTracksAndNowNext() {
        List<Category> categories = ChannelManager.getAllCategory();
        List<String> categoryNames = new ArrayList<>();
        for (Category category : categories) categoryNames.add(category.getName() + "/" + category.getType());
        // Categories keep the gateway's order; the type 1 category holds recorded files, and the
        // type 0 ones hold live channels.
        assertEquals("[News/0, Recordings/1, Entertainment/0]", categoryNames.toString());

        assertEquals("[World News, Sports Live, City Life]", names(categories.get(0).getVideoItems()).toString());
        assertEquals("[City Life, Movie Max, Kids Time]", names(categories.get(2).getVideoItems()).toString());
        // City Life appears in both News and Entertainment, and both lists give the same id, so it
        // is stored once and linked to both categories.
        assertEquals("the channel of two categories is stored once",
                categories.get(0).getVideoItems().get(2).getId(), categories.get(2).getVideoItems().get(0).getId());

        Channel news = (Channel) categories.get(0).getVideoItems().get(0);
        assertEquals("001", news.getNumber());
        assertEquals("http://127.0.0.2/icons/news.png", news.getImageUri());
        List<String> audios = new ArrayList<>();
        for (Audio audio : news.getAudios()) audios.add(audio.getAudioId() + " " + audio.getLanguage());
        assertEquals("[1 Français, 2 English]", audios.toString());
        // The current audio and subtitle ids come back as Integer objects, hence Integer.valueOf
        // in the comparisons.
        assertEquals(Integer.valueOf(2), news.getCurAudioId());
        assertEquals(Integer.valueOf(3), news.getCurSubtitleId());
        assertEquals("Morning Bulletin", news.getCurrentProgram().getName());
        assertEquals("World Report", news.getNextProgram().getName());
        assertEquals(3600, news.getNextProgram().getDuration());
        assertFalse(news.isLockedType());
        assertTrue(((Channel) categories.get(2).getVideoItems().get(1)).isLockedType());
        // A channel without audio tracks comes back with an empty list, not null.
        assertTrue(((Channel) categories.get(2).getVideoItems().get(2)).getAudios().isEmpty());

        List<VideoItem> recordings = categories.get(1).getVideoItems();
        assertEquals("[WorldReport_0612.ts, LongFilm_0611.ts]", names(recordings).toString());
        VideoFile film = (VideoFile) recordings.get(1);
        assertTrue(film.isLockedType());
        assertEquals(16, film.getRate());
        assertEquals(Long.valueOf(6000), film.getDuration());
        assertFalse(((VideoFile) recordings.get(0)).isLockedType());
    }

    @Test
    public void channelsAreFoundByIdsByNameAndBySearch() {
        assertEquals("Movie Max", ChannelManager.getChannel(8500, 4, 401).getName());
        assertEquals("012", ChannelManager.getChannel("City Life").getNumber());
        // An id triple that no stored channel has gives null.
        assertNull(ChannelManager.getChannel(8500, 4, 999));

        // "Li" matches part of a name, finding both channels whose names contain it; "105" finds
        // Movie Max, whose name does not contain it, so the number is searched too.
        assertEquals("[City Life, Sports Live]", names(channelDao().queryByNameOrNumber("Li")).toString());
        assertEquals("[Movie Max]", names(channelDao().queryByNameOrNumber("105")).toString());
        // Quotes in the text are matched as plain characters, so the condition does not widen to
        // every row and nothing is found.
        assertTrue(channelDao().queryByNameOrNumber("x' OR '1'='1").isEmpty());
    }

    private ChannelDao channelDao() {
        return DbManager.getInstance(context).getDaoSession().getChannelDao();
    }

    @Test
    public void categoryNamingAChannelTheGatewayLacksIsStoredWithTheOthers() throws Exception {
        // Category 12 lists id 201, which the service array has, and 299, which it does not.
        String reply = "{\"code\":1,\"service\":[{\"id\":201,\"number\":\"1\",\"name\":\"World News\","
                + "\"tunerType\":1,\"networkId\":8500,\"tsId\":3,\"serviceId\":301,\"type\":0,\"serviceType\":1,"
                + "\"audios\":[],\"subtitles\":[]}],\"category\":[{\"id\":12,\"name\":\"News\",\"channelIds\":[201,299]}]}";
        ChannelManager.addCategory(TVContentManager.parserResult(JsonUtil.jsonToObject(reply, ResultData.class)));
        DbManager.getInstance(context).getDaoSession().clear();
        // The unknown id is dropped and the known channel is stored; the category as a whole does
        // not fail.
        assertEquals("[World News]", names(ChannelManager.getAllCategory().get(0).getVideoItems()).toString());
    }

    @Test
    public void failedRequestGivesAnEmptyList() {
        assertTrue(TVContentManager.requestLiveContent("127.0.0.9").isEmpty());
    }

    @Test
    public void playingAStoredChannelSendsItsIdsAndAudioToTheGateway() throws Exception {
        StandIns.onWifi(context);
        Channel news = (Channel) ChannelManager.getAllCategory().get(0).getVideoItems().get(0);
        // Listener calls come on the gateway client's thread, so play replies pass through a
        // blocking queue to the test thread.
        final BlockingQueue<PlayInfo> plays = new LinkedBlockingQueue<>();
        GatewayManager gateway = GatewayManager.getInstance();
        gateway.connectServer(GatewayBox.HOST);
        try {
            // The proxy answers every ActionListener method with null and keeps only
            // onPlayResult's second argument, the PlayInfo.
            gateway.addActionListener((GatewayService.ActionListener) Proxy.newProxyInstance(
                    GatewayService.class.getClassLoader(), new Class<?>[] {GatewayService.ActionListener.class},
                    (proxy, method, args) -> {
                        if (method.getName().equals("onPlayResult")) plays.add((PlayInfo) args[1]);
                        return null;
                    }));
            gateway.play(news);
            // Waits at most 5 s; null means no reply came.
            PlayInfo reply = plays.poll(5, TimeUnit.SECONDS);
            assertNotNull(reply);
            // The stream URL carries the channel's network, ts and service ids and its current
            // audio id 2, and the reply's subtitle id matches the stored current subtitle, 3.
            assertEquals("http://127.0.0.2/live/8500-3-301-2.ts", reply.getUrl());
            assertEquals(3, reply.getSubtitleId());
        } finally {
            // Done in finally so the shared GatewayManager singleton is never left connected for
            // the next test.
            gateway.disConnectServer();
        }
    }
}

/*
 * Reads and writes channels, categories, EPG programmes, audio and subtitle tracks and recorded
 * video files in the greenDAO database. Every method goes through the DaoSession of the DbManager
 * instance for the application context. getAllCategory loads every table and assembles each
 * category's video items in memory. addCategory replaces the whole stored data set with a new
 * category list, and deleteAllData empties the same seven tables. The lookup methods return a
 * single channel, video file or category, where type 0 marks channel categories and channel items
 * and 1 marks recordings and video files.
 */
package com.soldedex.startv.live;

import android.content.Context;
import android.util.Log;

import com.soldedex.startv.R;
import com.soldedex.startv.bean.Audio;
import com.soldedex.startv.bean.CatCha;
import com.soldedex.startv.bean.Category;
import com.soldedex.startv.bean.Channel;
import com.soldedex.startv.bean.EpgProgram;
import com.soldedex.startv.bean.Subtitle;
import com.soldedex.startv.bean.VideoFile;
import com.soldedex.startv.bean.VideoItem;
import com.soldedex.startv.dao.AudioDao;
import com.soldedex.startv.dao.CatChaDao;
import com.soldedex.startv.dao.CategoryDao;
import com.soldedex.startv.dao.ChannelDao;
import com.soldedex.startv.dao.DaoSession;
import com.soldedex.startv.dao.DbManager;
import com.soldedex.startv.dao.EpgProgramDao;
import com.soldedex.startv.dao.SubtitleDao;
import com.soldedex.startv.dao.VideoFileDao;
import com.soldedex.startv.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.QueryBuilder;

public class ChannelManager {

    static String TAG = ChannelManager.class.getSimpleName();
    /**
     * Returns all categories with their video items filled in from a single load of each table.
     */
    public static List<Category> getAllCategory(){
        Context context = AppUtil.getContext();
        DaoSession daoSession = DbManager.getInstance(context).getDaoSession();
        CategoryDao categoryDao = daoSession.getCategoryDao();
        List<Category> categoryList = categoryDao.loadAll();
        ChannelDao channelDao = daoSession.getChannelDao();
        List<Channel> channelList = channelDao.loadAll();
        VideoFileDao videoFileDao = daoSession.getVideoFileDao();
        List<VideoFile> videoFileList = videoFileDao.loadAll();

        Log.e(TAG, categoryList.size() + " " + channelList.size());

        // Indexes channels by database id so CatCha rows, which hold that id, resolve without
        // further queries.
        HashMap<Long, Channel> channelMap = new HashMap<>();
        for(Channel channel : channelList){
            channelMap.put(channel.getId(), channel);
            //force load
            channel.getAudios();
            channel.getSubtitles();

            // a channel of this session may still hold the programmes as the gateway sent them
            channel.resetPrograms();
            // The reset just above drops the cached programme list, so this getter reloads the
            // programmes from the database.
            channel.getPrograms();

        }

        for(Category category : categoryList){
            // Only categories whose item list is still empty are filled, so items already present
            // are not appended a second time.
            if(category.getVideoItems().isEmpty()){
                // Example: a type 0 category with CatCha rows for channel ids 3 and 7, where only
                // 3 exists, ends up holding just channel 3. Links to missing channels are skipped.
                if(category.getType() == 0) {
                    List<CatCha> catChas = category.getCatChaList();
                    for (CatCha catCha : catChas) {
                        Log.e(TAG, "in videosize = " + category.getVideoItems().size() + "catChas size = " + catChas.size());
                        Channel channel = channelMap.get(catCha.getChannelId());
                        if (channel != null) {
                            category.getVideoItems().add(channel);
                        }
                        Log.e(TAG, "out videosize = " + category.getVideoItems().size() + "catChas size = " + catChas.size());
                        Log.e(TAG, "catId = " + category.getId() + " catId = " + catCha.getCatId() + " channelId = " + catCha.getChannelId());
                    }
                }else {
                    // Every category of a type other than 0 receives this same list object, so a
                    // change made through one is seen by the others.
                    category.setVideoItems((List) videoFileList);
                }
            }
            // Type 1 categories always get the localized recordings name, replacing any stored
            // name.
            if(category.getType() == 1){
                category.setName(context.getString(R.string.recordings));
            }
        }
        return categoryList;
    }

    /**
     * Replaces all stored data with the given categories, their channels, programmes, tracks,
     * CatCha links and video files. Category and channel ids must already be set, because the
     * links are built from them before anything is inserted.
     */
    public static void addCategory(List<Category> category){
        Context context = AppUtil.getContext();

        EpgProgramDao epgProgramDao = DbManager.getInstance(context).getDaoSession().getEpgProgramDao();
        ChannelDao channelDao = DbManager.getInstance(context).getDaoSession().getChannelDao();
        AudioDao audioDao = DbManager.getInstance(context).getDaoSession().getAudioDao();
        SubtitleDao subtitleDao = DbManager.getInstance(context).getDaoSession().getSubtitleDao();
        CategoryDao categoryDao = DbManager.getInstance(context).getDaoSession().getCategoryDao();
        CatChaDao catChaDao = DbManager.getInstance(context).getDaoSession().getCatChaDao();
        VideoFileDao videoFileDao = DbManager.getInstance(context).getDaoSession().getVideoFileDao();

        HashMap<Integer, Channel> channelHashMap = new HashMap<>();
        List<Channel> channelList = new ArrayList<>();
        List<EpgProgram> epgProgramList = new ArrayList<>();
        List<Audio> audiolList = new ArrayList<>();
        List<Subtitle> subtitleList = new ArrayList<>();
        List<CatCha> catChaList = new ArrayList<>();
        List<VideoFile> videoFileList = new ArrayList<>();

        for(Category cat : category) {
            if(cat.getType() == 0) {
                for (VideoItem item : cat.getVideoItems()) {
                    // Channels are deduplicated by getChannelId, so a channel in several
                    // categories is stored once (the last instance seen wins), while each category
                    // still gets its own CatCha link. Items of a type 0 category must be Channel
                    // objects or this cast fails.
                    channelHashMap.put(((Channel) item).getChannelId(), (Channel) item);
                    catChaList.add(new CatCha(cat.getId(), ((Channel) item).getId()));
                }
            }else {
                // Replaced rather than merged, so with several non-channel categories only the
                // last one's files are stored.
                videoFileList = (List<VideoFile>) (List) cat.getVideoItems();
            }
        }

        Iterator<Map.Entry<Integer, Channel>> iter = channelHashMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, Channel> entry = iter.next();
            Integer key = entry.getKey();
            Channel val = entry.getValue();
            channelList.add(val);
            // Programmes and tracks come only from the deduplicated channels, so the lists held by
            // a duplicate instance are not stored.
            epgProgramList.addAll(val.getPrograms());
            audiolList.addAll(val.getAudios());
            subtitleList.addAll(val.getSubtitles());
        }

        // Every table is emptied before inserting, so data absent from the argument is lost. Each
        // insertInTx call that follows runs as its own transaction.
        channelDao.deleteAll();
        epgProgramDao.deleteAll();
        audioDao.deleteAll();
        subtitleDao.deleteAll();
        categoryDao.deleteAll();
        catChaDao.deleteAll();
        videoFileDao.deleteAll();

        channelDao.insertInTx(channelList);

        epgProgramDao.insertInTx(epgProgramList);
        audioDao.insertInTx(audiolList);
        subtitleDao.insertInTx(subtitleList);

        // The whole argument list is inserted, non-channel categories included.
        categoryDao.insertInTx(category);

        catChaDao.insertInTx(catChaList);
        videoFileDao.insertInTx(videoFileList);
    }

    /**
     * Empties the same seven tables that addCategory clears, without inserting anything.
     */
    public static void deleteAllData(){
        Context context = AppUtil.getContext();
        EpgProgramDao epgProgramDao = DbManager.getInstance(context).getDaoSession().getEpgProgramDao();
        ChannelDao channelDao = DbManager.getInstance(context).getDaoSession().getChannelDao();
        AudioDao audioDao = DbManager.getInstance(context).getDaoSession().getAudioDao();
        SubtitleDao subtitleDao = DbManager.getInstance(context).getDaoSession().getSubtitleDao();
        CategoryDao categoryDao = DbManager.getInstance(context).getDaoSession().getCategoryDao();
        CatChaDao catChaDao = DbManager.getInstance(context).getDaoSession().getCatChaDao();
        VideoFileDao videoFileDao = DbManager.getInstance(context).getDaoSession().getVideoFileDao();

        channelDao.deleteAll();
        epgProgramDao.deleteAll();
        audioDao.deleteAll();
        subtitleDao.deleteAll();
        categoryDao.deleteAll();
        catChaDao.deleteAll();
        videoFileDao.deleteAll();

    }

    /**
     * Returns the channel whose row id is 1, or null when no such row exists.
     */
    public static Channel getFirstPlayChannel(){
        DaoSession daoSession = DbManager.getInstance(AppUtil.getContext()).getDaoSession();
        ChannelDao channelDao = daoSession.getChannelDao();
        QueryBuilder<Channel> queryBuilder = channelDao.queryBuilder();
        queryBuilder.where(ChannelDao.Properties.Id.eq(1));
        List<Channel> list = queryBuilder.list();
        Channel channel = null;
        if(list != null && !list.isEmpty()){
            channel = list.get(0);
        }
        return channel;
    }

    /**
     * Re-reads the stored copy of an item, matching a channel by network, transport stream and
     * service id and a video file by name. A null item or any other type yields null, and a
     * channel with one of those ids null fails at intValue.
     */
    public static VideoItem getVideoItem(VideoItem item){
        VideoItem vItem = null;
        if(item != null){
            switch (item.getVideoType()){
                case 0:
                    Channel channel = (Channel)item;
                    vItem = getChannel(channel.getNetworkId().intValue(), channel.getTsId().intValue(), channel.getServiceId().intValue());
                    break;
                case 1:
                    VideoFile video = (VideoFile)item;
                    vItem = getVideo(video.getName());
                    break;
            }
        }
        return vItem;
    }

    public static Channel getChannel(int netId, int tsId, int serviceId){
        DaoSession daoSession = DbManager.getInstance(AppUtil.getContext()).getDaoSession();
        ChannelDao channelDao = daoSession.getChannelDao();
        QueryBuilder<Channel> queryBuilder = channelDao.queryBuilder();
        // All three ids must match. unique returns null when nothing matches and throws if more
        // than one row does.
        queryBuilder.where(ChannelDao.Properties.ServiceId.eq(serviceId),
                ChannelDao.Properties.TsId.eq(tsId),
                ChannelDao.Properties.NetworkId.eq(netId));
        Channel channel = queryBuilder.unique();
        return channel;

    }

    public static Channel getChannel(int id){
        DaoSession daoSession = DbManager.getInstance(AppUtil.getContext()).getDaoSession();
        ChannelDao channelDao = daoSession.getChannelDao();
        QueryBuilder<Channel> queryBuilder = channelDao.queryBuilder();
        queryBuilder.where(ChannelDao.Properties.Id.eq(id));
        Channel channel = queryBuilder.unique();
        return channel;

    }

    public static Channel getChannel(String name){
        DaoSession daoSession = DbManager.getInstance(AppUtil.getContext()).getDaoSession();
        ChannelDao channelDao = daoSession.getChannelDao();
        QueryBuilder<Channel> queryBuilder = channelDao.queryBuilder();
        // The name must match exactly, and unique throws if two channels share it.
        queryBuilder.where(ChannelDao.Properties.Name.eq(name));
        Channel channel = queryBuilder.unique();
        return channel;

    }

    public static VideoFile getVideo(String fileName){
        DaoSession daoSession = DbManager.getInstance(AppUtil.getContext()).getDaoSession();
        VideoFileDao videoFileDao = daoSession.getVideoFileDao();
        QueryBuilder<VideoFile> queryBuilder = videoFileDao.queryBuilder();
        // unique returns null when no file has this name and throws if several do.
        queryBuilder.where(VideoFileDao.Properties.Name.eq(fileName));
        VideoFile video = queryBuilder.unique();
        return video;
    }

    /**
     * Dispatches on the video type. The item must not be null, and any type other than 0 or 1
     * gives null.
     */
    public static Category getCategory(VideoItem videoItem){
        Category category = null;
        switch (videoItem.getVideoType()){
            case 0:
                category = getCategory((Channel)videoItem);
                break;
            case 1:
                category = getCategory((VideoFile)videoItem);
                break;
        }
        return category;
    }

    private static Category getCategory(Channel channel){
        DaoSession daoSession = DbManager.getInstance(AppUtil.getContext()).getDaoSession();
        CatChaDao catChaDao = daoSession.getCatChaDao();
        QueryBuilder<CatCha> qb = catChaDao.queryBuilder();
        qb.where(CatChaDao.Properties.ChannelId.eq(channel.getId()));
        //可能多个分组下有，只取第一个
        qb.orderAsc(CatChaDao.Properties.CatId);
        // Ascending order makes the lowest category id win: a channel linked to categories 4 and 2
        // returns category 2.
        List<CatCha> catChaList = qb.list();
        Category category = null;
        if(catChaList != null && !catChaList.isEmpty()){
            category = catChaList.get(0).getCategory();
        }
        // Only logs each linked category, since the result is already chosen above.
        for(CatCha catCha : catChaList){
            Category cat = catCha.getCategory();
            Log.e(TAG, "cat id = " + cat.getId() + " name = " + cat.getName());
        }
        if(category != null){
            Log.e(TAG, "result cat id = " + category.getId() + " name = " + category.getName());
        }

        return category;
    }

    /**
     * Ignores the file and returns the single stored category of type 1, or null if there is none.
     * unique throws if several type 1 categories exist.
     */
    private static Category getCategory(VideoFile videoFile){
        DaoSession daoSession = DbManager.getInstance(AppUtil.getContext()).getDaoSession();
        CategoryDao categoryDao = daoSession.getCategoryDao();
        QueryBuilder<Category> qb = null;
        qb = categoryDao.queryBuilder();
        qb.where(CategoryDao.Properties.Type.eq(1));
        Category category = qb.unique();
        return category;

    }


}

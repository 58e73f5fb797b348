/*
 * Builds one greenDAO session over a database. The constructor copies each of nine per-table
 * configurations from a shared map, gives each copy an identity scope of the requested type, wraps
 * it in its DAO and registers that DAO under its entity class. The session then hands the DAOs out
 * through getters, and clear() empties every identity scope at once. Because the configurations
 * are cloned, each session keeps its own caches and the map stays reusable for other sessions.
 */
package com.soldedex.startv.dao;

import com.soldedex.startv.bean.Audio;
import com.soldedex.startv.bean.CatCha;
import com.soldedex.startv.bean.Category;
import com.soldedex.startv.bean.Channel;
import com.soldedex.startv.bean.EpgProgram;
import com.soldedex.startv.bean.PlayRecord;
import com.soldedex.startv.bean.SearchRecord;
import com.soldedex.startv.bean.Subtitle;
import com.soldedex.startv.bean.VideoFile;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig channelDaoConfig;
    private final DaoConfig categoryDaoConfig;
    private final DaoConfig catChaDaoConfig;
    private final DaoConfig audioDaoConfig;
    private final DaoConfig subtitleDaoConfig;
    private final DaoConfig epgProgramDaoConfig;
    private final DaoConfig videoFileDaoConfig;
    private final DaoConfig playRecordDaoConfig;
    private final DaoConfig searchRecordDaoConfig;

    private final ChannelDao channelDao;
    private final CategoryDao categoryDao;
    private final CatChaDao catChaDao;
    private final AudioDao audioDao;
    private final SubtitleDao subtitleDao;
    private final EpgProgramDao epgProgramDao;
    private final VideoFileDao videoFileDao;
    private final PlayRecordDao playRecordDao;
    private final SearchRecordDao searchRecordDao;

    /**
     * The map must hold an entry for each of the nine DAO classes; a missing one makes get return
     * null and the clone call throw a NullPointerException. Configurations are cloned and scoped
     * before any DAO is built, since each DAO keeps the configuration it is given.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        channelDaoConfig = daoConfigMap.get(ChannelDao.class).clone();
        channelDaoConfig.initIdentityScope(type);

        categoryDaoConfig = daoConfigMap.get(CategoryDao.class).clone();
        categoryDaoConfig.initIdentityScope(type);

        catChaDaoConfig = daoConfigMap.get(CatChaDao.class).clone();
        catChaDaoConfig.initIdentityScope(type);

        audioDaoConfig = daoConfigMap.get(AudioDao.class).clone();
        audioDaoConfig.initIdentityScope(type);

        subtitleDaoConfig = daoConfigMap.get(SubtitleDao.class).clone();
        subtitleDaoConfig.initIdentityScope(type);

        epgProgramDaoConfig = daoConfigMap.get(EpgProgramDao.class).clone();
        epgProgramDaoConfig.initIdentityScope(type);

        videoFileDaoConfig = daoConfigMap.get(VideoFileDao.class).clone();
        videoFileDaoConfig.initIdentityScope(type);

        playRecordDaoConfig = daoConfigMap.get(PlayRecordDao.class).clone();
        playRecordDaoConfig.initIdentityScope(type);

        searchRecordDaoConfig = daoConfigMap.get(SearchRecordDao.class).clone();
        searchRecordDaoConfig.initIdentityScope(type);

        channelDao = new ChannelDao(channelDaoConfig, this);
        categoryDao = new CategoryDao(categoryDaoConfig, this);
        catChaDao = new CatChaDao(catChaDaoConfig, this);
        audioDao = new AudioDao(audioDaoConfig, this);
        subtitleDao = new SubtitleDao(subtitleDaoConfig, this);
        epgProgramDao = new EpgProgramDao(epgProgramDaoConfig, this);
        videoFileDao = new VideoFileDao(videoFileDaoConfig, this);
        playRecordDao = new PlayRecordDao(playRecordDaoConfig, this);
        searchRecordDao = new SearchRecordDao(searchRecordDaoConfig, this);

        // Registering by entity class lets the generic session methods inherited from
        // AbstractDaoSession, such as insert or load called with an entity, find the matching DAO;
        // an entity type left out here would have no DAO to route to.
        registerDao(Channel.class, channelDao);
        registerDao(Category.class, categoryDao);
        registerDao(CatCha.class, catChaDao);
        registerDao(Audio.class, audioDao);
        registerDao(Subtitle.class, subtitleDao);
        registerDao(EpgProgram.class, epgProgramDao);
        registerDao(VideoFile.class, videoFileDao);
        registerDao(PlayRecord.class, playRecordDao);
        registerDao(SearchRecord.class, searchRecordDao);
    }
    
    /**
     * Empties the cached entities of all nine identity scopes, so the next load reads from the
     * database and builds new objects, while objects already handed out are left as they are. With
     * an identity scope type of None there is nothing to clear.
     */
    public void clear() {
        channelDaoConfig.clearIdentityScope();
        categoryDaoConfig.clearIdentityScope();
        catChaDaoConfig.clearIdentityScope();
        audioDaoConfig.clearIdentityScope();
        subtitleDaoConfig.clearIdentityScope();
        epgProgramDaoConfig.clearIdentityScope();
        videoFileDaoConfig.clearIdentityScope();
        playRecordDaoConfig.clearIdentityScope();
        searchRecordDaoConfig.clearIdentityScope();
    }

    /**
     * The getters return the same DAO instances built in the constructor, so every caller of one
     * session shares its identity scopes.
     */
    public ChannelDao getChannelDao() {
        return channelDao;
    }

    public CategoryDao getCategoryDao() {
        return categoryDao;
    }

    public CatChaDao getCatChaDao() {
        return catChaDao;
    }

    public AudioDao getAudioDao() {
        return audioDao;
    }

    public SubtitleDao getSubtitleDao() {
        return subtitleDao;
    }

    public EpgProgramDao getEpgProgramDao() {
        return epgProgramDao;
    }

    public VideoFileDao getVideoFileDao() {
        return videoFileDao;
    }

    public PlayRecordDao getPlayRecordDao() {
        return playRecordDao;
    }

    public SearchRecordDao getSearchRecordDao() {
        return searchRecordDao;
    }

}

/*
 * Channel is a greenDAO entity built on VideoItem that holds a broadcast channel's identifiers and
 * lazily loads its audio tracks, subtitles and EPG programs through an attached DaoSession.
 * __setDaoSession must run before the relation getters or delete, update and refresh, or those
 * throw DaoException. The selected audio and subtitle ids start at -1 and are resolved on read
 * from whatever lists are already loaded; audio prefers a track matching the device language.
 * Current and next programs come from comparing EPG times with the clock in seconds, and equality
 * uses the service, transport stream and network id triple.
 */
package com.soldedex.startv.bean;

import com.soldedex.startv.dao.AudioDao;
import com.soldedex.startv.dao.ChannelDao;
import com.soldedex.startv.dao.DaoSession;
import com.soldedex.startv.dao.EpgProgramDao;
import com.soldedex.startv.dao.SubtitleDao;
import com.soldedex.startv.util.AppUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.greendao.DaoException;

// KEEP INCLUDES - put your custom includes here
// KEEP INCLUDES END

public class Channel extends VideoItem {



    /**
     * Maps an audio track's language name to a two-letter code compared with the device language.
     * A track whose language is not a key here never matches, so selection falls back to the first
     * track.
     */
    static final Map<String,String> languageMap = new HashMap<String,String>(){
        {
            put("Chinese","zh");
            put("English","en");
            put("Français","fr");
            put("Kiswahili","sw");
            put("Português","pt");
        }
    };

    /**
     * -1 means no track chosen yet; getCurAudioId and getCurSubtitleId replace it lazily.
     */
    private Integer curAudioId = -1;
    private Integer curSubtitleId = -1;
    private Integer channelId;
    private String number;
    private Integer sourceType;
    private Integer networkId;
    private Integer tsId;
    private Integer serviceId;
    private Integer type;
    private String imageUri;
    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;
    /**
     * Assigned together with daoSession in __setDaoSession; null means detached, and delete,
     * update and refresh then throw.
     */
    private transient ChannelDao myDao;

    private List<Audio> audios;
    private List<Subtitle> subtitles;
    private List<EpgProgram> programs;

    // KEEP FIELDS - put your custom fields here
    // KEEP FIELDS END

    public Channel() {
    }

    public Channel(Long id) {
        this.id = id;
    }

    /**
     * Leaves curAudioId and curSubtitleId at -1, so they are resolved later from the loaded lists.
     */
    public Channel(Long id, Integer channelId, Integer videoType, String name, String number, Integer sourceType, Integer networkId, Integer tsId, Integer serviceId, Integer type, Integer streamType, String imageUri) {
        this.id = id;
        this.channelId = channelId;
        this.videoType = videoType;
        this.name = name;
        this.number = number;
        this.sourceType = sourceType;
        this.networkId = networkId;
        this.tsId = tsId;
        this.serviceId = serviceId;
        this.type = type;
        this.streamType = streamType;
        this.imageUri = imageUri;
    }



    /**
     * Also restores previously stored audio and subtitle selections.
     */
    public Channel(Long id, Integer channelId, Integer videoType, String name, String number, Integer sourceType, Integer networkId, Integer tsId, Integer serviceId, Integer type, Integer streamType, String imageUri, Integer curAudioId, Integer curSubtitleId) {
        this.id = id;
        this.channelId = channelId;
        this.videoType = videoType;
        this.name = name;
        this.number = number;
        this.sourceType = sourceType;
        this.networkId = networkId;
        this.tsId = tsId;
        this.serviceId = serviceId;
        this.type = type;
        this.streamType = streamType;
        this.imageUri = imageUri;
        this.curAudioId = curAudioId;
        this.curSubtitleId = curSubtitleId;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public Integer getVideoType() {
        return videoType;
    }

    @Override
    public void setVideoType(Integer videoType) {
        this.videoType = videoType;
    }

    public Integer getChannelId() {
        return channelId;
    }

    public void setChannelId(Integer channelId) {
        this.channelId = channelId;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Integer getSourceType() {
        return sourceType;
    }

    public void setSourceType(Integer sourceType) {
        this.sourceType = sourceType;
    }

    public Integer getNetworkId() {
        return networkId;
    }

    public void setNetworkId(Integer networkId) {
        this.networkId = networkId;
    }

    public Integer getTsId() {
        return tsId;
    }

    public void setTsId(Integer tsId) {
        this.tsId = tsId;
    }

    public Integer getServiceId() {
        return serviceId;
    }

    public void setServiceId(Integer serviceId) {
        this.serviceId = serviceId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    @Override
    public Integer getStreamType() {
        return streamType;
    }

    @Override
    public void setStreamType(Integer streamType) {
        this.streamType = streamType;
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<Audio> getAudios() {
        // The query runs outside the lock. If two threads race, both query, but only the first
        // result is stored, and both return that same list instance.
        if (audios == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            AudioDao targetDao = daoSession.getAudioDao();
            // The related rows are looked up by this entity's id.
            List<Audio> audiosNew = targetDao._queryChannel_Audios(id);
            synchronized (this) {
                if (audios == null) {
                    audios = audiosNew;
                }
            }
        }
        return audios;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetAudios() {
        // The next getAudios call queries again; getCurAudioId does not trigger that query.
        audios = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<Subtitle> getSubtitles() {
        if (subtitles == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SubtitleDao targetDao = daoSession.getSubtitleDao();
            List<Subtitle> subtitlesNew = targetDao._queryChannel_Subtitles(id);
            synchronized (this) {
                if (subtitles == null) {
                    subtitles = subtitlesNew;
                }
            }
        }
        return subtitles;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetSubtitles() {
        subtitles = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<EpgProgram> getPrograms() {
        if (programs == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            EpgProgramDao targetDao = daoSession.getEpgProgramDao();
            List<EpgProgram> programsNew = targetDao._queryChannel_Programs(id);
            synchronized (this) {
                if (programs == null) {
                    programs = programsNew;
                }
            }
        }
        return programs;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPrograms() {
        programs = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    // KEEP METHODS - put your custom methods here
    public Integer getCurAudioId() {
        // Reads the audios field directly instead of calling getAudios, so no query happens. If
        // the list was never loaded or set, -1 is returned and stays until a later call after
        // loading.
        if (curAudioId==-1&&audios!=null&&!audios.isEmpty()){
            curAudioId = getDefaultAudioId();
        }
        return curAudioId;
    }


    public Integer getDefaultAudioId() {
        // The locale is read before the empty check. Example: device language "fr" and track
        // languages ["English", "Français"] map to "en" and "fr", so the second track's id is
        // returned. With device language "de", nothing matches and the first track's id is
        // returned.
        Locale locale = AppUtil.getContext().getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (audios==null||audios.isEmpty()){
            return -1;
        }
        for (Audio audio:audios){
            if (language.equalsIgnoreCase(languageMap.get(audio.getLanguage()))){
                return audio.getAudioId();
            }
        }
        return audios.get(0).getAudioId();
    }

    public void setCurAudioId(Integer curAudioId) {
        this.curAudioId = curAudioId;
    }

    public Integer getCurSubtitleId() {
        // Unlike audio, there is no language matching: the first subtitle is always chosen.
        if (curSubtitleId==-1&&subtitles!=null&&!subtitles.isEmpty()){
            curSubtitleId = subtitles.get(0).getSubtitleId();
        }
        return curSubtitleId;
    }

    public void setCurSubtitleId(Integer curSubtitleId) {
        this.curSubtitleId = curSubtitleId;
    }
    // KEEP METHODS END

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity, because myDao becomes null too.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getChannelDao() : null;
    }
    
    /**
     * 当前播放的节目信息
     */
    public EpgProgram getCurrentProgram() {
        if (programs == null || programs.isEmpty()) {
            return null;
        }
        // Seconds since the epoch, truncated to int. Both bounds are inclusive, so at time 1000
        // with programs [900,1000] and [1000,1100], whichever comes first in the list is returned.
        int time = (int) (System.currentTimeMillis() / 1000);
        for (EpgProgram p : programs) {
            if (p.getStartTime() <= time && p.getEndTime() >= time) {
                return p;
            }
        }
        return null;
    }

    /**
     * 接下来播放的节目信息
     */
    public EpgProgram getNextProgram() {
        if (programs == null || programs.isEmpty()) {
            return null;
        }
        // Returns the first program in list order whose start is after now; that is the earliest
        // upcoming one only if the list is sorted by start time.
        int time = (int) (System.currentTimeMillis() / 1000);
        for (EpgProgram p : programs) {
            if (p.getStartTime() > time) {
                return p;
            }
        }
        return null;
    }

    /**
     * Unboxing throws NullPointerException when type is null. Example: type 6 (binary 110) gives 6
     * & 2 = 2, so the channel is locked; type 5 gives 0, so it is not.
     */
    public boolean isLockedType() {
        // bit 2 of type marks a locked channel
        return (type & 2) > 0;
    }

    /**
     * These setters replace the cached lists without persisting anything; a later reset call
     * clears them again.
     */
    public void setSubtitles(List<Subtitle> subtitles) {
        this.subtitles = subtitles;
    }

    public void setAudios(List<Audio> audios) {
        this.audios = audios;
    }

    public void setPrograms(List<EpgProgram> programs) {
        this.programs = programs;
    }

    @Override
    public boolean equals(Object object) {
        if (object!=null&&object instanceof Channel){
            Channel channel = (Channel) object;
            // Unboxes all three ids, so a null among them on either channel throws
            // NullPointerException. Two channels with the same triple but different database ids
            // are equal.
            if (channel.getServiceId().intValue()==serviceId.intValue()&&channel.getTsId().intValue()==tsId.intValue()&&channel.getNetworkId().intValue()==networkId.intValue()){
                return true;
            }
        }
        return false;
    }
}

/*
 * Stored category of the live list, managed by greenDAO. Its channel links come lazily from
 * CatChaDao by this category's row id and stay cached until resetCatChaList. The videoItems list
 * is kept only in memory and is filled from outside.
 */
package com.soldedex.startv.bean;

import com.soldedex.startv.dao.CatChaDao;
import com.soldedex.startv.dao.DaoSession;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * A category of the live list (entity of CategoryDao): type 0 holds channels, linked through
 * CatCha rows; type 1 is the recordings category. catId is the gateway's own category id.
 */
public class Category {

    /**
     * The row id, which CatCha links point to; it is not the gateway's catId.
     */
    private Long id;
    private Integer catId;
    private String name;
    private Integer type;

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    private List<CatCha> catChaList;

    /** The channels or recordings shown under it; not stored, filled by the loaders. */
    private transient List<VideoItem> videoItems = new ArrayList<VideoItem>();

    public Category() {
    }

    public Category(Long id, Integer catId, String name, Integer type) {
        this.id = id;
        this.catId = catId;
        this.name = name;
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getCatId() {
        return catId;
    }

    public void setCatId(Integer catId) {
        this.catId = catId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * Starts as an empty list, so it stays non-null unless setVideoItems passes null.
     */
    public List<VideoItem> getVideoItems() {
        return videoItems;
    }

    public void setVideoItems(List<VideoItem> videoItems) {
        this.videoItems = videoItems;
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<CatCha> getCatChaList() {
        if (catChaList == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                // A detached entity cannot query, so this throws instead of returning an empty
                // list.
                throw new DaoException("Entity is detached from DAO context");
            }
            CatChaDao targetDao = daoSession.getCatChaDao();
            // Queried by this category's row id, the value its CatCha rows hold as catId.
            List<CatCha> catChaListNew = targetDao._queryCategory_CatChaList(id);
            synchronized (this) {
                // Checked again under the lock, so if two threads load at once, the first list
                // stored wins and both return it.
                if (catChaList == null) {
                    catChaList = catChaListNew;
                }
            }
        }
        return catChaList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetCatChaList() {
        // Call this after adding or removing CatCha rows for this category; otherwise the cached
        // list stays stale.
        catChaList = null;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}

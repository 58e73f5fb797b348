/*
 * Join row between categories and channels, stored by greenDAO. getCategory loads the linked
 * Category lazily through the attached DaoSession and caches it under the catId it was loaded for.
 */
package com.soldedex.startv.bean;

import com.soldedex.startv.dao.CategoryDao;
import com.soldedex.startv.dao.DaoSession;

import org.greenrobot.greendao.DaoException;

/**
 * Links a category to a channel, both by row id (entity of CatChaDao); a channel in two categories
 * has two links.
 */
public class CatCha {

    private Long id;
    private Long catId;
    private Long channelId;

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    private Category category;
    private transient Long category__resolvedKey;

    public CatCha() {
    }

    /**
     * For a new link; id stays null until it is set.
     */
    public CatCha(Long catId, Long channelId) {
        this.catId = catId;
        this.channelId = channelId;
    }

    public CatCha(Long id, Long catId, Long channelId) {
        this.id = id;
        this.catId = catId;
        this.channelId = channelId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCatId() {
        return catId;
    }

    public void setCatId(Long catId) {
        this.catId = catId;
    }

    public Long getChannelId() {
        return channelId;
    }

    public void setChannelId(Long channelId) {
        this.channelId = channelId;
    }

    /** To-one relationship, resolved on first access. */
    public Category getCategory() {
        Long __key = this.catId;
        // Reloads when nothing is cached or when catId has changed since the last load, e.g. after
        // setCatId from 2 to 5.
        if (category__resolvedKey == null || !category__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                // An entity without a session cannot resolve the relation.
                throw new DaoException("Entity is detached from DAO context");
            }
            CategoryDao targetDao = daoSession.getCategoryDao();
            Category categoryNew = targetDao.load(__key);
            // The category and its key are assigned together under the lock, after the load, which
            // itself runs unlocked.
            synchronized (this) {
                category = categoryNew;
                category__resolvedKey = __key;
            }
        }
        return category;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Until this runs, getCategory throws DaoException.
        this.daoSession = daoSession;
    }
}

/*
 * Sets up the greenDAO schema for nine entity tables. The static create and drop helpers walk the
 * same table list in the same order. The constructor registers each DAO class so its config lands
 * in daoConfigMap, and newSession hands that map and the database to a DaoSession. OpenHelper
 * builds the tables the first time a database is opened at SCHEMA_VERSION. DevOpenHelper handles
 * any version change by dropping and rebuilding every table, so stored rows do not survive an
 * upgrade.
 */
package com.soldedex.startv.dao;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to the base class and to the open helper; raising it makes DevOpenHelper run
     * onUpgrade on an existing database file.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        ChannelDao.createTable(db, ifNotExists);
        CategoryDao.createTable(db, ifNotExists);
        CatChaDao.createTable(db, ifNotExists);
        AudioDao.createTable(db, ifNotExists);
        SubtitleDao.createTable(db, ifNotExists);
        EpgProgramDao.createTable(db, ifNotExists);
        VideoFileDao.createTable(db, ifNotExists);
        PlayRecordDao.createTable(db, ifNotExists);
        SearchRecordDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        ChannelDao.dropTable(db, ifExists);
        CategoryDao.dropTable(db, ifExists);
        CatChaDao.dropTable(db, ifExists);
        AudioDao.dropTable(db, ifExists);
        SubtitleDao.dropTable(db, ifExists);
        EpgProgramDao.dropTable(db, ifExists);
        VideoFileDao.dropTable(db, ifExists);
        PlayRecordDao.dropTable(db, ifExists);
        SearchRecordDao.dropTable(db, ifExists);
    }

    /**
     * Each registered class must also appear in createAllTables, or its DAO would be configured
     * against a table that was never created.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ChannelDao.class);
        registerDaoClass(CategoryDao.class);
        registerDaoClass(CatChaDao.class);
        registerDaoClass(AudioDao.class);
        registerDaoClass(SubtitleDao.class);
        registerDaoClass(EpgProgramDao.class);
        registerDaoClass(VideoFileDao.class);
        registerDaoClass(PlayRecordDao.class);
        registerDaoClass(SearchRecordDao.class);
    }

    /**
     * The Session identity scope caches loaded entities per session, so loading the same key twice
     * returns the same object.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // false means plain CREATE TABLE, which fails if a table already exists; onCreate runs
            // only for a fresh database.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // ifExists true lets the drop skip tables that an older database never had, before
            // onCreate rebuilds everything.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}

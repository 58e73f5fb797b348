/*
 * Keeps one greenDAO session over the startv.db file, opened writable when the manager is built
 * and reused by every caller of getInstance with the same application context.
 */
package com.soldedex.startv.dao;

import android.content.Context;

/**
 * The app's one database ("startv.db") and its greenDAO session, made on first use for the
 * application context.
 */
public class DbManager {

    private static final String DB_NAME = "startv.db";
    private static DbManager instance;

    private final Context context;
    private final DaoSession daoSession;

    private DbManager(Context context) {
        this.context = context;
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME);
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    /**
     * The same manager for every context of one application; a new application (a new process,
     * or a new test) gets its own.
     */
    public static synchronized DbManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Comparing by reference replaces the cached manager whenever the application context
        // changes, for example in a new process or test.
        if (instance == null || instance.context != app) {
            instance = new DbManager(app);
        }
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}

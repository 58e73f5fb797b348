/*
 * Maps Subtitle objects to SUBTITLE rows, each tying a subtitle id and language to a channel
 * through CHANNEL_ID. greenDAO calls bindValues when writing and readEntity when loading, and both
 * must use the same column positions as Properties and createTable. _queryChannel_Subtitles
 * returns every row for one channel. It builds its query once into a field shared by all callers
 * and gives each thread its own copy to run.
 */
package com.soldedex.startv.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.soldedex.startv.bean.Subtitle;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "SUBTITLE".
 */
public class SubtitleDao extends AbstractDao<Subtitle, Long> {

    public static final String TABLENAME = "SUBTITLE";

    /**
     * Properties of entity Subtitle.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals are the cursor column indexes read by readEntity; bindValues uses the ordinal
         * plus one, so LANGUAGE at 3 binds at 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ChannelId = new Property(1, Long.class, "channelId", false, "CHANNEL_ID");
        public final static Property SubtitleId = new Property(2, Integer.class, "subtitleId", false, "SUBTITLE_ID");
        public final static Property Language = new Property(3, String.class, "language", false, "LANGUAGE");
    };

    /**
     * Null until the first relationship lookup; guarded by the DAO's own monitor while it is
     * built.
     */
    private Query<Subtitle> channel_SubtitlesQuery;

    public SubtitleDao(DaoConfig config) {
        super(config);
    }

    public SubtitleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS, so running it on an
        // existing table does nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CHANNEL_ID carries no foreign key constraint, so deleting a channel leaves its subtitle
        // rows in place.
        db.execSQL("CREATE TABLE " + constraint + "\"SUBTITLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CHANNEL_ID\" INTEGER," + // 1: channelId
                "\"SUBTITLE_ID\" INTEGER," + // 2: subtitleId
                "\"LANGUAGE\" TEXT);"); // 3: language
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SUBTITLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Subtitle entity) {
        // Needed because greenDAO reuses the compiled statement; without it, a null language would
        // keep the previous entity's value.
        stmt.clearBindings();
 
        // An unbound id parameter becomes NULL, and SQLite then assigns a new row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long channelId = entity.getChannelId();
        if (channelId != null) {
            stmt.bindLong(2, channelId);
        }
 
        Integer subtitleId = entity.getSubtitleId();
        if (subtitleId != null) {
            stmt.bindLong(3, subtitleId);
        }
 
        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(4, language);
        }
    }

    /** Binds through the DatabaseStatement overload, so the two cannot differ. */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Subtitle entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, with _id first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /** @inheritdoc */
    @Override
    public Subtitle readEntity(Cursor cursor, int offset) {
        // Every column is nullable here, so each one is checked with isNull before reading; with
        // offset 0 the language comes from column 3.
        Subtitle entity = new Subtitle( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // channelId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // subtitleId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // language
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Subtitle entity, int offset) {
        // Refills an existing object in place, field by field, in the same column order as the
        // constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChannelId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSubtitleId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setLanguage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Subtitle entity, long rowId) {
        // Keeps the in-memory object in step with the row SQLite created, so hasKey turns true and
        // updates find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Subtitle entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Subtitle entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "subtitles" to-many relationship of Channel. */
    public List<Subtitle> _queryChannel_Subtitles(Long channelId) {
        synchronized (this) {
            if (channel_SubtitlesQuery == null) {
                QueryBuilder<Subtitle> queryBuilder = queryBuilder();
                // eq(null) only holds the place of parameter 0; the requested channel id is filled
                // in on every call. No order is set, so rows come back in whatever order SQLite
                // returns them.
                queryBuilder.where(Properties.ChannelId.eq(null));
                channel_SubtitlesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting parameter 0 here
        // does not disturb a concurrent caller.
        Query<Subtitle> query = channel_SubtitlesQuery.forCurrentThread();
        query.setParameter(0, channelId);
        return query.list();
    }

}

/*
 * Maps EpgProgram objects to rows of EPG_PROGRAM and back for greenDAO. Column positions in
 * Properties, createTable, bindValues and both readEntity methods must all agree, since values are
 * matched by index rather than by name. Inserts and updates go through bindValues and loads go
 * through readEntity, while updateKeyAfterInsert writes the new row id back into the object. The
 * only custom read, _queryChannel_Programs, lists the programs whose CHANNEL_ID matches a channel,
 * ordered by start time, and caches its built query in a field shared by all threads.
 */
package com.soldedex.startv.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.soldedex.startv.bean.EpgProgram;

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
 * DAO for table "EPG_PROGRAM".
 */
public class EpgProgramDao extends AbstractDao<EpgProgram, Long> {

    public static final String TABLENAME = "EPG_PROGRAM";

    /**
     * Properties of entity EpgProgram.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal is the zero-based cursor column read by readEntity; bind indices in
         * bindValues are the ordinal plus one, so EVENT_ID at 1 binds at 2.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EventId = new Property(1, Integer.class, "eventId", false, "EVENT_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property StartTime = new Property(3, Long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(4, Long.class, "endTime", false, "END_TIME");
        /**
         * Duration is the only primitive, non-nullable property, matching its NOT NULL column;
         * every other column may hold NULL.
         */
        public final static Property Duration = new Property(5, long.class, "duration", false, "DURATION");
        public final static Property NetworkId = new Property(6, Integer.class, "networkId", false, "NETWORK_ID");
        public final static Property TsId = new Property(7, Integer.class, "tsId", false, "TS_ID");
        public final static Property ServiceId = new Property(8, Integer.class, "serviceId", false, "SERVICE_ID");
        public final static Property ChannelId = new Property(9, Long.class, "channelId", false, "CHANNEL_ID");
    };

    /**
     * Built once, lazily, under the DAO's lock; later calls only take a per-thread copy.
     */
    private Query<EpgProgram> channel_ProgramsQuery;

    public EpgProgramDao(DaoConfig config) {
        super(config);
    }

    public EpgProgramDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists adds IF NOT EXISTS, so creating over an existing table does nothing instead
        // of raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY makes the column the SQLite rowid, so an insert with a null
        // id gets one assigned.
        db.execSQL("CREATE TABLE " + constraint + "\"EPG_PROGRAM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"EVENT_ID\" INTEGER," + // 1: eventId
                "\"NAME\" TEXT," + // 2: name
                "\"START_TIME\" INTEGER," + // 3: startTime
                "\"END_TIME\" INTEGER," + // 4: endTime
                "\"DURATION\" INTEGER NOT NULL," + // 5: duration
                "\"NETWORK_ID\" INTEGER," + // 6: networkId
                "\"TS_ID\" INTEGER," + // 7: tsId
                "\"SERVICE_ID\" INTEGER," + // 8: serviceId
                "\"CHANNEL_ID\" INTEGER);"); // 9: channelId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EPG_PROGRAM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EpgProgram entity) {
        // Clearing first matters because the statement is reused across entities: a field left
        // null must not keep a previous entity's value, and unbound parameters become SQL NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound, so SQLite chooses the row id, which
        // updateKeyAfterInsert later sets on the object.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(2, eventId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        Long startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(4, startTime);
        }
 
        Long endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(5, endTime);
        }
 
        // Bound unconditionally because the duration property is a primitive long and the column
        // rejects NULL.
        stmt.bindLong(6, entity.getDuration());
 
        Integer networkId = entity.getNetworkId();
        if (networkId != null) {
            stmt.bindLong(7, networkId);
        }
 
        Integer tsId = entity.getTsId();
        if (tsId != null) {
            stmt.bindLong(8, tsId);
        }
 
        Integer serviceId = entity.getServiceId();
        if (serviceId != null) {
            stmt.bindLong(9, serviceId);
        }
 
        Long channelId = entity.getChannelId();
        if (channelId != null) {
            stmt.bindLong(10, channelId);
        }
    }

    /** Binds through the DatabaseStatement overload, so the two cannot differ. */
    @Override
    protected final void bindValues(SQLiteStatement stmt, EpgProgram entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column 0 of the row window starting at offset holds _id; a NULL key reads as null rather
        // than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /** @inheritdoc */
    @Override
    public EpgProgram readEntity(Cursor cursor, int offset) {
        // offset lets the same mapping read an entity from the middle of a joined row; with offset
        // 10, name is read from cursor column 12.
        EpgProgram entity = new EpgProgram( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // eventId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // startTime
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // endTime
            cursor.getLong(offset + 5), // duration
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // networkId
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // tsId
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // serviceId
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9) // channelId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EpgProgram entity, int offset) {
        // Overwrites every field of an existing object in place, as used when a cached entity is
        // refreshed from the database.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEventId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStartTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setEndTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        // Duration skips the isNull check and relies on the NOT NULL column, since getLong would
        // turn a NULL into 0.
        entity.setDuration(cursor.getLong(offset + 5));
        entity.setNetworkId(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setTsId(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setServiceId(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setChannelId(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(EpgProgram entity, long rowId) {
        // rowId is the value SQLite returned for the insert; storing it makes a later update or
        // delete of the same object target this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(EpgProgram entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(EpgProgram entity) {
        // An entity with a null id counts as unsaved; unlike getKey, this does not accept a null
        // entity.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // true because the table has a primary key, which update statements use in their WHERE
        // clause.
        return true;
    }

    /** Internal query to resolve the "programs" to-many relationship of Channel. */
    public List<EpgProgram> _queryChannel_Programs(Long channelId) {
        synchronized (this) {
            if (channel_ProgramsQuery == null) {
                QueryBuilder<EpgProgram> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; the real channel id is set on each call
                // before the list runs.
                queryBuilder.where(Properties.ChannelId.eq(null));
                // The raw order names the T alias that greenDAO gives the main table; rows with a
                // NULL START_TIME sort first in ascending order.
                queryBuilder.orderRaw("T.'START_TIME' ASC");
                channel_ProgramsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy owned by the calling thread, so setting the parameter
        // here cannot race with another thread's call.
        Query<EpgProgram> query = channel_ProgramsQuery.forCurrentThread();
        query.setParameter(0, channelId);
        return query.list();
    }

}

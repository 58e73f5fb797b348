/*
 * Maps PlayRecord objects to the PLAY_RECORD table through greenDAO. createTable and dropTable
 * manage the schema, bindValues copies an entity's fields into statement parameters, and
 * readEntity turns cursor rows back into entities, all using the same ten-column order. Keys are
 * the SQLite row id, written back onto the entity after insert. On top of this mapping, four
 * methods delete or look up records by the NetworkId, TsId and ServiceId columns together or by
 * name, or list them newest first by update time.
 */
package com.soldedex.startv.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.soldedex.startv.bean.PlayRecord;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "PLAY_RECORD".
 */
public class PlayRecordDao extends AbstractDao<PlayRecord, Long> {

    public static final String TABLENAME = "PLAY_RECORD";

    /**
     * Properties of entity PlayRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property's ordinal is the column's position in the table and in the cursor, so it
         * must agree with the column order in createTable, bindValues (ordinal plus one) and
         * readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ChannelId = new Property(1, Integer.class, "channelId", false, "CHANNEL_ID");
        public final static Property Type = new Property(2, Integer.class, "type", false, "TYPE");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Number = new Property(4, String.class, "number", false, "NUMBER");
        public final static Property NetworkId = new Property(5, Integer.class, "networkId", false, "NETWORK_ID");
        public final static Property TsId = new Property(6, Integer.class, "tsId", false, "TS_ID");
        public final static Property ServiceId = new Property(7, Integer.class, "serviceId", false, "SERVICE_ID");
        public final static Property Image = new Property(8, String.class, "image", false, "IMAGE");
        public final static Property UpdateTime = new Property(9, Long.class, "updateTime", false, "UPDATE_TIME");
    };

    

    public PlayRecordDao(DaoConfig config) {
        super(config);
    }
    
    public PlayRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The _id column is INTEGER PRIMARY KEY, so SQLite uses it as the row id and assigns one
        // when an insert leaves it NULL; NAME, NUMBER and IMAGE are NOT NULL, so an entity with
        // any of them null cannot be stored.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PLAY_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CHANNEL_ID\" INTEGER," + // 1: channelId
                "\"TYPE\" INTEGER," + // 2: type
                "\"NAME\" TEXT NOT NULL ," + // 3: name
                "\"NUMBER\" TEXT NOT NULL," + // 4: number
                "\"NETWORK_ID\" INTEGER," + // 5: networkId
                "\"TS_ID\" INTEGER," + // 6: tsId
                "\"SERVICE_ID\" INTEGER," + // 7: serviceId
                "\"IMAGE\" TEXT NOT NULL," + // 8: image
                "\"UPDATE_TIME\" INTEGER);"); // 9: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAY_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PlayRecord entity) {
        // Bindings are cleared first because the statement is reused across entities; a nullable
        // field that is skipped must end up NULL rather than keep the previous entity's value.
        // Parameter indexes are one-based, one above each Property ordinal.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer channelId = entity.getChannelId();
        if (channelId != null) {
            stmt.bindLong(2, channelId);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(3, type);
        }
        // Name and number, and image below, are bound with no null check, matching their NOT NULL
        // columns, so callers must set them before an insert or update.
        stmt.bindString(4, entity.getName());
        stmt.bindString(5, entity.getNumber());
 
        Integer networkId = entity.getNetworkId();
        if (networkId != null) {
            stmt.bindLong(6, networkId);
        }
 
        Integer tsId = entity.getTsId();
        if (tsId != null) {
            stmt.bindLong(7, tsId);
        }
 
        Integer serviceId = entity.getServiceId();
        if (serviceId != null) {
            stmt.bindLong(8, serviceId);
        }
        stmt.bindString(9, entity.getImage());
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(10, updateTime);
        }
    }

    /**
     * Same binding as the DatabaseStatement version, for the platform SQLiteStatement; a change to
     * the columns has to be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PlayRecord entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer channelId = entity.getChannelId();
        if (channelId != null) {
            stmt.bindLong(2, channelId);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(3, type);
        }
        stmt.bindString(4, entity.getName());
        stmt.bindString(5, entity.getNumber());
 
        Integer networkId = entity.getNetworkId();
        if (networkId != null) {
            stmt.bindLong(6, networkId);
        }
 
        Integer tsId = entity.getTsId();
        if (tsId != null) {
            stmt.bindLong(7, tsId);
        }
 
        Integer serviceId = entity.getServiceId();
        if (serviceId != null) {
            stmt.bindLong(8, serviceId);
        }
        stmt.bindString(9, entity.getImage());
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(10, updateTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column at the given offset, so a row whose _id is NULL yields a
        // null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /** @inheritdoc */
    @Override
    public PlayRecord readEntity(Cursor cursor, int offset) {
        // The offset lets this read a PlayRecord whose columns start partway through a wider
        // cursor row; NULL integer columns become null boxed values, while the three text columns
        // are read directly.
        PlayRecord entity = new PlayRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // channelId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // type
            cursor.getString(offset + 3), // name
            cursor.getString(offset + 4), // number
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // networkId
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // tsId
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // serviceId
            cursor.getString(offset + 8), // image
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9) // updateTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PlayRecord entity, int offset) {
        // Overwrites every field of an existing entity from the row, as when an already loaded
        // object is refreshed.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChannelId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setName(cursor.getString(offset + 3));
        entity.setNumber(cursor.getString(offset + 4));
        entity.setNetworkId(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setTsId(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setServiceId(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setImage(cursor.getString(offset + 8));
        entity.setUpdateTime(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PlayRecord entity, long rowId) {
        // Copies the row id SQLite assigned onto the entity, so a record inserted with a null id
        // can later be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PlayRecord entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(PlayRecord entity) {
        // A record whose id is still null counts as not yet stored.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update and refresh stored PlayRecord rows in place.
        return true;
    }

    public void deleteById(int networkId, int tsId, int serviceId) {
        QueryBuilder<PlayRecord> qb = queryBuilder();
        // All rows matching the three ids are deleted, not just one; deleting without detaching
        // leaves objects already in the identity scope cached, so a later load by key may still
        // return one of them.
        DeleteQuery<PlayRecord> dqb = qb.where(Properties.NetworkId.eq(networkId), Properties.TsId.eq(tsId),
                Properties.ServiceId.eq(serviceId)).buildDelete();
        dqb.executeDeleteWithoutDetachingEntities();
    }

    public void deleteByName(String name) {
        QueryBuilder<PlayRecord> qb = queryBuilder();
        // The match is exact equality on NAME, and every row with that name is removed.
        DeleteQuery<PlayRecord> dqb = qb.where(Properties.Name.eq(name)).buildDelete();
        dqb.executeDeleteWithoutDetachingEntities();
    }

    public PlayRecord queryById(int networkId, int tsId, int serviceId) {
        QueryBuilder<PlayRecord> qb = queryBuilder();
        qb.where(Properties.NetworkId.eq(networkId), Properties.TsId.eq(tsId), Properties.ServiceId.eq(serviceId));
        // With no ordering set, if several rows share the same three ids the one returned is
        // whichever the database lists first; no match returns null.
        List<PlayRecord> records = qb.list();
        if (records == null || records.isEmpty()) {
            return null;
        } else {
            return records.get(0);
        }
    }

    public List<PlayRecord> loadAllOrderDsc() {
        QueryBuilder<PlayRecord> qb = queryBuilder();
        // Descending order puts the largest update time first, for example 300, 200, 100; under
        // SQLite ordering, rows whose UPDATE_TIME is NULL come last.
        qb.orderDesc(Properties.UpdateTime);
        return qb.list();
    }

}

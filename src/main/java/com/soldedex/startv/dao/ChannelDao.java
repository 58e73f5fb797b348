/*
 * Maps Channel objects to the 14-column CHANNEL table for greenDAO. bindValues writes the fields
 * at indexes 1 to 14, readEntity and readKey read them at offsets 0 to 13, and
 * updateKeyAfterInsert copies the assigned rowid back into the entity. With the session
 * constructor, each attached entity receives the stored DaoSession. queryByNameOrNumber adds a
 * substring search over the NAME and NUMBER columns.
 */
package com.soldedex.startv.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.soldedex.startv.bean.Channel;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "CHANNEL".
 */
public class ChannelDao extends AbstractDao<Channel, Long> {

    public static final String TABLENAME = "CHANNEL";

    /**
     * Properties of entity Channel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 13 are the cursor offsets in readEntity and, plus one, the bind indexes 1
         * to 14 in bindValues; adding a column means renumbering all of them and the CREATE
         * statement together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * CHANNEL_ID is a separate Integer column from the Long _id key.
         */
        public final static Property ChannelId = new Property(1, Integer.class, "channelId", false, "CHANNEL_ID");
        public final static Property VideoType = new Property(2, Integer.class, "videoType", false, "VIDEO_TYPE");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Number = new Property(4, String.class, "number", false, "NUMBER");
        public final static Property SourceType = new Property(5, Integer.class, "sourceType", false, "SOURCE_TYPE");
        public final static Property NetworkId = new Property(6, Integer.class, "networkId", false, "NETWORK_ID");
        public final static Property TsId = new Property(7, Integer.class, "tsId", false, "TS_ID");
        public final static Property ServiceId = new Property(8, Integer.class, "serviceId", false, "SERVICE_ID");
        public final static Property Type = new Property(9, Integer.class, "type", false, "TYPE");
        public final static Property StreamType = new Property(10, Integer.class, "streamType", false, "STREAM_TYPE");
        public final static Property ImageUri = new Property(11, String.class, "imageUri", false, "IMAGE_URI");
        public final static Property CurAudioId = new Property(12, Integer.class, "curAudioId", false, "CUR_AUDIO_ID");
        public final static Property CurSubtitleId = new Property(13, Integer.class, "curSubtitleId", false, "CUR_SUBTITLE_ID");
    };

    /**
     * Null with the one-argument constructor, so attachEntity then passes a null session to every
     * entity.
     */
    private DaoSession daoSession;

    public ChannelDao(DaoConfig config) {
        super(config);
    }

    public ChannelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement leaves an existing table untouched instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column is NOT NULL, so every field, including the numbers and ids, may be stored and
        // read back as null.
        db.execSQL("CREATE TABLE " + constraint + "\"CHANNEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CHANNEL_ID\" INTEGER," + // 1: channelId
                "\"VIDEO_TYPE\" INTEGER," + // 2: videoType
                "\"NAME\" TEXT," + // 3: name
                "\"NUMBER\" TEXT," + // 4: number
                "\"SOURCE_TYPE\" INTEGER," + // 5: sourceType
                "\"NETWORK_ID\" INTEGER," + // 6: networkId
                "\"TS_ID\" INTEGER," + // 7: tsId
                "\"SERVICE_ID\" INTEGER," + // 8: serviceId
                "\"TYPE\" INTEGER," + // 9: type
                "\"STREAM_TYPE\" INTEGER," + // 10: streamType
                "\"IMAGE_URI\" TEXT," + // 11: imageUri
                "\"CUR_AUDIO_ID\" INTEGER," + // 12: curAudioId
                "\"CUR_SUBTITLE_ID\" INTEGER);"); // 13: curSubtitleId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHANNEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Channel entity) {
        // Resets all 14 parameters to NULL, so a field skipped below as null does not keep the
        // previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // An unbound null id lets SQLite assign the rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer channelId = entity.getChannelId();
        if (channelId != null) {
            // Integer fields widen to the long that bindLong takes.
            stmt.bindLong(2, channelId);
        }
 
        Integer videoType = entity.getVideoType();
        if (videoType != null) {
            stmt.bindLong(3, videoType);
        }
 
        String name = entity.getName();
        if (name != null) {
            // Text fields bind as strings; a null skips the bind and is stored as NULL.
            stmt.bindString(4, name);
        }
 
        String number = entity.getNumber();
        if (number != null) {
            stmt.bindString(5, number);
        }
 
        Integer sourceType = entity.getSourceType();
        if (sourceType != null) {
            stmt.bindLong(6, sourceType);
        }
 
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
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(10, type);
        }
 
        Integer streamType = entity.getStreamType();
        if (streamType != null) {
            stmt.bindLong(11, streamType);
        }
 
        String imageUri = entity.getImageUri();
        if (imageUri != null) {
            stmt.bindString(12, imageUri);
        }
 
        Integer curAudioId = entity.getCurAudioId();
        if (curAudioId != null) {
            stmt.bindLong(13, curAudioId);
        }
 
        Integer curSubtitleId = entity.getCurSubtitleId();
        if (curSubtitleId != null) {
            // The last parameter, 14, is ordinal 13 plus one, matching CUR_SUBTITLE_ID in the
            // CREATE statement.
            stmt.bindLong(14, curSubtitleId);
        }
    }

    /** Binds through the DatabaseStatement overload, so the two cannot differ. */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Channel entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected final void attachEntity(Channel entity) {
        // Attaches through the superclass first, then passes this DAO's session through
        // __setDaoSession.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of the entity's block at offset, returning null for
        // an SQL NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /** @inheritdoc */
    @Override
    public Channel readEntity(Cursor cursor, int offset) {
        // Rebuilds a Channel from 14 columns in creation order, checking each for SQL NULL so that
        // it becomes a Java null.
        Channel entity = new Channel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // channelId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // videoType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // number
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // sourceType
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // networkId
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // tsId
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // serviceId
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // type
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // streamType
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // imageUri
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // curAudioId
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13) // curSubtitleId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Channel entity, int offset) {
        // Refills an existing Channel in the same order as the constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChannelId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setVideoType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNumber(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSourceType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setNetworkId(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setTsId(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setServiceId(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setType(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setStreamType(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setImageUri(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCurAudioId(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setCurSubtitleId(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Channel entity, long rowId) {
        // Writes the assigned rowid into the entity. For example, an insert that receives rowid 30
        // leaves getId() returning 30.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Channel entity) {
        // Returns null for a null entity, while hasKey dereferences its argument.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Channel entity) {
        // Throws NullPointerException when the entity is null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Channels whose name or number contains the text, in row order; the text is bound as a
     * parameter, so quotes in it are plain characters.
     */
    public List<Channel> queryByNameOrNumber(String text) {
        QueryBuilder<Channel> qb = queryBuilder();
        // Matches when either column contains the text. For example, "12" matches a number "112"
        // and a name "Channel 12". Because the text is wrapped in % signs, any % or _ inside it
        // still acts as a LIKE wildcard, and SQLite's LIKE ignores ASCII case. A null text becomes
        // the pattern "%null%", and an empty text gives "%%", which matches every non-null name or
        // number.
        qb.whereOr(Properties.Name.like("%" + text + "%"), Properties.Number.like("%" + text + "%"));
        // Runs the query at once and returns a list, which is empty when no row matches.
        return qb.list();
    }

}

/*
 * Persists VideoFile records in VIDEO_FILE, eleven columns describing a file such as its name,
 * path, size, date, duration, type codes, rate and description. greenDAO's AbstractDao drives the
 * methods: bindValues fills insert and update statements, the readEntity pair builds or refreshes
 * objects from a cursor, and updateKeyAfterInsert copies the new row id back. Column order in
 * Properties, createTable, bindValues and readEntity must stay identical because everything is
 * matched by position. No queries are added, so lookups go through the inherited load and
 * queryBuilder methods.
 */
package com.soldedex.startv.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.soldedex.startv.bean.VideoFile;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "VIDEO_FILE".
 */
public class VideoFileDao extends AbstractDao<VideoFile, Long> {

    public static final String TABLENAME = "VIDEO_FILE";

    /**
     * Properties of entity VideoFile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 10 are cursor columns; bindValues uses the ordinal plus one, so DESCRIP at
         * 10 binds at 11.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property VideoType = new Property(1, Integer.class, "videoType", false, "VIDEO_TYPE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property StreamType = new Property(3, Integer.class, "streamType", false, "STREAM_TYPE");
        public final static Property Path = new Property(4, String.class, "path", false, "PATH");
        public final static Property Size = new Property(5, Long.class, "size", false, "SIZE");
        public final static Property Date = new Property(6, Long.class, "date", false, "DATE");
        public final static Property Duration = new Property(7, Long.class, "duration", false, "DURATION");
        public final static Property Type = new Property(8, Integer.class, "type", false, "TYPE");
        /**
         * Rate is the only primitive property, paired with the NOT NULL RATE column; all the
         * others are boxed and nullable.
         */
        public final static Property Rate = new Property(9, int.class, "rate", false, "RATE");
        public final static Property Descrip = new Property(10, String.class, "descrip", false, "DESCRIP");
    };

    public VideoFileDao(DaoConfig config) {
        super(config);
    }

    public VideoFileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // An empty constraint makes a second createTable on the same database fail, because the
        // table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY aliases the SQLite rowid, so inserting with a null id gets
        // the next free id.
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_FILE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"VIDEO_TYPE\" INTEGER," + // 1: videoType
                "\"NAME\" TEXT," + // 2: name
                "\"STREAM_TYPE\" INTEGER," + // 3: streamType
                "\"PATH\" TEXT," + // 4: path
                "\"SIZE\" INTEGER," + // 5: size
                "\"DATE\" INTEGER," + // 6: date
                "\"DURATION\" INTEGER," + // 7: duration
                "\"TYPE\" INTEGER," + // 8: type
                "\"RATE\" INTEGER NOT NULL," + // 9: rate
                "\"DESCRIP\" TEXT);"); // 10: descrip
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_FILE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VideoFile entity) {
        // Clears leftovers from the previously bound entity; any field skipped below because it is
        // null then goes in as SQL NULL.
        stmt.clearBindings();
 
        // With a null id nothing is bound at 1, and SQLite picks the row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer videoType = entity.getVideoType();
        if (videoType != null) {
            stmt.bindLong(2, videoType);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        Integer streamType = entity.getStreamType();
        if (streamType != null) {
            stmt.bindLong(4, streamType);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(5, path);
        }
 
        Long size = entity.getSize();
        if (size != null) {
            stmt.bindLong(6, size);
        }
 
        Long date = entity.getDate();
        if (date != null) {
            stmt.bindLong(7, date);
        }
 
        Long duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(8, duration);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(9, type);
        }
 
        // Bound without a null check because the rate property is a primitive int, and the column
        // would refuse NULL.
        stmt.bindLong(10, entity.getRate());
 
        String descrip = entity.getDescrip();
        if (descrip != null) {
            stmt.bindString(11, descrip);
        }
    }

    /** Binds through the DatabaseStatement overload, so the two cannot differ. */
    @Override
    protected final void bindValues(SQLiteStatement stmt, VideoFile entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id at the start of this entity's columns; NULL becomes a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /** @inheritdoc */
    @Override
    public VideoFile readEntity(Cursor cursor, int offset) {
        // Builds the object straight from the cursor; offset shifts every index, so with offset 5
        // the path is read from column 9.
        VideoFile entity = new VideoFile( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // videoType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // streamType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // path
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // size
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // date
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // duration
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // type
            cursor.getInt(offset + 9), // rate
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // descrip
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, VideoFile entity, int offset) {
        // Refreshes an existing object from the current cursor row, overwriting every field
        // including the id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVideoType(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStreamType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSize(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setDate(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setDuration(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setType(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        // As in the constructor call, rate skips the isNull check and relies on the NOT NULL
        // column, since getInt would turn a NULL into 0.
        entity.setRate(cursor.getInt(offset + 9));
        entity.setDescrip(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(VideoFile entity, long rowId) {
        // Stores the new row id so the same object can be updated or deleted later, and returns it
        // as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(VideoFile entity) {
        // Returns null both for a null entity and for one not yet inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(VideoFile entity) {
        // Unlike getKey, this reads the id directly, so the entity must not be null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Updates are allowed because rows are addressed by the _id primary key.
        return true;
    }

}

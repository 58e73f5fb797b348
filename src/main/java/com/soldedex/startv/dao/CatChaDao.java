/*
 * Maps CatCha objects, pairs of catId and channelId keyed by _id, to the CAT_CHA table for
 * greenDAO. Writes go through bindValues at indexes 1 to 3 and reads through readEntity and
 * readKey at offsets 0 to 2, and inserted rows get their row id back through updateKeyAfterInsert.
 * With the session constructor, the stored DaoSession is handed to each entity in attachEntity.
 * _queryCategory_CatChaList lists the rows with a given CAT_ID.
 */
package com.soldedex.startv.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.soldedex.startv.bean.CatCha;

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
 * DAO for table "CAT_CHA".
 */
public class CatChaDao extends AbstractDao<CatCha, Long> {

    public static final String TABLENAME = "CAT_CHA";

    /**
     * Properties of entity CatCha.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinals 0 to 2 are the cursor offsets in readEntity and one less than the bind
         * indexes in bindValues; a new column must keep all three places and the CREATE statement
         * in step.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CatId = new Property(1, Long.class, "catId", false, "CAT_ID");
        public final static Property ChannelId = new Property(2, Long.class, "channelId", false, "CHANNEL_ID");
    };

    /**
     * Null when the one-argument constructor is used, in which case attachEntity hands every
     * entity a null session.
     */
    private DaoSession daoSession;

    /**
     * Built lazily on the first relation lookup and reused after that as a per-thread template.
     */
    private Query<CatCha> category_CatChaListQuery;

    public CatChaDao(DaoConfig config) {
        super(config);
    }

    public CatChaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating over an existing table does nothing; with false it
        // raises an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CAT_CHA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CAT_ID\" INTEGER," + // 1: catId
                "\"CHANNEL_ID\" INTEGER);"); // 2: channelId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CAT_CHA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CatCha entity) {
        // Resets every parameter to NULL, so a field skipped below as null does not inherit the
        // value bound for the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so SQLite picks the rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long catId = entity.getCatId();
        // A null catId or channelId is stored as NULL, since no column has a NOT NULL constraint.
        if (catId != null) {
            stmt.bindLong(2, catId);
        }
 
        Long channelId = entity.getChannelId();
        if (channelId != null) {
            stmt.bindLong(3, channelId);
        }
    }

    /** Binds through the DatabaseStatement overload, so the two cannot differ. */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CatCha entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected final void attachEntity(CatCha entity) {
        // Runs the superclass step first, then passes this DAO's session to the entity through
        // __setDaoSession.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of the entity's block, which starts at offset,
        // returning null for an SQL NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /** @inheritdoc */
    @Override
    public CatCha readEntity(Cursor cursor, int offset) {
        // Each column maps SQL NULL to a Java null, matching the nullable columns created above.
        CatCha entity = new CatCha( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // catId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // channelId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CatCha entity, int offset) {
        // Refills an existing instance in the same column order as the constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCatId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setChannelId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CatCha entity, long rowId) {
        // Copies the assigned rowid into the entity. For example, an entity inserted with a null
        // id that receives rowid 12 returns 12 from getId() afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CatCha entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(CatCha entity) {
        // Throws NullPointerException for a null entity, unlike getKey, which returns null for
        // one.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "catChaList" to-many relationship of Category. */
    public List<CatCha> _queryCategory_CatChaList(Long catId) {
        // Synchronized lazy build, so concurrent first calls build the query only once; eq(null)
        // only reserves parameter 0.
        synchronized (this) {
            if (category_CatChaListQuery == null) {
                QueryBuilder<CatCha> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.CatId.eq(null));
                category_CatChaListQuery = queryBuilder.build();
            }
        }
        // A per-thread copy keeps this thread's parameter apart from queries that other threads
        // are running.
        Query<CatCha> query = category_CatChaListQuery.forCurrentThread();
        // Binds catId to the CAT_ID placeholder; the result lists every matching row, empty if
        // none.
        query.setParameter(0, catId);
        return query.list();
    }

}

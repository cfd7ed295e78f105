/*
 * Maps VideoParse objects to and from rows of the VIDEO_PARSE table for greenDAO. Writes go
 * through bindValues, which fills statement slots 1 to 5 in column order; reads go through
 * readEntity and readKey, which read cursor columns offset+0 to offset+4 in that same order. After
 * an insert, updateKeyAfterInsert copies the new row id into the entity, so later updates and
 * deletes find the row by key.
 */
package com.dallavex.ship.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "VIDEO_PARSE", in the shape greenDAO's generator produces (the generator is not
 * run in this build).
 */
public class VideoParseDao extends AbstractDao<VideoParse, Long> {

    public static final String TABLENAME = "VIDEO_PARSE";

    /**
     * Properties of entity VideoParse.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column index used by bindValues and readEntity, and the
         * boolean marks the primary key, so Id maps to column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property VideoName = new Property(1, String.class, "videoName", false, "VIDEO_NAME");
        public final static Property VideoPath = new Property(2, String.class, "videoPath", false, "VIDEO_PATH");
        public final static Property VideoSource = new Property(3, String.class, "videoSource", false, "VIDEO_SOURCE");
        public final static Property VideoCover = new Property(4, String.class, "videoCover", false, "VIDEO_COVER");
    }


    public VideoParseDao(DaoConfig config) {
        super(config);
    }

    public VideoParseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table makes the statement do nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_PARSE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"VIDEO_NAME\" TEXT," + // 1: videoName
                "\"VIDEO_PATH\" TEXT," + // 2: videoPath
                "\"VIDEO_SOURCE\" TEXT," + // 3: videoSource
                "\"VIDEO_COVER\" TEXT);"); // 4: videoCover
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_PARSE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VideoParse entity) {
        // Statements are reused and a null field skips its bind, so without this clear the
        // previous entity's value would stay in that slot instead of NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves slot 1 unbound, so it binds as NULL and the AUTOINCREMENT column takes
        // the next id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String videoName = entity.getVideoName();
        if (videoName != null) {
            stmt.bindString(2, videoName);
        }

        String videoPath = entity.getVideoPath();
        if (videoPath != null) {
            stmt.bindString(3, videoPath);
        }

        String videoSource = entity.getVideoSource();
        if (videoSource != null) {
            stmt.bindString(4, videoSource);
        }

        String videoCover = entity.getVideoCover();
        if (videoCover != null) {
            stmt.bindString(5, videoCover);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VideoParse entity) {
        // Same binding as the DatabaseStatement version above, for a raw SQLiteStatement; the two
        // have to change together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String videoName = entity.getVideoName();
        if (videoName != null) {
            stmt.bindString(2, videoName);
        }

        String videoPath = entity.getVideoPath();
        if (videoPath != null) {
            stmt.bindString(3, videoPath);
        }

        String videoSource = entity.getVideoSource();
        if (videoSource != null) {
            stmt.bindString(4, videoSource);
        }

        String videoCover = entity.getVideoCover();
        if (videoCover != null) {
            stmt.bindString(5, videoCover);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets the entity's columns start anywhere in a wider cursor, such as a join; with
        // offset 0, _id is read from the first column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public VideoParse readEntity(Cursor cursor, int offset) {
        // Each column is checked for NULL first, because getLong on a NULL column returns 0, which
        // would turn a missing id into 0.
        VideoParse entity = new VideoParse( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // videoName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // videoPath
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // videoSource
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // videoCover
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VideoParse entity, int offset) {
        // Refreshes an existing object in place instead of creating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVideoName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVideoPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVideoSource(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVideoCover(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }

    @Override
    protected final Long updateKeyAfterInsert(VideoParse entity, long rowId) {
        // rowId is the key SQLite assigned; writing it back makes hasKey true for this object.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VideoParse entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VideoParse entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets update calls write to existing rows; greenDAO refuses updates for entities
        // marked not updatable.
        return true;
    }

}

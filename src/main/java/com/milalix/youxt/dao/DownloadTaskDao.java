/*
 * Maps DownloadTask objects to the DOWNLOAD_TASK table for greenDAO. Properties, the CREATE
 * statement, bindValues and readEntity all follow one column order, TASK_ID through OWNER, so a
 * column that is added or moved must change in all four together. The key type is Void: there is
 * no primary key, every key method returns null, and rows can be reached only through queries on
 * Properties columns, not by key lookup.
 */
package com.milalix.youxt.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.milalix.youxt.dao.models.DownloadTask;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "DOWNLOAD_TASK". Rows have no key: they are found and deleted by task id and owner.
 */
public class DownloadTaskDao extends AbstractDao<DownloadTask, Void> {

    public static final String TABLENAME = "DOWNLOAD_TASK";

    /**
     * Properties of entity DownloadTask.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals match column positions: TaskId 0 is cursor offset+0 and bind index 1, and Owner
         * 8 is offset+8 and bind index 9.
         */
        public final static Property TaskId = new Property(0, int.class, "taskId", false, "TASK_ID");
        public final static Property ResourceId = new Property(1, String.class, "resourceId", false, "RESOURCE_ID");
        public final static Property Thumb = new Property(2, String.class, "thumb", false, "THUMB");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Url = new Property(4, String.class, "url", false, "URL");
        public final static Property Size = new Property(5, String.class, "size", false, "SIZE");
        public final static Property SavePath = new Property(6, String.class, "savePath", false, "SAVE_PATH");
        public final static Property Type = new Property(7, String.class, "type", false, "TYPE");
        public final static Property Owner = new Property(8, String.class, "owner", false, "OWNER");
    }

    public DownloadTaskDao(DaoConfig config) {
        super(config);
    }

    public DownloadTaskDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is kept and the statement does nothing instead
        // of raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TASK_ID is the only NOT NULL column, and no column is declared a primary key.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_TASK\" (" + //
                "\"TASK_ID\" INTEGER NOT NULL," + // 0: taskId
                "\"RESOURCE_ID\" TEXT," + // 1: resourceId
                "\"THUMB\" TEXT," + // 2: thumb
                "\"NAME\" TEXT," + // 3: name
                "\"URL\" TEXT," + // 4: url
                "\"SIZE\" TEXT," + // 5: size
                "\"SAVE_PATH\" TEXT," + // 6: savePath
                "\"TYPE\" TEXT," + // 7: type
                "\"OWNER\" TEXT);"); // 8: owner
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_TASK\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DownloadTask entity) {
        // greenDAO reuses prepared statements, so the bindings are cleared first; otherwise a null
        // field would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
        // taskId is an int and is always bound, matching its NOT NULL column; the string fields
        // below are bound only when non-null and stay NULL otherwise.
        stmt.bindLong(1, entity.getTaskId());

        String resourceId = entity.getResourceId();
        if (resourceId != null) {
            stmt.bindString(2, resourceId);
        }

        String thumb = entity.getThumb();
        if (thumb != null) {
            stmt.bindString(3, thumb);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }

        String size = entity.getSize();
        if (size != null) {
            stmt.bindString(6, size);
        }

        String savePath = entity.getSavePath();
        if (savePath != null) {
            stmt.bindString(7, savePath);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(8, type);
        }

        String owner = entity.getOwner();
        if (owner != null) {
            stmt.bindString(9, owner);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so there is nothing to read.
        return null;
    }

    @Override
    public DownloadTask readEntity(Cursor cursor, int offset) {
        DownloadTask entity = new DownloadTask();
        // Delegates to the filling overload so the column mapping lives in one place.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DownloadTask entity, int offset) {
        // offset shifts every index, so this reader also works when these columns start later in a
        // wider cursor. taskId is read without a null check because its column is NOT NULL.
        entity.setTaskId(cursor.getInt(offset + 0));
        entity.setResourceId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setThumb(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSize(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSavePath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setOwner(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }

    @Override
    protected Void updateKeyAfterInsert(DownloadTask entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    @Override
    public Void getKey(DownloadTask entity) {
        return null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}

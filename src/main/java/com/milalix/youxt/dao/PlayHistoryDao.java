/*
 * Maps PlayHistory objects to the PLAY_HISTORY table for greenDAO, keyed by a Long row id.
 * Properties, the CREATE statement, bindValues and readEntity share one column order from _id to
 * PLAY_DATE; cursor offsets equal the ordinals and bind indexes are one higher. After an insert
 * the new row id is written back into the entity, so later updates and deletes by key reach the
 * same row.
 */
package com.milalix.youxt.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.milalix.youxt.dao.models.PlayHistory;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "PLAY_HISTORY". Its key is the row id, so insertOrReplace of a loaded entry updates that row.
 */
public class PlayHistoryDao extends AbstractDao<PlayHistory, Long> {

    public static final String TABLENAME = "PLAY_HISTORY";

    /**
     * Properties of entity PlayHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is marked as the primary key, by its fourth argument true, and its column is
         * named _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ResourceId = new Property(1, String.class, "resourceId", false, "RESOURCE_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Thumb = new Property(3, String.class, "thumb", false, "THUMB");
        public final static Property Url = new Property(4, String.class, "url", false, "URL");
        public final static Property Size = new Property(5, String.class, "size", false, "SIZE");
        public final static Property Type = new Property(6, String.class, "type", false, "TYPE");
        public final static Property Owner = new Property(7, String.class, "owner", false, "OWNER");
        public final static Property PlayDate = new Property(8, long.class, "playDate", false, "PLAY_DATE");
    }

    public PlayHistoryDao(DaoConfig config) {
        super(config);
    }

    public PlayHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out ids that are never reused, even after the highest
        // row is deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"PLAY_HISTORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"RESOURCE_ID\" TEXT," + // 1: resourceId
                "\"NAME\" TEXT," + // 2: name
                "\"THUMB\" TEXT," + // 3: thumb
                "\"URL\" TEXT," + // 4: url
                "\"SIZE\" TEXT," + // 5: size
                "\"TYPE\" TEXT," + // 6: type
                "\"OWNER\" TEXT," + // 7: owner
                "\"PLAY_DATE\" INTEGER NOT NULL);"); // 8: playDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAY_HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PlayHistory entity) {
        // Cleared first because greenDAO reuses the statement; a null field that is skipped must
        // bind NULL, not the last entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves index 1 unbound, so SQLite assigns the next row id on insert; an id
        // that is set targets that exact row.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String resourceId = entity.getResourceId();
        if (resourceId != null) {
            stmt.bindString(2, resourceId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String thumb = entity.getThumb();
        if (thumb != null) {
            stmt.bindString(4, thumb);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }

        String size = entity.getSize();
        if (size != null) {
            stmt.bindString(6, size);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(7, type);
        }

        String owner = entity.getOwner();
        if (owner != null) {
            stmt.bindString(8, owner);
        }
        // playDate is a primitive long and is always bound, matching the NOT NULL PLAY_DATE
        // column.
        stmt.bindLong(9, entity.getPlayDate());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the entity's first column, offset+0, without building the whole
        // entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PlayHistory readEntity(Cursor cursor, int offset) {
        PlayHistory entity = new PlayHistory();
        // Builds a fresh object and fills it through the overload, which can also refresh an
        // existing entity in place.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PlayHistory entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setResourceId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setThumb(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSize(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOwner(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // Read without a null check because the PLAY_DATE column is declared NOT NULL.
        entity.setPlayDate(cursor.getLong(offset + 8));
     }

    @Override
    protected Long updateKeyAfterInsert(PlayHistory entity, long rowId) {
        // Example: inserting an entry whose id is null gets row id 12 from SQLite; the entity's id
        // becomes 12, and 12 is returned as its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PlayHistory entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}

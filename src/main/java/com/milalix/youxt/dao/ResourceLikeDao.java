/*
 * Maps ResourceLike objects to the RESOURCE_LIKE table for greenDAO, keyed by the resource id
 * string. Properties, the CREATE statement, bindValues and readEntity follow one order from
 * RESOURCE_ID to OWNER, with bind indexes one above the cursor offsets. Because the key is the
 * text column itself, at most one row exists per resource id. A plain insert of a second entry
 * with the same id breaks the primary key, while insertOrReplace overwrites the existing row.
 */
package com.milalix.youxt.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.milalix.youxt.dao.models.ResourceLike;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "RESOURCE_LIKE". Its key is the resource id, so an entry built from the same resource deletes that row.
 */
public class ResourceLikeDao extends AbstractDao<ResourceLike, String> {

    public static final String TABLENAME = "RESOURCE_LIKE";

    /**
     * Properties of entity ResourceLike.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag make ResourceId both the first column and the primary key.
         */
        public final static Property ResourceId = new Property(0, String.class, "resourceId", true, "RESOURCE_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Thumb = new Property(2, String.class, "thumb", false, "THUMB");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
        public final static Property Size = new Property(4, String.class, "size", false, "SIZE");
        public final static Property Type = new Property(5, String.class, "type", false, "TYPE");
        public final static Property Owner = new Property(6, String.class, "owner", false, "OWNER");
    }

    public ResourceLikeDao(DaoConfig config) {
        super(config);
    }

    public ResourceLikeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NOT NULL on the key means an entity must have resourceId set before it is inserted.
        db.execSQL("CREATE TABLE " + constraint + "\"RESOURCE_LIKE\" (" + //
                "\"RESOURCE_ID\" TEXT PRIMARY KEY NOT NULL," + // 0: resourceId
                "\"NAME\" TEXT," + // 1: name
                "\"THUMB\" TEXT," + // 2: thumb
                "\"URL\" TEXT," + // 3: url
                "\"SIZE\" TEXT," + // 4: size
                "\"TYPE\" TEXT," + // 5: type
                "\"OWNER\" TEXT);"); // 6: owner
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RESOURCE_LIKE\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ResourceLike entity) {
        // Cleared because the statement is reused; any null field below must end up NULL, not a
        // value left over from an earlier entity.
        stmt.clearBindings();

        String resourceId = entity.getResourceId();
        // A null resourceId leaves index 1 unbound, and the NOT NULL key column then refuses the
        // insert.
        if (resourceId != null) {
            stmt.bindString(1, resourceId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String thumb = entity.getThumb();
        if (thumb != null) {
            stmt.bindString(3, thumb);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }

        String size = entity.getSize();
        if (size != null) {
            stmt.bindString(5, size);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(6, type);
        }

        String owner = entity.getOwner();
        if (owner != null) {
            stmt.bindString(7, owner);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column, at offset+0, read as text.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public ResourceLike readEntity(Cursor cursor, int offset) {
        ResourceLike entity = new ResourceLike();
        // Builds a new entity and fills it through the overload that can also refresh an existing
        // object.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ResourceLike entity, int offset) {
        entity.setResourceId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setThumb(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSize(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOwner(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }

    @Override
    protected String updateKeyAfterInsert(ResourceLike entity, long rowId) {
        // The SQLite rowId is not the key here. The key already sits in the entity, so it is
        // returned unchanged: "r7" stays "r7" whatever the rowId is.
        return entity.getResourceId();
    }

    @Override
    public String getKey(ResourceLike entity) {
        // A null entity gives a null key; otherwise the resource id serves as the key.
        if(entity != null) {
            return entity.getResourceId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}

// Stand-in for afinal's net.tsz.afinal.FinalDb (not served), written from its callers: one SQLite table per entity
// class (database "afinal.db"), its columns being the class's own fields of simple types; a field named "id" of an
// integer type is the row id, given by the database on save and used by delete.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FinalDb {
    private final SQLiteOpenHelper helper;
    private final Set<Class<?>> tables = new HashSet<>();

    private FinalDb(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "afinal.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * In afinal, create(context) hands back the one FinalDb it keeps for that database name; here
     * each call builds a new FinalDb with its own open helper and its own set of tables already
     * created.
     */
    public static FinalDb create(Context context) {
        return new FinalDb(context);
    }

    /**
     * Afinal's save does not write the new row id back into the entity (saveBindId does that);
     * this stub's save sets the id field whenever the insert gives a row id.
     */
    public void save(Object entity) {
        SQLiteDatabase db = table(entity.getClass());
        ContentValues values = new ContentValues();
        for (Field field : columns(entity.getClass())) {
            if (isId(field)) {
                continue;
            }
            Object value = get(field, entity);
            if (value == null) {
                values.putNull(quote(field));
            } else if (value instanceof Boolean) {
                values.put(quote(field), (Boolean) value ? 1 : 0);
            } else if (value instanceof Float || value instanceof Double) {
                values.put(quote(field), ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                values.put(quote(field), ((Number) value).longValue());
            } else {
                values.put(quote(field), value.toString());
            }
        }
        long rowId = db.insert(tableName(entity.getClass()), null, values);
        Field id = idField(entity.getClass());
        if (id != null && rowId != -1) {
            set(id, entity, rowId);
        }
    }

    public <T> List<T> findAll(Class<T> clazz) {
        SQLiteDatabase db = table(clazz);
        List<T> list = new ArrayList<>();
        Cursor cursor = db.query(tableName(clazz), null, null, null, null, null, idField(clazz) != null ? "id" : null);
        try {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T entity = constructor.newInstance();
                for (Field field : columns(clazz)) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index < 0 || cursor.isNull(index)) {
                        continue;
                    }
                    Class<?> type = field.getType();
                    if (type == String.class) {
                        set(field, entity, cursor.getString(index));
                    } else if (type == boolean.class || type == Boolean.class) {
                        set(field, entity, cursor.getInt(index) != 0);
                    } else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
                        set(field, entity, cursor.getDouble(index));
                    } else {
                        set(field, entity, cursor.getLong(index));
                    }
                }
                list.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("cannot make " + clazz.getName(), e);
        } finally {
            cursor.close();
        }
        return list;
    }

    public void delete(Object entity) {
        Field id = idField(entity.getClass());
        if (id == null) {
            throw new IllegalArgumentException(entity.getClass().getName() + " has no id field");
        }
        table(entity.getClass()).delete(tableName(entity.getClass()), "id = ?",
                new String[]{String.valueOf(get(id, entity))});
    }

    /** where: an SQL condition without "WHERE", or null for every row. */
    public void deleteByWhere(Class<?> clazz, String where) {
        table(clazz).delete(tableName(clazz), where, null);
    }

    private SQLiteDatabase table(Class<?> clazz) {
        SQLiteDatabase db = helper.getWritableDatabase();
        synchronized (tables) {
            if (tables.add(clazz)) {
                StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + tableName(clazz) + " (");
                boolean first = true;
                for (Field field : columns(clazz)) {
                    sql.append(first ? "" : ", ").append(quote(field)).append(' ').append(isId(field)
                            ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(field.getType()));
                    first = false;
                }
                db.execSQL(sql.append(')').toString());
            }
        }
        return db;
    }

    private static String quote(Field field) {
        return '"' + field.getName() + '"';
    }

    private static String tableName(Class<?> clazz) {
        return clazz.getName().replace('.', '_').replace('$', '_');
    }

    private static List<Field> columns(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Field field : clazz.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()
                    && sqlType(field.getType()) != null) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        return null;
    }

    private static boolean isId(Field field) {
        Class<?> type = field.getType();
        return field.getName().equals("id") && (type == int.class || type == Integer.class
                || type == long.class || type == Long.class);
    }

    private static Field idField(Class<?> clazz) {
        for (Field field : columns(clazz)) {
            if (isId(field)) {
                return field;
            }
        }
        return null;
    }

    private static Object get(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** Sets a value read from the database, converted to the field's type. */
    private static void set(Field field, Object entity, Object value) {
        Class<?> type = field.getType();
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == int.class || type == Integer.class) {
                value = number.intValue();
            } else if (type == long.class || type == Long.class) {
                value = number.longValue();
            } else if (type == short.class || type == Short.class) {
                value = number.shortValue();
            } else if (type == byte.class || type == Byte.class) {
                value = number.byteValue();
            } else if (type == float.class || type == Float.class) {
                value = number.floatValue();
            } else if (type == double.class || type == Double.class) {
                value = number.doubleValue();
            }
        } else if (value instanceof String && (type == char.class || type == Character.class)) {
            value = ((String) value).isEmpty() ? null : ((String) value).charAt(0);
        }
        try {
            if (value != null || !type.isPrimitive()) {
                field.set(entity, value);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}

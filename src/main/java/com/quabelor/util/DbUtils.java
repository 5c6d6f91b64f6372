/*
 * Maps plain Java objects to SQLite rows by reflection, sharing one instance per database path
 * through a static cache. The save, find and delete paths each call createTableIfNotExist first,
 * which remembers per instance the classes it has handled. Saving turns the fields from columns
 * into ContentValues via put and writes them with REPLACE; finding runs a query built from an
 * xUtils Selector and rebuilds each row through the no-argument constructor and read. Any failure
 * inside these paths is rethrown as DbException.
 */
package com.quabelor.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 数据库: one table per entity class (dots of its name as '_'), one column per field of a plain type.
 * The field "id" (or "_id") is the key; an int or long key of 0 is given the next row id on save.
 * One instance per database file.
 */
public class DbUtils {

    private static final String DB_NAME = "quabelor.db";
    /**
     * Keyed by the resolved database path; only read and written inside the synchronized create.
     */
    private static final HashMap<String, DbUtils> daoMap = new HashMap<String, DbUtils>();

    private final SQLiteDatabase database;
    /**
     * Classes whose CREATE TABLE has already run on this instance, so later calls skip building
     * the statement.
     */
    private final Set<Class<?>> createdTables = new HashSet<Class<?>>();
    private boolean debug;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Synchronized so two first callers cannot each open the file and cache different instances;
     * every later caller for the same path gets the same object, including its debug flag.
     */
    public static synchronized DbUtils create(Context context) {
        String path = context.getDatabasePath(DB_NAME).getPath();
        DbUtils dao = daoMap.get(path);
        if (dao == null) {
            dao = new DbUtils(context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null));
            daoMap.put(path, dao);
        }
        return dao;
    }

    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public void saveOrUpdate(Object entity) throws DbException {
        try {
            Class<?> type = entity.getClass();
            createTableIfNotExist(type);
            Field idField = idField(type);
            Object id = idField == null ? null : idField.get(entity);
            // A new row only for an int or long key holding null or 0: a Long id of 0 is left out
            // of the values so AUTOINCREMENT picks it, while id 5 makes REPLACE overwrite row 5. A
            // String key is always written as given.
            boolean newRow = idField != null && isAutoId(idField) && (id == null || ((Number) id).longValue() == 0);
            ContentValues values = new ContentValues();
            for (Field field : columns(type)) {
                Object value = field.get(entity);
                if (field.equals(idField) && newRow) {
                    continue;
                }
                put(values, field.getName(), value);
            }
            debugSql("REPLACE INTO " + tableName(type) + " " + values.keySet());
            // REPLACE deletes any row with the same primary key before inserting, and returns the
            // new row id.
            long rowId = database.replaceOrThrow(tableName(type), null, values);
            if (newRow) {
                // The generated id is written back so a later save of the same object updates that
                // row; an int key takes it narrowed by a cast.
                if (idField.getType() == int.class || idField.getType() == Integer.class) {
                    idField.set(entity, (int) rowId);
                } else {
                    idField.set(entity, rowId);
                }
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public <T> T findFirst(Selector selector) throws DbException {
        // The string "1" is the SQL LIMIT, so at most one row is read; no match gives null.
        List<T> list = find(selector, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> List<T> findAll(Selector selector) throws DbException {
        return find(selector, null);
    }

    public void deleteById(Class<?> entityType, Object idValue) throws DbException {
        try {
            createTableIfNotExist(entityType);
            Field idField = idField(entityType);
            // The class needs an id or _id field; without one the call ends in DbException.
            debugSql("DELETE FROM " + tableName(entityType) + " WHERE " + idField.getName() + " = ?");
            database.delete(tableName(entityType), "\"" + idField.getName() + "\" = ?", new String[] { String.valueOf(idValue) });
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> find(Selector selector, String limit) throws DbException {
        List<T> result = new ArrayList<T>();
        Cursor cursor = null;
        try {
            Class<?> type = selector.getEntityType();
            createTableIfNotExist(type);
            WhereBuilder where = selector.getWhereBuilder();
            debugSql("SELECT * FROM " + tableName(type) + (where == null ? "" : " WHERE " + where)
                    + (selector.getOrderBy() == null ? "" : " ORDER BY " + selector.getOrderBy()));
            cursor = database.query(tableName(type), null, where == null ? null : where.toString(),
                    where == null ? null : where.getArgs(), null, null, selector.getOrderBy(), limit);
            List<Field> fields = columns(type);
            while (cursor.moveToNext()) {
                // The entity class needs an accessible no-argument constructor; otherwise the
                // reflective call throws and the caller gets DbException.
                Object entity = type.getDeclaredConstructor().newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    // Fields with no matching column or a SQL NULL keep whatever value the
                    // constructor gave them.
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(entity, read(cursor, index, field.getType()));
                    }
                }
                result.add((T) entity);
            }
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private void createTableIfNotExist(Class<?> type) {
        if (createdTables.contains(type)) {
            return;
        }
        Field idField = idField(type);
        // For fields long id and String name of class com.a.User this builds CREATE TABLE IF NOT
        // EXISTS "com_a_User" ("id" INTEGER PRIMARY KEY AUTOINCREMENT, "name" TEXT); a table that
        // already exists keeps its columns.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName(type)).append("\" (");
        boolean first = true;
        for (Field field : columns(type)) {
            if (!first) {
                sql.append(", ");
            }
            first = false;
            sql.append('"').append(field.getName()).append("\" ").append(sqlType(field.getType()));
            if (field.equals(idField)) {
                sql.append(isAutoId(field) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
        }
        sql.append(')');
        debugSql(sql.toString());
        database.execSQL(sql.toString());
        // Recorded only after execSQL succeeds, so a failed create is tried again on the next
        // call.
        createdTables.add(type);
    }

    private void debugSql(String sql) {
        if (debug) {
            Log.d("DbUtils", sql);
        }
    }

    private static String tableName(Class<?> type) {
        return type.getName().replace('.', '_');
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        // Walks from the class up through its superclasses, stopping before Object, so subclass
        // fields come first and inherited ones follow.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Static and transient fields and any type sqlType does not map are not columns;
                // setAccessible lets private fields be read and set.
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static Field idField(Class<?> type) {
        // The first mapped field named id or _id wins; a key of an unmapped type is never found,
        // because columns has already dropped it.
        for (Field field : columns(type)) {
            if (field.getName().equals("id") || field.getName().equals("_id")) {
                return field;
            }
        }
        return null;
    }

    /**
     * Only int and long keys, boxed or not, get generated values; short, String and other keys are
     * stored as given.
     */
    private static boolean isAutoId(Field field) {
        Class<?> t = field.getType();
        return t == int.class || t == Integer.class || t == long.class || t == Long.class;
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == boolean.class || t == Boolean.class || t == short.class || t == Short.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == String.class) {
            return "TEXT";
        }
        // null marks a type as unmapped, which columns uses to skip the field.
        return null;
    }

    private static void put(ContentValues values, String key, Object value) {
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof Boolean) {
            // Booleans are stored as 1 or 0; read turns any non-zero value back into true.
            values.put(key, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(key, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            // Remaining numbers (int, long, short) are stored as long; other values as their text.
            values.put(key, ((Number) value).longValue());
        } else {
            values.put(key, value.toString());
        }
    }

    private static Object read(Cursor cursor, int index, Class<?> t) {
        if (t == int.class || t == Integer.class) {
            return cursor.getInt(index);
        }
        if (t == long.class || t == Long.class) {
            return cursor.getLong(index);
        }
        if (t == short.class || t == Short.class) {
            return cursor.getShort(index);
        }
        if (t == boolean.class || t == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        if (t == float.class || t == Float.class) {
            return cursor.getFloat(index);
        }
        if (t == double.class || t == Double.class) {
            return cursor.getDouble(index);
        }
        return cursor.getString(index);
    }
}

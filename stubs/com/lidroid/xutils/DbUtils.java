/*
 * Stand-in for the xUtils database library (DbUtils): keeps entity objects in an SQLite database.
 * Each entity class gets a table named after the class, with one column per field (numbers,
 * booleans as 0/1, strings); the field "id" is the key (filled in on save when it is 0) by which
 * rows are updated and deleted.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {

    private static final String DB_NAME = "xUtils.db";
    private static final Map<String, DbUtils> instances = new HashMap<String, DbUtils>();

    private final Context context;
    private final String dbName;
    private SQLiteDatabase database;
    private final Map<Class<?>, Table> tables = new HashMap<Class<?>, Table>();

    private DbUtils(Context context, String dbName) {
        this.context = context.getApplicationContext();
        this.dbName = dbName;
    }

    /** One instance per database file of the application; a closed one is reopened on its next use. */
    public static synchronized DbUtils create(Context context) {
        DbUtils db = instances.get(DB_NAME);
        if (db == null || db.context != context.getApplicationContext()) {
            db = new DbUtils(context, DB_NAME);
            instances.put(DB_NAME, db);
        }
        return db;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> findAll(Selector selector) throws DbException {
        // The table is created here when missing, so an unknown entity type gives an empty list;
        // xUtils returns null when the table does not exist.
        Table table = table(selector.getEntityType());
        List<T> result = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = database().rawQuery("SELECT * FROM \"" + table.name + "\"" + selector.toSqlTail(), selector.getArgs());
            while (cursor.moveToNext()) {
                result.add((T) table.read(cursor));
            }
        } catch (SQLException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public synchronized void saveAll(List<?> entities) throws DbException {
        SQLiteDatabase db = database();
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                Table table = table(entity.getClass());
                ContentValues values = table.values(entity, null);
                boolean newKey = table.hasNewKey(entity);
                if (newKey) {
                    values.remove('"' + table.id.getName() + '"');
                }
                long rowId = db.insertOrThrow(table.name, null, values);
                if (newKey) {
                    // The new row id is written into the entity here; in xUtils, saveAll leaves
                    // the id untouched and saveBindingIdAll is the call that binds it.
                    table.setKey(entity, rowId);
                }
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            throw new DbException(e);
        } finally {
            db.endTransaction();
        }
    }

    /** Writes the named columns (all when none are named) of the row with the entity's id. */
    public synchronized void update(Object entity, String... updateColumnNames) throws DbException {
        List<Object> one = new ArrayList<Object>();
        one.add(entity);
        updateAll(one, updateColumnNames);
    }

    public synchronized void updateAll(List<?> entities, String... updateColumnNames) throws DbException {
        SQLiteDatabase db = database();
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                Table table = table(entity.getClass());
                String key = table.key(entity);
                ContentValues values = table.values(entity, updateColumnNames);
                values.remove('"' + table.id.getName() + '"');
                db.update(table.name, values, "\"" + table.id.getName() + "\" = ?", new String[] { key });
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            throw new DbException(e);
        } finally {
            db.endTransaction();
        }
    }

    public synchronized void deleteAll(List<?> entities) throws DbException {
        SQLiteDatabase db = database();
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                Table table = table(entity.getClass());
                String key = table.key(entity);
                db.delete(table.name, "\"" + table.id.getName() + "\" = ?", new String[] { key });
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            throw new DbException(e);
        } finally {
            db.endTransaction();
        }
    }

    public synchronized void close() {
        if (database != null) {
            database.close();
            database = null;
        }
    }

    private SQLiteDatabase database() {
        if (database == null || !database.isOpen()) {
            database = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
        }
        return database;
    }

    /** The table of an entity class, created on first use. */
    private Table table(Class<?> type) throws DbException {
        Table table = tables.get(type);
        if (table == null) {
            table = new Table(type);
            try {
                database().execSQL(table.createSql());
            } catch (SQLException e) {
                throw new DbException(e);
            }
            tables.put(type, table);
        }
        return table;
    }

    /** An entity class's table: its name, key field and stored fields. */
    private static class Table {
        final Class<?> type;
        final String name;
        final Field id; // null when the class has none
        final List<Field> columns = new ArrayList<Field>();

        Table(Class<?> type) {
            this.type = type;
            // The table takes the simple class name; without a @Table annotation, xUtils names it
            // after the full class name with dots turned into underscores.
            this.name = type.getSimpleName();
            Field key = null;
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                            || sqlType(field.getType()) == null) {
                        continue;
                    }
                    field.setAccessible(true);
                    columns.add(field);
                    if (key == null && (field.getName().equals("id") || field.getName().equals("_id"))) {
                        key = field;
                    }
                }
            }
            this.id = key;
        }

        String createSql() {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name).append("\" (");
            for (int i = 0; i < columns.size(); i++) {
                Field field = columns.get(i);
                if (i > 0) {
                    sql.append(", ");
                }
                sql.append('"').append(field.getName()).append("\" ").append(sqlType(field.getType()));
                if (field == id) {
                    sql.append(isInteger(field.getType()) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
            }
            return sql.append(')').toString();
        }

        /** A key that is a number 0 (or null) is assigned by the database on save. */
        boolean hasNewKey(Object entity) throws DbException {
            if (id == null) {
                return false;
            }
            Object value = get(id, entity);
            return value == null || (isInteger(id.getType()) && ((Number) value).longValue() == 0);
        }

        void setKey(Object entity, long rowId) throws DbException {
            Class<?> t = id.getType();
            try {
                if (t == int.class || t == Integer.class) {
                    id.set(entity, (int) rowId);
                } else if (t == long.class || t == Long.class) {
                    id.set(entity, rowId);
                }
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        /** The entity's id; rows are updated and deleted by it. */
        String key(Object entity) throws DbException {
            if (id == null) {
                throw new DbException(type.getName() + " has no id field");
            }
            return String.valueOf(get(id, entity));
        }

        ContentValues values(Object entity, String[] only) throws DbException {
            ContentValues values = new ContentValues();
            for (Field field : columns) {
                if (only != null && only.length > 0 && !contains(only, field.getName())) {
                    continue;
                }
                Object value = get(field, entity);
                String column = '"' + field.getName() + '"'; // quoted: a field may be named like a keyword
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Boolean) {
                    values.put(column, ((Boolean) value) ? 1 : 0);
                } else if (value instanceof Double || value instanceof Float) {
                    values.put(column, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(column, ((Number) value).longValue());
                } else {
                    values.put(column, value.toString());
                }
            }
            return values;
        }

        Object read(Cursor cursor) throws DbException {
            try {
                java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                Object entity = constructor.newInstance();
                for (Field field : columns) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index < 0 || (cursor.isNull(index) && !field.getType().isPrimitive())) {
                        continue;
                    }
                    Class<?> t = field.getType();
                    if (t == String.class) {
                        field.set(entity, cursor.getString(index));
                    } else if (t == boolean.class || t == Boolean.class) {
                        field.set(entity, cursor.getInt(index) != 0);
                    } else if (t == int.class || t == Integer.class) {
                        field.set(entity, cursor.getInt(index));
                    } else if (t == long.class || t == Long.class) {
                        field.set(entity, cursor.getLong(index));
                    } else if (t == short.class || t == Short.class) {
                        field.set(entity, cursor.getShort(index));
                    } else if (t == float.class || t == Float.class) {
                        field.set(entity, cursor.getFloat(index));
                    } else if (t == double.class || t == Double.class) {
                        field.set(entity, cursor.getDouble(index));
                    }
                }
                return entity;
            } catch (ReflectiveOperationException e) {
                throw new DbException(e);
            }
        }

        private static Object get(Field field, Object entity) throws DbException {
            try {
                return field.get(entity);
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        private static boolean contains(String[] names, String name) {
            for (String n : names) {
                if (n.equals(name)) {
                    return true;
                }
            }
            return false;
        }

        private static boolean isInteger(Class<?> t) {
            return t == int.class || t == Integer.class || t == long.class || t == Long.class
                    || t == short.class || t == Short.class;
        }

        /** The column type of a field type, or null for types that are not stored. */
        private static String sqlType(Class<?> t) {
            if (isInteger(t) || t == boolean.class || t == Boolean.class) {
                return "INTEGER";
            }
            if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
                return "REAL";
            }
            if (t == String.class) {
                return "TEXT";
            }
            // Other field types, such as Date or byte[], are not stored here at all; xUtils
            // converts those into columns.
            return null;
        }
    }
}

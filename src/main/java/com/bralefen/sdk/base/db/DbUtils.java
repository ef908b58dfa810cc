/*
 * Maps plain Java objects to SQLite tables by reflection: columns collects a class's storable
 * fields, sqlType gives each one a column type, and createTableIfNotExist builds the table on the
 * first save. Saves and list deletes run inside one transaction only after
 * configAllowTransaction(true). Every public method synchronizes on the instance and wraps
 * failures in DbException. query rebuilds each row with the class's no-argument constructor and
 * fills the matching fields.
 */
package com.bralefen.sdk.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.bralefen.sdk.base.db.condition.WhereBuilder;
import com.bralefen.sdk.base.db.exception.DbException;
import com.bralefen.sdk.base.db.sqlite.Selector;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作: 每个实体类一张表(表名为类名), 列为类的非static字段, 主键为 _id (或 id) 自增整数。
 * save 时主键为0则插入并回填主键, 否则按主键替换(即更新)。
 */
public class DbUtils {

    private final SQLiteDatabase database;
    /**
     * False by default, which makes begin, success and end do nothing, so each row in a list
     * commits on its own and a failure leaves the earlier rows written.
     */
    private boolean allowTransaction;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * 打开数据库; 已有库的版本与配置不同时先回调升级监听, 再记下新版本
     */
    public static DbUtils create(DaoConfig config) {
        // Opens or creates the named file privately to the app; a newly created file reports
        // version 0.
        DbUtils db = new DbUtils(
                config.context.openOrCreateDatabase(config.dbName, Context.MODE_PRIVATE, null));
        int oldVersion = db.database.getVersion();
        if (oldVersion != config.dbVersion) {
            // Version 0 means a new file, so the listener is skipped; otherwise it runs before the
            // new version is stored, e.g. stored 2 and configured 3 calls onUpgrade(db, 2, 3) and
            // then stores 3. A lower configured version triggers it too.
            if (oldVersion != 0 && config.dbUpgradeListener != null) {
                config.dbUpgradeListener.onUpgrade(db, oldVersion, config.dbVersion);
            }
            // The version is stored even when there is no listener, so the same change is not
            // offered again on the next open.
            db.database.setVersion(config.dbVersion);
        }
        return db;
    }

    public void configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
    }

    public synchronized void save(Object entity) throws DbException {
        // A single entity goes through saveList so that it shares the same key handling and
        // transaction steps.
        List<Object> list = new ArrayList<Object>(1);
        list.add(entity);
        saveList(list);
    }

    public synchronized void saveList(List<?> list) throws DbException {
        begin();
        try {
            for (Object entity : list) {
                Class<?> type = entity.getClass();
                // The table follows the entity's runtime class, so a subclass gets its own table
                // named by its simple name.
                createTableIfNotExist(type);
                Field key = key(type);
                ContentValues values = new ContentValues();
                for (Field field : columns(type)) {
                    Object value = field.get(entity);
                    // A null or 0 key is left out, so SQLite assigns the next AUTOINCREMENT id; a
                    // nonzero key is included, and replace then overwrites the row with that id.
                    if (field.equals(key) && (value == null || ((Number) value).longValue() == 0)) {
                        continue;
                    }
                    put(values, field.getName(), value);
                }
                // Returns the row id of the inserted or replacing row; a failure throws and is
                // wrapped below.
                long id = database.replaceOrThrow(type.getSimpleName(), null, values);
                // Writes the id back into the entity, narrowed with a cast for int keys, so a
                // later save of the same object updates its row.
                if (key.getType() == int.class || key.getType() == Integer.class) {
                    key.set(entity, (int) id);
                } else {
                    key.set(entity, id);
                }
            }
            // Marked successful only after every entity is written, so with transactions on, one
            // failure rolls back the whole list.
            success();
        } catch (DbException e) {
            // Rethrown unchanged so that it is not wrapped a second time.
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            // Runs on every path; without setTransactionSuccessful, endTransaction rolls the work
            // back.
            end();
        }
    }

    public synchronized void delete(Object entity) throws DbException {
        List<Object> list = new ArrayList<Object>(1);
        list.add(entity);
        deleteList(list);
    }

    public synchronized void deleteList(List<?> list) throws DbException {
        begin();
        try {
            for (Object entity : list) {
                Class<?> type = entity.getClass();
                // An entity whose table was never created is skipped rather than treated as an
                // error.
                if (tableExists(type)) {
                    Field key = key(type);
                    // Matches on the key value as a string argument; an unsaved entity with key 0
                    // matches no row, because AUTOINCREMENT ids start at 1.
                    database.delete(type.getSimpleName(), "\"" + key.getName() + "\" = ?",
                            new String[]{String.valueOf(key.get(entity))});
                }
            }
            success();
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            end();
        }
    }

    public synchronized void deleteAll(Class<?> type) throws DbException {
        // A null where clause makes delete remove every row.
        deleteWhere(type, null);
    }

    /**
     * No transaction is used here; the builder's toString gives the clause and getArgs gives its
     * bound values.
     */
    public synchronized void deleteWhere(Class<?> type, WhereBuilder where) throws DbException {
        try {
            if (tableExists(type)) {
                database.delete(type.getSimpleName(), where == null ? null : where.toString(),
                        where == null ? null : where.getArgs());
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized <T> List<T> findAll(Class<T> type) throws DbException {
        // A selector with no conditions, so it returns every row, or null when the table is
        // missing.
        return query(Selector.from(type));
    }

    /**
     * @return 表还不存在时为null
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> query(Selector selector) throws DbException {
        Class<?> type = selector.getEntityType();
        Cursor cursor = null;
        try {
            if (!tableExists(type)) {
                // Returns null, not an empty list, when no entity of this class has ever been
                // saved, so callers must check for it.
                return null;
            }
            WhereBuilder where = selector.getWhereBuilder();
            cursor = database.query(type.getSimpleName(), null, where == null ? null : where.toString(),
                    where == null ? null : where.getArgs(), null, null, null);
            List<T> result = new ArrayList<T>(cursor.getCount());
            // The class needs a no-argument constructor of any visibility; without one,
            // NoSuchMethodException becomes a DbException.
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                Object entity = constructor.newInstance();
                for (Field field : columns(type)) {
                    // Columns are found by field name; a field with no column, because the table
                    // already existed, or with a NULL value keeps the constructor's default.
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(entity, read(cursor, index, field.getType()));
                    }
                }
                result.add((T) entity);
            }
            return result;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public synchronized long count(Selector selector) throws DbException {
        Class<?> type = selector.getEntityType();
        try {
            if (!tableExists(type)) {
                // A missing table counts as 0 rows, unlike query, which returns null.
                return 0;
            }
            WhereBuilder where = selector.getWhereBuilder();
            return DatabaseUtils.queryNumEntries(database, type.getSimpleName(),
                    where == null ? null : where.toString(), where == null ? null : where.getArgs());
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized void execSql(String sql) throws DbException {
        try {
            database.execSQL(sql);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /**
     * begin runs before the work, success after it and end in finally; each does nothing while
     * transactions are off.
     */
    private void begin() {
        if (allowTransaction) {
            database.beginTransaction();
        }
    }

    private void success() {
        if (allowTransaction) {
            database.setTransactionSuccessful();
        }
    }

    private void end() {
        if (allowTransaction) {
            database.endTransaction();
        }
    }

    private boolean tableExists(Class<?> type) {
        // Looks up a table with the class's simple name in sqlite_master, which costs one query on
        // each call.
        return DatabaseUtils.queryNumEntries(database, "sqlite_master", "type = 'table' AND name = ?",
                new String[]{type.getSimpleName()}) > 0;
    }

    private void createTableIfNotExist(Class<?> type) throws DbException {
        Field key = key(type);
        // The key comes first as the AUTOINCREMENT primary key; e.g. a class User with _id, name
        // (String) and age (int) gets columns "_id" INTEGER PRIMARY KEY AUTOINCREMENT, "name" TEXT
        // and "age" INTEGER.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"")
                .append(type.getSimpleName()).append("\" (\"").append(key.getName())
                .append("\" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(type)) {
            if (!field.equals(key)) {
                sql.append(", \"").append(field.getName()).append("\" ").append(sqlType(field.getType()));
            }
        }
        // IF NOT EXISTS leaves an existing table untouched, even when the class has gained fields
        // since.
        database.execSQL(sql.append(')').toString());
    }

    private static Field key(Class<?> type) throws DbException {
        for (Field field : columns(type)) {
            // The first field named _id or id in the order from columns wins, and a subclass's
            // field comes before a superclass's.
            if ("_id".equals(field.getName()) || "id".equals(field.getName())) {
                return field;
            }
        }
        // Thrown when no field is named _id or id.
        throw new DbException(type.getName() + " has no _id field");
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        // Walks from the class itself up to just below Object, so inherited fields become columns
        // too.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Static fields, transient fields and fields of types sqlType doesn't map, such as
                // lists, are skipped without error.
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)
                        && sqlType(field.getType()) != null) {
                    // Lets private fields be read and written.
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        // Booleans are stored as INTEGER 1 or 0 (see put and read).
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        // Null means the type gets no column.
        return t == byte[].class ? "BLOB" : null;
    }

    private static void put(ContentValues values, String name, Object value) {
        if (value == null) {
            values.putNull(name);
        } else if (value instanceof String) {
            values.put(name, (String) value);
        } else if (value instanceof Boolean) {
            // true is stored as 1 and false as 0; read turns any nonzero value back into true.
            values.put(name, (Boolean) value ? 1 : 0);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(name, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            // Every remaining integral Number is widened to long.
            values.put(name, ((Number) value).longValue());
        } else {
            // Only byte[] values reach this branch, since columns admits no other type.
            values.put(name, (byte[]) value);
        }
    }

    private static Object read(Cursor cursor, int index, Class<?> t) {
        if (t == String.class) {
            return cursor.getString(index);
        } else if (t == int.class || t == Integer.class) {
            return cursor.getInt(index);
        } else if (t == long.class || t == Long.class) {
            return cursor.getLong(index);
        } else if (t == short.class || t == Short.class) {
            return cursor.getShort(index);
        } else if (t == byte.class || t == Byte.class) {
            // Cursor has no getByte, so the value is read as an int and narrowed.
            return (byte) cursor.getInt(index);
        } else if (t == boolean.class || t == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (t == float.class || t == Float.class) {
            return cursor.getFloat(index);
        } else if (t == double.class || t == Double.class) {
            return cursor.getDouble(index);
        }
        // The only type left is byte[].
        return cursor.getBlob(index);
    }

    public interface DbUpgradeListener {
        /**
         * Called from create before the new version is stored, with a working instance, e.g. for
         * execSql.
         */
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    public static class DaoConfig {
        private final Context context;
        private String dbName;
        /**
         * A version left at 0 equals a new file's version, so create neither calls the listener
         * nor sets a version.
         */
        private int dbVersion;
        private DbUpgradeListener dbUpgradeListener;

        public DaoConfig(Context context) {
            this.context = context;
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }

        public void setDbUpgradeListener(DbUpgradeListener dbUpgradeListener) {
            this.dbUpgradeListener = dbUpgradeListener;
        }
    }
}

// Stand-in for net.tsz.afinal.FinalDb (library afinal, not served): a small object store over
// android.database.sqlite. One table per entity class, named after the class's simple name; one
// column per non-static field (inherited ones included); the @Id field (or a field named "id") is
// the INTEGER PRIMARY KEY AUTOINCREMENT; @Transient fields are left out. Column types:
// int/long/short/byte/boolean and their wrappers -> INTEGER, float/double -> REAL, String/char ->
// TEXT, java.util.Date -> INTEGER (millis), enums -> TEXT (name). Fields of other types are not
// stored. WHERE and ORDER BY fragments given by callers are used as they are.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Transient;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FinalDb {

    private static final Map<String, FinalDb> instances = new HashMap<String, FinalDb>();

    private final SQLiteDatabase db;
    private final Set<String> checkedTables = Collections.synchronizedSet(new HashSet<String>());
    private final Map<Class<?>, TableInfo> tableInfos = new HashMap<Class<?>, TableInfo>();

    private FinalDb(Context context, String dbName) {
        db = new SQLiteOpenHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase database) {
                // Tables are made on first use of each entity class (checkTableExist).
            }

            @Override
            public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    /**
     * Opens (creating if needed) the database file dbName; one open instance per name.
     */
    public static synchronized FinalDb create(Context context, String dbName) {
        FinalDb finalDb = instances.get(dbName);
        if (finalDb == null || !finalDb.db.isOpen()) {
            finalDb = new FinalDb(context, dbName);
            instances.put(dbName, finalDb);
        }
        return finalDb;
    }

    /**
     * Creates the table of the class if it does not exist yet; returns whether it existed before.
     */
    public boolean checkTableExist(Class<?> clazz) {
        TableInfo table = tableInfo(clazz);
        if (checkedTables.contains(table.name)) {
            return true;
        }
        boolean existed;
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
                new String[]{table.name});
        try {
            existed = cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
        if (!existed) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table.name)).append(" (");
            sql.append(quote(table.id.getName())).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Map.Entry<String, Field> column : table.columns.entrySet()) {
                sql.append(", ").append(quote(column.getKey())).append(' ').append(sqlType(column.getValue().getType()));
            }
            sql.append(")");
            db.execSQL(sql.toString());
        }
        checkedTables.add(table.name);
        return existed;
    }

    /**
     * Inserts the entity as a new row and sets the generated key into its id field.
     */
    public <T> T saveBindId(T entity) {
        TableInfo table = tableInfo(entity.getClass());
        checkTableExist(entity.getClass());
        long rowId = db.insert(quote(table.name), null, toValues(table, entity));
        if (rowId != -1) {
            setValue(table.id, entity, rowId);
        }
        // Returns the entity itself, and a failed insert is silent. afinal's saveBindId returns a
        // boolean that is false when the insert made no row.
        return entity;
    }

    /**
     * Writes all columns of the entity to the row with its id.
     */
    public void update(Object entity) {
        TableInfo table = tableInfo(entity.getClass());
        checkTableExist(entity.getClass());
        db.update(quote(table.name), toValues(table, entity), quote(table.id.getName()) + "=?",
                new String[]{String.valueOf(getValue(table.id, entity))});
    }

    /**
     * Deletes the row with the entity's id.
     */
    public void delete(Object entity) {
        TableInfo table = tableInfo(entity.getClass());
        checkTableExist(entity.getClass());
        db.delete(quote(table.name), quote(table.id.getName()) + "=?",
                new String[]{String.valueOf(getValue(table.id, entity))});
    }

    /**
     * Deletes the rows matching the given WHERE fragment (all rows when it is null or empty).
     */
    public void deleteByWhere(Class<?> clazz, String where) {
        TableInfo table = tableInfo(clazz);
        checkTableExist(clazz);
        db.execSQL("DELETE FROM " + quote(table.name) + (isEmpty(where) ? "" : " WHERE " + where));
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return query(clazz, null, null, null);
    }

    /**
     * All rows, ordered by the given ORDER BY fragment (e.g. "id desc").
     */
    public <T> List<T> findAll(Class<T> clazz, String orderBy) {
        return query(clazz, null, orderBy, null);
    }

    /**
     * Rows matching the WHERE fragment; the fragment may end with its own "order by ...".
     */
    public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
        return query(clazz, where, null, null);
    }

    /**
     * The row with this primary key, or null.
     */
    public <T> T findById(Object id, Class<T> clazz) {
        TableInfo table = tableInfo(clazz);
        checkTableExist(clazz);
        Cursor cursor = db.rawQuery("SELECT * FROM " + quote(table.name) + " WHERE " + quote(table.id.getName()) + "=?",
                new String[]{String.valueOf(id)});
        try {
            return cursor.moveToFirst() ? fromCursor(table, clazz, cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * One page of the rows matching the WHERE fragment; page is 0-based, size rows per page.
     */
    public <T> List<T> pagedQueryByWhere(Class<T> clazz, String where, int page, int size) {
        return query(clazz, where, null, new String[]{String.valueOf(size), String.valueOf(page * size)});
    }

    private <T> List<T> query(Class<T> clazz, String where, String orderBy, String[] limitOffset) {
        TableInfo table = tableInfo(clazz);
        checkTableExist(clazz);
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(quote(table.name));
        if (!isEmpty(where)) {
            sql.append(" WHERE ").append(where);
        }
        if (!isEmpty(orderBy)) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limitOffset != null) {
            sql.append(" LIMIT CAST(? AS INTEGER) OFFSET CAST(? AS INTEGER)");
        }
        List<T> list = new ArrayList<T>();
        Cursor cursor = db.rawQuery(sql.toString(), limitOffset);
        try {
            while (cursor.moveToNext()) {
                list.add(fromCursor(table, clazz, cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    // ---- mapping between entity classes and tables ----

    /**
     * Table name, key field and stored fields of an entity class.
     */
    private static class TableInfo {
        String name;
        Field id;
        final LinkedHashMap<String, Field> columns = new LinkedHashMap<String, Field>();
    }

    private TableInfo tableInfo(Class<?> clazz) {
        synchronized (tableInfos) {
            TableInfo table = tableInfos.get(clazz);
            if (table != null) {
                return table;
            }
            table = new TableInfo();
            // The table takes the simple name here. afinal uses the full class name with dots
            // turned to underscores, or the name given by @Table. Tables written by afinal
            // therefore do not match the names used here.
            table.name = clazz.getSimpleName();
            Field namedId = null;
            for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                            || field.isAnnotationPresent(Transient.class)) {
                        continue;
                    }
                    if (field.isAnnotationPresent(Id.class)) {
                        if (table.id == null) {
                            table.id = field;
                        }
                        continue;
                    }
                    // Fields of any other type, entity references included, get no column. afinal
                    // stores a @ManyToOne reference as a column holding the other entity's id and
                    // loads @OneToMany lists.
                    if (sqlType(field.getType()) == null || table.columns.containsKey(field.getName())) {
                        continue;
                    }
                    field.setAccessible(true);
                    // The column name is always the field name. afinal's @Property annotation,
                    // which can rename a column or give it a default value, is not read here.
                    table.columns.put(field.getName(), field);
                }
            }
            if (table.id == null) {
                namedId = table.columns.remove("id");
                if (namedId == null) {
                    namedId = table.columns.remove("_id");
                }
                if (namedId == null) {
                    throw new IllegalArgumentException("no @Id field or field named id in " + clazz.getName());
                }
                table.id = namedId;
            } else {
                table.columns.remove(table.id.getName());
            }
            table.id.setAccessible(true);
            tableInfos.put(clazz, table);
            return table;
        }
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class || type == Date.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == String.class || type == char.class || type == Character.class || type.isEnum()) {
            return "TEXT";
        }
        return null;
    }

    private static ContentValues toValues(TableInfo table, Object entity) {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, Field> column : table.columns.entrySet()) {
            String name = quote(column.getKey());
            Object value = getValue(column.getValue(), entity);
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof Boolean) {
                values.put(name, (Boolean) value ? 1 : 0);
            } else if (value instanceof Date) {
                values.put(name, ((Date) value).getTime());
            } else if (value instanceof Enum) {
                values.put(name, ((Enum<?>) value).name());
            } else if (value instanceof Character) {
                values.put(name, value.toString());
            } else if (value instanceof Double || value instanceof Float) {
                values.put(name, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                values.put(name, ((Number) value).longValue());
            } else {
                values.put(name, value.toString());
            }
        }
        return values;
    }

    private static <T> T fromCursor(TableInfo table, Class<T> clazz, Cursor cursor) {
        T entity;
        try {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            entity = constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + clazz.getName(), e);
        }
        int idIndex = cursor.getColumnIndex(table.id.getName());
        if (idIndex >= 0 && !cursor.isNull(idIndex)) {
            setValue(table.id, entity, cursor.getLong(idIndex));
        }
        for (Map.Entry<String, Field> column : table.columns.entrySet()) {
            int index = cursor.getColumnIndex(column.getKey());
            if (index < 0) {
                continue;
            }
            Field field = column.getValue();
            if (cursor.isNull(index)) {
                if (!field.getType().isPrimitive()) {
                    setValue(field, entity, null);
                }
                continue;
            }
            setValue(field, entity, readColumn(field.getType(), cursor, index));
        }
        return entity;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object readColumn(Class<?> type, Cursor cursor, int index) {
        if (type == String.class) {
            return cursor.getString(index);
        }
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        }
        if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        }
        if (type == byte.class || type == Byte.class) {
            return (byte) cursor.getInt(index);
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        }
        if (type == Date.class) {
            return new Date(cursor.getLong(index));
        }
        if (type == char.class || type == Character.class) {
            String s = cursor.getString(index);
            return s.length() > 0 ? s.charAt(0) : null;
        }
        if (type.isEnum()) {
            try {
                return Enum.valueOf((Class) type, cursor.getString(index));
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Sets a field, converting a numeric key value to the field's number type.
     */
    private static void setValue(Field field, Object entity, Object value) {
        Class<?> type = field.getType();
        if (value instanceof Long) {
            long l = (Long) value;
            if (type == int.class || type == Integer.class) {
                value = (int) l;
            } else if (type == String.class) {
                value = String.valueOf(l);
            }
        }
        if (value == null && type.isPrimitive()) {
            return;
        }
        try {
            field.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object getValue(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}

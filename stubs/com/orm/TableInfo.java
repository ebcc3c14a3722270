// Part of the ORM replacement (ActiveAndroid-like), written from this app's callers (not the real library).
package com.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import com.orm.annotation.Column;
import com.orm.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Table of one Model class: its name, its @Column fields, lazy CREATE TABLE, and the conversion
 * between objects and rows. Every row has an "Id" INTEGER PRIMARY KEY besides its columns.
 */
public final class TableInfo
{
    public static final String ID = "Id";

    private static final Map<Class<?>, TableInfo> INFOS = new HashMap<Class<?>, TableInfo>();
    private static final Set<String> CREATED = new HashSet<String>();

    private final Class<? extends Model> type;
    private final String name;
    private final List<Field> fields = new ArrayList<Field>();
    private final List<String> columns = new ArrayList<String>();

    private TableInfo(Class<? extends Model> type)
    {
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        name = table != null ? table.name() : type.getSimpleName();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass())
        {
            for (Field field : c.getDeclaredFields())
            {
                Column column = field.getAnnotation(Column.class);
                if (column == null || Modifier.isStatic(field.getModifiers()))
                {
                    continue;
                }
                if (column.name().equalsIgnoreCase(ID))
                {
                    throw new IllegalStateException(type.getName() + "." + field.getName()
                            + ": column name \"" + column.name() + "\" is taken by the row id");
                }
                sqlType(field.getType());    // fails early on an unsupported type
                field.setAccessible(true);
                fields.add(field);
                columns.add(column.name());
            }
        }
    }

    public static synchronized TableInfo of(Class<? extends Model> type)
    {
        TableInfo info = INFOS.get(type);
        if (info == null)
        {
            info = new TableInfo(type);
            INFOS.put(type, info);
        }
        return info;
    }

    static synchronized void forgetCreatedTables()
    {
        CREATED.clear();
    }

    /** The table name, quoted for SQL. */
    public String getQuotedName()
    {
        return quote(name);
    }

    /**
     * Creates the table, or adds columns it lacks, the first time the class is used. No lock is
     * held while SQL runs (another thread's transaction may hold the database): the statements
     * are safe to repeat.
     */
    public void ensureTable(SQLiteDatabase db)
    {
        synchronized (TableInfo.class)
        {
            if (CREATED.contains(name))
            {
                return;
            }
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(name))
                .append(" (").append(quote(ID)).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (int i = 0; i < fields.size(); i++)
        {
            sql.append(", ").append(quote(columns.get(i))).append(' ').append(sqlType(fields.get(i).getType()));
        }
        db.execSQL(sql.append(')').toString());
        // A table left by an older build may lack newer columns.
        Set<String> existing = new HashSet<String>();
        Cursor c = db.rawQuery("PRAGMA table_info(" + quote(name) + ")", null);
        try
        {
            int nameIndex = c.getColumnIndexOrThrow("name");
            while (c.moveToNext())
            {
                existing.add(c.getString(nameIndex).toLowerCase());
            }
        }
        finally
        {
            c.close();
        }
        for (int i = 0; i < fields.size(); i++)
        {
            if (!existing.contains(columns.get(i).toLowerCase()))
            {
                try
                {
                    db.execSQL("ALTER TABLE " + quote(name) + " ADD COLUMN " + quote(columns.get(i)) + ' '
                            + sqlType(fields.get(i).getType()));
                }
                catch (SQLException e)
                {
                    // Another thread added it first.
                }
            }
        }
        synchronized (TableInfo.class)
        {
            CREATED.add(name);
        }
    }

    /** The column values of model, keyed by quoted column name. */
    ContentValues toValues(Model model)
    {
        ContentValues values = new ContentValues();
        try
        {
            for (int i = 0; i < fields.size(); i++)
            {
                String key = quote(columns.get(i));
                Object value = fields.get(i).get(model);
                if (value == null)
                {
                    values.putNull(key);
                }
                else if (value instanceof Model)
                {
                    Long id = ((Model) value).getId();
                    if (id == null)
                    {
                        values.putNull(key);
                    }
                    else
                    {
                        values.put(key, id);
                    }
                }
                else if (value instanceof String)
                {
                    values.put(key, (String) value);
                }
                else if (value instanceof Boolean)
                {
                    values.put(key, ((Boolean) value) ? 1 : 0);
                }
                else if (value instanceof Float || value instanceof Double)
                {
                    values.put(key, ((Number) value).doubleValue());
                }
                else if (value instanceof Number)
                {
                    values.put(key, ((Number) value).longValue());
                }
                else if (value instanceof byte[])
                {
                    values.put(key, (byte[]) value);
                }
                else
                {
                    values.put(key, value.toString());
                }
            }
        }
        catch (IllegalAccessException e)
        {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /**
     * Builds the object of the cursor's current row. Fields of a Model type are loaded by their id;
     * loaded holds the objects built so far in this query, so a row is built only once.
     */
    @SuppressWarnings("unchecked")
    public <T extends Model> T fromCursor(SQLiteDatabase db, Cursor cursor, Map<String, Model> loaded)
    {
        long id = cursor.getLong(cursor.getColumnIndexOrThrow(ID));
        String key = name + "#" + id;
        Model cached = loaded.get(key);
        if (cached != null)
        {
            return (T) cached;
        }
        T model;
        try
        {
            Constructor<? extends Model> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            model = (T) constructor.newInstance();
        }
        catch (Exception e)
        {
            throw new IllegalStateException(type.getName() + " needs a no-argument constructor", e);
        }
        model.setId(id);
        loaded.put(key, model);
        try
        {
            for (int i = 0; i < fields.size(); i++)
            {
                Field field = fields.get(i);
                int index = cursor.getColumnIndex(columns.get(i));
                if (index < 0 || cursor.isNull(index))
                {
                    if (!field.getType().isPrimitive())
                    {
                        field.set(model, null);
                    }
                    continue;
                }
                field.set(model, readValue(db, cursor, index, field.getType(), loaded));
            }
        }
        catch (IllegalAccessException e)
        {
            throw new IllegalStateException(e);
        }
        return model;
    }

    @SuppressWarnings("unchecked")
    private static Object readValue(SQLiteDatabase db, Cursor cursor, int index, Class<?> t,
            Map<String, Model> loaded)
    {
        if (t == String.class)
        {
            return cursor.getString(index);
        }
        if (t == int.class || t == Integer.class)
        {
            return cursor.getInt(index);
        }
        if (t == long.class || t == Long.class)
        {
            return cursor.getLong(index);
        }
        if (t == short.class || t == Short.class)
        {
            return cursor.getShort(index);
        }
        if (t == byte.class || t == Byte.class)
        {
            return (byte) cursor.getInt(index);
        }
        if (t == boolean.class || t == Boolean.class)
        {
            return cursor.getInt(index) != 0;
        }
        if (t == float.class || t == Float.class)
        {
            return cursor.getFloat(index);
        }
        if (t == double.class || t == Double.class)
        {
            return cursor.getDouble(index);
        }
        if (t == byte[].class)
        {
            return cursor.getBlob(index);
        }
        // A Model reference: the row of that id, or null when it is gone.
        TableInfo ref = of((Class<? extends Model>) t);
        ref.ensureTable(db);
        Cursor c = query(db, "SELECT * FROM " + ref.getQuotedName() + " WHERE " + quote(ID) + " = ?",
                new Object[] { cursor.getLong(index) });
        try
        {
            return c.moveToFirst() ? ref.fromCursor(db, c, loaded) : null;
        }
        finally
        {
            c.close();
        }
    }

    private static String sqlType(Class<?> t)
    {
        if (t == String.class)
        {
            return "TEXT";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class
                || t == Boolean.class || Model.class.isAssignableFrom(t))
        {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class)
        {
            return "REAL";
        }
        if (t == byte[].class)
        {
            return "BLOB";
        }
        throw new IllegalStateException("unsupported @Column type " + t.getName());
    }

    public static String quote(String identifier)
    {
        return '"' + identifier.replace("\"", "\"\"") + '"';
    }

    /** Runs a SELECT with its ? arguments bound by type (null, numbers, text, blobs, models by id). */
    public static Cursor query(SQLiteDatabase db, String sql, final Object[] args)
    {
        return db.rawQueryWithFactory(new SQLiteDatabase.CursorFactory()
        {
            @Override
            public Cursor newCursor(SQLiteDatabase database, SQLiteCursorDriver driver, String editTable,
                    SQLiteQuery query)
            {
                for (int i = 0; i < args.length; i++)
                {
                    Object arg = bindable(args[i]);
                    if (arg == null)
                    {
                        query.bindNull(i + 1);
                    }
                    else if (arg instanceof Long)
                    {
                        query.bindLong(i + 1, (Long) arg);
                    }
                    else if (arg instanceof Double)
                    {
                        query.bindDouble(i + 1, (Double) arg);
                    }
                    else if (arg instanceof byte[])
                    {
                        query.bindBlob(i + 1, (byte[]) arg);
                    }
                    else
                    {
                        query.bindString(i + 1, (String) arg);
                    }
                }
                return new SQLiteCursor(driver, editTable, query);
            }
        }, sql, null, null);
    }

    /** An argument as SQLite takes it: null, Long, Double, byte[] or String. */
    public static Object bindable(Object arg)
    {
        if (arg == null || arg instanceof byte[] || arg instanceof String)
        {
            return arg;
        }
        if (arg instanceof Model)
        {
            return ((Model) arg).getId();
        }
        if (arg instanceof Boolean)
        {
            return ((Boolean) arg) ? 1L : 0L;
        }
        if (arg instanceof Float || arg instanceof Double)
        {
            return ((Number) arg).doubleValue();
        }
        if (arg instanceof Number)
        {
            return ((Number) arg).longValue();
        }
        return arg.toString();
    }
}

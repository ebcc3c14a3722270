// Replacement for the ORM's query.From (ActiveAndroid-like), written from this app's callers (not the real library).
package com.orm.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.orm.ActiveAndroid;
import com.orm.Model;
import com.orm.TableInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The table part of a Select or Delete, with its conditions. Values go in as ? arguments; each
 * and/or groups everything before it, so where(a).or(b).and(c) is ((a) OR (b)) AND (c).
 */
public final class From
{
    private final Class<? extends Model> mType;
    private final boolean mDelete;
    private String mWhere;
    private final List<Object> mArgs = new ArrayList<Object>();
    private String mOrderBy;
    private Integer mLimit;
    private Integer mOffset;

    From(Class<? extends Model> type, boolean delete)
    {
        mType = type;
        mDelete = delete;
    }

    public From where(String clause, Object... args)
    {
        return and(clause, args);
    }

    public From and(String clause, Object... args)
    {
        return join(" AND ", clause, args);
    }

    public From or(String clause, Object... args)
    {
        return join(" OR ", clause, args);
    }

    private From join(String operator, String clause, Object[] args)
    {
        mWhere = mWhere == null ? "(" + clause + ")" : "(" + mWhere + operator + "(" + clause + "))";
        if (args != null)
        {
            Collections.addAll(mArgs, args);
        }
        return this;
    }

    /** Raw ORDER BY text, e.g. "paixu asc". */
    public From orderBy(String orderBy)
    {
        mOrderBy = orderBy;
        return this;
    }

    public From limit(int limit)
    {
        mLimit = limit;
        return this;
    }

    public From offset(int offset)
    {
        mOffset = offset;
        return this;
    }

    /** The matching rows as objects; for a Delete, deletes them and returns an empty list. */
    public <T extends Model> List<T> execute()
    {
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        TableInfo info = TableInfo.of(mType);
        info.ensureTable(db);
        Object[] args = mArgs.toArray();
        if (mDelete)
        {
            for (int i = 0; i < args.length; i++)
            {
                args[i] = TableInfo.bindable(args[i]);
            }
            db.execSQL("DELETE FROM " + info.getQuotedName() + where(), args);
            return new ArrayList<T>();
        }
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(info.getQuotedName()).append(where());
        if (mOrderBy != null)
        {
            sql.append(" ORDER BY ").append(mOrderBy);
        }
        if (mLimit != null || mOffset != null)
        {
            sql.append(" LIMIT ").append(mLimit != null ? mLimit : -1);
        }
        if (mOffset != null)
        {
            sql.append(" OFFSET ").append(mOffset);
        }
        List<T> result = new ArrayList<T>();
        Map<String, Model> loaded = new HashMap<String, Model>();
        Cursor cursor = TableInfo.query(db, sql.toString(), args);
        try
        {
            while (cursor.moveToNext())
            {
                T model = info.fromCursor(db, cursor, loaded);
                result.add(model);
            }
        }
        finally
        {
            cursor.close();
        }
        return result;
    }

    /** The first matching row, or null; for a Delete, deletes the rows and returns null. */
    public <T extends Model> T executeSingle()
    {
        if (mDelete)
        {
            execute();
            return null;
        }
        Integer limit = mLimit;
        mLimit = 1;
        try
        {
            List<T> list = execute();
            return list.isEmpty() ? null : list.get(0);
        }
        finally
        {
            mLimit = limit;
        }
    }

    private String where()
    {
        return mWhere == null ? "" : " WHERE " + mWhere;
    }
}

// Replacement for the ORM's Model (ActiveAndroid-like), written from this app's callers (not the real library).
package com.orm;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.orm.query.Select;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the @Table classes: one object is one row, found by its id once saved or loaded.
 */
public abstract class Model
{
    private Long mId;

    /** The row id, or null before the first save. */
    public Long getId()
    {
        return mId;
    }

    final void setId(Long id)
    {
        mId = id;
    }

    /** Inserts the row, or updates it when the object already has an id; returns the id. */
    public Long save()
    {
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        TableInfo info = TableInfo.of(getClass());
        info.ensureTable(db);
        ContentValues values = info.toValues(this);
        if (mId != null)
        {
            if (db.update(info.getQuotedName(), values, TableInfo.quote(TableInfo.ID) + " = ?",
                    new String[] { mId.toString() }) > 0)
            {
                return mId;
            }
            // The row was deleted meanwhile: write it back under the same id.
            values.put(TableInfo.quote(TableInfo.ID), mId);
        }
        mId = db.insertOrThrow(info.getQuotedName(), TableInfo.quote(TableInfo.ID), values);
        return mId;
    }

    /** Deletes the row of this object, if it has one. */
    public void delete()
    {
        if (mId == null)
        {
            return;
        }
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        TableInfo info = TableInfo.of(getClass());
        info.ensureTable(db);
        db.delete(info.getQuotedName(), TableInfo.quote(TableInfo.ID) + " = ?", new String[] { mId.toString() });
    }

    /** The rows of type whose column foreignKey refers to this object. */
    protected final <T extends Model> List<T> getMany(Class<T> type, String foreignKey)
    {
        if (mId == null)
        {
            return new ArrayList<T>();
        }
        return new Select().from(type).where(TableInfo.quote(foreignKey) + " = ?", mId).execute();
    }
}

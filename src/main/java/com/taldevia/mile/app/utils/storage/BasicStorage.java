package com.taldevia.mile.app.utils.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * IStorage kept in a SharedPreferences file of its own, named by getIdentifer(). Subclasses write
 * and read their fields in ser/unSer; load, save and del open the file and hand it over.
 */
public abstract class BasicStorage implements IStorage
{
    private final Context mContext;

    public BasicStorage(Context ctx)
    {
        // Keeping the application context means a stored instance does not hold on to an Activity.
        // ctx is used only when there is none.
        mContext = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    protected SharedPreferences getSharedPreferences()
    {
        // Each subclass gets its own private file, so getIdentifer must be distinct from other
        // subclasses and the same on every run.
        return mContext.getSharedPreferences(getIdentifer(), Context.MODE_PRIVATE);
    }

    /**
     * Fills the fields from the stored values.
     */
    public void load()
    {
        // The stored values overwrite the fields that unSer sets.
        unSer(getSharedPreferences());
    }

    /**
     * Writes the current field values.
     */
    public void save()
    {
        ser(getSharedPreferences());
    }

    /**
     * Removes the stored values.
     */
    public void del()
    {
        del(getSharedPreferences());
    }
}

// Replacement for the ORM's ActiveAndroid entry point, written from this app's callers (not the real library).
package com.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's ORM database and runs transactions on it. Tables are created when a Model class
 * is first used (see TableInfo).
 */
public final class ActiveAndroid
{
    private static final String DB_NAME = "orm.db";
    private static final int DB_VERSION = 1;

    private static SQLiteOpenHelper sHelper;

    private ActiveAndroid()
    {
    }

    public static synchronized void initialize(Context context)
    {
        if (sHelper != null)
        {
            return;
        }
        Context app = context.getApplicationContext();
        sHelper = new SQLiteOpenHelper(app != null ? app : context, DB_NAME, null, DB_VERSION)
        {
            @Override
            public void onCreate(SQLiteDatabase db)
            {
                // Tables come lazily, one per Model class.
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
            {
            }
        };
    }

    public static synchronized void dispose()
    {
        if (sHelper != null)
        {
            sHelper.close();
            sHelper = null;
        }
        TableInfo.forgetCreatedTables();
    }

    /** The open database; initialize must have been called. */
    public static synchronized SQLiteDatabase getDatabase()
    {
        if (sHelper == null)
        {
            throw new IllegalStateException("ActiveAndroid.initialize(Context) has not been called");
        }
        return sHelper.getWritableDatabase();
    }

    public static void beginTransaction()
    {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful()
    {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction()
    {
        getDatabase().endTransaction();
    }
}

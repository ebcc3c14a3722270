/*
 * Opens a single shared SQLite file named mesuser.db at version 1 and makes sure the mesuser table
 * exists. The table is keyed by user_id and stores a name, a face URL and basic and full content
 * columns.
 */
package com.taldevia.mile.app.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MesUserDBHelper extends SQLiteOpenHelper
{
	public static final String DB_NAME = "mesuser.db";
	private static String ASSETS_DBNAME = "empty.sqlite";
	private static MesUserDBHelper static_MesUserDBHelper = null;
	private static SQLiteDatabase database = null;

	/**
	 * The first call builds the helper, opens the writable database and creates the table. Later
	 * calls return the same instance and ignore their context.
	 */
	public static MesUserDBHelper getInstance(Context context) {
		if (static_MesUserDBHelper == null) {
			static_MesUserDBHelper = new MesUserDBHelper(context, DB_NAME, null, 1);
			database = static_MesUserDBHelper.getWritableDatabase();
			static_MesUserDBHelper.initDatabase();
		}
		return static_MesUserDBHelper;
	}

	private void initDatabase()
	{
		if (database != null)
		{
			// "if not exists" makes this safe to repeat. Because user_id is the primary key, a
			// second row with the same id is rejected.
			database.execSQL("Create Table if not exists mesuser(user_id varchar primary key not null,user_name varchar,face_url varchar,basicContent varchar,fullContent varchar)");
			Log.d("userdb Ok", "initDatabase db ok");
		}
		else
		{
			Log.d("userdb error", "initDatabase db error");
		}
	}

	private MesUserDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
	{
		super(context, name, factory, version);
	}

	/**
	 * Left empty because the schema is created in initDatabase instead.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

	}
}

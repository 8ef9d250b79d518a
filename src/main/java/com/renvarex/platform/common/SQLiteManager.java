/*
 * Keeps a local table of the accounts used on this device, one row per user name.
 */
package com.renvarex.platform.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvarex.platform.bean.User;

/**
 * 本机登录过的帐号
 */
public class SQLiteManager extends SQLiteOpenHelper {
	private static final String TABLE = "swi_account";

	public SQLiteManager(Context context) {
		super(context, "swi_platform.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (userName TEXT PRIMARY KEY, password TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * The user name is the primary key, so saving a name that already exists replaces its password
	 * instead of adding a row. The helper closes the database after each write.
	 */
	public void updateOrInsert(User user) {
		ContentValues values = new ContentValues();
		values.put("userName", user.getUserName());
		values.put("password", user.getUserPwd());
		getWritableDatabase().insertWithOnConflict(TABLE, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
		close();
	}
}

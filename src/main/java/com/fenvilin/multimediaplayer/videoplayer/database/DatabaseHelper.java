/*
 * Opens oplayer.db through SQLiteOpenHelper and, when the file is first created, builds the one
 * history table whose columns match the public fields of Fenvilin_VideoInfo.
 */
package com.fenvilin.multimediaplayer.videoplayer.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the "history" table that HistoryDao reads and writes.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "oplayer.db";
	private static final int DATABASE_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS makes a repeated run harmless, and if_played defaults to 0, so a row
		// inserted without that column counts as not played.
		db.execSQL("CREATE TABLE IF NOT EXISTS history (_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT,"
				+ " title TEXT, title_key TEXT, mime_type TEXT, thumb_path TEXT, duration INTEGER,"
				+ " position INTEGER, width INTEGER, height INTEGER, last_access_time INTEGER,"
				+ " last_modify_time INTEGER, file_size INTEGER, if_played INTEGER DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// version 1 is the only version: nothing to upgrade
	}
}

/*
 * Creates and opens the SQLite database "filedownloader" at schema version 1. It holds one table
 * of saved download records, kept apart by user and task. The table is built only when the
 * database file is first created, and the upgrade hook does nothing.
 */
package com.dalvolor.multaskdownload.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDbHelper extends SQLiteOpenHelper{
	
	/*CursorFactory设置为null,使用默认值,数据库版本为1*/
	private static SQLiteDatabase.CursorFactory factory=null;

	public DownloadDbHelper(Context context) {
		// Version is fixed at 1; onUpgrade runs only when this number rises above the version
		// stored in the database file.
		super(context, "filedownloader", factory, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		//区分不同用户不同taskid的下载文件信息保存在数据库里
		db.execSQL("CREATE TABLE IF NOT EXISTS zdjd_downloadinfo "
				+ "(id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , userID VARCHAR, "
				+ "taskID VARCHAR, url VARCHAR, filePath VARCHAR, "
				+ "fileName VARCHAR, fileSize VARCHAR, downLoadSize VARCHAR,"
				+ "nj VARCHAR, xd VARCHAR, xk VARCHAR, bb VARCHAR, info_id VARCHAR,"
				+ " unit_id VARCHAR, file_path VARCHAR, user_name VARCHAR)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	/**
	 * 当数据库被打开时，回调该方法
	 */
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}
}

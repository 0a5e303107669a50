/*
 * Stores, lists and removes download records in the zdjd_downloadinfo table, with rows identified
 * by the userID and taskID pair. Every public method gets the database from the helper, runs its
 * SQL and closes the database before returning, so no connection is kept between calls. The db
 * field is reassigned by each method and is shared by the recursive retries in save. DownloadInfo
 * fields are mapped to columns one by one in both directions, and the file_path column carries the
 * resource path.
 */
package com.dalvolor.multaskdownload.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalvolor.multaskdownload.storage.entity.DownloadInfo;

import java.util.ArrayList;

//文件下载信息的数据库操作类
public class DownloadInfoDao {
	private DownloadDbHelper dbHelper;  //数据库帮助类的对象
	private SQLiteDatabase db;  //数据库对象,用来做增删改查等sql操作
	/**
	 * Counts failed attempts of the current save; it is set back to 0 whenever a save returns,
	 * whether it worked or gave up.
	 */
	private int failCount = 0;  //失败次数必须小于5次,否则就不重试了,以防再数据库挂了的情况下,无底限的递归下去

	/*
	 * 利用传入的上下文创建数据库帮助类,之后通过它获得数据库对象
	 * */
	public DownloadInfoDao(Context context) {
		this.dbHelper = new DownloadDbHelper(context);
	}

	/*
	 * 保存一条下载信息,同一用户同一taskID已存在时更新,否则插入
	 * */
	public void save(DownloadInfo download) {
		// Works as an upsert: it first looks for a row with the same userID and taskID, updates
		// that row if found, and inserts a new row otherwise.
		Cursor cursor = null;

		ContentValues values = new ContentValues();         //添加数据到values里面
		values.put("userID", download.getUserId());
		values.put("taskID", download.getTaskId());
		// The sizes go into columns declared VARCHAR, where SQLite keeps them as text; the queries
		// read them back with getLong.
		values.put("downLoadSize", download.getDownloadSize());
		values.put("fileName", download.getFileName());
		values.put("filePath", download.getFilePath());
		values.put("fileSize", download.getFileSize());
		values.put("url", download.getUrl());

		values.put("user_name", download.getUserName());
		values.put("nj", download.getNj());
		values.put("xd", download.getXd());
		values.put("xk", download.getXk());
		values.put("bb", download.getBb());
		values.put("file_path", download.getResourcePath());
		values.put("info_id", download.getInfoId());
		values.put("unit_id", download.getUnitId());

		try {
			db = dbHelper.getWritableDatabase();       //获得SQLiteDatabase对象，用于执行数据库的插入操作
			cursor = db.rawQuery("SELECT * from zdjd_downloadinfo WHERE userID = ? AND taskID = ? ", new String[]{download.getUserId(), download.getTaskId()});
			// Only whether a matching row exists matters, so one moveToNext decides between update
			// and insert.
			if (cursor.moveToNext()) {
				//更新数据
				db.update("zdjd_downloadinfo", values, "userID = ? AND taskID = ? ", new String[]{download.getUserId(), download.getTaskId()});
			} else {
				db.insert("zdjd_downloadinfo", null, values);  //向zdjd_downloadinfo表中添加数据
			}
			//防止内存泄漏,关闭资源
			cursor.close();
			db.close();
		} catch (Exception e) {
			// On any exception the whole save is called again. The first call plus four recursive
			// retries gives five attempts. When the fifth fails, failCount reaches 5, is reset,
			// and the record is not written.
			failCount++;
			if (failCount < 5) {
				save(download);
			} else {
				failCount = 0;
			}
			//防止内存泄漏,关闭资源
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		// Reached after success or after giving up, so the next save starts counting from 0.
		failCount = 0;
	}

	/*
	 * 查询数据库中所有的下载信息
	 * */
	public ArrayList<DownloadInfo> queryAll() {
		ArrayList<DownloadInfo> downloads = new ArrayList<DownloadInfo>();
		// There is no try block here, so a failing open or query throws to the caller.
		db = dbHelper.getWritableDatabase();    //获得SQLiteDatabase对象，用于执行数据库的查询操作
		Cursor cursor = db.rawQuery("SELECT * from zdjd_downloadinfo", null);

		// An empty table gives an empty list, not null.
		while (cursor.moveToNext()) {
			DownloadInfo download = new DownloadInfo();
			download.setDownloadSize(cursor.getLong(cursor.getColumnIndex("downLoadSize")));
			download.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
			download.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
			download.setFileSize(cursor.getLong(cursor.getColumnIndex("fileSize")));
			download.setUrl(cursor.getString(cursor.getColumnIndex("url")));
			download.setTaskId(cursor.getString(cursor.getColumnIndex("taskID")));
			download.setUserId(cursor.getString(cursor.getColumnIndex("userID")));

			download.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
			download.setNj(cursor.getString(cursor.getColumnIndex("nj")));
			download.setXd(cursor.getString(cursor.getColumnIndex("xd")));
			download.setXk(cursor.getString(cursor.getColumnIndex("xk")));
			download.setBb(cursor.getString(cursor.getColumnIndex("bb")));
			download.setResourcePath(cursor.getString(cursor.getColumnIndex("file_path")));
			download.setInfoId(cursor.getString(cursor.getColumnIndex("info_id")));
			download.setUnitId(cursor.getString(cursor.getColumnIndex("unit_id")));

			downloads.add(download);
		}
		//防止内存泄漏,关闭资源
		cursor.close();
		db.close();
		return downloads;
	}

	/*
	 * 查询指定用户的所有下载信息
	 * */
	public ArrayList<DownloadInfo> queryByUser(String userId) {
		ArrayList<DownloadInfo> downloads = new ArrayList<DownloadInfo>();
		db = dbHelper.getWritableDatabase();    //获得SQLiteDatabase对象，用于执行数据库的查询操作
		try {
			// String.valueOf turns a null userId into the text "null", so the query matches no
			// real user instead of throwing on a null bind argument.
			Cursor cursor = db.rawQuery("SELECT * from zdjd_downloadinfo WHERE userID = ?", new String[]{String.valueOf(userId)});

			while (cursor.moveToNext()) {
				DownloadInfo download = new DownloadInfo();
				download.setDownloadSize(cursor.getLong(cursor.getColumnIndex("downLoadSize")));
				download.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
				download.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
				download.setFileSize(cursor.getLong(cursor.getColumnIndex("fileSize")));
				download.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				download.setTaskId(cursor.getString(cursor.getColumnIndex("taskID")));
				download.setUserId(cursor.getString(cursor.getColumnIndex("userID")));

				download.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
				download.setNj(cursor.getString(cursor.getColumnIndex("nj")));
				download.setXd(cursor.getString(cursor.getColumnIndex("xd")));
				download.setXk(cursor.getString(cursor.getColumnIndex("xk")));
				download.setBb(cursor.getString(cursor.getColumnIndex("bb")));
				download.setResourcePath(cursor.getString(cursor.getColumnIndex("file_path")));
				download.setInfoId(cursor.getString(cursor.getColumnIndex("info_id")));
				download.setUnitId(cursor.getString(cursor.getColumnIndex("unit_id")));

				downloads.add(download);
			}
			//防止内存泄漏,关闭资源
			cursor.close();
		} catch (Exception ex) {
			// Errors are only logged. Rows read before the failure are still returned, and the
			// database is closed below in either case.
			ex.printStackTrace();
		}
		db.close();
		return downloads;
	}

	/*
	 * 删除指定用户指定taskID的下载信息
	 * */
	public void delete(String userId, String taskId) {
		db = dbHelper.getWritableDatabase();    //获得SQLiteDatabase对象，用于执行数据库的删除操作
		// Removes every row for this user and task pair; a pair with no row leaves the table
		// unchanged.
		db.delete("zdjd_downloadinfo", "userID = ? AND taskID = ? ", new String[]{userId, taskId});
		db.close();
	}

}

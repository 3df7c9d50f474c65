/*
 * Keeps the ids of saved services in the local SaveServiceId table through the shared
 * DbOpenHelper. Each method opens a writable database, works inside a transaction and closes the
 * database before returning, so no connection is held between calls.
 */
package cn.elvivan.businesstime.common.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.common.db.DbOpenHelper;

/**
 * 收藏服务id表
 */
public class SaveServiceIdDao {
	private DbOpenHelper dbHelper;
	private Context context;

	public SaveServiceIdDao(Context context) {
		this.context = context;
		this.dbHelper = DbOpenHelper.getInstance(this.context);
	}

	/**
	 * 保存收藏服务返回id
	 */
	public void insertSaveServiceId(String id) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.beginTransaction();

			ContentValues values = new ContentValues();
			values.put("serviceId", id);
			db.insert("SaveServiceId", null, values);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	/**
	 * 删除收藏id
	 */
	public void deleteSaveServiceId(String id) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.beginTransaction();
			// 删除所有
			if (MyApplication.getInstance().islogin()) {
				db.delete("SaveServiceId", null, null);
			} else {
				db.delete("SaveServiceId", "serviceId =?",
						new String[] { id });
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	/**
	 * 查询收藏id
	 */
	public String queryAllSaveSericeId() {
		StringBuilder sb = new StringBuilder();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor c = db.query("SaveServiceId", null, null, null, null,
				null, null);
		// j counts rows read so far, so a comma goes before every value after the first. Rows a
		// and b give 'a','b', and an empty table gives an empty string.
		int j = 0;
		if (db.isOpen()) {
			db.beginTransaction();

			while (c.moveToNext()) {
				if (j > 0) {
					sb.append(",");
					sb.append("'"
							+ c.getString(c
									.getColumnIndex("serviceId"))
							+ "'");
				} else {
					sb.append("'"
							+ c.getString(c
									.getColumnIndex("serviceId"))
							+ "'");
				}

				j++;

			}
		}
		c.close();
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		return sb.toString();
	}
}

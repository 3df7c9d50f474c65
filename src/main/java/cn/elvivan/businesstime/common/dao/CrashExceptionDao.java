/*
 * Stores crash records in the CrashException table of the database from SysDbOpenHelper and reads
 * back the newest one. Records are written by copying bean fields into ContentValues. They are
 * read back by mapping each non-synthetic field name of CrashException to a column of the same
 * name, then filling a new bean through ClassRefUtil. All three methods share the one helper
 * fetched in the constructor.
 */
package cn.elvivan.businesstime.common.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.elvivan.businesstime.common.bean.CrashException;
import cn.elvivan.businesstime.common.db.SysDbOpenHelper;
import cn.elvivan.businesstime.common.utils.ClassRefUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Crash异常Dao
 */
public class CrashExceptionDao {
	/**
	 * Obtained through SysDbOpenHelper.getInstance; every method asks it for a database on each
	 * call and none of them closes that database.
	 */
	private SysDbOpenHelper dbHelper;

	public CrashExceptionDao(Context context) {
		dbHelper = SysDbOpenHelper.getInstance(context);
	}

	/**
	 * 清除Crash异常
	 */
	public void deleteAllCrashException() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			//清除并初始化自增起始值
			db.execSQL("delete from " + "CrashException" + " ;"
					+ "update sqlite_sequence SET seq = 0 where name = " + "CrashException"
					+ ";");
		}
	}

	/**
	 * 保存Crash异常（设置了replace）
	 * 
	 * @param crashexception
	 */
	public void saveContact(CrashException crashexception) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// The values are built before the open check. replace inserts a new row, or replaces the
		// existing row when a unique key of the table conflicts.
		ClassRefUtil.setContentValues(values, crashexception);
		if (db.isOpen()) 
			db.replace("CrashException", null, values);

	}

	/**
	 * 获取上次异常退出信息
	 * 
	 * @return 最近一条异常信息的列表
	 */
	public List<CrashException> getLastCrashException() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<CrashException> list = new ArrayList<CrashException>();
		if (db.isOpen()) {
			// Sorts on excepitontime descending and keeps one row from offset 0. The list
			// therefore holds at most one record, and it is empty when the table has no rows or
			// the database is not open.
			String select_sql = "select * from " + "CrashException" + " ORDER BY "
					+ "excepitontime" + " desc limit  0,1";
			Cursor cursor = db.rawQuery(select_sql, null);

			Field[] fields = CrashException.class.getDeclaredFields();
			Map<String, String> map;
			while (cursor.moveToNext()) {
				map = new HashMap<String, String>();
				// Every non-synthetic declared field needs a column of the same name, because the
				// column lookup goes by field name.
				for (Field field : fields) {
					if (!field.isSynthetic()) {
						map.put(field.getName(),
								cursor.getString(cursor.getColumnIndex(field.getName())));
					}
				}
				CrashException crashexception =new CrashException();
				ClassRefUtil.setFieldValue(crashexception, map);
				if (crashexception != null) {
					list.add(crashexception);
				}
				
			}
			if (cursor != null) {
				cursor.close();
			}
		}

		return list;
	}

}

/*
 * Keeps one step count per user and date in the MatchUsetStepData table of DbOpenHelper's
 * database. insertData deletes any row for the same uid and dateStr and then inserts the new
 * count, both inside one transaction, so a later getStepCount for that pair reads the latest
 * value. Both methods fetch the database on each call and close it in finally. Both log exceptions
 * and do not rethrow them.
 */
package cn.elvivan.businesstime.common.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.elvivan.businesstime.common.bean.MatchUsetStepData;
import cn.elvivan.businesstime.common.db.DbOpenHelper;
import cn.elvivan.businesstime.common.utils.ClassRefUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * <p><b>类描述 ：</b>用户每日步数Dao操作类</p>
 * 
 */
public class MatchUserStepDataDao {
	private Context context;
	public MatchUserStepDataDao(Context context){
		this.context = context;
	}
	
	/**
	 * 方法描述：插入用户的步数信息
	 */
	public void insertData(String uid, int stepCount, String dateStr){
		MatchUsetStepData matchUsetStepData = null;
		SQLiteDatabase db = null;
		try {
			matchUsetStepData = new MatchUsetStepData(uid, stepCount, dateStr);
			
			// 获得DbHelper的数据库
			db = DbOpenHelper.getInstance(this.context).getWritableDatabase();
			if (db.isOpen()) {
				// 开启事务；
				db.beginTransaction();
				//清除需要插入的日期的数据,保证有且只有一条该日期的记录
				String delete_sql = "delete from " + "MatchUsetStepData" + " where "
						+ "uid" + "=? "+ "and "+ "dateStr" + " = ?";
				// Deleting first makes the insert act as an overwrite. Storing 500 for uid u1 on
				// date d after an earlier 300 leaves a single row holding 500.
				db.execSQL(delete_sql, new String[] { uid,dateStr });
				//执行插入操作
				String insert_sql = "insert into " + " " +  "MatchUsetStepData" + "(" 
						+ "dateStr" + "," 
						+ "uid" + "," 
						+ "stepCount" +  ") values(?,?,?)";
				db.execSQL(insert_sql, new Object[] { dateStr,uid, stepCount});
				 // 确定事务
				db.setTransactionSuccessful();
				// 结束事务
				db.endTransaction();
			}
		} catch (Exception e) {
			// The failure is only logged, so the caller gets no signal that the count was not
			// stored.
			Log.e("MatchUserStepDataDao", "insertData failed", e);
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
	}
	
	/**
	 * 方法描述：通过来用户id与日期获取用户的步数信息
	 * @return step
	 */
	public int getStepCount(String uid,String dateStr){
		SQLiteDatabase db = null;
		// The bean is created up front so there is something to return when no row matches or the
		// query throws. In those cases the result is whatever a freshly built MatchUsetStepData
		// reports.
		MatchUsetStepData matchUsetStepData = new MatchUsetStepData();
		Cursor c = null;
		try {
			db = DbOpenHelper.getInstance(this.context).getReadableDatabase();
			if (db.isOpen()) {
				// 封装查询语句
				String select_sql = "select * from " +"MatchUsetStepData" + " where "
						+ "uid"+ "=?"+" and "+"dateStr"+"=?";
				c = db.rawQuery(select_sql, new String[] { uid,dateStr});
				// 反射获取所有字段名。
				Field[] fields = MatchUsetStepData.class.getDeclaredFields();
				Map<String, String> map;
				// Only the first matching row is read. The delete in insertData is what keeps each
				// uid and date pair to one row.
				if (c.moveToNext()) {
					map = new HashMap<String, String>();
					for (Field field : fields) {
						if (!field.isSynthetic()) {
							map.put(field.getName(),
									c.getString(c.getColumnIndex(field.getName())));
						}
					}
					 ClassRefUtil.setFieldValue(matchUsetStepData, map);
				}
			}
		} catch (Exception e) {
			Log.e("MatchUserStepDataDao", "getStepCount failed", e);
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return matchUsetStepData.getStepCount();
	}
}

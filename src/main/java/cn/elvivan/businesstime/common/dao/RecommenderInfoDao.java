/*
 * Stores userId and isAlert pairs in the RecommenderInfo table of DbOpenHelper's database.
 * insertData adds one row inside a transaction, and isExist reports whether any row has the given
 * userId. Both open the database on each call, close it in finally, and catch exceptions without
 * reporting them.
 */
package cn.elvivan.businesstime.common.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.elvivan.businesstime.common.bean.RecommenderInfo;
import cn.elvivan.businesstime.common.db.DbOpenHelper;

/**
 * 
 * <p><b>类描述 ：</b>推荐人Dao操作类</p>
 * 
 */
public class RecommenderInfoDao {
	private Context context;
	public RecommenderInfoDao(Context context){
		this.context = context;
	}
	
	/**
	 * 方法描述：插入推荐人提醒数据
	 */
	public void insertData(String userId, int isAlert){
		RecommenderInfo recommenderInfo = null;
		SQLiteDatabase db = null;
		try {
			recommenderInfo = new RecommenderInfo(userId, isAlert);
			
			// 获得DbHelper的数据库
			db = DbOpenHelper.getInstance(this.context).getWritableDatabase();
			if (db.isOpen()) {
				// 开启事务；
				db.beginTransaction();
				//执行插入操作
				String insert_sql = "insert into " + " " +  "RecommenderInfo" + "(" 
						+ "userId" + "," 
						+ "isAlert" +  ") values(?,?)";
				// Nothing here removes an earlier row for the same userId, so each call adds a row
				// even when that userId is already stored.
				db.execSQL(insert_sql, new Object[] { userId, isAlert});
				 // 确定事务
				db.setTransactionSuccessful();
				// 结束事务
				db.endTransaction();
			}
		} catch (Exception e) {
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
	}
	
	
	/**
	 * 方法描述：数据是否存在
	 */
	public boolean isExist(String uid){
		int result = 0;
		SQLiteDatabase db = null;
		try {
			db = DbOpenHelper.getInstance(this.context).getReadableDatabase();
			if (db.isOpen()) {
				// 封装查询语句
				String select_sql = "select * from " +"RecommenderInfo" + " where "
						+ "userId"+ "=?";
				Cursor c = db.rawQuery(select_sql, new String[] { uid});
				// Any number of matching rows counts as present. A failed query leaves result at
				// 0, so an error reads as absent.
				result = c.getCount();
				if (c != null) 
					c.close();
			}
		} catch (Exception e) {
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return result==0?false:true;
	}
}

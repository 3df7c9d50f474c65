/*
 * Stores details of failed network requests in the NetRequestFailMessageBean table of
 * DbOpenHelper's database, lists the rows whose isUpdate is 0, and clears the table. Each method
 * keeps the database it opens in the shared db field, works inside try, and closes that database
 * in finally. Exceptions are caught without logging, so callers see only an empty or partial
 * result. Rows are written by copying bean fields through ClassRefUtil and read back by hand, one
 * column at a time.
 */
package cn.elvivan.businesstime.common.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.elvivan.businesstime.common.db.DbOpenHelper;
import cn.elvivan.businesstime.common.db.NetRequestFailDB;
import cn.elvivan.businesstime.common.exception.bean.NetRequestFailMessageBean;
import cn.elvivan.businesstime.common.utils.ClassRefUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <p><b>类描述 ：</b>网络请求失败时的处理类</p>
 * 
 */
public class NetRequestFailDao {

	private Context context;
	/**
	 * Reassigned at the start of each method and closed in its finally block, so no open handle is
	 * kept between calls.
	 */
	private SQLiteDatabase db;

	private NetRequestFailDB netRequestFailDB = new NetRequestFailDB();

	public NetRequestFailDao(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 方法描述：保存服务器返回的失败信息。
	 */

	public void insertDate(NetRequestFailMessageBean bean,
			Context context) {
		// The database comes from the context argument, not from the context given to the
		// constructor. A failed insert leaves no trace, because the exception is caught and
		// dropped.
		try {

			// 获得DbHelper的数据库
			db = DbOpenHelper.getInstance(context).getWritableDatabase();
			if (db.isOpen()) {
				// 开启事务；
				db.beginTransaction();

				// 插入数据。
				ContentValues values = new ContentValues();
				ClassRefUtil.setContentValues(values,bean);
				if (values != null) {
					db.insert("NetRequestFailMessageBean", null, values);
				}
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
	 * 方法描述：查找所有未上传的数据。
	 */
	public List<NetRequestFailMessageBean> findAll() {
		List<NetRequestFailMessageBean> NetRequestFailList = new ArrayList<NetRequestFailMessageBean>();
		Cursor cursor = null;
		try {
			db = DbOpenHelper.getInstance(this.context).getReadableDatabase();
			if (db.isOpen()) {
				// 封装查询语句
				String select_sql = "SELECT * FROM "
						+ "NetRequestFailMessageBean" + " WHERE "
						+ "isUpdate"
						+ " = 0";
				// Only rows still marked isUpdate = 0 are returned. No method here changes that
				// flag, so rows stay listed until deleteAll empties the table.
				cursor = db.rawQuery(select_sql, null);
				// 遍历结果存储到集合中
				while (cursor.moveToNext()) {
					NetRequestFailMessageBean netRequestFailMessageBean = new NetRequestFailMessageBean();
					netRequestFailMessageBean.setAppVersion(cursor
							.getString(cursor
									.getColumnIndex("appVersion")));
					netRequestFailMessageBean.setErrorMessage(cursor
							.getString(cursor
									.getColumnIndex("errorMessage")));
					netRequestFailMessageBean.setResultData(cursor
							.getString(cursor
									.getColumnIndex("resultData")));
					netRequestFailMessageBean.setRequestParams(cursor
							.getString(cursor
									.getColumnIndex("requestParams")));
					// Each lookup names its column directly, so renaming a bean field does not
					// affect this method but renaming a column does.
					netRequestFailMessageBean
							.setIsVisiableToUser(cursor
									.getInt(cursor
											.getColumnIndex("isVisiableToUser")));
					netRequestFailMessageBean
							.setIsUpdate(cursor.getInt(cursor
									.getColumnIndex("isUpdate")));
					netRequestFailMessageBean
							.setErrorCode(cursor.getInt(cursor
									.getColumnIndex("errorCode")));
					netRequestFailMessageBean
							.setUserPhone(cursor
									.getString(cursor
											.getColumnIndex("userPhone")));
					netRequestFailMessageBean
							.setApiKey(cursor
									.getString(cursor
											.getColumnIndex("apiKey")));
					netRequestFailMessageBean
							.setTime(cursor.getString(cursor
									.getColumnIndex("time")));

					NetRequestFailList.add(netRequestFailMessageBean);
				}
			}

		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return NetRequestFailList;
	}

	/**
	 * 方法描述：删除所有的记录。
	 */
	public void deleteAll() {
		try {

			db = DbOpenHelper.getInstance(context).getWritableDatabase();
			if (db.isOpen()) {
				db.beginTransaction();
				// Removes every row, whether or not it is still marked isUpdate = 0.
				String sql = "DELETE FROM " + "NetRequestFailMessageBean";
				db.execSQL(sql);
				db.setTransactionSuccessful();
				db.endTransaction();
				Log.i("TestDao","数据库删除成功。。");
			}

		} catch (Exception e) {

		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
	}

}

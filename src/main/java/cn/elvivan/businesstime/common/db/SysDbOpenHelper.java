/*
 * Opens one shared SQLite database at version 4 through a process-wide singleton, and builds its
 * eight tables from bean classes with ClassRefUtil. onCreate runs on a fresh install and creates
 * every table. onUpgrade runs when the stored version is older. It creates only the tables that
 * are missing, checking each one with notExistsTable. Callers must use getInstance, because the
 * constructor is private.
 */
package cn.elvivan.businesstime.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.elvivan.businesstime.common.bean.CrashException;
import cn.elvivan.businesstime.common.bean.MessageRecord;
import cn.elvivan.businesstime.common.bean.SearchLocHistory;
import cn.elvivan.businesstime.common.bean.ServiceLableRecode;
import cn.elvivan.businesstime.common.bean.SysClassify;
import cn.elvivan.businesstime.common.bean.UserSystemInform;
import cn.elvivan.businesstime.common.bean.UserSystemInformTime;
import cn.elvivan.businesstime.common.bean.VipCardListBeanDB;
import cn.elvivan.businesstime.common.utils.ClassRefUtil;
import cn.elvivan.businesstime.common.utils.LogUtils;

/**
 * SQLiteOpenHelper的实现，管理系统内所有数据库的创建和升级
 * 
 */
public class SysDbOpenHelper extends SQLiteOpenHelper {
	private static SysDbOpenHelper instance;// 单实例
	private Context context;

	private SysDbOpenHelper(Context context) {
		// The framework compares version 4 with the stored version to pick onCreate or onUpgrade,
		// so raising it makes existing installs run onUpgrade, where any new table must also be
		// handled.
		super(context, getUserDatabaseName(), null, 4);
		this.context = context;
	}

	/**
	 * 获得单实例
	 * 
	 * @param context
	 * @return
	 */
	public synchronized static SysDbOpenHelper getInstance(Context context) {
		// Synchronized so two threads cannot each build a helper; wrapping the context in
		// getApplicationContext keeps the static field from holding an Activity passed in by a
		// caller.
		if (instance == null) {
			instance = new SysDbOpenHelper(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 得到数据库名称,多个用户使用同一个数据库；这里返回固定的数据库名字
	 * 
	 * @return
	 */
	private static String getUserDatabaseName() {
		return "cn.elvivan.businesstime.sysDB";
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every table created here must also be checked in onUpgrade, or installs that upgrade
		// instead of installing fresh will lack it.
		db.execSQL(ClassRefUtil.generateCreateTableSql(CrashException.class,
				false));
		db.execSQL(ClassRefUtil.generateCreateTableSql(SysClassify.class, false));
		db.execSQL(ClassRefUtil.generateCreateTableSql(UserSystemInform.class,
				false));
		db.execSQL(ClassRefUtil.generateCreateTableSql(
				UserSystemInformTime.class, false));
		db.execSQL(ClassRefUtil
				.generateCreateTableSql(MessageRecord.class, false));
		db.execSQL(ClassRefUtil.generateCreateTableSql(SearchLocHistory.class,
				false));
		db.execSQL(ClassRefUtil.generateCreateTableSql(ServiceLableRecode.class,
				false));
		db.execSQL(ClassRefUtil.generateCreateTableSql(VipCardListBeanDB.class,
				false));

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 创建异常保存的表
		if (notExistsTable(db, "CrashException")) {
			db.execSQL(ClassRefUtil.generateCreateTableSql(CrashException.class,
					false));
		} else if (oldVersion < 4) {
			// Crash records are wiped only when the table already exists and the old version is
			// below 4; for example, upgrading from 3 clears them, while upgrading from 4 keeps
			// them.
			db.execSQL("DELETE FROM CrashException");
		}

		// 分类表
		if (notExistsTable(db, "SysClassify")) {
			db.execSQL(ClassRefUtil.generateCreateTableSql(SysClassify.class,
					false));
		}

		// 系统消息内容表
		if (notExistsTable(db, "UserSystemInform")) {
			db.execSQL(ClassRefUtil.generateCreateTableSql(
					UserSystemInform.class, false));
		}
		// 系统消息时间表
		if (notExistsTable(db, "UserSystemInformTime")) {
			db.execSQL(ClassRefUtil.generateCreateTableSql(
					UserSystemInformTime.class, false));
		}
		// 消息中心消息记录表
		if (notExistsTable(db, "MessageRecord")) {
			db.execSQL(ClassRefUtil.generateCreateTableSql(MessageRecord.class,
					false));
		}
		// 地点搜索历史记录表
		if (notExistsTable(db, "SearchLocHistory")) {
			db.execSQL(ClassRefUtil.generateCreateTableSql(
					SearchLocHistory.class, false));
		}
		// 服务标签记录表
		if (notExistsTable(db, "ServiceLableRecode")) {
			db.execSQL(ClassRefUtil.generateCreateTableSql(
					ServiceLableRecode.class, false));
		}
		// 商家会员卡列表
		if (notExistsTable(db, "VipCardListBeanDB")) {
			db.execSQL(ClassRefUtil.generateCreateTableSql(
					VipCardListBeanDB.class, false));
		}
		LogUtils.e("onUpgrade", "onUpgrade");
	}

	/**
	 * Returns true when sqlite_master lists no table with exactly this name, including when the
	 * query yields no row; the name is bound as a parameter rather than spliced into the SQL.
	 */
	public boolean notExistsTable(SQLiteDatabase db, String tableName) {
		boolean sign = true;
		String sql = "select count(*) as c from sqlite_master where type ='table' and name =?;";
		Cursor cursor = db.rawQuery(sql, new String[] { tableName });
		if (cursor.moveToNext()) {
			int count = cursor.getInt(0);
			if (count > 0) {
				sign = false;
			}
		}
		// Closed before returning so the cursor does not keep holding database resources.
		cursor.close();
		return sign;
	}
}

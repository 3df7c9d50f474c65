/*
 * Owns the single SQLiteOpenHelper for the user database, at version 1. getInstance creates it
 * once, bound to the application context. onCreate creates one table for each listed bean class
 * from SQL made by ClassRefUtil, plus a plain SaveServiceId table. onUpgrade runs the same
 * creation again.
 */
package cn.elvivan.businesstime.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.elvivan.businesstime.common.bean.InitStepData;
import cn.elvivan.businesstime.common.bean.MatchUsetStepData;
import cn.elvivan.businesstime.common.bean.MessageRecord;
import cn.elvivan.businesstime.common.bean.RecommenderInfo;
import cn.elvivan.businesstime.common.bean.ServiceLableDIYRecord;
import cn.elvivan.businesstime.common.bean.StepData;
import cn.elvivan.businesstime.common.bean.SynStepLog;
import cn.elvivan.businesstime.common.bean.SynStepsConfig;
import cn.elvivan.businesstime.common.exception.bean.NetRequestFailMessageBean;
import cn.elvivan.businesstime.common.utils.ClassRefUtil;

/**
 * SQLiteOpenHelper的实现，管理用户数据（计步、消息记录、收藏等）数据库的创建和升级
 */
public class DbOpenHelper extends SQLiteOpenHelper {

	/**
	 * Shared by every caller, so all of them use one helper and one underlying connection.
	 */
	private static DbOpenHelper instance;// 单实例

	private DbOpenHelper(Context context) {
		super(context, "cn.elvivan.businesstime.userDB", null, 1);
	}

	/**
	 * 获得单实例
	 */
	public synchronized static DbOpenHelper getInstance(Context context) {
		if (instance == null) {
			// Keeps the application context rather than the caller's, so the long-lived singleton
			// does not hold an Activity. synchronized on getInstance stops two threads from both
			// creating a helper.
			instance = new DbOpenHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each statement's SQL comes from ClassRefUtil for the given class. Adding a stored bean
		// means adding a line here and raising the version so existing installs reach onUpgrade.
		db.execSQL(ClassRefUtil.generateCreateTableSql(StepData.class, false));
		db.execSQL(ClassRefUtil.generateCreateTableSql(InitStepData.class, false));
		db.execSQL(ClassRefUtil.generateCreateTableSql(SynStepLog.class, false));
		db.execSQL(ClassRefUtil.generateCreateTableSql(SynStepsConfig.class, false));
		db.execSQL(ClassRefUtil.generateCreateTableSql(MatchUsetStepData.class, false));
		db.execSQL(ClassRefUtil.generateCreateTableSql(MessageRecord.class, false));
		db.execSQL(ClassRefUtil.generateCreateTableSql(NetRequestFailMessageBean.class, false));
		db.execSQL(ClassRefUtil.generateCreateTableSql(RecommenderInfo.class, false));
		db.execSQL(ClassRefUtil.generateCreateTableSql(ServiceLableDIYRecord.class, false));
		// IF NOT EXISTS lets this statement run again on a database that already has the table.
		db.execSQL("CREATE TABLE IF NOT EXISTS SaveServiceId (serviceId TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrades add no columns and drop nothing; they only rerun the creation statements.
		onCreate(db);
	}
}

/*
 * Loads every row of the ServiceLableDIYRecord table into ServiceLableDIYRecord objects. Each
 * column is read as a string under the name of a declared field of that class.
 * ClassRefUtil.setFieldValue then receives the resulting name-to-value map for the new instance.
 */
package cn.elvivan.businesstime.common.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.elvivan.businesstime.common.bean.ServiceLableDIYRecord;
import cn.elvivan.businesstime.common.db.DbOpenHelper;
import cn.elvivan.businesstime.common.utils.ClassRefUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务标签持久化操作类
 */
public class ServiceLableDIYRecordDao {
	private DbOpenHelper dbHelper;

	public ServiceLableDIYRecordDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	public List<ServiceLableDIYRecord> getServiceLableDIYRecord() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<ServiceLableDIYRecord> list = new ArrayList<ServiceLableDIYRecord>();
		if (db.isOpen()) {
			String select_sql = "select * from ServiceLableDIYRecord";
			Cursor c = db.rawQuery(select_sql, null);

			// 拿到所有字段
			Field[] fields = ServiceLableDIYRecord.class.getDeclaredFields();
			while (c.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				for (Field field : fields) {
					map.put(field.getName(), c.getString(c.getColumnIndex(field.getName())));
				}
				ServiceLableDIYRecord sc = new ServiceLableDIYRecord();
				ClassRefUtil.setFieldValue(sc, map);
				if (sc != null) {
					list.add(sc);
				}
			}
			c.close();
			db.close();
			return list;
		}
		// If the database is not open, an empty list is returned.
		return list;
	}

}

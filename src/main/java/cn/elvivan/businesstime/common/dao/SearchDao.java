/*
 * Keeps the search history in the SearchLocHistory table of SysDbOpenHelper's database. Entries
 * are written by copying bean fields into ContentValues. They are read back, newest hisTime first,
 * by mapping each non-synthetic SearchLocHistory field name to a same-named column. isNotExist and
 * updateLocHistoryState both match on hisName, so a name already stored can have its time
 * refreshed instead of being inserted again. Each method asks the shared helper for its database
 * on each call and does not close it.
 */
package cn.elvivan.businesstime.common.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.bean.SearchLocHistory;
import cn.elvivan.businesstime.common.db.SysDbOpenHelper;
import cn.elvivan.businesstime.common.utils.ClassRefUtil;
import cn.elvivan.businesstime.common.utils.DateHelper;

import com.alipay.sdk.util.LogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * <p><b>类描述 ：</b>搜索历史的数据库操作类</p>
 */

public class SearchDao {
    private SysDbOpenHelper dbHelper;

    public SearchDao(Context context) {
        dbHelper = SysDbOpenHelper.getInstance(context);
    }
	/**
	 * 
	 * 方法描述：清除搜索历史
	 */
	public void delSearch() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			//清除并初始化自增起始值
			db.execSQL("DELETE FROM " + "SearchLocHistory" + " ;"
					+ "UPDATE sqlite_sequence SET seq = 0 WHERE name = " + "SearchLocHistory"
					+ ";");
		}
	}
    
    /**
     * <p><b>方法描述：</b>插入数据</p>
     */
    public void insertSearchLocHistoryData(SearchLocHistory slh) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()) {
            // 开启事务；
            db.beginTransaction();
            // 插入数据。
            ContentValues cv = new ContentValues();
            ClassRefUtil.setContentValues(cv, slh);
            // Every call adds a row; checking isNotExist first keeps a second row with the same
            // hisName out.
            db.insert("SearchLocHistory", null, cv);
            // 确定事务
            db.setTransactionSuccessful();
            // 结束事务
            db.endTransaction();
        }
    }
    
    /**
     * <p><b>方法描述：</b>按时间倒序查询最近的搜索历史</p>
     * @return 最多50条搜索历史
     */
    public ArrayList<SearchLocHistory> getHistoryByType() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<SearchLocHistory> list = new ArrayList<SearchLocHistory>();
        if(db.isOpen()) {
            // 封装查询语句
            String select_sql = "select * from " + "SearchLocHistory" 
            		+ " ORDER BY " + "hisTime" + " DESC limit 50";
            LogUtils.d("select_sql = " ,select_sql);
            Cursor c = db.rawQuery(select_sql, null);
            // 反射获取所有字段名。
            Field[] fields = SearchLocHistory.class.getDeclaredFields();
            Map<String, String> map;
            while(c.moveToNext()) {
                map = new HashMap<String, String>();
                // Each non-synthetic declared field needs a same-named column, because the lookup
                // goes by field name.
                for (Field field : fields) {
                    if (!field.isSynthetic()) {
                        map.put(field.getName(),
                        		c.getString(c.getColumnIndex(field.getName())));
                    }
                }
                SearchLocHistory sc = new SearchLocHistory();
                ClassRefUtil.setFieldValue(sc, map);
                if(sc != null) {
                    list.add(sc);
                }
            }
            if(c != null) {
                c.close();
            }
        }
        return list;
    }

    /**
     * <p><b>方法描述：</b>判断是否不存在</p>
     * @param name
     * @return 不存在时为true
     */
    public boolean isNotExist(String name){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int result = 0;
        if(db.isOpen()) {
			// 封装查询语句
			String select_sql = "select * from " +"SearchLocHistory" + " where "
					+ "hisName"+ "=?";
			Cursor c = db.rawQuery(select_sql, new String[] { name});
			// Counts all rows with exactly that hisName. Zero rows, or a database that is not
			// open, gives true.
			result = c.getCount();
			if (c != null) 
				c.close();
        }
        return (result==0?true:false);
    }
    
    /**
     * 
     * <p><b>方法描述：</b>更新搜索历史</p>
     * @param hisName
     */
    public void updateLocHistoryState(String hisName) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if(db.isOpen()) {
            db.beginTransaction();
			ContentValues va = new ContentValues();
			// Only hisTime changes, set to the current time in the Constant.TIME_TYPE format,
			// which moves the entry up in getHistoryByType. No row changes when hisName is not
			// stored.
			va.put("hisTime", DateHelper.getCurrentDate(Constant.TIME_TYPE));
			db.update("SearchLocHistory", va, "hisName" + " = ?",
					new String[] { hisName });
			db.setTransactionSuccessful();
			db.endTransaction();
        }
    }
}

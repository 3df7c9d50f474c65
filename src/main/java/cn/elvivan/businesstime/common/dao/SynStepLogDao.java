/*
 * Appends sync attempt records to the SynStepLog table and reads them back. Reads return either
 * pages of fifteen for display or the highest successful step count for a date and phone number.
 * None of these methods catch exceptions or close the database.
 */
package cn.elvivan.businesstime.common.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.elvivan.businesstime.common.bean.SynStepLog;
import cn.elvivan.businesstime.common.db.DbOpenHelper;
import cn.elvivan.businesstime.common.utils.ClassRefUtil;
import cn.elvivan.businesstime.common.utils.Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SynStepLogDao {
    private Context context;

    public SynStepLogDao(Context context) {
        this.context = context;
    }

    /**
     * Each call adds a new row and nothing is deleted, so repeated syncs for the same date build
     * up.
     */
    public void insertLog(String synDate, String mobilePhone, int type, int steps, int rs, String timeStr) {
        SynStepLog log = new SynStepLog(synDate, mobilePhone, type, steps, rs, timeStr);
        SQLiteDatabase db = DbOpenHelper.getInstance(context).getWritableDatabase();
        if (db.isOpen()) {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            ClassRefUtil.setContentValues(values, log);
            //新增
            db.insert("SynStepLog", null, values);
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    /**
     * Pages newest first by timeStr. Pass an empty lastTimeStr for the first 15 rows, then the
     * timeStr of the last row received to get the next 15 strictly older ones.
     */
    public List<SynStepLog> getSynLogData(String lastTimeStr) {
        SQLiteDatabase db = DbOpenHelper.getInstance(context).getReadableDatabase();
        List<SynStepLog> list = new ArrayList<SynStepLog>();
        if (db.isOpen()) {
            Cursor c;
            String select_sql;
            if (Utils.isEmpty(lastTimeStr)) {
                select_sql = "select * from SynStepLog order by timeStr desc LIMIT 15";
                c = db.rawQuery(select_sql, null);
            } else {
                select_sql = "select * from SynStepLog where timeStr<?  order by timeStr desc LIMIT 15";
                c = db.rawQuery(select_sql, new String[]{lastTimeStr});
            }
            // Every non-synthetic SynStepLog field needs a column with the same name.
            Field[] fields = SynStepLog.class.getDeclaredFields();
            while (c.moveToNext()) {
                Map<String, String> map = new HashMap<String, String>();
                for (Field field : fields) {
                    //忽略一些修饰符加入的filed
                    if (!field.isSynthetic()) {
                        map.put(field.getName(), c.getString(c.getColumnIndex(field.getName())));
                    }
                }
                SynStepLog sc = new SynStepLog();
                ClassRefUtil.setFieldValue(sc, map);
                if (sc != null) {
                    list.add(sc);
                }
            }
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    public int getCurSynMaxSteps(String dateStr, String mobilePhone) {
        SQLiteDatabase db = DbOpenHelper.getInstance(context).getReadableDatabase();
        int maxStep = 0;
        if (db.isOpen()) {
            // Only rows with rs equal to 1 count. Sorting by steps in descending order and taking
            // one row gives the maximum.
            String select_sql = "SELECT * FROM SynStepLog WHERE synDate=?  and mobilePhone =? and rs=1  ORDER BY steps desc limit 0,1";
            Cursor c = db.rawQuery(select_sql, new String[]{dateStr, mobilePhone});
            // The loop runs at most once because of the limit.
            while (c.moveToNext()) {
                maxStep = c.getInt(c.getColumnIndex("steps"));
            }
            if (c != null) {
                c.close();
            }
        }
        // Stays 0 when no row matches.
        return maxStep;
    }
}

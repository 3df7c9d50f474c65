/*
 * Stores and reads one daily step count per date, optionally per uid, in the StepData table, using
 * the database from DbOpenHelper. insertData replaces any existing row for the same key inside a
 * transaction. getStepCount maps the first matching row onto a StepData bean by reflection and
 * returns its step count. Both methods swallow exceptions and close the database in finally.
 */
package cn.elvivan.businesstime.common.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.elvivan.businesstime.common.bean.StepData;
import cn.elvivan.businesstime.common.db.DbOpenHelper;
import cn.elvivan.businesstime.common.utils.ClassRefUtil;
import cn.elvivan.businesstime.common.utils.Utils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class StepDataDao {

    /**
     * Used only to reach DbOpenHelper.getInstance on each call.
     */
    private Context context;

    public StepDataDao(Context context) {
        this.context = context;
    }

    /**
     * Delegates with an empty uid, so the replace step below deletes every row for dateStr,
     * whatever its uid.
     */
    public void insertData(int stepCount, String dateStr) {
        insertData("", stepCount, dateStr);
    }

    public void insertData(String uid, int stepCount, String dateStr) {
        SQLiteDatabase db = null;
        try {
            StepData data = new StepData(uid, stepCount, dateStr);
            db = DbOpenHelper.getInstance(context).getWritableDatabase();
            if (db.isOpen()) {
                db.beginTransaction();
                ContentValues values = new ContentValues();
                ClassRefUtil.setContentValues(values, data);
                //先删除
                if (Utils.isEmpty(uid)) {
                    // An empty uid clears all rows on that date before the new row goes in; with a
                    // uid, only that user's row for the date is removed.
                    db.delete("StepData", "dateStr=?", new String[]{dateStr});
                } else {
                    db.delete("StepData", "uid=? and dateStr=?", new String[]{uid, dateStr});
                }
                //新增
                db.insert("StepData", null, values);
                // Only after setTransactionSuccessful does endTransaction commit the delete and
                // the insert together.
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        } catch (Exception e) {

        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }

    public int getStepCount(String dateStr) {
        return getStepCount("", dateStr);
    }

    public int getStepCount(String uid, String dateStr) {
        StepData stepData = new StepData();
        SQLiteDatabase db = null;
        try {
            db = DbOpenHelper.getInstance(context).getReadableDatabase();
            if (db.isOpen()) {
                Cursor c;
                if (Utils.isEmpty(uid)) {
                    String select_sql = "select * from StepData where dateStr=?";
                    c = db.rawQuery(select_sql, new String[]{dateStr});
                } else {
                    String select_sql = "select * from StepData where uid=? and dateStr=?";
                    c = db.rawQuery(select_sql, new String[]{uid, dateStr});
                }
                // Every non-synthetic field of StepData needs a column with the same name, since
                // each one is looked up with getColumnIndex and read as a string.
                Field[] fields = StepData.class.getDeclaredFields();
                // Only the first matching row is read. With no match, or when any exception is
                // caught, the freshly constructed stepData is left as is and its getStepCount
                // value is returned.
                if (c.moveToNext()) {
                    Map<String, String> map = new HashMap<>();
                    for (Field field : fields) {
                        //忽略一些修饰符加入的filed
                        if (!field.isSynthetic()) {
                            map.put(field.getName(), c.getString(c.getColumnIndex(field.getName())));
                        }
                    }
                    ClassRefUtil.setFieldValue(stepData, map);
                }
                if (c != null) {
                    c.close();
                }
            }

        } catch (Exception e) {

        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return stepData.getStepCount();
    }
}

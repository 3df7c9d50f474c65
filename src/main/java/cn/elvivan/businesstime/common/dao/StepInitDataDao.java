/*
 * Records per-uid, per-date entries in the InitStepData table and uses them to find StepData dates
 * that still lack such an entry. insertData replaces the row for the same uid and dateStr inside a
 * transaction. queryNoSynData returns StepData rows dated before curDate whose date has no
 * InitStepData row for that uid, oldest first, each mapped onto a bean by reflection. Exceptions
 * are swallowed and the database is closed after each call.
 */
package cn.elvivan.businesstime.common.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.elvivan.businesstime.common.bean.InitStepData;
import cn.elvivan.businesstime.common.bean.StepData;
import cn.elvivan.businesstime.common.db.DbOpenHelper;
import cn.elvivan.businesstime.common.utils.ClassRefUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StepInitDataDao {
    private Context context;

    public StepInitDataDao(Context context) {
        this.context = context;
    }

    public void insertData(String uid, int stepCount, String dateStr) {
        InitStepData data = new InitStepData(uid, stepCount, dateStr);

        SQLiteDatabase db = null;
        try {
            db = DbOpenHelper.getInstance(context).getWritableDatabase();
            if (db.isOpen()) {
                db.beginTransaction();
                ContentValues values = new ContentValues();
                ClassRefUtil.setContentValues(values, data);
                //先删除
                db.delete("InitStepData", "uid=? and dateStr=?", new String[]{uid, dateStr});

                //新增
                db.insert("InitStepData", null, values);
                // Because the delete is keyed on uid and dateStr and is committed together with
                // the insert, at most one row per pair is left from writes made through this
                // method.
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

    public List<StepData> queryNoSynData(String uid, String curDate) {
        List<StepData> list = new ArrayList<StepData>();
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = DbOpenHelper.getInstance(context).getWritableDatabase();
            if (db.isOpen()) {
                // The three placeholders are bound in order as curDate, uid, curDate. Only the
                // subquery filters on uid; StepData rows are not filtered by
                // uid.
                String select_sql = "SELECT * FROM StepData WHERE dateStr<? and  dateStr not in( SELECT syn.dateStr FROM InitStepData syn WHERE uid=? and syn.dateStr<?) ORDER BY dateStr ASC";
                // The dates are compared as strings, so curDate must use the same format as the
                // stored dateStr values for < to order them chronologically.
                c = db.rawQuery(select_sql, new String[]{curDate, uid, curDate});
                Field[] fields = StepData.class.getDeclaredFields();
                // Each row becomes a new StepData built from a map of field name to column string.
                // If a column is missing, the lookup fails, the exception is caught, and the rows
                // collected so far are returned.
                while (c.moveToNext()) {
                    Map<String, String> map = new HashMap<String, String>();
                    for (Field field : fields) {
                        //忽略一些修饰符加入的filed
                        if (!field.isSynthetic()) {
                            map.put(field.getName(), c.getString(c.getColumnIndex(field.getName())));
                        }
                    }
                    StepData sc = new StepData();
                    ClassRefUtil.setFieldValue(sc, map);
                    if (sc != null) {
                        list.add(sc);
                    }
                }
            }
        } catch (Exception e) {

        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        // An empty list means either that no unmatched dates exist or that the query failed; the
        // result does not tell these apart.
        return list;
    }

}

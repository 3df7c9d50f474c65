/*
 * Keeps a key-value table, SynStepsConfig. insertConfig deletes and re-inserts a key inside a
 * transaction, so each key written through it has one row, and getSynConfigVal reads the value
 * back.
 */
package cn.elvivan.businesstime.common.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.elvivan.businesstime.common.bean.SynStepsConfig;
import cn.elvivan.businesstime.common.db.DbOpenHelper;
import cn.elvivan.businesstime.common.utils.ClassRefUtil;

public class SynStepsConfigDao {
    private Context context;

    public SynStepsConfigDao(Context context) {
        this.context = context;
    }

    public void insertConfig(String key, String value) {
        SQLiteDatabase db = null;
        try {
            SynStepsConfig data = new SynStepsConfig(key, value);
            db = DbOpenHelper.getInstance(context).getWritableDatabase();
            if (db.isOpen()) {
                db.beginTransaction();
                ContentValues values = new ContentValues();
                ClassRefUtil.setContentValues(values, data);
                //先删除
                db.delete("SynStepsConfig", "key=?", new String[]{key});

                //新增
                db.insert("SynStepsConfig", null, values);
                // Committing here applies the delete of the old value and the insert of the new
                // one together.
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


    public String getSynConfigVal(String key) {
        // There is no exception handling here, and the database is left open.
        SQLiteDatabase db = DbOpenHelper.getInstance(context).getReadableDatabase();
        // A key that was never stored gives the string "0", not null.
        String value = "0";
        if (db.isOpen()) {
            String select_sql = "SELECT * FROM SynStepsConfig WHERE key=? limit 0,1";
            Cursor c = db.rawQuery(select_sql, new String[]{key});
            // Because of limit 0,1, at most one row is read.
            while (c.moveToNext()) {
                value = c.getString(c.getColumnIndex("value"));
            }
            if (c != null) {
                c.close();
            }
        }
        return value;
    }
}

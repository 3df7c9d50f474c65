/*
 * Keeps one last-received-message time string per uid in the UserSystemInformTime table.
 * insertLastTime writes it by update-or-insert, and getTimeStr reads it back, returning an empty
 * string when it is absent.
 */
package cn.elvivan.businesstime.common.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.elvivan.businesstime.common.bean.UserSystemInformTime;
import cn.elvivan.businesstime.common.db.SysDbOpenHelper;
import cn.elvivan.businesstime.common.utils.ClassRefUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class UserSystemInformTimeDao {
    /**
     * Shared SysDbOpenHelper instance, fetched once in the constructor.
     */
    private SysDbOpenHelper dbHelper;

    public UserSystemInformTimeDao(Context context) {
        dbHelper = SysDbOpenHelper.getInstance(context);

    }

    /**
     * 插入用户新消息最后接受时间 当前登陆用户
     * @param uid 用户uid
     * @param timeStr 时间
     * @return void
     */
    public void insertLastTime(String uid, String timeStr) {
        // The table keeps one row per uid. An existing row is updated, otherwise a new one is
        // inserted. A row holding an empty time is updated in place as well.
        boolean update = getTimeStr(uid).equals("")?false:true;
        // getTimeStr has already run its own query, but the choice between update and insert below
        // rests on the update count.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        UserSystemInformTime bean =  new UserSystemInformTime();
        bean.setUid(uid);
        bean.setTimeStr(timeStr);
        if (db.isOpen()) {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            ClassRefUtil.setContentValues(values, bean);
            // Updates first and inserts only when no row has this uid, all in one transaction, so
            // a second call for the same uid overwrites the time instead of adding a row.
            if(db.update("UserSystemInformTime",values,"uid=?",new String[]{uid}) == 0){
                db.insert("UserSystemInformTime", null, values);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    /**
     * 查看用户新消息最后接受时间
     * @param uid 用户uid
     * @return String
     */
    public String getTimeStr(String uid){
        // Returned unchanged when the database is closed or the uid has no row.
        String time = "";
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if(db.isOpen()) {
            String sql = "select * from UserSystemInformTime where uid = ?";
            Cursor cursor = db.rawQuery(sql,new String[]{uid});
            Field[] fields = UserSystemInformTime.class.getDeclaredFields();
            // Only the first matching row is read, and its fields are filled by name through
            // reflection.
            if(cursor.moveToNext()){
                Map<String, String> map = new HashMap<String, String>();
                for(Field field : fields){
                    if (!field.isSynthetic()){
                        map.put(field.getName(), cursor.getString(cursor.getColumnIndex(field.getName())));
                    }
                }
                UserSystemInformTime sc = new UserSystemInformTime();
                ClassRefUtil.setFieldValue(sc, map);
                time = sc.getTimeStr();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return time;
    }
}

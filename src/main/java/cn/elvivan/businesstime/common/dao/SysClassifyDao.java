/*
 * Maintains the SysClassify category table in the database behind SysDbOpenHelper, not the
 * DbOpenHelper used by the other DAOs here. updateSysClassifyData refreshes the table as a whole:
 * it clears it, then inserts a list in one transaction. Reads look rows up by parent id and sign,
 * by a substring of pinyin, name or short pinyin, by id, or by name. Every read maps columns onto
 * SysClassify fields of the same name by reflection, and the single-row lookups return an empty
 * bean rather than null when nothing matches.
 */
package cn.elvivan.businesstime.common.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.elvivan.businesstime.common.bean.SysClassify;
import cn.elvivan.businesstime.common.db.SysDbOpenHelper;
import cn.elvivan.businesstime.common.utils.ClassRefUtil;

import com.alipay.sdk.util.LogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SysClassifyDao {

    /**
     * Obtained once in the constructor and reused by every method; no method closes the database.
     */
    private SysDbOpenHelper dbHelper;

    public SysClassifyDao(Context context) {
        this.dbHelper = SysDbOpenHelper.getInstance(context);
    }

    /**
     * 删除所有分类数据
     */
    public void deleteAllSysClassify() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            String delSysClassify_sql = "DELETE FROM SysClassify ;";
            String init_sysdCassify_sql = "UPDATE sqlite_sequence SET seq = 0 WHERE name = SysClassify;";
            // The delete and the sqlite_sequence update are sent together as one string to a
            // single execSQL call.
            db.execSQL(delSysClassify_sql + init_sysdCassify_sql);
        }
    }

    /**
     * 插入多条数据
     *
     * @param listData
     */
    public void insertSysClassifyData(List<SysClassify> listData) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            // All rows go in under one transaction and are committed once. An empty list commits
            // nothing, and a null list throws when the loop iterates.
            db.beginTransaction();
            for (SysClassify data : listData) {
                ContentValues cv = new ContentValues();
                ClassRefUtil.setContentValues(cv, data);
                db.insert("SysClassify", null, cv);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    /**
     * 清空后重新插入多条数据
     *
     * @param listData
     */
    public void updateSysClassifyData(List<SysClassify> listData) {
        // The clear runs before the insert transaction and outside it, so the table is empty
        // between these two calls.
        deleteAllSysClassify();
        insertSysClassifyData(listData);
    }

    /**
     * 根据ParentId和OnlineSign获取分类
     *
     * @param pid
     * @param offline
     * @return
     */
    public List<SysClassify> getSysClassifyByPid(String pid, String offline) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<SysClassify> list = new ArrayList<SysClassify>();
        if (db.isOpen()) {
            String select_sql = "select * from SysClassify where ParentId = ? and OnlineSign=? ORDER BY OrderIndex ASC";
            // Logs only the SQL text, not the bound pid and offline values.
            LogUtils.d("select_sql = ", select_sql);

            Cursor c = db.rawQuery(select_sql, new String[]{pid, offline});

            // Each non-synthetic SysClassify field needs a column with the same name, because
            // getColumnIndex is called for every one.
            Field[] fields = SysClassify.class.getDeclaredFields();
            while (c.moveToNext()) {
                Map<String, String> map = new HashMap<String, String>();
                for (Field field : fields) {
                    //忽略一些修饰符加入的filed
                    if (!field.isSynthetic()) {
                        map.put(field.getName(), c.getString(c.getColumnIndex(field.getName())));
                    }

                }
                SysClassify sc = new SysClassify();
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


    /**
     * 按拼音、名称或简拼模糊查询子分类(ParentId不为0)
     *
     * @param val
     * @return
     */
    public List<SysClassify> getSubSysClassify(String val) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<SysClassify> list = new ArrayList<SysClassify>();
        if (db.isOpen()) {
            String select_sql = "select * from SysClassify where ParentId <> 0 and (Pinyin like ? or ClassifyName like ? or ShotPinyin like ? ) ORDER BY OrderIndex ASC";
            LogUtils.d("select_sql = ", select_sql);

            // The same term is bound three times, wrapped in % on both sides, so it matches
            // anywhere in Pinyin, ClassifyName or ShotPinyin; for example, val "ab" becomes
            // "%ab%". Any % or _ inside val also acts as a LIKE wildcard, and ParentId <> 0 leaves
            // out top-level rows.
            Cursor c = db.rawQuery(select_sql, new String[]{"%" + val + "%", "%" + val + "%", "%" + val + "%"});

            Field[] fields = SysClassify.class.getDeclaredFields();
            while (c.moveToNext()) {
                Map<String, String> map = new HashMap<String, String>();
                for (Field field : fields) {
                    //忽略一些修饰符加入的filed
                    if (!field.isSynthetic()) {
                        map.put(field.getName(), c.getString(c.getColumnIndex(field.getName())));
                    }

                }
                SysClassify sc = new SysClassify();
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

    /**
     * 根据sysClassifyId获取分类
     *
     * @return
     */
    public SysClassify getSysClassifyBySysClassifyId(String id) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cur = null;
        SysClassify sc = new SysClassify();
        if (db.isOpen()) {
            String select_sql = "select * from SysClassify where Id = ?  ORDER BY OrderIndex ASC";
            LogUtils.d("select_sql = ", select_sql);

            cur = db.rawQuery(select_sql, new String[]{id});

            // Only the first row is mapped. With no match, the freshly constructed bean is
            // returned, so the result is never null.
            if (cur.moveToFirst()) {
                Field[] fields = SysClassify.class.getDeclaredFields();
                Map<String, String> map = new HashMap<String, String>();
                for (Field field : fields) {
                    //忽略一些修饰符加入的filed
                    if (!field.isSynthetic()) {
                        map.put(field.getName(), cur.getString(cur.getColumnIndex(field.getName())));
                    }
                }
                ClassRefUtil.setFieldValue(sc, map);
            }
        }
        if (cur != null) {
            cur.close();
        }
        return sc;
    }

    /**
     * 根据分类名称获取分类，没有时各字段为空
     */
    public SysClassify getSysClassifyBySysClassifyName(String name) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        SysClassify sc = new SysClassify();
        if (db.isOpen()) {
            // This query has no ORDER BY, so when names repeat, it does not define which row comes
            // first.
            Cursor cur = db.rawQuery("select * from SysClassify where ClassifyName = ?", new String[]{name});
            if (cur.moveToFirst()) {
                Map<String, String> map = new HashMap<String, String>();
                for (Field field : SysClassify.class.getDeclaredFields()) {
                    if (!field.isSynthetic()) {
                        map.put(field.getName(), cur.getString(cur.getColumnIndex(field.getName())));
                    }
                }
                ClassRefUtil.setFieldValue(sc, map);
            }
            cur.close();
        }
        return sc;
    }
}

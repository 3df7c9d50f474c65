/*
 * Caches the logged-in user's member cards in the VipCardListBeanDB table, scoping most reads and
 * writes to the UserId from SharePreencesTools.getUserId. insertData merges a server list,
 * inserting new cards, updating known ones and deleting those sent with State 0, while
 * insertAllData replaces the whole table. queryVipData maps a row back to a bean by reflection,
 * matching field names to column names. Every method catches and discards exceptions, so a failure
 * ends in no write, false or null rather than an error.
 */
package cn.elvivan.businesstime.common.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.elvivan.businesstime.common.bean.VipCardListBeanDB;
import cn.elvivan.businesstime.common.db.SysDbOpenHelper;
import cn.elvivan.businesstime.common.utils.ClassRefUtil;
import cn.elvivan.businesstime.match.SharePreencesTools;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VipCardListDao {
    /**
     * Used to open the database and to look up the current UserId on each call.
     */
    private Context context;

    public VipCardListDao(Context context) {
        this.context = context;
    }

    /**
     * 插入会员卡列表
     *
     * @param listData 会员卡对象
     */
    public void insertData(List<VipCardListBeanDB> listData) {
        try {
            // Ids of cards sent with State 0 collect here as "id1,id2," and are deleted after the
            // loop.
            StringBuffer deletaVipIds = new StringBuffer();
            SQLiteDatabase db = SysDbOpenHelper.getInstance(context).getWritableDatabase();
            for (VipCardListBeanDB vip : listData) {
                // Example: A (State 1, new), B (State 0) and C (State 1, already stored) give an
                // insert of A, an update of C and deleteData("B,"), where split drops the trailing
                // empty entry.
                if (vip.State == 0) {
                    deletaVipIds.append(vip.MemberCardId + ",");
                    continue;
                }
                // The existence check, update and delete all filter by MemberCardId and the
                // current UserId.
                if (!isExist(vip.MemberCardId)) {
                    if (db.isOpen()) {
                        db.beginTransaction();
                        ContentValues values = new ContentValues();
                        ClassRefUtil.setContentValues(values, vip);
                        // Each new card is written in its own transaction.
                        db.insert("VipCardListBeanDB", null, values);
                        db.setTransactionSuccessful();
                        db.endTransaction();
                    }
                } else {
                    updateVipData(vip.MemberCardId, vip);
                }
            }

            // Never reached when an exception ended the loop early, because the catch block
            // follows.
            if (deletaVipIds.length() > 0) {
                deleteData(deletaVipIds.toString());
            }
        } catch (Exception e) {
        }
    }

    /**
     * True when a row of the current user has this MemberCardId. A failed query reads as false.
     */
    private boolean isExist(String MemberCardId) {
        int count = 0;
        try {
            SQLiteDatabase db = SysDbOpenHelper.getInstance(context).getReadableDatabase();
            if (db.isOpen()) {
                String select_sql = "select * from VipCardListBeanDB where MemberCardId=? and UserId = ?";
                Cursor c = db.rawQuery(select_sql, new String[]{MemberCardId, SharePreencesTools.getUserId(context)});
                count = c.getCount();
                if (c != null) {
                    c.close();
                    c = null;
                }
            }
        } catch (Exception e) {
        }
        return count == 0 ? false : true;
    }

    /**
     * 跟新会员卡数据
     */
    public void updateVipData(String MemberCardId, VipCardListBeanDB vip) {
        try {
            SQLiteDatabase db = SysDbOpenHelper.getInstance(context).getWritableDatabase();
            if (db.isOpen()) {
                db.beginTransaction();
                ContentValues va = new ContentValues();
                // Writes every field ClassRefUtil maps from vip onto the current user's row with
                // this MemberCardId; nothing changes when no row matches.
                ClassRefUtil.setContentValues(va, vip);
                db.update("VipCardListBeanDB", va, "MemberCardId = ? and UserId = ?", new String[]{
                        MemberCardId, SharePreencesTools.getUserId(context)});
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 更新会员卡余额
     *
     * @param MemberCardId
     * @param money
     */
    public void updateVipMoney(String MemberCardId, String money) {
        try {
            SQLiteDatabase db = SysDbOpenHelper.getInstance(context).getWritableDatabase();
            if (db.isOpen()) {
                db.beginTransaction();
                ContentValues va = new ContentValues();
                // The balance is stored exactly as the given string.
                va.put("CardBalance", money);
                db.update("VipCardListBeanDB", va, "MemberCardId = ? and UserId = ?", new String[]{
                        MemberCardId, SharePreencesTools.getUserId(context)});
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 根据id列表 删除对应信息
     *
     * @param msgIdStr 会员卡id集合, 逗号分隔
     */
    public void deleteData(String msgIdStr) {
        try {
            SQLiteDatabase db = SysDbOpenHelper.getInstance(context).getWritableDatabase();
            if (db.isOpen()) {
                // Runs one delete per id, each limited to the current user, with no surrounding
                // transaction. A trailing comma adds no empty id, because split drops trailing
                // empty strings.
                String[] msgIds = msgIdStr.split(",");
                for (int i = 0; i < msgIds.length; i++) {
                    db.delete("VipCardListBeanDB", "MemberCardId=? and UserId = ?", new String[]{
                            msgIds[i], SharePreencesTools.getUserId(context)});
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 根据店铺id和当前登陆用户查询会员卡信息
     *
     * @param uid 店铺id
     */
    public VipCardListBeanDB queryVipData(String uid) {
        // Stays null when no card matches; when several rows share the ShopId, the last one read
        // is returned.
        VipCardListBeanDB isc = null;
        try {
            SQLiteDatabase db = SysDbOpenHelper.getInstance(context).getReadableDatabase();

            if (db.isOpen()) {
                // The parameter named uid is matched against ShopId, not UserId.
                String select_sql = "SELECT * FROM VipCardListBeanDB WHERE  ShopId= ? and UserId = ?";
                Cursor c = db.rawQuery(select_sql, new String[]{uid, SharePreencesTools.getUserId(context)});
                try {
                    Field[] fields = VipCardListBeanDB.class.getDeclaredFields();
                    while (c.moveToNext()) {
                        Map<String, String> map = new HashMap<String, String>();
                        for (Field field : fields) {
                            if (!field.isSynthetic()) {
                                map.put(field.getName(), c.getString(c.getColumnIndex(field.getName())));
                            }
                        }
                        VipCardListBeanDB sc = new VipCardListBeanDB();
                        ClassRefUtil.setFieldValue(sc, map);
                        if (sc != null) {
                            isc = sc;
                        }
                    }
                } finally {
                    // Closes the cursor even when field mapping throws; the outer catch then sets
                    // the result to null.
                    if (c != null) {
                        c.close();

                    }
                }
            }
        } catch (Exception e) {
            isc = null;
        }
        return isc;
    }

    /**
     * 全部插入数据
     *
     * @param listData
     */
    public void insertAllData(List<VipCardListBeanDB> listData) {

        try {
            SQLiteDatabase db = SysDbOpenHelper.getInstance(context).getWritableDatabase();
            //删除全部数据
            if (db.isOpen()) {
                db.beginTransaction();
                // A null where clause clears every row of the table, for all UserIds, not only the
                // current user's.
                db.delete("VipCardListBeanDB", null, null);
                db.setTransactionSuccessful();
                db.endTransaction();
            }

            // Each card is inserted in its own transaction after the clear; an exception stops the
            // loop and leaves the table partly filled.
            for (VipCardListBeanDB vip : listData) {
                if (db.isOpen()) {
                    db.beginTransaction();
                    ContentValues values = new ContentValues();
                    ClassRefUtil.setContentValues(values, vip);
                    db.insert("VipCardListBeanDB", null, values);
                    db.setTransactionSuccessful();
                    db.endTransaction();
                }
            }

        } catch (Exception e) {
        }
    }

}

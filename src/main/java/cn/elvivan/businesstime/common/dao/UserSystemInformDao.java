/*
 * Stores and reads the user's message rows in the UserSystemInform table of the shared
 * SysDbOpenHelper database. Server messages arrive through insertUserSystemInfoData, which adds
 * only MsgIds not yet present. The count queries return unread totals, the find queries return the
 * newest row or a page of rows, and the update methods change State, where 0 is unread, 1 read and
 * -1 deleted. Rows become beans by reflection: each non-synthetic declared field of
 * UserSystemInform is read from the column of the same name and handed to
 * ClassRefUtil.setFieldValue. The state-changing methods post a RefreshPointEvent so listeners can
 * recount.
 */
package cn.elvivan.businesstime.common.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.elvivan.businesstime.common.bean.UserSystemInform;
import cn.elvivan.businesstime.common.db.SysDbOpenHelper;
import cn.elvivan.businesstime.common.utils.ClassRefUtil;
import cn.elvivan.businesstime.event.EventCenter;
import cn.elvivan.businesstime.event.RefreshPointEvent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each method asks SysDbOpenHelper.getInstance for its database afresh, and no cursor outlives the
 * call that opened it.
 */
public class UserSystemInformDao {

    /**
     * Used only to reach the shared database through SysDbOpenHelper.getInstance.
     */
    private Context context;
    public UserSystemInformDao(Context context) {
        this.context=context;
    }

    /**
     * 插入用户消息列表 只新增 删除不操作
     * @param listData 消息数据
     * @return long
     */
    public long insertUserSystemInfoData(List<UserSystemInform> listData) {
        // Counts only rows that db.insert accepted. Skipped duplicates and failed inserts, where
        // insert returns -1, are not counted.
        long insertNumber = 0;
        for (int i = 0; i < listData.size(); i++) {
            UserSystemInform systemInfo = listData.get(i);
            // isExist matches a MsgId in any State, so a message marked deleted (State -1) is
            // never inserted again. A MsgId repeated inside listData is inserted once, because the
            // second check sees the row the first one wrote.
            if(!isExist(systemInfo.getMsgId())){
                SQLiteDatabase db = SysDbOpenHelper.getInstance(context).getWritableDatabase();
                if (db.isOpen()) {
                    // Each message gets its own transaction, so a list with 5 new messages runs 5
                    // separate transactions.
                    db.beginTransaction();
                    ContentValues values = new ContentValues();
                    ClassRefUtil.setContentValues(values, systemInfo);
                    long row = db.insert("UserSystemInform", null, values);
                    if (row != -1) {
                        //插入成功
                        insertNumber++;
                    }
                    db.setTransactionSuccessful();
                    db.endTransaction();
                }
            }

        }
        return insertNumber;
    }

    /**
     * 查看该消息是否存在
     * @param MsgId 消息Id
     * @return boolean
     */
    private boolean isExist(String MsgId) {
        int count = 0;
        SQLiteDatabase db = SysDbOpenHelper.getInstance(context).getReadableDatabase();
        if (db.isOpen()) {
            // Any row with this MsgId counts, whatever its Uid or State.
            String select_sql = "select * from UserSystemInform where MsgId=?";
            Cursor c = db.rawQuery(select_sql, new String[]{MsgId});
            count = c.getCount();
            if (c != null) {
                c.close();
                c = null;
            }

        }
        return count == 0 ? false : true;
    }


    /**
     * 根据用户id查询用户未读消息数量
     * @param uid 登陆用户id
     * @return int
     */
    public int getUserSystemInformUnreadCount(String uid) {
        int count = 0;
        SQLiteDatabase db = SysDbOpenHelper.getInstance(context).getReadableDatabase();
        if (db.isOpen()) {
            // Counts unread rows of every operation type, including rows with an empty
            // Parameter_2, which getAllUnreadMessage leaves out.
            String select_sql = "select * from UserSystemInform where Uid=? and State=?";
            Cursor c = db.rawQuery(select_sql, new String[]{uid, "0"});
            count = c.getCount();
            if (c != null) {
                c.close();
                c = null;
            }
        }
        return count;
    }


    /**
     * 查询所有类型的消息的未读数量
     */
    public int getAllUnreadMessage(String uid) {
        int count = 0;
        SQLiteDatabase db = SysDbOpenHelper.getInstance(context).getReadableDatabase();
        // Parameter_2 != '' also drops rows whose Parameter_2 is NULL, because a comparison with
        // NULL is never true. COUNT(*) returns exactly one row, so the first moveToNext reads the
        // total.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM UserSystemInform WHERE State=0 AND Parameter_2 != '' AND Uid=?", new String[]{uid});
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        if (db.isOpen()) {
        }
        return count;
    }

    /**
     * 查询所有类型的消息的未读数量--订单
     */
    public int getAllUnreadOrderMessage(String uid) {
        int count = 0;
        SQLiteDatabase db = SysDbOpenHelper.getInstance(context).getReadableDatabase();
        // Order counterpart of getAllUnreadMessage, with the same filters plus Operation_Type 0, 1
        // or 2.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM UserSystemInform WHERE Operation_Type IN (0,1,2) AND Parameter_2 != '' AND State=0 AND Uid=?", new String[]{uid});
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        if (db.isOpen()) {
        }
        return count;
    }

    /**
     * 查询所有类型的消息的未读数量--系统消息
     */
    public int getAllUnreadSysMessage(String uid) {

        int count = 0;
        SQLiteDatabase db = SysDbOpenHelper.getInstance(context).getReadableDatabase();
        // Covers every Operation_Type outside 0, 1 and 2 and, unlike the order count, does not
        // require a non-empty Parameter_2.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM UserSystemInform WHERE Operation_Type NOT IN (0,1,2) AND State=0 AND Uid=?", new String[]{uid});
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        if (db.isOpen()) {
        }
        return count;
    }


    /**
     * 查询最新的一条订单消息
     */
    public UserSystemInform findFirstOrderMessage(String uid) {
        SQLiteDatabase db = SysDbOpenHelper.getInstance(context).getReadableDatabase();
        UserSystemInform isc = null;
        if (db.isOpen()) {
            // State != -1 keeps read and unread rows but hides deleted ones. LIMIT 1 means the
            // loop below runs at most once, and null is returned when the user has no such
            // message.
            String select_sql = "SELECT * FROM UserSystemInform WHERE Operation_Type IN (0,1,2) AND Uid=? AND State != -1 "
                    + "ORDER BY Send_Time DESC LIMIT 1";
            Cursor c = db.rawQuery(select_sql, new String[]{uid});
            Field[] fields = UserSystemInform.class.getDeclaredFields();
            while (c.moveToNext()) {
                Map<String, String> map = new HashMap<String, String>();
                for (Field field : fields) {
                    if (!field.isSynthetic()){
                        // Expects a column named exactly like each field; the value is read as a
                        // string and converted by ClassRefUtil.setFieldValue.
                        map.put(field.getName(), c.getString(c.getColumnIndex(field.getName())));
                    }
                }
               UserSystemInform sc = new UserSystemInform();
                ClassRefUtil.setFieldValue(sc, map);
                if (sc != null) {
                    isc = sc;
                }
            }
            if (c != null) {
                c.close();

            }
        }

        return isc;
    }

    /**
     * 查询最新的一条系统消息
     */
    public UserSystemInform findFirstSysMessage(String uid) {


        SQLiteDatabase db = SysDbOpenHelper.getInstance(context).getReadableDatabase();
        UserSystemInform isc = null;
        if (db.isOpen()) {
            // Same as findFirstOrderMessage, but for every Operation_Type other than 0, 1 and 2.
            String select_sql = "SELECT * FROM UserSystemInform WHERE Operation_Type NOT IN (0,1,2) AND Uid=? AND State != -1 "
                    + "ORDER BY Send_Time DESC LIMIT 1";
            Cursor c = db.rawQuery(select_sql, new String[]{uid});
            Field[] fields = UserSystemInform.class.getDeclaredFields();
            while (c.moveToNext()) {
                Map<String, String> map = new HashMap<String, String>();
                for (Field field : fields) {
                    if (!field.isSynthetic()){
                        map.put(field.getName(), c.getString(c.getColumnIndex(field.getName())));
                    }
                }
                UserSystemInform sc = new UserSystemInform();
                ClassRefUtil.setFieldValue(sc, map);
                if (sc != null) {
                    isc = sc;
                }
            }
            if (c != null) {
                c.close();

            }
        }

        return isc;

    }

    /**
     * 查询所有系统消息啊 并且按照时间倒序排列
     * @param uid  用户id
     * @param start_index 开始索引
     * @param end_index 结束索引
     * @return list
     */
    public List<UserSystemInform> findAllSysMessage(String uid, int start_index,int end_index) {
        SQLiteDatabase db = SysDbOpenHelper.getInstance(context).getReadableDatabase();

        List<UserSystemInform> list = new ArrayList<UserSystemInform>();
        if (db.isOpen()) {
            // The query places unread (State 0) rows before read (State 1) rows, each group newest
            // first by Send_Time, and deleted rows match neither branch. LIMIT and OFFSET come
            // from the indexes, so start_index 10 and end_index 20 give LIMIT 10 OFFSET 10, rows
            // 11 to 20 of the combined list.
            String select_sql = "SELECT * FROM ( SELECT * FROM ( SELECT * FROM UserSystemInform WHERE Operation_Type NOT IN (0,1,2) AND Uid = ? AND State = 0 ORDER BY Send_Time DESC ) " +
                    "UNION ALL SELECT * FROM ( SELECT * FROM UserSystemInform WHERE Operation_Type NOT IN (0,1,2) AND Uid = ? AND State = 1 ORDER BY Send_Time DESC)) LIMIT "
                    + String.valueOf(end_index - start_index) + " OFFSET " + String.valueOf(start_index);
            // uid is bound twice, once for each branch of the UNION ALL.
            Cursor c = db.rawQuery(select_sql, new String[]{uid, uid});
            Field[] fields = UserSystemInform.class.getDeclaredFields();
            while (c.moveToNext()) {
                Map<String, String> map = new HashMap<String, String>();
                for (Field field : fields) {
                    if (!field.isSynthetic()){
                        map.put(field.getName(), c.getString(c.getColumnIndex(field.getName())));
                    }
                }
                UserSystemInform sc = new UserSystemInform();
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
     * 查询所有订单消息啊 并且按照时间倒序排列
     * @param uid  用户id
     * @param start_index 开始索引
     * @param end_index 结束索引
     * @return list
     */
    public List<UserSystemInform> findAllOrderMessage(String uid, int start_index,int end_index) {
        SQLiteDatabase db = SysDbOpenHelper.getInstance(context).getReadableDatabase();
        List<UserSystemInform> list = new ArrayList<UserSystemInform>();
        if (db.isOpen()) {
            // Order variant of findAllSysMessage, limited to Operation_Type 0, 1 or 2 and Msg_Type
            // 1, with the same unread-then-read layout and paging.
            String select_sql =
                    "SELECT * FROM ( SELECT * FROM ( SELECT * FROM UserSystemInform WHERE Operation_Type IN (0,1,2) AND Msg_Type = 1 AND State !=- 1 AND Uid = ? AND State = 0 ORDER BY Send_Time DESC ) " +
                    "UNION ALL SELECT * FROM ( SELECT * FROM UserSystemInform WHERE Operation_Type IN (0,1,2) AND Msg_Type = 1 AND State !=- 1 AND Uid = ? AND State = 1 ORDER BY Send_Time DESC)) LIMIT "
                            + String.valueOf(end_index - start_index) + " OFFSET " + String.valueOf(start_index);
            Cursor c = db.rawQuery(select_sql, new String[]{uid, uid});
            Field[] fields = UserSystemInform.class.getDeclaredFields();
            while (c.moveToNext()) {
                Map<String, String> map = new HashMap<String, String>();
                for (Field field : fields) {
                    if (!field.isSynthetic()){
                        map.put(field.getName(), c.getString(c.getColumnIndex(field.getName())));
                    }
                }
                UserSystemInform sc = new UserSystemInform();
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
     * 根据消息id列表 更新对应消息阅读状态 State = 1 已读
     * @param ids 消息id列表, 逗号分隔
     */
    public void updateMessageStateByIds(String ids) {

        // The whole update runs in one transaction, and the event below is posted even when the
        // database is not open.
        SQLiteDatabase db = SysDbOpenHelper.getInstance(context).getReadableDatabase();

        if (db.isOpen()) {
            db.beginTransaction();
            ContentValues va = new ContentValues();
            va.put("State", 1);//1 已读
            // Ids are split on commas and trimmed, with one placeholder per id. For example, "a,
            // b" binds "a" and "b" to MsgId IN (?,?), and an empty string becomes a single empty
            // id.
            String[] idArgs = ids.split(",");
            StringBuilder placeholders = new StringBuilder();
            for (int i = 0; i < idArgs.length; i++) {
                idArgs[i] = idArgs[i].trim();
                placeholders.append(i == 0 ? "?" : ",?");
            }
            db.update("UserSystemInform", va, "MsgId IN (" + placeholders + ")", idArgs);
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        // Tells listeners to recount unread points after the state change.
        EventCenter.post(new RefreshPointEvent());
    }

    /**
     * 按消息类型分页查询用户消息（已删除的 State = -1 不查），按发送时间倒序
     * @param msgType 消息类型 Msg_Type
     * @param uid 用户id
     * @param start_index 开始索引
     * @param end_index 结束索引
     * @return Object[]{Integer 是否还有下一页(0 没有, 1 有), List<UserSystemInform> 本页数据}
     */
    public Object queryUserSystemInformByType(int msgType, String uid, int start_index, int end_index) {
        // Wraps the single type in parentheses to reuse the string overload, so 3 becomes "(3)".
        return queryUserSystemInformByType("(" + msgType + ")", uid, start_index, end_index);
    }

    /**
     * @param msgTypes 消息类型集合，如 "(1,3)"
     */
    public Object queryUserSystemInformByType(String msgTypes, String uid, int start_index, int end_index) {
        List<UserSystemInform> list = new ArrayList<UserSystemInform>();
        int hasNext = 0;
        // Parentheses are stripped, the rest is split on commas and blank entries are skipped, so
        // "(1, ,3)" yields placeholders "?,?" bound to "1" and "3".
        String[] types = msgTypes.replace("(", "").replace(")", "").split(",");
        List<String> args = new ArrayList<String>();
        // Bind order must follow the SQL: uid first, then the types, then LIMIT and OFFSET.
        args.add(uid);
        StringBuilder placeholders = new StringBuilder();
        for (String type : types) {
            if (type.trim().length() > 0) {
                placeholders.append(placeholders.length() == 0 ? "?" : ",?");
                args.add(type.trim());
            }
        }
        // One row more than the page size is requested to detect a next page. Start 0 and end 10
        // give size 10 and LIMIT 11, and an 11th row sets hasNext to 1 without being added. When
        // end is below start, size is 0, so any match sets hasNext with an empty list; a negative
        // start is read as 0.
        int size = Math.max(end_index - start_index, 0);
        args.add(String.valueOf(size + 1));
        args.add(String.valueOf(Math.max(start_index, 0)));
        SQLiteDatabase db = SysDbOpenHelper.getInstance(context).getReadableDatabase();
        if (db.isOpen()) {
            String select_sql = "SELECT * FROM UserSystemInform WHERE Uid = ? AND State != -1 AND Msg_Type IN ("
                    + placeholders + ") ORDER BY Send_Time DESC LIMIT ? OFFSET ?";
            Cursor c = db.rawQuery(select_sql, args.toArray(new String[args.size()]));
            Field[] fields = UserSystemInform.class.getDeclaredFields();
            while (c.moveToNext()) {
                if (list.size() == size) {
                    hasNext = 1;
                    break;
                }
                Map<String, String> map = new HashMap<String, String>();
                for (Field field : fields) {
                    if (!field.isSynthetic()) {
                        map.put(field.getName(), c.getString(c.getColumnIndex(field.getName())));
                    }
                }
                UserSystemInform sc = new UserSystemInform();
                ClassRefUtil.setFieldValue(sc, map);
                list.add(sc);
            }
            c.close();
        }
        // Element 0 is an Integer flag and element 1 the list, and callers must cast both.
        return new Object[]{hasNext, list};
    }

    /**
     * 更新一条消息的阅读状态
     * @param MsgId 消息id
     * @param state 0 未读，1 已读
     */
    public void updateUserState(String MsgId, int state) {
        // Delegates with a single id, which the comma split leaves as one element.
        updateMessagesState(MsgId, state);
    }

    /**
     * 更新多条消息的状态
     * @param msgIds 消息id列表, 逗号分隔
     * @param state 状态
     */
    public void updateMessagesState(String msgIds, int state) {
        // Unlike updateMessageStateByIds, this runs without an explicit transaction and takes any
        // State, which is how the delete methods write -1.
        SQLiteDatabase db = SysDbOpenHelper.getInstance(context).getWritableDatabase();
        if (db.isOpen()) {
            ContentValues va = new ContentValues();
            va.put("State", state);
            String[] idArgs = msgIds.split(",");
            StringBuilder placeholders = new StringBuilder();
            for (int i = 0; i < idArgs.length; i++) {
                idArgs[i] = idArgs[i].trim();
                placeholders.append(i == 0 ? "?" : ",?");
            }
            db.update("UserSystemInform", va, "MsgId IN (" + placeholders + ")", idArgs);
        }
        // Posted even when the database is not open or no row matched.
        EventCenter.post(new RefreshPointEvent());
    }

    /**
     * 删除一条消息（标记 State = -1，服务器再次下发时不会重新插入）
     */
    public void deleteUserSystemInform(String MsgId) {
        // Soft delete: the row stays, so insertUserSystemInfoData keeps skipping its MsgId, and
        // queries filtering on State hide it.
        updateMessagesState(MsgId, -1);
    }

    /**
     * 删除多条消息
     * @param msgIds 消息id列表, 逗号分隔
     */
    public void deleteUserSystemInforms(String msgIds) {
        updateMessagesState(msgIds, -1);
    }
}

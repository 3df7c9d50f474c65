/*
 * Keeps a message counter per call and per service in the MessageRecord table of DbOpenHelper's
 * database. updateSysClassifyData looks up an existing row by call_id and serverid through
 * getSMessageRecord. If a row is found, it writes back the sum of the stored and incoming counts;
 * otherwise it inserts the incoming record through insertMessageRecordData. Rows are read by
 * mapping bean field names to same-named columns and written by copying bean fields into
 * ContentValues.
 */
package cn.elvivan.businesstime.common.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.elvivan.businesstime.common.bean.MessageRecord;
import cn.elvivan.businesstime.common.db.DbOpenHelper;
import cn.elvivan.businesstime.common.db.SysDbOpenHelper;
import cn.elvivan.businesstime.common.utils.ClassRefUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class MessageRecordDao {
    /**
     * Fetched in the constructor, while the methods below open their database through DbOpenHelper
     * using the stored context.
     */
    private SysDbOpenHelper dbHelper;
    
    private Context context;
    public MessageRecordDao(Context context) {
    	this.context = context;
        dbHelper = SysDbOpenHelper.getInstance(context);
    }
    
    /**
     * <p><b>方法描述：</b>插入数据</p>
     * @param data
     */
    private void insertMessageRecordData(MessageRecord data) {
        SQLiteDatabase db = DbOpenHelper.getInstance(context).getWritableDatabase();
        if(db.isOpen()) {
        	ContentValues cv = new ContentValues();
        	ClassRefUtil.setContentValues(cv, data);
            db.insert("MessageRecord", null, cv);
        }
    }
    
    /**
     * <p><b>方法描述：</b>根据call_id与服务id查询数据</p>
     * @param callId
     * @param serviceId
     * @return 查到的记录，没有时为null
     */
    public MessageRecord getSMessageRecord(String callId, String serviceId) {
    	MessageRecord sc = null;
        SQLiteDatabase db = DbOpenHelper.getInstance(context).getReadableDatabase();
        if(db.isOpen()) {
            //通过serverid与call_id查数据
            final Cursor cursor = db.query("MessageRecord", null,
            		"serverid" + " = ? and " + "call_id" + "=?",
                    new String[] {serviceId, callId},
                    null, null, null);

            // Only the first matching row becomes the result. A null result means no row matched
            // or the database was not open.
            if(cursor.moveToFirst()) {
                Field[] fields = MessageRecord.class.getDeclaredFields();
                Map<String, String> map = new HashMap<String, String>();
                for (Field field : fields) {
                    if (!field.isSynthetic()) {
                        map.put(field.getName(), cursor.getString(cursor.getColumnIndex(field.getName())));
                    }
                }
                sc = new MessageRecord();
                ClassRefUtil.setFieldValue(sc, map);

            }

            if (cursor != null) {
                cursor.close();
            }
        }
        return sc;
    }
    
    /**
     * <p><b>方法描述：</b>更新信息数量</p>
     * @param data 需要插入的对象
     */
    public void updateSysClassifyData(MessageRecord data) {
    	MessageRecord mr = getSMessageRecord(data.getCall_id(), data.getServerid());
        if(mr != null) {
	        SQLiteDatabase db = DbOpenHelper.getInstance(context)
	                .getWritableDatabase();
	        if (db.isOpen()) {
	            ContentValues va = new ContentValues();
	            // The counts are added, not replaced: a stored 3 and an incoming 2 leave
	            // message_number at 5. Only this column changes on the existing row.
	            va.put("message_number",  mr.getMessage_number() + data.getMessage_number());
	            db.update("MessageRecord", va, "serverid" + " = ? and "
	            		+ "call_id" + "=?", new String[]{data.getServerid(), data.getCall_id()});
	        }
        } else
        	insertMessageRecordData(data);
    }
}

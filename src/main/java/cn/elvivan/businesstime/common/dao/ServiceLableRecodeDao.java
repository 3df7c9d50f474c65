/*
 * Reads the service label records of one Type from the ServiceLableRecode table of
 * SysDbOpenHelper's database. Each row becomes a bean by mapping every non-synthetic declared
 * field name to the column of the same name and filling a new ServiceLableRecode through
 * ClassRefUtil.
 */
package cn.elvivan.businesstime.common.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.elvivan.businesstime.common.bean.ServiceLableRecode;
import cn.elvivan.businesstime.common.db.SysDbOpenHelper;
import cn.elvivan.businesstime.common.utils.ClassRefUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p><b>类描述 ：</b>服务标签记录的数据库操作类</p>
 */

public class ServiceLableRecodeDao {
    private SysDbOpenHelper dbHelper;

    public ServiceLableRecodeDao(Context context) {
        dbHelper = SysDbOpenHelper.getInstance(context);
    }
	
    /**
     * <p><b>方法描述：</b>根据类型查询数据</p>
     * @param type 根据此类型去查询，为null时按"0"查询
     * @return 该类型的服务标签记录
     */
    public List<ServiceLableRecode> getServiceLableRecodeByType(String type) {
    	// A null type is queried as 0, so callers that leave it out get the type 0 rows.
    	if(type == null) {
    		type = "0";
    	}
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<ServiceLableRecode> list = new ArrayList<ServiceLableRecode>();
        if(db.isOpen()) {
            // 封装查询语句
            String select_sql = "select * from " + "ServiceLableRecode" 
            		+ " where " + "Type" + "=?";
            // Returns an empty list when no row has that Type or the database is not open. Rows
            // come in no set order, since the query has no ORDER BY.
            Cursor c = db.rawQuery(select_sql, new String[] {type});
            // 反射获取所有字段名。
            Field[] fields = ServiceLableRecode.class.getDeclaredFields();
            Map<String, String> map;
            while(c.moveToNext()) {
                map = new HashMap<String, String>();
                for (Field field : fields) {
                    // Each non-synthetic field needs a column with its exact name, because the
                    // lookup goes by field name.
                    if (!field.isSynthetic()) {
                        map.put(field.getName(),
                        		c.getString(c.getColumnIndex(field.getName())));
                    }
                }
                ServiceLableRecode sc = new ServiceLableRecode();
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

}

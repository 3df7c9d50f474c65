/*
 * Maps entity classes to SQLite tables by reflection: the table takes the class's simple name, and
 * each non-static, non-synthetic declared field becomes a column. generateCreateTableSql builds
 * the schema, setContentValues turns an object into a row for writing, and setFieldValue fills an
 * object from column-name-to-string pairs read back. All three use getFields, so they agree on
 * which fields count. Dates are stored as text in the Constant.TIME_TYPE pattern and parsed back
 * with the same pattern.
 */
package cn.elvivan.businesstime.common.utils;

import cn.elvivan.businesstime.common.Constant;

import android.content.ContentValues;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 通过反射在实体类与数据库表之间转换：表名为类名，列名为字段名
 */
public class ClassRefUtil {

	/** 日期的存储格式（按文字排序即按时间排序） */
	private static final String DATE_FORMAT = Constant.TIME_TYPE;

	/**
	 * 实体类的字段（不含静态字段和合成字段）
	 */
	private static List<Field> getFields(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		// Only the class's own declared fields are taken; fields inherited from a superclass get
		// no column.
		for (Field field : clazz.getDeclaredFields()) {
			if (!field.isSynthetic() && !Modifier.isStatic(field.getModifiers())) {
				// setAccessible lets private fields be read and written.
				field.setAccessible(true);
				list.add(field);
			}
		}
		return list;
	}

	/**
	 * 生成建表语句
	 *
	 * @param withId 是否增加自增主键 _id
	 */
	public static String generateCreateTableSql(Class<?> clazz, boolean withId) {
		StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(clazz.getSimpleName()).append(" (");
		if (withId) {
			sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
		}
		List<Field> fields = getFields(clazz);
		for (int i = 0; i < fields.size(); i++) {
			Class<?> type = fields.get(i).getType();
			// Only int and boolean become INTEGER; every other type, including Integer, long,
			// double and Date, becomes TEXT. Example: class User { int age; String name; } gives
			// "CREATE TABLE IF NOT EXISTS User (age INTEGER, name TEXT)".
			String column = type == int.class || type == boolean.class ? "INTEGER" : "TEXT";
			sb.append(i == 0 ? "" : ", ").append(fields.get(i).getName()).append(' ').append(column);
		}
		return sb.append(")").toString();
	}

	/**
	 * 把实体的字段值放入 ContentValues
	 */
	public static void setContentValues(ContentValues cv, Object obj) {
		for (Field field : getFields(obj.getClass())) {
			try {
				Object value = field.get(obj);
				String name = field.getName();
				if (value == null) {
					// A null field value becomes SQL NULL.
					cv.putNull(name);
				} else if (value instanceof Integer) {
					cv.put(name, (Integer) value);
				} else if (value instanceof Boolean) {
					// A boolean is stored as 1 or 0 to match its INTEGER column; setFieldValue
					// accepts "1" back as true.
					cv.put(name, (Boolean) value ? 1 : 0);
				} else if (value instanceof Date) {
					// Locale.US keeps the digits ASCII whatever the device locale is, so the
					// stored text parses back with the same pattern.
					cv.put(name, new SimpleDateFormat(DATE_FORMAT, Locale.US).format((Date) value));
				} else {
					// Other values are stored by toString, e.g. a long 12 as "12" and a double 1.5
					// as "1.5".
					cv.put(name, value.toString());
				}
			} catch (IllegalAccessException e) {
				LogUtils.printStackTrace(e);
			}
		}
	}

	/**
	 * 用 字段名-字符串值 的 Map 给实体赋值
	 */
	public static void setFieldValue(Object obj, Map<String, String> map) {
		for (Field field : getFields(obj.getClass())) {
			String value = map.get(field.getName());
			// A field whose name is missing from the map keeps its current value.
			if (value == null) {
				continue;
			}
			Class<?> type = field.getType();
			try {
				if (type == String.class) {
					field.set(obj, value);
				} else if (type == int.class || type == Integer.class) {
					// The value is parsed as a double and then truncated, so "3", "3.0" and "3.7"
					// all give 3.
					field.set(obj, (int) Double.parseDouble(value));
				} else if (type == long.class || type == Long.class) {
					field.set(obj, Long.parseLong(value));
				} else if (type == double.class || type == Double.class) {
					field.set(obj, Double.parseDouble(value));
				} else if (type == float.class || type == Float.class) {
					field.set(obj, Float.parseFloat(value));
				} else if (type == boolean.class) {
					// Only "1" or any-case "true" gives true; anything else gives false. Boolean
					// wrapper fields and unlisted types match no branch and are left unchanged.
					field.set(obj, "1".equals(value) || "true".equalsIgnoreCase(value));
				} else if (type == Date.class) {
					field.set(obj, new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(value));
				}
			} catch (Exception e) {
				LogUtils.e("ClassRefUtil", "字段赋值失败：" + field.getName(), e);
			}
		}
	}
}

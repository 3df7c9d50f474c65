/*
 * Reads city names, sort letters, pinyin, dirname and coordinates from the city database that
 * CityDB opens, joining city to city_coordinate on city.id = city_coordinate.cityid. selectCity
 * lists every joined city, and vagueSelectCity filters them by a search text. selectCityLoation
 * returns the first city whose name starts with a given text. Each call opens the database into
 * the shared db field and closes it before returning.
 */
package cn.elvivan.businesstime.common.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.elvivan.businesstime.common.bean.CityModel;
import cn.elvivan.businesstime.common.db.CityDB;

import java.util.ArrayList;
import java.util.List;

public class SelectCityDao {
	private Context context;

	/**
	 * Reassigned by each method from cityDB.openDatabase, so no handle is kept between calls.
	 */
	private SQLiteDatabase db;
	private CityDB cityDB = new CityDB();

	public SelectCityDao(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 方法描述：选择城市名称与首字母。
	 */

	public List<CityModel> selectCity() {
		List<CityModel> cityList = new ArrayList<CityModel>();

		db = cityDB.openDatabase(this.context);
		if (db.isOpen()) {
			// 需要去city表中查询出来数据，
			Cursor cursor = db.query("city,city_coordinate", new String[] { "name", "capletter", "pinyin", "dirname", "lat", "lon" }, "city.id=city_coordinate.cityid", null, null, null, " capletter,sort asc ");
			// 遍历光标进行赋值。
			if (cursor.moveToFirst()) {
				do {
					CityModel city = new CityModel();
					city.setCityName(cursor.getString(cursor.getColumnIndex("name"))); // 城市名称
					city.setNameSort(cursor.getString(cursor.getColumnIndex("capletter"))); // 首字母
					city.setPingYin(cursor.getString(cursor.getColumnIndex("pinyin")));
					city.setDirname(cursor.getString(cursor.getColumnIndex("dirname")));
					city.setLatitude(cursor.getDouble(cursor.getColumnIndex("lat")));
					city.setLongitude(cursor.getDouble(cursor.getColumnIndex("lon")));
					cityList.add(city);
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		if (db != null) {
			db.close();
		}
		return cityList;
	}

	/**
	 * 方法描述：模糊搜索城市名称。
	 */
	public List<CityModel> vagueSelectCity(String val) {
		List<CityModel> cityList = new ArrayList<CityModel>();
		db = cityDB.openDatabase(this.context);
		if (db.isOpen()) {
			String select_sql = "select name,capletter,pinyin,dirname,sort,lat,lon from city,city_coordinate where city.id=city_coordinate.cityid and (dirname like ? or name like ? or pinyin like ? ) order by capletter,sort asc ";
			// dirname and pinyin match as prefixes and name matches as a substring. For val bei
			// the patterns are bei%, %bei% and bei%. A val containing % or _ acts as a wildcard.
			Cursor cursor = db.rawQuery(select_sql, new String[] { val + "%", "%" + val + "%", val + "%" });
			if (cursor.moveToFirst()) {
				do {
					CityModel city = new CityModel();
					city.setCityName(cursor.getString(cursor.getColumnIndex("name"))); // 城市名称
					city.setNameSort(cursor.getString(cursor.getColumnIndex("capletter"))); // 首字母
					city.setPingYin(cursor.getString(cursor.getColumnIndex("pinyin")));
					city.setDirname(cursor.getString(cursor.getColumnIndex("dirname")));
					city.setLatitude(cursor.getDouble(cursor.getColumnIndex("lat")));
					city.setLongitude(cursor.getDouble(cursor.getColumnIndex("lon")));
					cityList.add(city);
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return cityList;
	}
	
	
	/**
	 * 方法描述：查询城市位置。
	 */
	public CityModel selectCityLoation(String val)
	{
		CityModel city = null;

		db = cityDB.openDatabase(this.context);
		if (db.isOpen()) {
			String select_sql = "select [name],[lat],[lon] from city,city_coordinate where city.id=city_coordinate.cityid and name like ?";
			// This is a prefix match on name only. When several cities match, the first row the
			// query returns wins; null means none matched or the database was not open.
			Cursor cursor = db.rawQuery(select_sql, new String[] { val + "%" });
			if (cursor.moveToFirst()) {
				city = new CityModel();
				city.setCityName(cursor.getString(cursor.getColumnIndex("name"))); // 城市名称
				city.setLatitude(cursor.getDouble(cursor.getColumnIndex("lat")));
				city.setLongitude(cursor.getDouble(cursor.getColumnIndex("lon")));

			}

			if (cursor != null) {
				cursor.close();
			}

			if (db != null) {
				db.close();
			}
		}

		return city;
	}



}

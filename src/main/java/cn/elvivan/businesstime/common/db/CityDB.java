/*
 * Provides read-only access to a city database that is built on first use from the city.csv asset.
 * openDatabase builds the file only when it is missing, then opens it. The build writes into a
 * temporary file inside one transaction and renames that file into place only after every row is
 * written.
 */
package cn.elvivan.businesstime.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 城市数据库：首次使用时由 assets/city.csv 建成 city.db
 * （city 表：id,name,capletter,pinyin,dirname,sort；city_coordinate 表：cityid,lat,lon）。
 */
public class CityDB {
    public static final String DB_NAME = "city.db";
    private static final String CSV_NAME = "city.csv";

    /** 打开城市数据库，用完由调用者关闭 */
    public SQLiteDatabase openDatabase(Context context) {
        File file = context.getDatabasePath(DB_NAME);
        // The lock spans the existence check and the build, so two threads in one process cannot
        // both build the file; the second one finds it already there.
        synchronized (CityDB.class) {
            if (!file.exists()) {
                build(context, file);
            }
        }
        // Read-only: the database is never written after the build. The caller owns the returned
        // handle and must close it.
        return SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
    }

    private void build(Context context, File file) {
        file.getParentFile().mkdirs();
        // Building under a .tmp name means city.db appears only when complete. If an earlier build
        // failed and left a partial .tmp, it is deleted here before starting again.
        File tmp = new File(file.getPath() + ".tmp");
        tmp.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(tmp, null);
        try {
            db.beginTransaction();
            db.execSQL("create table city (id integer primary key, name text, capletter text, pinyin text, dirname text, sort integer)");
            db.execSQL("create table city_coordinate (cityid integer, lat real, lon real)");
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(CSV_NAME), "UTF-8"));
            try {
                // Skips the header row; an empty asset yields empty tables.
                reader.readLine(); // 表头
                String line;
                while ((line = reader.readLine()) != null) {
                    // String.split drops trailing empty fields, so a row ending in empty columns
                    // comes out shorter. Any row with fewer than 8 fields is skipped.
                    String[] f = line.split(",");
                    if (f.length < 8) {
                        continue;
                    }
                    // Fields 0 to 5 fill city, and field 0 with fields 6 and 7 fills
                    // city_coordinate. For example, the 8-field row "1,A,B,C,D,2,3.5,4.5" gives
                    // city id 1, sort 2, lat 3.5 and lon 4.5. Values bind as text and are
                    // converted by the column affinity.
                    db.execSQL("insert into city (id,name,capletter,pinyin,dirname,sort) values (?,?,?,?,?,?)",
                            new Object[]{f[0], f[1], f[2], f[3], f[4], f[5]});
                    db.execSQL("insert into city_coordinate (cityid,lat,lon) values (?,?,?)",
                            new Object[]{f[0], f[6], f[7]});
                }
            } finally {
                reader.close();
            }
            // Reached only when every row went in. Any exception before this makes endTransaction
            // roll back, and the throw skips the rename below.
            db.setTransactionSuccessful();
        } catch (IOException e) {
            // A read failure becomes an unchecked exception for the caller; SQL errors propagate
            // unchanged.
            throw new IllegalStateException("城市数据读取失败", e);
        } finally {
            db.endTransaction();
            db.close();
        }
        tmp.renameTo(file);
    }
}

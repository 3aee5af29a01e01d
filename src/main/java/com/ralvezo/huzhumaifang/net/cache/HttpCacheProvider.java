/*
 * Stores HTTP response bodies in a SQLite database named cache under a caller-given directory, in
 * two tables with the same key, creation-time and content layout. Every public method opens a
 * database, does one operation and closes it in finally. Exceptions are printed and turned into a
 * default return value instead of propagating. put updates a row by key and inserts only when the
 * update count is not 1, so create_time records the first insertion, not the latest write.
 */
package com.ralvezo.huzhumaifang.net.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralvezo.huzhumaifang.HuzhuHouseApp;
import com.ralvezo.huzhumaifang.provider.CSQLiteOpenHelper;
import com.ralvezo.huzhumaifang.util.content.StringUtil;

public class HttpCacheProvider extends CSQLiteOpenHelper {


    private static final String DB_NAME = "cache";

    private static final int VERSION_CODE = 1;

    /**
     * Template with one %s for the table name, filled by StringUtil.format; the key column is
     * required, while create_time and http_content may be null.
     */
    private static final String SQL_CREATE_CACHE_TABLE = 
            "CREATE TABLE [%s] ("
                    + "  [http_key] TEXT(32) NOT NULL ON CONFLICT FAIL, "
                    + "  [create_time] INT64,"
                    + "  [http_content] TEXT);";

    public static final String TABLE_NAME_GENERAL = "http_list_cache";
    public static final String TABLE_NAME_APP_DETAIL = "http_app_detail_cache";

    public HttpCacheProvider(String path) {
        super(HuzhuHouseApp.getContext(), path, DB_NAME, null, VERSION_CODE);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each table is dropped before it is created, so onCreate also works as a reset, which
        // onDowngrade relies on.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_GENERAL);
        db.execSQL(StringUtil.format(SQL_CREATE_CACHE_TABLE, TABLE_NAME_GENERAL));
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_APP_DETAIL);
        db.execSQL(StringUtil.format(SQL_CREATE_CACHE_TABLE, TABLE_NAME_APP_DETAIL));
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade discards every cached row by rebuilding both tables; upgrades leave existing
        // data untouched.
        onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // do nothing
    }


    public void clearTable(String tableName) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            // Clearing drops and recreates the table rather than deleting rows; on failure the
            // error is printed and the caller gets no signal.
            db.execSQL("DROP TABLE IF EXISTS " + tableName);
            db.execSQL(StringUtil.format(SQL_CREATE_CACHE_TABLE, tableName));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public int deleteOldData(String tableName, long time) {
        int re = 0;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            // Removes rows whose create_time is below the given millisecond value and returns the
            // count, or 0 if the delete fails.
            String where = "create_time < ?";
            String[] args = new String[] { String.valueOf(time) };
            re = db.delete(tableName, where, args);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return re;
    }

    public int put(String tableName, HttpCacheBean bean) {
        int re = -1;
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            // 尝试更新
            String where = "http_key = ?";
            String[] args = new String[] { bean.key };
            ContentValues value = new ContentValues();
            value.put("http_key", bean.key);
            value.put("http_content", bean.content);
            re = db.update(tableName, value, where, args);
            // A count of 0 means the key is new, so the row is inserted with create_time set to
            // now. The return becomes 1 on success, 0 when insert reports -1, and -1 after an
            // exception.
            if (re != 1) {
                value.put("create_time", System.currentTimeMillis());
                re = db.insert(tableName, null, value) == -1 ? 0 : 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            re = -1;
        } finally {
            if (db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return re;
    }

    public HttpCacheBean get(String tableName, String key) {
        SQLiteDatabase db = null;
        Cursor c = null;
        HttpCacheBean bean = null;
        try {
            db = getReadableDatabase();

            String where = "http_key = ?";
            String[] args = new String[] { key };

            c = db.query(tableName, null, where, args, null, null, null);
            // Only the first matching row is read; a missing key or any query error leaves the
            // result null.
            if(c.moveToFirst()) {
            	bean = new HttpCacheBean();
            	bean.key = key;
            	bean.content = c.getString(c.getColumnIndex("http_content"));
            	bean.createTime = c.getLong(c.getColumnIndex("create_time"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return bean;
    }

}

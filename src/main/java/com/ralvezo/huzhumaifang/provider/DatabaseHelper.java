/*
 * Opens one SQLite database that the provider classes share, and creates the region table and the
 * publish-house table the first time it is opened. The schema version is SystemVal.versionCode
 * whenever that is nonzero, so a change of that code makes SQLiteOpenHelper call onUpgrade on the
 * next open. Providers get the helper from getInstance and then call getWritableDatabase on it.
 * closeDbHelper clears the shared instance, so the next getInstance builds a new helper.
 */
package com.ralvezo.huzhumaifang.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralvezo.huzhumaifang.data.SystemVal;

public class DatabaseHelper extends SQLiteOpenHelper {

    // 调试标识
    private static final String TAG = "DatabaseHelper";
    // 数据库名称
    public static final String PANDASPACE_DATABASE = "hzmfDB";
    // 数据库版本
    public static int PANDASPACE_DATABASE_VERSION = 1; // 初始数据库版本,默认为1
    static {

        // This runs once, when the class loads, so SystemVal.versionCode must already be set by
        // then; a value of 0 keeps version 1, and a code of 5 gives database version 5.
        if (SystemVal.versionCode != 0) {

            PANDASPACE_DATABASE_VERSION = SystemVal.versionCode;

        }

    }

    /**
     * The shared instance: getInstance builds it lazily and closeDbHelper clears it.
     */
    private static DatabaseHelper dbHelper = null;

    /**
     * 获得单体实例
     * 
     */
    public static DatabaseHelper getInstance(Context context) {

        // The outer check skips the lock once the helper exists; the inner check stops two threads
        // that both saw null from each building a helper.
        if (dbHelper == null) {

            synchronized (DatabaseHelper.class) {

                if (dbHelper == null) {

                    // Only the first caller's context is used to build the helper, and the
                    // contexts of later calls are ignored.
                    dbHelper = new DatabaseHelper(context);

                }

            }

        }
        return dbHelper;

    }

    private DatabaseHelper(Context context) {
        // The null factory gives default cursors, and the name and version are fixed by the time
        // the constructor runs.
        super(context, PANDASPACE_DATABASE, null, PANDASPACE_DATABASE_VERSION);
    }

    /**
     * 当数据库首次创建时执行该方法，一般将创建表等初始化操作放在该方法中执行.<br/>
     * 重写onCreate方法，调用execSQL方法创建表
     **/
    @Override
    public void onCreate(SQLiteDatabase db) {

        //地区信息表
        db.execSQL("CREATE TABLE IF NOT EXISTS " + RegionProvider.REGION_TABLE
                + " (parentId VARCHAR, sort VARCHAR, regionName VARCHAR, regionType VARCHAR, regionId VARCHAR);");
        // 我的房源上架/下架
        db.execSQL("CREATE TABLE IF NOT EXISTS " + PublishHouseProvider.PublishHouseTable
                + " (sellRentType VARCHAR, content VARCHAR,houseId VARCHAR);");
    }

    private void createTNoupdate(SQLiteDatabase db) {

    }

    /**
     * 当数据库需要升级时，Android系统会主动的调用这个方法。一般我们在这个方法里边删除数据表，并建立新的数据表，当然是否还需要做其他的操作，完全取决于应用的需求。
     **/
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {

        // Only these three named tables are dropped, so the region and publish-house tables keep
        // their rows across an upgrade.
        db.execSQL("DROP TABLE IF EXISTS videoDownload");
        db.execSQL("DROP TABLE IF EXISTS userActionInfo");
        db.execSQL("DROP TABLE IF EXISTS user_applyhistory");
        // Because onCreate uses CREATE TABLE IF NOT EXISTS, running it again here leaves existing
        // tables as they are and adds only missing ones.
        onCreate(db);
    }

    /**
     * The empty body replaces the SQLiteOpenHelper default, which throws on a downgrade, so a
     * lower version opens with no schema change.
     */
    @Override
    public void onDowngrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {

    }

    /**
     * 为某个表添加字段
     * 
     * @param db 数据库
     * @param tableName 表名
     * @param colName 字段名
     * @param colType 字段类型
     * @param defValue 默认值
     */
    private void addColumn(SQLiteDatabase db, String tableName, String colName, String colType, Object defValue) {
        try {
            StringBuilder sql = new StringBuilder();
            // For example, addColumn(db, "T", "c", "VARCHAR", "x") builds ALTER TABLE T ADD COLUMN
            // c VARCHAR DEFAULT 'x'.
            sql.append("ALTER TABLE ").append(tableName).append(" ADD COLUMN ").append(colName).append(" ")
                    .append(colType);
            if (defValue != null) {
                sql.append(" DEFAULT ");
                // Integers are appended bare and Strings are quoted, while a default of any other
                // type leaves nothing after DEFAULT.
                if (defValue instanceof Integer) {
                    sql.append(defValue);
                } else if (defValue instanceof String) {
                    sql.append("'" + defValue.toString() + "'");
                }
            }
            db.execSQL(sql.toString());
        } catch (SQLException e) {
            // The failure is printed and swallowed, so the caller gets no signal that the column
            // was not added.
            e.printStackTrace();
        }
    }

    private boolean checkColumnExists(SQLiteDatabase db, String tableName, String columnName) {
        boolean result = false;
        try {
            // This is a LIKE substring match against the table's stored CREATE text, so the name
            // counts as present wherever it appears in that text.
            String sql = "select * from sqlite_master where name = ? and sql like ?";
            String[] selectionArgs = {tableName, "%" + columnName + "%"};
            Cursor cursor = db.rawQuery(sql, selectionArgs);
            if (null != cursor && cursor.moveToFirst()) {
                result = true;
            } else {
                result = false;
            }

            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            // On any exception, result stays false.
            e.getMessage();
        }

        return result;
    }

    /**
     * 获得读写数据库实例
     * 
     */
    public SQLiteDatabase getDB() {
        // This opens or reuses the writable connection of the shared static helper, not of this
        // object.
        return dbHelper.getWritableDatabase();
    }

    /**
     * 关闭数据库助手
     * 
     */
    public void closeDbHelper() {

        if (dbHelper != null) {
            dbHelper.close();
            // Nulling the field after close makes the next getInstance build a fresh helper.
            dbHelper = null;
        }

    }
}

/*
 * Keeps one JSON content string per pair of sellRentType and houseId in the publish-house table.
 * insertPublishHouse works as an upsert: it looks the pair up first and then either inserts a row
 * or calls updatePublishHouse. Each method fetches the writable database from the shared
 * DatabaseHelper into mSqlite. Lookups return the content of the last matching row, or "" when no
 * row matches.
 */
package com.ralvezo.huzhumaifang.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

/**
 * Rows are looked up by sellRentType together with houseId. An empty or null houseId is stored
 * as '' and matched against the literal '' instead of being bound.
 */
public class PublishHouseProvider {

	/**
	 * DatabaseHelper.onCreate also uses this name to create the table.
	 */
	public static final String PublishHouseTable = "PublishHouseTable";
	private Context mContext;
	private DatabaseHelper mHelpser;
	/**
	 * Each method overwrites this field, so it always holds the connection from the most recent
	 * call.
	 */
	private SQLiteDatabase mSqlite;

	// 表字段
	public static final String KEY_sellRentType = "sellRentType";// 新,二出租、求购标记
	public static final String KEY_content = "content";// 存放json
	public static final String KEY_houseId = "houseId";

	public PublishHouseProvider(Context context) {
		super();
		this.mContext = context;
		mHelpser = DatabaseHelper.getInstance(mContext);
	}

	
	/**
	 * 保存PublishHouse 基本信息
	 * 
	 * @return void
	 */
	public void insertPublishHouse(String sellRentType,String content,String houseId) {

		mSqlite = mHelpser.getWritableDatabase();

		try {
			// An empty result picks the insert path, so a stored row whose content is null or ""
			// looks absent, and inserting that pair again adds a second row.
			String temp = findPublishHouseContent(sellRentType,houseId);
			if(TextUtils.isEmpty(temp)){
				// 执行ExecSQL语句
				String sql = "insert into " + PublishHouseTable + " (" + KEY_sellRentType + "," + KEY_content + ","+KEY_houseId+") values (?,?,?)";
				// Storing a missing houseId as '' lets the later `houseId = ''` lookups find the
				// row.
				mSqlite.execSQL(sql, new Object[] { sellRentType,content,TextUtils.isEmpty(houseId) ? "" : houseId});
				
			}else{
				updatePublishHouse(sellRentType,content,houseId);
			}

		} catch (Exception e) {
			// Errors are printed only, so the caller cannot tell whether the write happened.
			e.printStackTrace();
		}
	}
	public String findPublishHouseContent(String  sellRentType,String houseId) {

		String content ="";
		mSqlite = mHelpser.getWritableDatabase();
		String where = KEY_sellRentType + "=?";
		String[] selectionArgs;
		// An empty or null houseId gets a literal comparison here, which avoids binding a null
		// argument and leaves sellRentType as the only bound value.
		if (TextUtils.isEmpty(houseId)) {
			
			where = where + " and " + KEY_houseId + " =''";
			selectionArgs = new String[] { String.valueOf(sellRentType) };
			
		} else {
			
			where = where + " and " + KEY_houseId + "= ?";
			selectionArgs = new String[] { String.valueOf(sellRentType), houseId };
		}
		String sql = "select " + KEY_sellRentType + "," + KEY_content + ","+KEY_houseId+" from " + PublishHouseTable + " where " + where;
		Cursor cursor = mSqlite.rawQuery(sql, selectionArgs);

		if (null != cursor) {
			if (cursor.getCount() > 0)
				cursor.moveToFirst();
			// The second moveToFirst makes the first one redundant; with no rows it fails,
			// isAfterLast is true, the loop is skipped and "" is returned.
			cursor.moveToFirst();
			// The loop visits every match, so when there are duplicates the content of the last
			// row wins.
			while (!cursor.isAfterLast()) {
				
				content   = cursor.getString(1);
				cursor.moveToNext();
			}

			if (null != cursor)
				cursor.close();
		}
		
		return content;
	}

	/**
	 * The row matching here is the same as in findPublishHouseContent, but there is no try block,
	 * so SQL errors reach the caller.
	 */
	public void delDataByhouseId(String  sellRentType,String houseId)  {

		mSqlite = mHelpser.getWritableDatabase();

		String where = KEY_sellRentType + "=?";
		Object[] bindArgs;
		if (TextUtils.isEmpty(houseId)) {
			
			where = where + " and " + KEY_houseId + " =''";
			bindArgs = new Object[] { String.valueOf(sellRentType) };
			
		} else {
			
			where = where + " and " + KEY_houseId + "= ?";
			bindArgs = new Object[] { String.valueOf(sellRentType), houseId };
		}

		String sql = "delete from " + PublishHouseTable + " where " +  where;
		mSqlite.execSQL(sql, bindArgs);
	}

	public String findPublishHouseContentbyHouseId(String  houseId) {

		String content ="";
		mSqlite = mHelpser.getWritableDatabase();
		String[] columns = new String[] { KEY_sellRentType, KEY_content ,KEY_houseId};

		String selection = KEY_houseId + " = ?";
		// houseId must not be null, because Android rejects a null bind argument; an empty id
		// matches the rows that were stored with ''.
		String[] selectionArgs = new String[] { houseId };

		// Only houseId is filtered, so a row of any sellRentType can supply the result.
		Cursor cursor = mSqlite.query(PublishHouseTable, columns, selection, selectionArgs, null, null, null);

		if (null != cursor) {
			if (cursor.getCount() > 0)
				cursor.moveToFirst();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				
				content   = cursor.getString(1);
				cursor.moveToNext();
			}

			if (null != cursor)
				cursor.close();
		}
		
		return content;
	}
	/**
	 * 更新已保存的房源内容
	 * 
	 **/ 
	public void updatePublishHouse(String sellRentType,String content,String houseId) {

		mSqlite = mHelpser.getWritableDatabase();

		try {
			ContentValues cv = new ContentValues();

			
			cv.put(KEY_sellRentType, sellRentType);
			cv.put(KEY_content, content);
			// The key columns are rewritten with the same normalized values, so a matched row
			// keeps its identity.
			cv.put(KEY_houseId, TextUtils.isEmpty(houseId) ? "" : houseId);
			
			String whereArgs = KEY_sellRentType + " = ? and ";
			String[] selectionArgs;
			
			if (TextUtils.isEmpty(houseId)) {
				
				whereArgs = whereArgs + KEY_houseId + " = ''";
				selectionArgs = new String[] { String.valueOf(sellRentType) };
				
			} else {
				
				whereArgs = whereArgs + KEY_houseId + "= ?";
				selectionArgs = new String[] { String.valueOf(sellRentType), houseId };
			}
			
			// Every row that matches the pair is updated, not just one.
			mSqlite.update(PublishHouseTable, cv, whereArgs, selectionArgs);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}

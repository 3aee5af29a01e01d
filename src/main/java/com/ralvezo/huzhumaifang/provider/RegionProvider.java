/*
 * Caches region rows, each holding parent id, sort, name, type and id as text, in the region table
 * and reads them back as RegionResult beans. insertRegionList writes a whole batch inside one
 * transaction. The two queries return either the children of a parent id, ordered by sort, or a
 * single region looked up by its own id. Each query copies the columns into a bean by position.
 */
package com.ralvezo.huzhumaifang.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralvezo.huzhumaifang.bean.RegionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取地区信息的表
 */

public class RegionProvider {

	/**
	 * DatabaseHelper.onCreate also uses this name to create the table.
	 */
	public static final String REGION_TABLE = "REGION_TABLE";

	private DatabaseHelper mHelpser;
	private Context mContext;
	private SQLiteDatabase mSqlite;

	
	/**
	 * These fields are the column names, and the query methods use them both as column keys and in
	 * their selections.
	 */
	public static final String parentId = "parentId";//父id
	public static final String sort = "sort";
	public static final String regionName = "regionName";
	public static final String regionType = "regionType";
	public static final String regionId = "regionId";

	public  RegionProvider(Context context) {
		super();
		this.mContext = context;
		mHelpser = DatabaseHelper.getInstance(mContext);
	}

	public void insertRegionList(List<RegionResult> list) {

		mSqlite = mHelpser.getWritableDatabase();
		// 判断传入的list是否有数据
		if (list == null || list.isEmpty()) {
			// A null or empty list returns before the transaction starts, though the database has
			// already been opened.
			return;
		}

		// 开始事务
		mSqlite.beginTransaction();
		try {

			// Nothing checks for duplicates, so inserting the same list twice stores every region
			// twice.
			for (RegionResult bean : list) {
				// 执行ExecSQL语句
				String sql = "insert into " + REGION_TABLE + " (" + parentId + "," + sort + "," + regionName
						+ "," + regionType + "," + regionId + ") values (?,?,?,?,?) ";
				mSqlite.execSQL(sql, new Object[] { bean.getParentId(), bean.getSort(),
						bean.getRegionName(), bean.getRegionType(), bean.getRegionId() });
			}
			mSqlite.setTransactionSuccessful();

		} finally {

			// 关闭事务
			mSqlite.endTransaction();
		}

	}

	
	public List<RegionResult> findRegionResultList(String  parentId_) {

		List<RegionResult> list = new ArrayList<RegionResult>();
		mSqlite = mHelpser.getWritableDatabase();
			
		String[] columns = new String[] { parentId, sort, regionName,regionType,regionId };

		String selection = parentId + "=?";
		String[] selectionArgs = new String[]{parentId_};

		// The sort column is VARCHAR, so rows are ordered as text, for example "10" before "2".
		String orderBy = sort;
		if(orderBy.equals("1")){
			orderBy += " desc";	//降序
		}							// else asc
		Cursor cursor = mSqlite.query(REGION_TABLE, columns, selection, selectionArgs, null, null, orderBy);

		if (null != cursor) {
			if (cursor.getCount() > 0)
				cursor.moveToFirst();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				RegionResult bean = new RegionResult();
				
				// These indices follow the order of the columns array: 0 is parentId and 4 is
				// regionId.
				bean.setParentId(cursor.getString(0));
				bean.setSort(cursor.getString(1));
				bean.setRegionName(cursor.getString(2));
				bean.setRegionType(cursor.getString(3));
				bean.setRegionId(cursor.getString(4));
				list.add(bean);
				cursor.moveToNext();
			}

			if (null != cursor)
				cursor.close();
		}

		return list;

	}

	/**
	 * Only the first matching row is read, and the method returns null when no region has that id.
	 */
	public RegionResult findRegionByRegionId(String  regionId_) {

		RegionResult bean =null;
		mSqlite = mHelpser.getWritableDatabase();
			
		String[] columns = new String[] { parentId, sort, regionName,regionType,regionId };

		String selection = regionId + "=?";
		// regionId_ must not be null, because Android rejects a null bind argument.
		String[] selectionArgs = new String[]{regionId_};
		
		Cursor cursor = mSqlite.query(REGION_TABLE, columns, selection, selectionArgs, null, null, null);

		if (null != cursor) {
			if (cursor.getCount() > 0)
				cursor.moveToFirst();
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				bean = new RegionResult();
				
				bean.setParentId(cursor.getString(0));
				bean.setSort(cursor.getString(1));
				bean.setRegionName(cursor.getString(2));
				bean.setRegionType(cursor.getString(3));
				bean.setRegionId(cursor.getString(4));
			}

			if (null != cursor)
				cursor.close();
		}

		return bean;

	}

}

/*
 * Holds a single lazily created instance that keeps a context and the shared DatabaseHelper, with
 * no data methods of its own. Because getInstancee is synchronized, concurrent first calls still
 * build only one instance, and it keeps the first context it was given.
 */
package com.ralvezo.huzhumaifang.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ralvezo.huzhumaifang.util.log.LogUtil;

public class SoftNoupdateProvider {

	private static SoftNoupdateProvider mInstance = null;
    private SQLiteDatabase mSqlite;
	private DatabaseHelper mHelpser;
	private Context mContext;
	private final static String TAG = "SoftNoupdateProvider";

    private SoftNoupdateProvider(Context context){
    	
    	
		mContext = context;
		mHelpser = DatabaseHelper.getInstance(context);
        LogUtil.d(TAG, "TNoupdateDao");
    }
    
    public synchronized static SoftNoupdateProvider getInstancee(Context context){
        if(mInstance == null){
            // Later calls return this same object and ignore the context they pass in.
            mInstance = new SoftNoupdateProvider(context);
        }
        return mInstance;
    }

}

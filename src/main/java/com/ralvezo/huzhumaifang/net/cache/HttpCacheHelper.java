/*
 * Binds one cache table name to a single database provider shared by all helpers, which a static
 * block creates once from the configured cache directory. Reads, clears and age-based deletes go
 * straight to the provider. Writes are refused when that directory setting is empty.
 */
package com.ralvezo.huzhumaifang.net.cache;

import android.text.TextUtils;

import com.ralvezo.huzhumaifang.data.SystemConst;
import com.ralvezo.huzhumaifang.util.code.MD5Util;
import com.ralvezo.huzhumaifang.util.net.UrlParse;

public class HttpCacheHelper {
    private String mTableName;
    private static String mCacheDir = null;
    private static boolean mCacheAblity = true;

    private static HttpCacheProvider mProvider;
    static {
        mCacheDir = SystemConst.CACHE_HTTP_DATA_DIR;
        if (TextUtils.isEmpty(mCacheDir)) {
            // 缓存目录不可用时不写入缓存
            mCacheAblity = false;
        }

        mProvider = new HttpCacheProvider(mCacheDir);
    }

    public HttpCacheHelper(String tableName) {
        mTableName = tableName;
    }

    public void clearTable() {
        mProvider.clearTable(mTableName);
    }

    public int clearOldData(long time) {
        return mProvider.deleteOldData(mTableName, time);
    }

    public HttpCacheBean get(String key) {
        return mProvider.get(mTableName, key);
    }

    public boolean put(String key, String content) {
        // Returns false without writing when the cache directory is unset; get still queries the
        // provider.
        if (!mCacheAblity) {
            return false;
        }

        HttpCacheBean bean = new HttpCacheBean();
        bean.key = key;
        bean.content = content;
        mProvider.put(mTableName, bean);
        return true;
    }

    /**
     * 使用没有参数的Url MD5值作为key,通过MD5生成32位字串
     * @param data
     * @return
     */
    public String generateKey(String data) {
        UrlParse parse = new UrlParse(data);
        // The key is the MD5Util encoding of the string that UrlParse returns without parameters.
        return MD5Util.encode(parse.toStringWithoutParam());
    }


}

/*
 * Performs a POST on a new background thread: when caching is on, it first hands the handler any
 * cached body for the request, then the network reply. Only the first successful reply is written
 * to the cache. After that, later runs neither read nor write the cache. Results reach callers
 * only through the handler callbacks.
 */
package com.ralvezo.huzhumaifang.net.cache;

import android.text.TextUtils;

import com.ralvezo.huzhumaifang.util.net.JSONUtil;

/**
 * 内部实现采用的POST提交方式
 *
 */
public class CacheFirstDataFetcher implements Runnable {

    private ICacheableHttpHandler mFetchHandler;
    private Thread mCurrentThread = null;
    /**
     * Set in post before the thread starts, so a second post cannot start another thread; cleared
     * in run's finally block.
     */
    private boolean mExcuting = false;

    private HttpCacheHelper mCacheHelper;
    private String mRequestKey = null;
    private String mRawUrl = null;
    private String mParam = null;

    private boolean mFirstRequest = true;
    private boolean mEnableCache = false;

    public CacheFirstDataFetcher(ICacheableHttpHandler handler) {
        mFetchHandler = handler;
        mCacheHelper = new HttpCacheHelper(HttpCacheProvider.TABLE_NAME_GENERAL);
    }
    
    public void enableCache(boolean enable) {
    	mEnableCache = enable;
    }

    public void post(String url, String param) {
        if (mExcuting) {
            return;
        }
        mParam = param;
        mRawUrl = url;
        // Computed once per post from url and param joined by a question mark, then reused for
        // both the cache read and the cache write.
        mRequestKey = mCacheHelper.generateKey(url + "?" + param);
        mExcuting = true;
        new Thread(this).start();
    }

    /**
     * cancel current request
     */
    public void cancel() {
        if (mCurrentThread != null) {
            // Only interrupts the worker thread; no callback is sent from here.
            mCurrentThread.interrupt();
        }
    }

    public void run() {
        mCurrentThread = Thread.currentThread();
        mExcuting = true;
        try {
            doReqeust();
        } catch (Exception e) {
            e.printStackTrace();
            mFetchHandler.sendErrorMessage(e);
        } finally {
            mExcuting = false;
        }
    }

    private void doReqeust() throws Exception {
        boolean loadLocalDataSuccess = false;
        if(mEnableCache) {
        	if (mFirstRequest) {
	            HttpCacheBean bean = mCacheHelper.get(mRequestKey);
	            if (bean != null && !TextUtils.isEmpty(bean.content)) {
	                loadLocalDataSuccess = true;
	            } else {
	                loadLocalDataSuccess = false;
	            }
	
	            if (loadLocalDataSuccess && mFetchHandler != null) {
	                mFetchHandler.sendLocalCompeledMessage(bean.content);
	            }
	        }
        }
        String content;
        try {
            content = JSONUtil.post(mRawUrl, mParam);
        } catch (Exception e) {
            // The failure is rethrown for run to report, unless this is the first request and
            // cached content was already delivered; then the error is sent directly and the method
            // returns.
            if (!mFirstRequest || !loadLocalDataSuccess) {
                throw e;
            } else {
                mFetchHandler.sendErrorMessage(e);
                return;
            }
        }
        if (TextUtils.isEmpty(content)) {
            if (mFetchHandler != null) {
                // An empty reply counts as an error and is neither cached nor delivered as
                // completed.
                mFetchHandler.sendErrorMessage(new Throwable());
            }
        } else {
        	if (mEnableCache) {
            	if (mFirstRequest){
            		mCacheHelper.put(mRequestKey, content);
                	mFirstRequest = false;
            	}
            }
            if (mFetchHandler != null) {
                mFetchHandler.sendCompletedMessage(content, mRawUrl);
            }
        }
    }
}

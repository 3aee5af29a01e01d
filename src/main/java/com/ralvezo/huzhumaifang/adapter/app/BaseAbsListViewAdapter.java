/*
 * A base adapter that pages data into a ListView and keeps the loading and empty views and the
 * footer in step with a small status machine. Subclasses create and bind the rows and fetch the
 * data. request() sets LOADING and advances mCurrentPage, then calls the doRequest(url) hook. The
 * subclass answers through appendData or notifyRequestError, which settles the status at PENDDING,
 * LIST_ISNULL or ERROR. onScroll calls request() near the end of the list, but only from PENDDING.
 * A pull refresh, triggered by PullToRefreshListView state 1 or by XListView onRefresh, sets
 * PULL_LOADING and pins the page to 1; the reply then replaces the old rows.
 */
package com.ralvezo.huzhumaifang.adapter.app;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.util.content.StringUtil;
import com.ralvezo.huzhumaifang.util.content.TelephoneUtil;
import com.ralvezo.huzhumaifang.util.log.LogUtil;
import com.ralvezo.huzhumaifang.view.ListFooterView;
import com.ralvezo.huzhumaifang.view.LoadingView;
import com.ralvezo.huzhumaifang.widget.pulltorefresh.PullToRefreshListView;
import com.ralvezo.huzhumaifang.widget.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseAbsListViewAdapter<B, H> extends BaseAdapter implements AbsListView.OnScrollListener,
	XListView.IXListViewListener {
    private final String TAG = "BaseAbsListViewAdapter";

    /**
     * Called from onScroll with a total that excludes header and footer rows.
     */
    public static interface VisibleItemListener {
	void firstVisibleItem(int firstVisibleItem, int visibleItemCount,
		int totalItemCount);
    }

    /**
     * 所有的数据列表
     */
    protected List<B> mBeanList = new ArrayList<B>();
    protected Context mContext;
    /**
     * Set only once, by initListView, and cleared by release().
     */
    public ListView mListView;
    protected LayoutInflater mInflater;
    public LinearLayout headView;
    private View failView;

    /**
     * Called when a row view is first created. The holder is then cached in the view's tag by the
     * subclass getView.
     */
    protected abstract H initHolder(View view);

    protected abstract void setViewContent(H holder, B current, int position);

    protected abstract View createItem();

    @Override
    public abstract int getCount();

    /**
     * Starts at READY. onScroll ignores READY, so nothing loads until request() is called
     * explicitly.
     */
    public int mCurrentStatus = STATUS_READY;
    /**
     * PENDDING is the idle state reached after a page has been merged. It is the state from which
     * auto-load can fire.
     */
    public static final int STATUS_PENDDING = -1;
    public static final int STATUS_LOADING = 0;
    public static final int STATUS_LIST_ISNULL = 1;
    public static final int STATUS_ERROR = 2;
    public static final int STATUS_PULL_LOADING = 3;
    public static final int STATUS_READY = -2;

    protected boolean isFilter = false;

    /**
     * 是否需要显示索引
     */
    protected boolean mIndexMode;

    /**
     * 是否开启自动加载下一页信息
     */
    private boolean isAutoLoad = true;

    /**
     * 索引
     */
    protected int mIndex = 1;
    /**
     * 当前页索引
     */
    protected int mCurrentPage = 0;
    /**
     * 下拉刷新前的页索引，刷新失败时恢复
     */
    private int mPageBeforeRefresh = 0;

    /**
     * 是否在滚动
     */
    protected boolean mOnScrolleFilpping = false;

    /**
     * Tracks whether the footer is attached, so that addFooterView attaches it only once and
     * removeFootView detaches it only once.
     */
    protected boolean mAddFooter = false;
    protected LoadingView mLoadView;
    protected ListFooterView mFootView;
    //当按点击重试按钮时，与错误提示一起显示服务器返回的错误信息
    private String mErrorDesc = null;
    /**
     * 加载的基本URL
     */
    protected String mUrl;

    /**
     * When true, removeDuplicateWithOrder neither filters pages nor records lastPageList.
     */
    protected boolean cacheHttpData = false;

    /**
     * 是否缓存HTP请求的数据（在有重复数据的情况下）
     *
     * @param value 缓存
     */
    public void setCacheHttp(boolean value) {
	this.cacheHttpData = value;
    }

    public LoadingView getLoadView() {
	return mLoadView;
    }

    public void setIndexMode(boolean mIndexMode) {
	this.mIndexMode = mIndexMode;
    }

    /**
     * This form creates no loading view and binds no list. The caller must call initCommonView and
     * initListView before any requests are made.
     */
    public BaseAbsListViewAdapter(Context context) {
	mContext = context;
	mInflater = (LayoutInflater) mContext
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	addSystemEvent();
    }

    public BaseAbsListViewAdapter(Context context, ListView listview, String url) {
	this(context);
	if (listview == null) {
	    throw new NullPointerException("listview is null");
	}
	// Must come before initListView, which gives the list view to mLoadView as its empty view.
	initCommonView();
	mUrl = url;
	initListView(listview);
    }

    protected void addSystemEvent() {
    }

    protected void removeSystemEvent() {
    }

    /**
     * After this mBeanList is null. appendData, changeRequestStatus and notifyDataSetChanged check
     * for that and do nothing.
     */
    public void release() {
	if (mBeanList != null) {
	    mBeanList.clear();
	    mBeanList = null;
	}
	removeSystemEvent();
	mLoadView = null;
	mFootView = null;
	headView = null;
	mInflater = null;
	if (mListView != null) {
	    mListView.removeAllViewsInLayout();
	    mListView = null;
	}
    }

    /**
     * Binding hook used when the list is not scrolling. setOnScrollViewContent is its counterpart
     * during a scroll.
     */
    protected void setOnScrollIdleView(H holder, B bean, int position) {

    }

    protected void setOnScrollViewContent(H holder, B bean, int position) {

    }

    public void initCommonView() {
	mLoadView = new LoadingView(mContext);
    }

    /**
     * Used by STATUS_LIST_ISNULL. Without it, that state falls back to R.string.loading_list_null.
     */
    public void setNullTip(int resId) {
	mNoDataTip = mContext.getString(resId);
    }

    public void setNullTip(String resStr) {
	mNoDataTip = resStr;
    }

    public void setFilter(boolean value) {
	isFilter = value;
    }

    /**
     * Called from appendData when no rows remain after the merge, just before LIST_ISNULL is set.
     */
    protected void onDataEmpty() {
    }

    protected String mNoDataTip;

    /**
     * 添加底部栏
     */
    protected void addFooterView() {
	// The footer is created lazily and attached once. Every call, attached or not, leaves the
	// footer hidden.
	if (!mAddFooter) {
	    if (mFootView == null) {
		mFootView = new ListFooterView(mInflater, mContext);
	    }
	    mFootView.hideFooterView();
	    if (mListView != null && mFootView != null) {
		mListView.addFooterView(mFootView.getFooterView());
	    }
	    mAddFooter = true;
	}
	if (mFootView != null) {
	    mFootView.hideFooterView();
	}
    }

    /**
     * 只出现在单页数据 移除底部栏
     */
    public void removeFootView() {
	// Called when the last page arrives. The guards make repeat calls harmless.
	if (mAddFooter && mFootView != null && mFootView.getFooterView() != null
		&& mListView != null) {
	    mListView.removeFooterView(mFootView.getFooterView());
	    mAddFooter = false;
	}
    }

    /**
     * 注册列表
     *
     * @param listview 列表view
     */
    public void initListView(ListView listview) {
	// Only the first list view is taken; later calls are ignored. The header and footer are added
	// before setAdapter, which ListView required on older platform versions.
	if (mListView == null) {
	    mListView = listview;
	    if (headView != null) {
		mListView.addHeaderView(headView);
	    }
	    addFooterView();
	    mListView.setAdapter(this);
	    // Routes pull-to-refresh state codes into onListViewStateChanged.
	    if (mListView instanceof PullToRefreshListView) {
		((PullToRefreshListView) (mListView))
		.setListener(new PullToRefreshListView.P2RListViewStateListener() {
		    @Override
		    public void onStateChanged(int currentState) {
			onListViewStateChanged(currentState);
		    }
		});
	    }
	    if (mListView instanceof XListView) {
		((XListView) mListView).setXListViewListener(this);
	    }
	    mListView.setOnScrollListener(this);
	    if (mLoadView != null) {
		// Lets the loading view take the place of the list while the list is empty.
		mLoadView.setEmptyView(listview);
	    }
	}
    }

    public void setAutoLoad(boolean value) {
	isAutoLoad = value;
    }

    /**
     * 下载新的数据列表
     */
    public void request() {
	// Does nothing once the last page has arrived. Setting LOADING first stops onScroll from
	// firing again while this request is pending.
	if (!isLastPage) {
	    changeRequestStatus(STATUS_LOADING);
	    LogUtil.i(TAG, "request()");
	    doRequest();
	}
    }

    protected void doRequest() {
	// With no URL the page is never advanced, yet STATUS_ERROR still subtracts one from it. The
	// result is clamped at zero.
	if (StringUtil.isNullOrEmpty(mUrl)) {
	    changeRequestStatus(BaseAbsListViewAdapter.STATUS_ERROR);
	} else {
	    // The increment happens before the hook, so a subclass reads mCurrentPage as the page to
	    // fetch. The first request asks for page 1.
	    mCurrentPage++;
	    doRequest(mUrl);
	}
    }

    /**
     * Subclasses fetch here, then report back through appendData or notifyRequestError.
     */
    protected void doRequest(String url) {
    }

    /**
     * 变更地址
     *
     * @param url 请求地址
     */
    public void request(String url) {
	// An empty URL is ignored. Otherwise the list is cleared and loading restarts from page 1 with
	// the new address.
	if (!TextUtils.isEmpty(url)) {
	    mUrl = url;
	    this.reset();
	    request();
	}
    }

    /**
     * 清除
     */
    public void reset() {
	// Also zeroes mIndex, although its initial value is 1, and clears lastPageList, so
	// de-duplication starts afresh. Because the status is READY, the notify below does not trigger
	// LIST_ISNULL.
	mBeanList.clear();
	mCurrentPage = 0;
	mIndex = 0;
	isLastPage = false;
	mCurrentStatus = STATUS_READY;
	lastPageList = null;
	notifyDataSetChanged();
    }

    /**
     * 刷新整个页面
     */
    protected void doRefreshRequest() {
	if (StringUtil.isNullOrEmpty(mUrl)) {
	    changeRequestStatus(BaseAbsListViewAdapter.STATUS_PENDDING);
	} else {
	    // A refresh pins the page to 1. Old rows stay visible until the reply arrives, and
	    // appendData's pull-loading branch clears them then; a failed refresh keeps them and
	    // returns to the page they reached.
	    mPageBeforeRefresh = mCurrentPage;
	    mCurrentPage = 1;
	    doRequest(mUrl);
	}
    }

    /**
     * For data that did not come through doRequest, so the page counter is advanced here instead.
     */
    public void appendDataByManual(List<B> list, boolean isLast, int index) {
	mCurrentPage++;
	mIndex = index;
	appendData(list, isLast);
    }

    /**
     * A reply to a pull refresh clears the old rows first. reset leaves the status at READY, so
     * the two-argument call does not repeat that branch; it only sets the refresh time, because
     * the page is 1. If no list view is bound, the reply is dropped.
     */
    public void appendData(List<B> list, boolean isLast, int index) {
	if (mListView != null) {
	    if (STATUS_PULL_LOADING == mCurrentStatus) {
		if (mListView instanceof PullToRefreshListView) {
		    ((PullToRefreshListView) mListView).onLoadingComplete();
		}
		reset();
		mCurrentPage = 1;
	    } else if ((mIndex == 0 || 1 == mCurrentPage)
		    && mListView instanceof PullToRefreshListView) {
		((PullToRefreshListView) mListView).setRefreshTime();
	    }

	    // Set after the reset above, which would otherwise zero it.
	    this.mIndex = index;
	    appendData(list, isLast);
	}
    }

    /**
     * 获取当前状态
     */
    public int getRequestState() {
	return mCurrentStatus;
    }

    /**
     * 修改当前状态
     */
    protected void changeRequestStatus(int currentStatus) {
        // Does nothing after release().
        if(mBeanList != null){
            mCurrentStatus = currentStatus;

            switch (mCurrentStatus) {
                // Undoes the advance made by doRequest, so a retry fetches the same page. For
                // example, a failed page 2 leaves the counter at 1, and request() moves it back to
                // 2.
                case STATUS_ERROR:
                    addFooterView();
                    mCurrentPage--;
                    if (mCurrentPage < 0) {
                        mCurrentPage = 0;
                    }
                    // With no rows, the full-screen failure view is shown together with
                    // mErrorDesc. Otherwise only the footer shows the error. Both retry through
                    // mErrorClickLisenter.
                    if (mBeanList.isEmpty()) {
                        // 弹出错误窗口
                        if (mLoadView != null) {
                            mLoadView.showLoadFailed(mErrorDesc, mErrorClickLisenter);
                        }
                    } else {
                        mFootView.showFooterViewError(mErrorClickLisenter);
                    }
                    break;
                case STATUS_LOADING:
                    addFooterView();
                    if (mBeanList.isEmpty()) {
                        // 显示加载列表的提示信息
                        if (mLoadView != null) {
                            mLoadView.showViewLoading();
                        }
                    } else {
                        mFootView.showFooterViewWaiting();
                    }
                    break;
                // After showing the notice, reset() clears the list and leaves the status at
                // READY. Auto-load stays off until the notice's retry click calls request().
                case STATUS_LIST_ISNULL:
                    addFooterView();
                    mCurrentPage--;
                    if (mCurrentPage < 0) {
                        mCurrentPage = 0;
                    }
                    if (mNoDataTip == null) {
                        mNoDataTip = mContext.getString(R.string.loading_list_null);
                    }
                    if (mBeanList.isEmpty()) {
                        if (mLoadView != null) {
                            mLoadView.showNotice(mNoDataTip, mErrorClickLisenter);
                        }
                    } else {
                        mFootView.showFooterViewError(mNoDataTip, mErrorClickLisenter);
                    }
                    reset();
                    break;
                // The pull header shows this state itself, and PENDDING needs no view change.
                case STATUS_PULL_LOADING:
                    break;
                case STATUS_PENDDING:
                    break;
                // Covers READY and any unknown code: the footer is simply hidden.
                default:
                    if (mFootView != null) {
                        mFootView.hideFooterView();
                    }
                    break;
            }
        }

    }

    /**
     * Code 0 clears the de-duplication memory, code 1 starts a refresh, and code 2 calls the
     * recover hook.
     */
    protected void onListViewStateChanged(int state) {
	switch (state) {
	    case 0:
		lastPageList = null;
		onStatePull();
		break;
	    case 1:
		// Prevents a refresh from overlapping a pending page load or another refresh.
		if (mCurrentStatus != STATUS_LOADING && STATUS_PULL_LOADING != mCurrentStatus) {
		    changeRequestStatus(STATUS_PULL_LOADING);
		    doRefreshRequest();
		}
		break;
	    case 2:
		onStateRecover();
		break;
	    default:
		break;
	}
    }

    protected void onStatePull() {
    }

    protected void onStateRecover() {
    }

    /**
     * 附加单页
     *
     * @param isLast 是否最后一页
     */
    public void appendData(List<B> list, boolean isLast) {
        // Merges one page. A null list counts as a failure and leaves isLastPage untouched. A
        // non-null list, even an empty one, sets isLastPage and ends in PENDDING or LIST_ISNULL.
        if (mBeanList != null) {
            if(STATUS_PULL_LOADING == mCurrentStatus) {
                if(mListView instanceof PullToRefreshListView) {
                    ((PullToRefreshListView) mListView).onLoadingComplete();
                }
                reset();
                mCurrentPage = 1;
            } else if(1 == mCurrentPage) {
                if(mListView instanceof PullToRefreshListView) {
                    ((PullToRefreshListView) mListView).setRefreshTime();
                }
            }
            if(list == null) {
                changeRequestStatus(STATUS_ERROR);
                return;
            } else {
                isLastPage = isLast;
                if(!list.isEmpty()) {
                    // Filtering edits the passed list in place, and that list then becomes
                    // lastPageList.
                    List<B> removeDuplicate = removeDuplicateWithOrder(list);
                    mBeanList.addAll(removeDuplicate);
                    // The status is still LOADING here, so this notify cannot trigger LIST_ISNULL.
                    notifyDataSetChanged();
                }

                // Once this is set, request() does nothing, so neither auto-load nor the retry
                // click can fetch any more pages.
                if(isLastPage) {
                    removeFootView();
                }
                if(mBeanList.isEmpty()){
                    onDataEmpty();
                }
                if(mBeanList.isEmpty()) {
                    changeRequestStatus(STATUS_LIST_ISNULL);
                } else {
                    // PENDDING re-enables auto-load in onScroll.
                    changeRequestStatus(STATUS_PENDDING);
                 }
             }
        }

    }

    @Override
    public void notifyDataSetChanged() {
	if (mBeanList != null) {
	    // If the list is empty while idle, this switches to LIST_ISNULL. That status calls reset,
	    // which notifies again with the status at READY, so the recursion stops after one extra
	    // pass.
	    if (mCurrentStatus == STATUS_PENDDING && mBeanList.isEmpty()) {
		changeRequestStatus(STATUS_LIST_ISNULL);
	    }
	    super.notifyDataSetChanged();
	}
    }

    @Override
    public B getItem(int position) {
	// No bounds check. The two-column subclass guards its second index itself.
	return mBeanList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	// Returns null here; concrete adapters override this to build their rows.
	return null;
    }

    protected void onDataItemClick(View v, int position) {

    }

    public void setVisibleItemListener(VisibleItemListener l) {
	mVisibleItemListener = l;
    }

    public void notifyRequestError() {
	this.notifyRequestError(null);
    }

    /**
     * 修改加载刷新状态
     *
     * @param error 错误标识
     */
    public void notifyRequestError(String error) {
	if (mListView != null) {
	    // Kept for the full-screen failure view. The no-argument overload passes null.
	    mErrorDesc = error;
	    LogUtil.i(TAG, "notifyRequestError()::error = "
		    + error);
	    // A failed pull refresh goes straight back to PENDDING, with no error view, and to the
	    // page of the rows it kept. Errors are dropped when there is no list view.
	    if (STATUS_PULL_LOADING == mCurrentStatus) {
		mCurrentPage = mPageBeforeRefresh;
		changeRequestStatus(STATUS_PENDDING);
	    } else {
		changeRequestStatus(STATUS_ERROR);
	    }
	}
    }

    @Override
    public long getItemId(int position) {
	// The ID is simply the position, so IDs are not stable across reloads.
	return position;
    }

    /**
     * The previous page as filtered. reset, pull state 0 and onRefresh clear it.
     */
    private List<B> lastPageList = null;

    /**
     * 过滤重复的内容，并且为 lastPageList 赋值
     */
    public List<B> removeDuplicateWithOrder(List<B> pager) {
	// Only the immediately preceding page is checked, using equals, and the given list must allow
	// Iterator.remove. For example, if the previous page was [A,B,C] and the new page is [C,D],
	// the new page becomes [D], and [D] becomes the page the next one is checked against.
	if (!cacheHttpData) {
	    if (lastPageList != null) {
		Iterator<B> it = pager.iterator();
		while (it.hasNext()) {
		    if (lastPageList.contains(it.next())) {
			it.remove();
		    }
		}
	    }
	    lastPageList = pager;// 记录上一页的列表数据
	}
	return pager;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
	if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
	    mOnScrolleFilpping = true;
	} else {
	    mOnScrolleFilpping = false;
	    // If still idle after 500 ms, the handler rebinds the rows, so the idle hooks run for rows
	    // that were bound during the scroll.
	    mOnScrollChangedHandle.sendEmptyMessageDelayed(0, 500);
	}
    }

    public void setCurrentPage(int cPage) {
	this.mCurrentPage = cPage;
    }

    public VisibleItemListener mVisibleItemListener;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
	    int visibleItemCount, int totalItemCount) {
	if (mVisibleItemListener != null) {
	    // validVisibleCount passes the full visible count whenever at least one data row is
	    // visible, and 0 otherwise. For example, with 5 visible rows, 1 header and 1 footer, it
	    // passes 5 and a total of 18 out of 20.
	    int headerCount = mListView.getHeaderViewsCount();
	    int footerCount = mListView.getFooterViewsCount();
	    int validVisibleCount = (visibleItemCount - headerCount
		    - footerCount > 0) ? visibleItemCount : 0;
	    mVisibleItemListener.firstVisibleItem(firstVisibleItem,
		    validVisibleCount, totalItemCount - headerCount - footerCount);
	}
	// Of the named statuses, only PENDDING and LIST_ISNULL get past this check. LIST_ISNULL is
	// turned into READY by reset, so in practice auto-load follows a delivered page.
	if (mCurrentStatus == STATUS_LOADING || mCurrentStatus == STATUS_ERROR
		|| mCurrentStatus == STATUS_PULL_LOADING
		|| mCurrentStatus == STATUS_READY || totalItemCount == 0) {
	    return;
	}
	// When offline, the footer shows an error with a retry button and no request is made.
	if (!TelephoneUtil.isNetworkAvailable(this.mContext)) {
	    if (mFootView != null) {
		mFootView.showFooterViewError(mErrorClickLisenter);
	    }
	} else {
	    // 自动加载更多
	    if (firstVisibleItem + visibleItemCount >= totalItemCount - 1
		    && TelephoneUtil.isNetworkAvailable(this.mContext)
		    && isAutoLoad) {
		// Fires when the last visible row is the last or next-to-last row, counting header and
		// footer. For example, with a total of 20, a first row of 14 and 5 visible rows, 19 >= 19
		// starts the request.
		request();
	    }
	}
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
	// The platform observable throws IllegalArgumentException on a null observer, so a null is
	// ignored here instead.
	if (observer != null) {
	    super.unregisterDataSetObserver(observer);
	}
    }

    /**
     * Shared by the loading view and the footer. Retrying goes through request(), so it does
     * nothing after the last page.
     */
    protected View.OnClickListener mErrorClickLisenter = new View.OnClickListener() {
	@Override
	public void onClick(View v) {
	    LogUtil.i(TAG, "mErrorClickLisenter::onClick()");
	    request();
	}
    };
    /**
     * A no-argument Handler binds to the Looper of the constructing thread, so the adapter must be
     * built on a thread that has one.
     */
    Handler mOnScrollChangedHandle = new Handler() {
	public void handleMessage(Message msg) {
	    // 当滚动中时，图片不显示，停止滚动后如果担心图片不显示就再执行一遍
	    if (!mOnScrolleFilpping) {
		notifyDataSetChanged();
	    }
	};
    };

    public boolean isLastPage() {
	return isLastPage;
    }

    /**
     * Set by appendData and cleared by reset. request() and the two-column getCount both read it.
     */
    protected boolean isLastPage = false;

    @Override
    public void onRefresh() {
	lastPageList = null;
	onStatePull();
	changeRequestStatus(BaseAbsListViewAdapter.STATUS_PULL_LOADING);
	doRefreshRequest();
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * appendData ends a refresh only for PullToRefreshListView, so XListView users must call this
     * themselves.
     */
    public void stopRefresh() {
	if (mListView instanceof XListView) {
	    ((XListView) mListView).stopRefresh();
	}
    }
}

/*
 * Forum tab fragment kept as one static instance: getInstance creates it on first use, and release
 * or onDestroy drops it. onCreate builds the whole UI at once: a pull-to-refresh XListView whose
 * header is ForumHomeView and whose rows come from InformationHotPostAdapter. It then shows a
 * loading layer and starts request. request resets paging and asks ForumHomeView for the home
 * data. The result drives the loading layer and the adapter, and isCache and isPull decide whether
 * earlier rows are cleared before new ones are appended.
 */
package com.ralvezo.huzhumaifang.fragment.information;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.adapter.information.InformationHotPostAdapter;
import com.ralvezo.huzhumaifang.bean.ForumHomeInfoResult;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.callback.ICallbackListener;
import com.ralvezo.huzhumaifang.fragment.app.BaseFragment;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;
import com.ralvezo.huzhumaifang.view.LoadingView;
import com.ralvezo.huzhumaifang.widget.pulltorefresh.XListView;

import java.util.EventListener;

/**
 * 论坛
 * 
 */
public class InformationForumFragment extends BaseFragment implements
		EventListener, View.OnClickListener {

	public static final String Tag = "InformationQAFragment";

	/**
	 * Static so callbacks can tell the fragment was destroyed. onDestroy nulls it unless a newer
	 * instance has taken its place, and callbacks then do nothing.
	 */
	private static Context mContext;
	private XListView listview;
	private InformationHotPostAdapter mAdapter;
	private FrameLayout mLoadingLayer;
	private LoadingView mLoadingView;

	private static InformationForumFragment mInstance;
	private ForumHomeView mHomeView;// 论坛首页视图

	/**
	 * isCache marks that cached rows are showing and should be replaced by the next fresh result;
	 * isPull, set through setPull, marks a pull refresh during which cached results are ignored.
	 */
	private boolean isCache = false, isPull = false;// 判断是否缓存实现分页数据的刷新

	public static boolean isInstanceNull() {
		return mInstance == null;
	}

	/**
	 * The first caller creates the instance, and later callers get the same one until release or
	 * onDestroy clears it.
	 */
	public static BaseFragment getInstance() {
		if (mInstance == null) {
			mInstance = new InformationForumFragment();
		}

		return mInstance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the views are built, because findViews and the callback in request both read
		// it.
		mContext = getActivity();
		// The view is built here, so BaseFragment.onCreateView finds mView set and returns it.
		mView = View
				.inflate(mContext, R.layout.information_forum_fragment, null);
		findViews();
		setListeners();
		setViews();
		showLoading(true);
		request();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// When an older instance is destroyed after a newer one has taken its place, the newer
		// instance's static state is left alone.
		if (mInstance == this || mInstance == null) {
			mContext = null;
			mInstance = null;
		}
	}

	private void findViews() {
		mHomeView = new ForumHomeView(mContext);

		mLoadingLayer = (FrameLayout) mView.findViewById(R.id.loading_layer);
		mLoadingView = new LoadingView(mContext);

		listview = (XListView) mView.findViewById(R.id.listview);
		// The forum home view scrolls as the list's header, above the hot post rows.
		listview.addHeaderView(mHomeView.getView());
		listview.setPullRefreshEnable(true);
		mAdapter = new InformationHotPostAdapter(mContext, listview,
				UrlManager.getHotPostListUrl(), this);
		mAdapter.setHome(true);
	}

	private void setViews() {
		ViewUtil.initTopNotButtonView(mContext, mView,
				getString(R.string.main_bottom_message));
	}

	private void setListeners() {

	}

	private void showLoading(boolean show) {
		if (show) {
			mLoadingLayer.setVisibility(View.VISIBLE);
			// The loading view is added only while the layer is empty; hiding removes it, so the
			// next show adds it again.
			if (mLoadingLayer.getChildCount() == 0) {
				mLoadingLayer.addView(mLoadingView.getView());
			}
			mLoadingView.showViewLoading();
		} else {
			mLoadingLayer.removeAllViews();
			mLoadingLayer.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {

	}

	public void request() {
		// Every request starts again from page 1.
		mAdapter.setCurrentPage(1);// 每次请求都重置页数
		mHomeView.request(new ICallbackListener<ForumHomeInfoResult>() {

			@Override
			public void callback(int code, ForumHomeInfoResult object) {
				if (mContext != null) {
					if (code == ICallbackListener.CODE_SUCCESS) {// 成功
						showLoading(false);
						// A fresh result first clears cached rows, or the rows shown before a
						// pull, and is then appended.
						if (isCache) {// 显示缓存后需要清空缓存列表
							mAdapter.clearCacheList();
							isCache = false;
						}
						if (isPull) {
							isPull = false;
							mAdapter.clearCacheList();
						}
						mAdapter.appendData(object.getPostList(),
								false);
						mAdapter.stopRefresh();

					} else if (code == ICallbackListener.CODE_LOCAL_SUCCESS) {// 缓存
						showLoading(false);
						// During a pull refresh the cached result is skipped so it does not
						// replace the rows being refreshed; otherwise it replaces them and sets
						// isCache, so a later fresh result clears them.
						if (!isPull) {
							mAdapter.clearCacheList();
							mAdapter.appendData(object.getPostList(),
									false);
							isCache = true;
						}

					} else {// 数据加载失败
						// On failure the pull state is reset and the loading view offers a retry
						// that calls request again.
						isPull = false;
						mLoadingView.showLoadFailed(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								request();
							}
						});
						mAdapter.stopRefresh();
					}
				}
			}
		});
	}

	public void setPull(boolean isPull) {
		this.isPull = isPull;
	}

	@Override
	public void release() {
		mInstance = null;
	}

}

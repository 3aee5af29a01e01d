/*
 * Manages a loading page with three sibling layouts, and show keeps exactly one of them visible.
 * The constructor inflates loading_page into mView, runs findViews, setViews and setListeners in
 * that order, and starts in the loading state. The show methods then switch states and attach the
 * caller's retry listener to the button or to the notice area.
 */
package com.ralvezo.huzhumaifang.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.view.base.ACommonView;
import com.ralvezo.huzhumaifang.widget.pulltorefresh.PullToRefreshListView;
import com.ralvezo.huzhumaifang.widget.pulltorefresh.XListView;

/**
 * Whole-page status view with three states: loading, failed (text plus a retry button) and notice
 * (a tip, tapping it retries). It is not a View; getView() is added to a loading layer, or
 * setEmptyView makes it a list's empty view.
 */
public class LoadingView extends ACommonView {

	private View mLoadingLayout;
	private View mErrorLayout;
	private TextView mErrorText;
	private View mErrorBtn;
	private View mEmptyLayout;
	private TextView mEmptyText;

	public LoadingView(Context context) {
		super(context);
		// mView must be set before the three setup calls, because findViews looks up every child
		// inside it.
		mView = View.inflate(context, R.layout.loading_page, null);
		findViews();
		setViews();
		setListeners();
	}

	@Override
	protected void findViews() {
		mLoadingLayout = mView.findViewById(R.id.loading_layout);
		mErrorLayout = mView.findViewById(R.id.error_layout);
		mErrorText = (TextView) mView.findViewById(R.id.error_text);
		mErrorBtn = mView.findViewById(R.id.error_btn);
		mEmptyLayout = mView.findViewById(R.id.empty_layout);
		mEmptyText = (TextView) mView.findViewById(R.id.empty_text);
	}

	@Override
	protected void setViews() {
		showViewLoading();
	}

	@Override
	protected void setListeners() {
	}

	public void showViewLoading() {
		show(mLoadingLayout);
	}

	public void showLoadFailed(View.OnClickListener retry) {
		showLoadFailed(null, retry);
	}

	/** errorDesc, when given, replaces the default failure text. */
	public void showLoadFailed(String errorDesc, View.OnClickListener retry) {
		// The failure text is set on every call, so a custom message from an earlier failure does
		// not stay on screen.
		mErrorText.setText(errorDesc != null ? errorDesc : mContext.getString(R.string.load_failed_refresh));
		// Replaces any earlier listener; passing null leaves the button with no action.
		mErrorBtn.setOnClickListener(retry);
		show(mErrorLayout);
	}

	public void showNotice(String tip, View.OnClickListener retry) {
		mEmptyText.setText(tip);
		// The whole notice area is the click target.
		mEmptyLayout.setOnClickListener(retry);
		show(mEmptyLayout);
	}

	/**
	 * Puts this view next to listView, in the same place, and makes it the list's empty view. A list
	 * that carries a header of its caller's is left alone: ListView would hide that header with its
	 * rows while there are none.
	 */
	public void setEmptyView(ListView listView) {
		// XListView and PullToRefreshListView each add one header of their own, so a single header
		// on them still means the caller added none.
		int ownHeaders = listView instanceof XListView || listView instanceof PullToRefreshListView ? 1 : 0;
		if (listView.getHeaderViewsCount() > ownHeaders) {
			return;
		}
		ViewGroup parent = (ViewGroup) listView.getParent();
		// Added only once. A view that already has a parent, e.g. from an earlier call, is not
		// moved; it is only set as the empty view again.
		if (parent != null && mView.getParent() == null) {
			ViewGroup.LayoutParams lp = listView.getLayoutParams();
			ViewGroup.LayoutParams params;
			// Copies the list's own params for the three common parent types, so rules, weights or
			// gravity carry over; for any other type the view fills the parent.
			if (lp instanceof RelativeLayout.LayoutParams) {
				params = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) lp);
			} else if (lp instanceof LinearLayout.LayoutParams) {
				params = new LinearLayout.LayoutParams((LinearLayout.LayoutParams) lp);
			} else if (lp instanceof FrameLayout.LayoutParams) {
				params = new FrameLayout.LayoutParams((FrameLayout.LayoutParams) lp);
			} else {
				params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
			}
			// Inserted right after the list, so in a frame or relative parent it draws on top of
			// it. ListView then switches between itself and this view depending on whether the
			// adapter is empty.
			parent.addView(mView, parent.indexOfChild(listView) + 1, params);
		}
		listView.setEmptyView(mView);
	}

	private void show(View layout) {
		// After each call exactly one of the three layouts is visible, and the others are GONE so
		// they take no space.
		mLoadingLayout.setVisibility(layout == mLoadingLayout ? View.VISIBLE : View.GONE);
		mErrorLayout.setVisibility(layout == mErrorLayout ? View.VISIBLE : View.GONE);
		mEmptyLayout.setVisibility(layout == mEmptyLayout ? View.VISIBLE : View.GONE);
	}
}

/*
 * Shows the time-sorted sale listing. onCreate inflates the shared list layout, sets up a
 * pull-to-refresh SellAdapter on the house-list URL in non-rent mode, and requests page 1 with
 * sortType 1. The singleton lives in a static field that getInstance fills lazily and that
 * onDestroy or release clears.
 */
package com.ralvezo.huzhumaifang.fragment.sell;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.adapter.sell.SellAdapter;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.fragment.app.BaseFragment;
import com.ralvezo.huzhumaifang.widget.pulltorefresh.XListView;

import java.util.EventListener;

import org.json.JSONException;
import org.json.JSONObject;

public class SellHouseTimeFragment extends BaseFragment implements EventListener {

	private static Context mContext;
	private static SellHouseTimeFragment mInstance = null;
	private XListView mListView;
	private SellAdapter mAdapter;

	public static boolean isInstanceNull() {
		return mInstance == null;
	}

	public static BaseFragment getInstance() {
		if (mInstance == null) {
			mInstance = new SellHouseTimeFragment();
		}
		return mInstance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		mView = View.inflate(mContext, R.layout.sell_house_fragment, null);

		findViews();
		setViews();
		setListeners();
		request();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check lets a destroy that comes after release still drop the static context.
		if (mInstance == this || mInstance == null) {
			mContext = null;
			mInstance = null;
		}
	}

	private void findViews() {
		mListView = (XListView) mView.findViewById(R.id.listview);
		// Each tab builds its own adapter on the same URL, and only the request body tells them
		// apart.
		mAdapter = new SellAdapter(mContext, mListView, UrlManager.getHouseListUrl());
		mListView.setPullRefreshEnable(true);
	}

	private void setViews() {
		mAdapter.setRentHouse(false);
	}

	private void setListeners() {

	}

	/**
	 * Sends the same query as the hot tab except for sortType 1. Each call starts again from
	 * pageNum 1.
	 */
	public void request() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("searchCondition", "{}");
			jsonObject.put("pageNum", 1);
			jsonObject.put("sellRentType", "1");
			jsonObject.put("sortType", "1");
			mAdapter.requestData(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void release() {
		mInstance = null;
	}

}

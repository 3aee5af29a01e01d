/*
 * Shows the hot-sorted sale listing in a pull-to-refresh list. onCreate inflates the shared list
 * layout and builds a SellAdapter on the house-list URL in non-rent mode. It then requests page 1
 * at once with sortType 2. Like its sibling tab, it is a lazily created singleton whose static
 * fields are cleared on destroy or release.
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

/**
 * 热门
 * 
 */
public class SellHouseHotFragment extends BaseFragment implements EventListener {

	public static final String Tag = "SellHouseHotFragment";

	private static Context mContext;
	private static SellHouseHotFragment mInstance = null;
	private XListView mListView;
	private SellAdapter mAdapter;

	public static boolean isInstanceNull() {
		return mInstance == null;
	}

	public static BaseFragment getInstance() {
		if (mInstance == null) {
			mInstance = new SellHouseHotFragment();
		}
		return mInstance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		mView = View.inflate(mContext, R.layout.sell_house_fragment, null);

		findViews();
		setListeners();
		setViews();
		request();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The check also passes when mInstance is already null, so mContext is still dropped after
		// release has reset the singleton.
		if (mInstance == this || mInstance == null) {
			mContext = null;
			mInstance = null;
		}
	}

	private void findViews() {
		mListView = (XListView) mView.findViewById(R.id.listview);
		mAdapter = new SellAdapter(mContext, mListView, UrlManager.getHouseListUrl());
		mListView.setPullRefreshEnable(true);
	}

	private void setViews() {
		mAdapter.setRentHouse(false);
	}

	private void setListeners() {

	}

	/**
	 * Builds the first-page query: an empty search condition, sellRentType 1 and sortType 2.
	 * sortType is the only value that differs from the time tab. The query is then handed to the
	 * adapter.
	 */
	private void request() {
		JSONObject json = new JSONObject();
		try {
			json.put("searchCondition", "{}");
			json.put("pageNum", 1);
			json.put("sellRentType", "1");
			json.put("sortType", "2");
			mAdapter.requestData(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void release() {
		mInstance = null;
	}

}

/*
 * Builds the sell-listing screen. It has a top bar whose search and add buttons open activities
 * marked as not-rent, and a fixed two-tab pager fed by a child-fragment adapter. The fragment is a
 * lazily created singleton. It listens on the default EventBus from onCreate until onDestroy or
 * release, and shows or hides a network tip view on connectivity events. release also resets the
 * two tab fragments' singletons.
 */
package com.ralvezo.huzhumaifang.fragment.sell;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.LazyViewPager;
import android.view.View;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.search.SearchActivity;
import com.ralvezo.huzhumaifang.activity.sell.SellHouseAddActivity;
import com.ralvezo.huzhumaifang.adapter.rent.SellPagerAdapter;
import com.ralvezo.huzhumaifang.data.EventData;
import com.ralvezo.huzhumaifang.data.SystemEvent;
import com.ralvezo.huzhumaifang.fragment.app.BaseFragment;
import com.ralvezo.huzhumaifang.impl.ITopCallBackListeners;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;
import com.ralvezo.huzhumaifang.viewpager.CustomPagerAdapter;

import de.greenrobot.event.EventBus;

public class SellHouseFragment extends BaseFragment implements SystemEvent.EventListeners {

	private static Context mContext;
	private static SellHouseFragment mInstance = null;
	private LazyViewPager mViewPager;
	private SellPagerAdapter mAdapter;
	private int[] mTitleResIds = { R.string.sell_order_time, R.string.sell_order_hot, };

	public View mViewNetTip;

	public static boolean isInstanceNull() {
		return mInstance == null;
	}

	/**
	 * Creates the shared instance on first call. onDestroy clears it only when the destroyed
	 * object is the current one, so an old fragment cannot null out a newer instance.
	 */
	public static BaseFragment getInstance() {
		if (mInstance == null) {
			mInstance = new SellHouseFragment();
		}
		return mInstance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// findViews, setViews and setListeners all read mView, so it must be inflated before they
		// run.
		mView = View.inflate(mContext, R.layout.sell_house_main_fragment, null);
		EventBus.getDefault().register(this);

		findViews();
		setViews();
		setListeners();
	}

	private void findViews() {
		mViewPager = (LazyViewPager) mView.findViewById(R.id.viewflow);

		// The child fragment manager makes the tab pages belong to this fragment rather than to
		// the activity.
		mAdapter = new SellPagerAdapter(mContext, getChildFragmentManager());

		mViewNetTip = mView.findViewById(R.id.common_net_tip);
	}

	private void setViews() {
		ViewUtil.initTopView(mContext, mView,
				getString(R.string.title_text_sell), new ITopCallBackListeners() {
					@Override
					public void searchOnclick() {
						Intent intent = new Intent(mContext, SearchActivity.class);
						// false here, like KEY_RENT below, tells the opened activity that it was
						// launched from the sell screen, not the rent one.
						intent.putExtra("KEY_SEARCH_RENT", false);
						startActivity(intent);
					}

					@Override
					public void addOnclick() {
						Intent intent = new Intent(mContext, SellHouseAddActivity.class);
						intent.putExtra("KEY_RENT", false);
						startActivity(intent);
					}
				});

		// mTitleResIds gives the tab titles in order, time first and then hot. The final 0 is
		// passed as the initial position.
		CustomPagerAdapter.initFixedViewFlow(getActivity(), mView, mTitleResIds, mAdapter, 0);

	}

	private void setListeners() {
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
		if (mInstance == this) {
			mInstance = null;
		}
	}

	// Network state events: 14 hides the net tip, 15 shows it.
	@Override
	public void onEventMainThread(final EventData event) {
		switch (event.eventType) {
		case EventData.EVENT_TYPE_NET_AVAILABLE:
			if (mViewNetTip != null) {
				mViewNetTip.setVisibility(View.GONE);
			}
			break;

		case EventData.EVENT_TYPE_NET_UNAVAILABLE:
			if (mViewNetTip != null) {
				mViewNetTip.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	@Override
	public void release() {
		EventBus.getDefault().unregister(this);
		if (!SellHouseHotFragment.isInstanceNull()) {
			SellHouseHotFragment.getInstance().release();
		}
		if (!SellHouseTimeFragment.isInstanceNull()) {
			SellHouseTimeFragment.getInstance().release();
		}
		// Only the static reference is cleared, so the next getInstance builds a fresh fragment.
		mInstance = null;

	}

}

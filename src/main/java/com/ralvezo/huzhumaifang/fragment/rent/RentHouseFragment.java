/*
 * Hosts the rent listings screen: a top bar with search and add actions, and a pager fed by
 * RentPagerAdapter with the titles in mTitleResIds. It registers with the greenrobot EventBus in
 * onCreate and shows or hides a network tip as connectivity events arrive. One instance is cached
 * statically. release unregisters from the bus and releases RentHouseHotFragment and
 * RentHouseTimeFragment if they have live instances.
 */
package com.ralvezo.huzhumaifang.fragment.rent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.LazyViewPager;
import android.view.View;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.search.SearchActivity;
import com.ralvezo.huzhumaifang.activity.sell.SellHouseAddActivity;
import com.ralvezo.huzhumaifang.adapter.sell.RentPagerAdapter;
import com.ralvezo.huzhumaifang.data.EventData;
import com.ralvezo.huzhumaifang.data.SystemEvent;
import com.ralvezo.huzhumaifang.fragment.app.BaseFragment;
import com.ralvezo.huzhumaifang.impl.ITopCallBackListeners;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;
import com.ralvezo.huzhumaifang.viewpager.CustomPagerAdapter;

import de.greenrobot.event.EventBus;

public class RentHouseFragment extends BaseFragment implements SystemEvent.EventListeners {
    private static Context mContext;
    private static RentHouseFragment mInstance;

    private LazyViewPager mViewPager;
    private RentPagerAdapter mAdapter;
    /**
     * Title resources handed to initFixedViewFlow together with mAdapter.
     */
    private int[] mTitleResIds = {R.string.sell_order_time, R.string.sell_order_hot};

    /**
     * Network tip view, looked up in findViews. It is null until onCreate has run, which is why
     * the event handler checks it before use.
     */
    public View mViewNetTip;

    public static boolean isInstanceNull() {
        return mInstance == null;
    }

    public static BaseFragment getInstance() {
        if (mInstance == null) {
            mInstance = new RentHouseFragment();
        }
        return mInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mView = View.inflate(mContext, R.layout.rent_house_fragment, null);
        // Paired with unregister in onDestroy and release; without this call onEventMainThread is
        // never invoked.
        EventBus.getDefault().register(this);
        findViews();
        setListeners();
        setViews();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (mInstance == this || mInstance == null) {
            mContext = null;
            mInstance = null;
        }
    }

    private void findViews() {
        // Search opens SearchActivity and add opens SellHouseAddActivity, each with a boolean
        // extra (KEY_SEARCH_RENT or KEY_RENT) set to true.
        ViewUtil.initTopView(mContext, mView, getString(R.string.title_text_rent), new ITopCallBackListeners() {
            @Override
            public void searchOnclick() {
                Intent intent = new Intent(mContext, SearchActivity.class);
                intent.putExtra("KEY_SEARCH_RENT", true);
                startActivity(intent);
            }

            @Override
            public void addOnclick() {
                Intent intent = new Intent(mContext, SellHouseAddActivity.class);
                intent.putExtra("KEY_RENT", true);
                startActivity(intent);
            }
        });

        mViewPager = (LazyViewPager) mView.findViewById(R.id.viewflow);
        // Uses the child fragment manager, so the adapter's fragments belong to this fragment
        // rather than to the activity.
        mAdapter = new RentPagerAdapter(mContext, getChildFragmentManager());

        mViewNetTip = mView.findViewById(R.id.common_net_tip);
    }

    private void setViews() {
        CustomPagerAdapter.initFixedViewFlow(getActivity(), mView, mTitleResIds, mAdapter, 0);
    }

    private void setListeners() {
    }

    @Override
    public void onEventMainThread(EventData data) {
        // event type 14 hides the net tip, 15 shows it
        switch (data.eventType) {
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
            default:
                break;
        }
    }

    @Override
    public void release() {
        EventBus.getDefault().unregister(this);
        // isInstanceNull is checked first because getInstance would otherwise create a fresh
        // fragment just to release it.
        if (!RentHouseHotFragment.isInstanceNull()) {
            RentHouseHotFragment.getInstance().release();
        }
        if (!RentHouseTimeFragment.isInstanceNull()) {
            RentHouseTimeFragment.getInstance().release();
        }
        mInstance = null;
    }
}

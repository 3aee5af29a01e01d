/*
 * Hosts the three-tab information screen: a lazily loading pager with tab titles from
 * mTitleResIds, a title bar with a right-hand ask action, and a banner that shows while the
 * network is down. One instance is cached in a static field and handed out by getInstance until
 * release() or onDestroy clears it. onCreate inflates the layout, registers with EventBus, then
 * runs findViews, setListeners and setViews in that order, because the listeners need the pager
 * and setViews needs the adapter that findViews builds. Network events from the bus toggle the
 * banner.
 */
package com.ralvezo.huzhumaifang.fragment.information;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.LazyViewPager;
import android.view.View;
import android.widget.TextView;

import com.ralvezo.huzhumaifang.HuzhuHouseApp;
import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.message.MessagePublicCommonActivity;
import com.ralvezo.huzhumaifang.adapter.sell.InformationPagerAdapter;
import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.data.EventData;
import com.ralvezo.huzhumaifang.data.SystemEvent;
import com.ralvezo.huzhumaifang.fragment.app.BaseFragment;
import com.ralvezo.huzhumaifang.fragment.message.MessageFragment;
import com.ralvezo.huzhumaifang.impl.ITopSaveCallBackListeners;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;
import com.ralvezo.huzhumaifang.viewpager.CustomPagerAdapter;

import de.greenrobot.event.EventBus;

public class InformationFragment extends BaseFragment implements SystemEvent.EventListeners {

    /**
     * 返回当前页面的context
     */
    private static Context mContext;

    /**
     * The three tab titles, in the order they are handed to initFixedViewFlow together with the
     * adapter.
     */
    private int[] mTitleResIds = { R.string.information_tab_qa, R.string.information_tab_forum,
            R.string.information_tab_volunteer };
    // tab项适配器
    private InformationPagerAdapter mAdapter;
    private LazyViewPager mViewPager;
    private TextView right_tv;
    public View mViewNetTip;
    /**
     * Cached instance returned by getInstance; release() and onDestroy set it back to null so the
     * next getInstance call builds a new fragment.
     */
    private static InformationFragment mInstance;

    /**
     * Lets callers test for a live instance without getInstance's side effect of creating one.
     */
    public static boolean isInstanceNull() {
        if (mInstance == null) {
            return true;
        }
        return false;
    }
    
    /**
     * Creates the instance on the first call and returns the same object on later calls, until it
     * is cleared.
     */
    public static BaseFragment getInstance() {
        if (mInstance == null) {
            mInstance = new InformationFragment();
        }
        return mInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext must be set before inflating, since findViews and the title-bar callbacks read
        // it.
        mContext = getActivity();
        mView = View.inflate(mContext, R.layout.information_fragment, null);
        // Registered before the views exist; onDestroy and release() both unregister.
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
        // Clearing the static fields drops the references to the activity and to this instance
        // once the fragment is destroyed. A newer instance that getInstance built after release()
        // keeps them.
        if (mInstance == this || mInstance == null) {
            mContext = null;
            mInstance = null;
        }
    }

    /**
     * 定位控件
     */
    private void findViews() {
        // 标题栏
        String tagString = mContext.getString(R.string.main_bottom_information);
        ViewUtil.initTopAndRight(mContext, mView, tagString, mContext.getString(R.string.information_qa_button_ask), new ITopSaveCallBackListeners() {
            @Override
            public void saveOnclick() {
                // Asking requires a login: without one the user is sent to the login flow instead
                // of the ask screen.
                if(!HuzhuHouseApp.isLogin) {
                    CommonBusiness.gotoLogin(mContext);
                } else {
                    Intent intent = new Intent(mContext, MessagePublicCommonActivity.class);
                    // The started activity receives STATU_ASK under the KEY_STATU extra.
                    intent.putExtra("KEY_STATU", MessagePublicCommonActivity.STATU_ASK);
                    startActivity(intent);
                }
            }

            @Override
            public void closeOnclick() {

            }

        });
        mViewPager = (LazyViewPager) mView.findViewById(R.id.viewflow);
        // Uses the child fragment manager, so the tab fragments are nested in this fragment rather
        // than added to the activity.
        mAdapter = new InformationPagerAdapter(mContext, getChildFragmentManager());
        mViewNetTip = mView.findViewById(R.id.common_net_tip);
        right_tv = (TextView) mView.findViewById(R.id.right_tv);
    }

    /**
     * 设置界面
     */
    private void setViews() {
        CustomPagerAdapter.initFixedViewFlow(getActivity(), mView, mTitleResIds, mAdapter, 0);
    }

    /**
     * 设置事件
     */
    private void setListeners() {
        mViewPager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 右上角按钮只在第一页显示
                if (position == 0) {
                    right_tv.setVisibility(View.VISIBLE);
                } else {
                    right_tv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onEventMainThread(EventData event) {
        // Only the two network events are handled; any other type passes through the switch with
        // no effect.
        switch (event.eventType) {
        case EventData.EVENT_TYPE_NET_AVAILABLE:
            // Guards against a layout without common_net_tip, where findViewById returned null.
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
        
        // Each child is released only if it already exists; calling getInstance without this check
        // would build a new fragment just to release it.
        if(!InformationQAFragment.isInstanceNull()) {
            InformationQAFragment.getInstance().release();
        }
        if(!MessageFragment.isInstanceNull()) {
            MessageFragment.getInstance().release();
        }
        if(!InformationVolunteerFragment.isInstanceNull()) {
            InformationVolunteerFragment.getInstance().release();
        }
        
        
        // mContext is left set here; only onDestroy clears it.
        mInstance = null;
    }
}

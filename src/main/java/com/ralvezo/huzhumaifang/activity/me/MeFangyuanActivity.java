/*
 * Hosts the user's house pages in a LazyViewPager with four fixed tabs, leaving setup to
 * CustomPagerAdapter.initFixedViewFlow with page 0 shown first. Two app-wide flags in
 * HuzhuHouseApp.messageStatus, house comment and house reply, drive a marker on the matching tabs.
 * setFangyuanMessageStatus sets the marker at start-up, and selecting a tab clears that tab's flag
 * and changes its marker. Tabs are matched by their displayed text, not by their index.
 */
package com.ralvezo.huzhumaifang.activity.me;

import android.os.Bundle;
import android.support.v4.view.LazyViewPager;

import com.ralvezo.huzhumaifang.HuzhuHouseApp;
import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.base.NdAnalyticsActivity;
import com.ralvezo.huzhumaifang.adapter.me.MeFangyuanAdapter;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;
import com.ralvezo.huzhumaifang.viewpager.CustomPagerAdapter;
import com.ralvezo.huzhumaifang.viewpager.FixedTabButton;
import com.ralvezo.huzhumaifang.viewpager.FixedTabsView;

/**
 * 我的房源Activity
 *
 *
 */
public class MeFangyuanActivity extends NdAnalyticsActivity {

    private LazyViewPager mViewPager;

    private MeFangyuanAdapter mAdapter;

    /**
     * This order sets the tab order. The comment and reply tabs are found later by comparing tab
     * text with two of these strings, so those titles and the comparisons must stay the same.
     */
    private int[] mTitleResIds = new int[]{R.string.me_fangyuan_tab_fb, R.string.me_fangyuan_tab_sc,
            R.string.me_fangyuan_tab_pl, R.string.me_fangyuan_tab_hf};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_fangyuan_activity);
        findViews();
        setViews();
        setListeners();
    }

    /**
     * 初始化
     */
    private void findViews() {
        mViewPager = (LazyViewPager) findViewById(R.id.viewflow);
        mAdapter = new MeFangyuanAdapter(this, getSupportFragmentManager());
    }

    /**
     * 设置数据
     */
    private void setViews() {
        ViewUtil.initTopBackView(this, getString(R.string.information_center_fangyuan));
        // Must run before setListeners, which looks up the tab buttons this call creates.
        CustomPagerAdapter.initFixedViewFlow(MeFangyuanActivity.this, mTitleResIds, mAdapter, 0);
    }

    /**
     * 设置监听器
     */
    private void setListeners() {
        final FixedTabsView tabsView = (FixedTabsView) findViewById(R.id.tabsview);
        tabsView.setScrollToTopListener(new FixedTabsView.OnScrollToTopListener() {
            @Override
            public void selected(int position) {
                // Runs on each tab selection and does nothing unless at least one of the two flags
                // is set.
                if (HuzhuHouseApp.messageStatus != null) {
                    if (HuzhuHouseApp.messageStatus.isHouseCommentStatus() || HuzhuHouseApp.messageStatus
                            .isHouseReplyStatus()) {
                        // Treats the child index as the tab position; the count and type checks
                        // stop an out-of-range index or a non-button child from being cast.
                        if (tabsView.getChildCount() > position && tabsView.getChildAt(position) instanceof
                                FixedTabButton) {
                            FixedTabButton tabButton = (FixedTabButton) tabsView.getChildAt(position);
                            // Only the selected tab's own flag is cleared. For example, selecting
                            // the comment tab while both flags are set leaves the reply flag and
                            // the reply tab's marker untouched.
                            if (tabButton.getText().toString().equals(getString(R.string.me_fangyuan_tab_pl))) {
                                HuzhuHouseApp.messageStatus.setHouseCommentStatus(false);
                                tabButton.setVisibility(2);
                            }
                            if (tabButton.getText().toString().equals(getString(R.string.me_fangyuan_tab_hf))) {
                                HuzhuHouseApp.messageStatus.setHouseReplyStatus(false);
                                tabButton.setVisibility(2);
                            }
                        }
                    }
                }
            }
        });
        setFangyuanMessageStatus(tabsView);
    }

    /**
     * Walks every child and passes 1 to setVisibility on the comment or reply tab only when that
     * tab's own flag is set. The outer check only skips the walk when neither flag is set, and a
     * null or empty tabsView is ignored.
     */
    public void setFangyuanMessageStatus(FixedTabsView tabsView) {
        if (HuzhuHouseApp.messageStatus != null) {
            if (HuzhuHouseApp.messageStatus.isHouseCommentStatus() || HuzhuHouseApp.messageStatus
                    .isHouseReplyStatus()) {
                if (tabsView != null && tabsView.getChildCount() > 0) {
                    for (int i = 0; i < tabsView.getChildCount(); i++) {
                        if (tabsView.getChildAt(i) instanceof FixedTabButton) {
                            FixedTabButton tabButton = (FixedTabButton) tabsView.getChildAt(i);
                            if (tabButton.getText().toString().equals(getString(R.string.me_fangyuan_tab_pl))) {
                                if (HuzhuHouseApp.messageStatus.isHouseCommentStatus()) {
                                    tabButton.setVisibility(1);
                                }
                            }
                            if (tabButton.getText().toString().equals(getString(R.string.me_fangyuan_tab_hf))) {
                                if (HuzhuHouseApp.messageStatus.isHouseReplyStatus()) {
                                    tabButton.setVisibility(1);
                                }
                            }
                        }
                    }

                }
            }
        }
    }
}

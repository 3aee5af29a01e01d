/*
 * Question-and-answer page with three tabs in a LazyViewPager, driven by MeWenDaAdapter. When the
 * shared question reply flag is set, setWenDaMessageStatus marks the tab whose label equals the
 * me_wenda_tab_hd string. Selecting that tab clears the flag and changes its mark. The page
 * follows the same pattern as MePinDaoActivity, using the question reply flag in place of the
 * forum one.
 */
package com.ralvezo.huzhumaifang.activity.me;

import android.os.Bundle;
import android.support.v4.view.LazyViewPager;

import com.ralvezo.huzhumaifang.HuzhuHouseApp;
import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.base.NdAnalyticsActivity;
import com.ralvezo.huzhumaifang.adapter.me.MeWenDaAdapter;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;
import com.ralvezo.huzhumaifang.viewpager.CustomPagerAdapter;
import com.ralvezo.huzhumaifang.viewpager.FixedTabButton;
import com.ralvezo.huzhumaifang.viewpager.FixedTabsView;

/**
 * 我的问答
 * 
 * 
 */
public class MeWenDaActivity extends NdAnalyticsActivity {

	private LazyViewPager mViewPager;
	private MeWenDaAdapter mAdapter;

	/**
	 * Titles are listed in display order. The reply tab is found by its text, so reordering this
	 * list does not break the lookup.
	 */
	private int[] mTitleResIds = new int[] { R.string.me_wenda_tab_tw, R.string.me_wenda_tab_hd,
			R.string.me_wenda_tab_sc };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_fangyuan_activity);
		findViews();
		setViews();
		setListeners();
	
	}

	private void findViews() {
		mViewPager = (LazyViewPager) findViewById(R.id.viewflow);
		mAdapter = new MeWenDaAdapter(this, getSupportFragmentManager());
	}

	private void setViews() {
		ViewUtil.initTopBackView(this, getString(R.string.information_center_wenda));

		CustomPagerAdapter.initFixedViewFlow(this, mTitleResIds, mAdapter, 0);
	}

	private void setListeners() {
		final FixedTabsView tabsView = (FixedTabsView) findViewById(R.id.tabsview);
		tabsView.setScrollToTopListener(new FixedTabsView.OnScrollToTopListener() {
			
			@Override
			public void selected(int index) {
				// Checks the index against the current child count before calling getChildAt, and
				// does nothing once the flag has been cleared.
				if (HuzhuHouseApp.messageStatus != null&&HuzhuHouseApp.messageStatus.isQuestionReplyStatus()&&tabsView.getChildCount()>index) {
					if (tabsView.getChildAt(index) instanceof FixedTabButton) {
						FixedTabButton fixedTabButton=(FixedTabButton) tabsView.getChildAt(index);
						if(fixedTabButton.getText().toString().equals(getString(R.string.me_wenda_tab_hd))){
							HuzhuHouseApp.messageStatus.setQuestionReplyStatus(false);
							// Passes 2 after clearing the flag, while setWenDaMessageStatus passes
							// 1 while the flag is set.
							fixedTabButton.setVisibility(2);
						}
					} 
				}
			}
		});
		// Draws the mark once at setup. Nothing on this page refreshes it later except the tab
		// selection above.
		setWenDaMessageStatus(tabsView);
	}

	/**
	 * 设置小黑点显示状态
	 */
	public void setWenDaMessageStatus(FixedTabsView tabsView) {
		if (HuzhuHouseApp.messageStatus != null&&HuzhuHouseApp.messageStatus.isQuestionReplyStatus()) {
			if (tabsView != null&&tabsView.getChildCount()>0) {
				for (int i = 0; i < tabsView.getChildCount(); i++) {
					if (tabsView.getChildAt(i) instanceof FixedTabButton) {
						FixedTabButton tabButton = (FixedTabButton) tabsView
								.getChildAt(i);
						if(tabButton.getText().toString().equals(getString(R.string.me_wenda_tab_hd))&&HuzhuHouseApp.messageStatus.isQuestionReplyStatus()){
							tabButton.setVisibility(1);
						}
					}
				}
			}
		}
	}

}

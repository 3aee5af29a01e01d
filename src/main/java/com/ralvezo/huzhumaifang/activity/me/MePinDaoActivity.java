/*
 * Channel management page with four tabs in a LazyViewPager, driven by MePinDaoAdapter. When the
 * shared forum reply flag is set, setPinDaoMessageStatus marks the tab whose label equals the
 * reply tab string. Selecting that tab clears the flag and changes the tab's mark. Tabs are found
 * by comparing their text with the resource string, so the label and the string must match.
 */
package com.ralvezo.huzhumaifang.activity.me;

import android.os.Bundle;
import android.support.v4.view.LazyViewPager;

import com.ralvezo.huzhumaifang.HuzhuHouseApp;
import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.base.NdAnalyticsActivity;
import com.ralvezo.huzhumaifang.adapter.me.MePinDaoAdapter;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;
import com.ralvezo.huzhumaifang.viewpager.CustomPagerAdapter;
import com.ralvezo.huzhumaifang.viewpager.FixedTabButton;
import com.ralvezo.huzhumaifang.viewpager.FixedTabsView;

/**
 * 我的频道管理
 * 
 */
public class MePinDaoActivity extends NdAnalyticsActivity {

	private LazyViewPager mViewPager;
	private MePinDaoAdapter mAdapter;

	/**
	 * Tab titles are listed in display order. The reply tab is found later by matching its text
	 * against me_pindao_tab_hf, not by its index.
	 */
	private int[] mTitleResIds = new int[] { R.string.me_pindao_tab_ft, R.string.me_pindao_tab_hf,
			R.string.me_pindao_tab_sc, R.string.me_pindao_tab_zx };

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
		mAdapter = new MePinDaoAdapter(this, getSupportFragmentManager());
	}

	private void setViews() {
		ViewUtil.initTopBackView(this, getString(R.string.information_center_pindoa));

		// setListeners runs after this in onCreate, and its scan of the tab view only sees tab
		// buttons that already exist.
		CustomPagerAdapter.initFixedViewFlow(this, mTitleResIds, mAdapter, 0);
	}

	private void setListeners() {
		final FixedTabsView tabsView = (FixedTabsView) findViewById(R.id.tabsview);
		
		tabsView.setScrollToTopListener(new FixedTabsView.OnScrollToTopListener() {
			
			@Override
			public void selected(int index) {
				// The child count check keeps getChildAt in range for the selected index. Nothing
				// happens once the reply flag has been cleared.
				if (HuzhuHouseApp.messageStatus != null&&HuzhuHouseApp.messageStatus.isForumReplyStatus()&&tabsView.getChildCount()>index) {
					if (tabsView.getChildAt(index) instanceof FixedTabButton) {
						FixedTabButton fixedTabButton=(FixedTabButton) tabsView.getChildAt(index);
						
						if(fixedTabButton.getText().toString().equals(getString(R.string.me_pindao_tab_hf))){
							HuzhuHouseApp.messageStatus.setForumReplyStatus(false);
							// Passes 2 here after clearing the flag, while setPinDaoMessageStatus
							// passes 1 while the flag is set.
							fixedTabButton.setVisibility(2);
						}
						
					} 
				}
			}
		});
		// Draws the mark once at setup. Nothing on this page refreshes it later except the tab
		// selection above.
		setPinDaoMessageStatus(tabsView);
	}
	
	/**
	 * 设置小黑点显示状态
	 */
	public void setPinDaoMessageStatus(FixedTabsView tabsView) {
		if (HuzhuHouseApp.messageStatus != null&&HuzhuHouseApp.messageStatus.isForumReplyStatus()) {
			if (tabsView != null&&tabsView.getChildCount()>0) {
				for (int i = 0; i < tabsView.getChildCount(); i++) {
					if (tabsView.getChildAt(i) instanceof FixedTabButton) {
						FixedTabButton tabButton = (FixedTabButton) tabsView
								.getChildAt(i);
						if(tabButton.getText().toString().equals(getString(R.string.me_pindao_tab_hf))&&HuzhuHouseApp.messageStatus.isForumReplyStatus()){
							tabButton.setVisibility(1);
						}
					}
				}
			}
		}
	}

}

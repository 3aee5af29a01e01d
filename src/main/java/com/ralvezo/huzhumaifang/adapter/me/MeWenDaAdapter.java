/*
 * Backs a view pager with three fragment pages. getCount fixes the positions at 0 to 2, and
 * getItem returns each page from its fragment class's getInstance factory.
 */
package com.ralvezo.huzhumaifang.adapter.me;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.ralvezo.huzhumaifang.adapter.app.FragmentFriendlyPagerAdapter;
import com.ralvezo.huzhumaifang.fragment.app.BaseFragment;
import com.ralvezo.huzhumaifang.fragment.me.MeWenDaAskFragment;
import com.ralvezo.huzhumaifang.fragment.me.MeWenDaFavFragment;
import com.ralvezo.huzhumaifang.fragment.me.MeWenDaReplyFragment;

public class MeWenDaAdapter extends FragmentFriendlyPagerAdapter {
	public MeWenDaAdapter(Context context, FragmentManager fm) {
		super(context, fm);
	}

	@Override
	public BaseFragment getItem(int position) {
		BaseFragment fr = null;
		switch (position) {
		case 0:
			fr = MeWenDaAskFragment.getInstance();
			break;
		case 1:
			fr = MeWenDaReplyFragment.getInstance();
			break;
		case 2:
			fr = MeWenDaFavFragment.getInstance();
			break;
		// Any position past 2 returns null, and getCount's value of 3 keeps the pager from
		// requesting it.
		default:
			break;
		}
		return fr;
	}

	@Override
	public int getCount() {
		return 3;
	}
}

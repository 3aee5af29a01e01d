/*
 * Backs a view pager with four fragment pages built on the superclass's context and fragment
 * manager. getCount fixes the positions at 0 to 3, and getItem returns each page from its fragment
 * class's getInstance factory.
 */
package com.ralvezo.huzhumaifang.adapter.me;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.ralvezo.huzhumaifang.adapter.app.FragmentFriendlyPagerAdapter;
import com.ralvezo.huzhumaifang.fragment.app.BaseFragment;
import com.ralvezo.huzhumaifang.fragment.me.MePinDaoFavArticleFragment;
import com.ralvezo.huzhumaifang.fragment.me.MePinDaoFavFragment;
import com.ralvezo.huzhumaifang.fragment.me.MePinDaoPostFragment;
import com.ralvezo.huzhumaifang.fragment.me.MePinDaoReplyFragment;

public class MePinDaoAdapter extends FragmentFriendlyPagerAdapter {
	public MePinDaoAdapter(Context context, FragmentManager fm) {
		super(context, fm);
	}

	@Override
	public BaseFragment getItem(int position) {
		BaseFragment fr = null;
		switch (position) {
		case 0:
			fr = MePinDaoPostFragment.getInstance();
			break;
		case 1:
			fr = MePinDaoReplyFragment.getInstance();
			break;
		case 2:
			fr = MePinDaoFavFragment.getInstance();
			break;
		case 3:
			fr = MePinDaoFavArticleFragment.getInstance();
			break;
		// Positions outside 0 to 3 fall through and return null. getCount's value of 4 keeps the
		// pager from asking for them.
		default:
			break;
		}
		return fr;
	}

	@Override
	public int getCount() {
		return 4;
	}
}

/*
 * Supplies a pager with four fixed pages, mapping each position from 0 to 3 to the getInstance
 * result of one of four fragment classes.
 */
package com.ralvezo.huzhumaifang.adapter.me;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.ralvezo.huzhumaifang.adapter.app.FragmentFriendlyPagerAdapter;
import com.ralvezo.huzhumaifang.fragment.app.BaseFragment;
import com.ralvezo.huzhumaifang.fragment.me.MeFangyuanCommentFragment;
import com.ralvezo.huzhumaifang.fragment.me.MeFangyuanFavFragment;
import com.ralvezo.huzhumaifang.fragment.me.MeFangyuanReleaseFragment;
import com.ralvezo.huzhumaifang.fragment.me.MeFangyuanReplyFragment;

public class MeFangyuanAdapter extends FragmentFriendlyPagerAdapter {

	public MeFangyuanAdapter(Context context, FragmentManager fm) {
		super(context, fm);
	}

	@Override
	public BaseFragment getItem(int position) {
		// Any position outside 0 to 3 leaves this null and returns it.
		BaseFragment fragment = null;

		switch (position) {
		case 0:
			fragment = MeFangyuanReleaseFragment.getInstance();
			break;
		case 1:
			fragment = MeFangyuanFavFragment.getInstance();
			break;
		case 2:
			fragment = MeFangyuanCommentFragment.getInstance();
			break;
		case 3:
			fragment = MeFangyuanReplyFragment.getInstance();
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		// Must match the cases in getItem; raising it without adding a case makes getItem return
		// null for the new position.
		return 4;
	}
}

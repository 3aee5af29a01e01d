/*
 * Supplies a three-page ViewPager adapter built on FragmentFriendlyPagerAdapter, mapping position
 * 0 to InformationQAFragment, 1 to MessageFragment and 2 to InformationVolunteerFragment.
 */
package com.ralvezo.huzhumaifang.adapter.sell;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.ralvezo.huzhumaifang.adapter.app.FragmentFriendlyPagerAdapter;
import com.ralvezo.huzhumaifang.fragment.app.BaseFragment;
import com.ralvezo.huzhumaifang.fragment.information.InformationQAFragment;
import com.ralvezo.huzhumaifang.fragment.information.InformationVolunteerFragment;
import com.ralvezo.huzhumaifang.fragment.message.MessageFragment;

public class InformationPagerAdapter extends FragmentFriendlyPagerAdapter {

    public InformationPagerAdapter(Context context, FragmentManager fm) {
        super(context, fm);
    }

    @Override
    public int getCount() {
        // Must match the three cases in getItem, because any position without a case comes back as
        // a null fragment.
        return 3;
    }
    
    @Override
    public BaseFragment getItem(int position) {
        // Positions outside 0 to 2 fall through to the default branch and return null.
        BaseFragment item = null;
        switch (position) {
            case 0:
                item = InformationQAFragment.getInstance();
                break;
            case 1:
                item = MessageFragment.getInstance();
                break;
            case 2:
                item = InformationVolunteerFragment.getInstance();
                break;
            default:
                break;
        }
        return item;
    }

}

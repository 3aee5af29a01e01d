/*
 * Supplies a two-page ViewPager adapter built on FragmentFriendlyPagerAdapter, handing out
 * SellHouseTimeFragment for page 0 and SellHouseHotFragment for page 1.
 */
package com.ralvezo.huzhumaifang.adapter.rent;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.ralvezo.huzhumaifang.adapter.app.FragmentFriendlyPagerAdapter;
import com.ralvezo.huzhumaifang.fragment.app.BaseFragment;
import com.ralvezo.huzhumaifang.fragment.sell.SellHouseHotFragment;
import com.ralvezo.huzhumaifang.fragment.sell.SellHouseTimeFragment;

public class SellPagerAdapter extends FragmentFriendlyPagerAdapter {

    public SellPagerAdapter(Context context, FragmentManager fm) {
        super(context, fm);
    }

    @Override
    public int getCount() {
        // Must match the cases in getItem, because a page without a case comes back as a null
        // fragment.
        return 2;
    }
    
    @Override
    public BaseFragment getItem(int position) {
        // Any position other than 0 or 1 falls through to the default branch and returns null.
        BaseFragment item = null;
        switch (position) {
            case 0:
                item = SellHouseTimeFragment.getInstance();
                break;
            case 1:
                item = SellHouseHotFragment.getInstance();
                break;
            default:
                break;
        }
        return item;
    }

}

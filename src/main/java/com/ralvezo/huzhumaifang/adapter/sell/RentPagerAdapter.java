/*
 * Supplies a two-page ViewPager adapter built on FragmentFriendlyPagerAdapter, handing out
 * RentHouseTimeFragment for page 0 and RentHouseHotFragment for page 1.
 */
package com.ralvezo.huzhumaifang.adapter.sell;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.ralvezo.huzhumaifang.adapter.app.FragmentFriendlyPagerAdapter;
import com.ralvezo.huzhumaifang.fragment.app.BaseFragment;
import com.ralvezo.huzhumaifang.fragment.rent.RentHouseHotFragment;
import com.ralvezo.huzhumaifang.fragment.rent.RentHouseTimeFragment;

public class RentPagerAdapter extends FragmentFriendlyPagerAdapter {

    public RentPagerAdapter(Context context, FragmentManager fm) {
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
                item = RentHouseTimeFragment.getInstance();
                break;
            case 1:
                item = RentHouseHotFragment.getInstance();
                break;
            default:
                break;
        }
        return item;
    }

}

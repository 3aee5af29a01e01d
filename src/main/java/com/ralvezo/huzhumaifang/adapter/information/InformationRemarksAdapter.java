/*
 * Pages through two fragments built from the step id given to the constructor: position 0 is the
 * volunteer fragment and position 1 the download fragment.
 */
package com.ralvezo.huzhumaifang.adapter.information;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.ralvezo.huzhumaifang.adapter.app.FragmentFriendlyPagerAdapter;
import com.ralvezo.huzhumaifang.fragment.app.BaseFragment;
import com.ralvezo.huzhumaifang.fragment.remarks.RemarksDownLoadFragment;
import com.ralvezo.huzhumaifang.fragment.remarks.RemarksVolunteerFragment;

public class InformationRemarksAdapter extends FragmentFriendlyPagerAdapter {
    private String mStepId = "";
    public InformationRemarksAdapter(Context context, FragmentManager fm, String stepId) {
        super(context, fm);
        this.mStepId = stepId;
    }

    @Override
    public BaseFragment getItem(int position) {
        // Any position other than 0 or 1 returns null.
        BaseFragment fragment = null;
        switch (position) {
            case 0:
                fragment = RemarksVolunteerFragment.getInstance(mStepId);
                break;
            case 1:
                fragment = RemarksDownLoadFragment.getInstance(mStepId);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // The count is fixed at 2 to match the two cases in getItem.
        return 2;
    }
}

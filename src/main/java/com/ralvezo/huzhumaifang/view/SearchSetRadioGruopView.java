/*
 * Fills a SearchRadioGroup with one radio button per HouseDataBean item, three to a row, in the
 * same way as the check box builder. setTabRadioButton clears the group and sizes the buttons from
 * the screen width and the item count. It adds them through row LinearLayouts nested inside the
 * group. Each button's id is its list index and its label is the item's toString.
 */
package com.ralvezo.huzhumaifang.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.bean.HouseDataBean;
import com.ralvezo.huzhumaifang.util.ui.ScreenUtil;

import java.util.List;

public class SearchSetRadioGruopView
{
    private Context mContext;
    private SearchRadioGroup mRadioGroup;
    private int textSize = 10;
    private final static int mMaxLineCount = 3;
    
    public SearchSetRadioGruopView(Context context, SearchRadioGroup radioGroup)
    {
        this.mContext = context;
        this.mRadioGroup = radioGroup;
        textSize = ScreenUtil.dip2px(12);
    }
    
    /**
     * Rebuilds the group on each call and always checks the first button. Nothing happens when the
     * group or the list is null.
     */
    public void setTabRadioButton(List<HouseDataBean> mContents)
    {
        if (mRadioGroup == null || mContents == null)
        {
            return;
        }
        // Usable width is the screen width minus 100dp. Three or more items each get a third of
        // it, fewer split it evenly, minus 2dp for the left margin. E.g. 1080px at 3x density:
        // (1080 - 300) / 3 - 6 = 254px.
        // An empty list takes the first branch too, so no width is divided by zero.
        int rgWidth = ScreenUtil.getScreenWidth(mContext) - ScreenUtil.dip2px(100);
        LinearLayout.LayoutParams param = null;
        if (mContents.size() >= mMaxLineCount || mContents.isEmpty())
        {
            param = new LinearLayout.LayoutParams(rgWidth / mMaxLineCount - ScreenUtil.dip2px(2),
                                                  ScreenUtil.dip2px(40));
        }
        else
        {
            param = new LinearLayout.LayoutParams(rgWidth / mContents.size() - ScreenUtil.dip2px(2),
                                                  ScreenUtil.dip2px(40));
        }
        param.leftMargin = ScreenUtil.dip2px(2);
        param.topMargin = ScreenUtil.dip2px(2);
        // Clearing first keeps earlier buttons from staying beside the new ones.
        mRadioGroup.removeAllViews();
        
        LinearLayout.LayoutParams groupParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                             LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout mLayout = new LinearLayout(mContext);
        mLayout.setLayoutParams(groupParam);
        
        // Each row holds at most three buttons. A full row is added to the group before the next
        // button starts a fresh one, so five items give rows of 3 and 2.
        for (int i = 0; i < mContents.size(); i++)
        {
            if (mLayout.getChildCount() >= mMaxLineCount)
            {
                mRadioGroup.addView(mLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                           LinearLayout.LayoutParams.WRAP_CONTENT));
                mLayout = new LinearLayout(mContext);
                mLayout.setLayoutParams(groupParam);
            }
            RadioButton radioButton = (RadioButton)LayoutInflater.from(mContext)
                .inflate(R.layout.search_radionbutton, null);
            radioButton.setLayoutParams(param);
            radioButton.setText(mContents.get(i).toString());
            // Since the id equals the index, a checked id maps back to mContents.get(id).
            radioButton.setId(i);
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            if (i == 0)
            {
                radioButton.setChecked(true);
            }
            mLayout.addView(radioButton);
        }
        // Adds the final row, which is an empty row when the list is empty.
        mRadioGroup.addView(mLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                   LinearLayout.LayoutParams.WRAP_CONTENT));
    }
    
}

/*
 * Fills a LinearLayout with check boxes for a list of HouseDataBean items, three to a row.
 * setCheckBoxButton clears the group and sizes every box from the screen width and the item count.
 * It nests the boxes in row LinearLayouts that are added to the group one after another. Each
 * box's id is its index in the list and its label is the item's toString, so a checked id maps
 * back to its item.
 */
package com.ralvezo.huzhumaifang.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.bean.HouseDataBean;
import com.ralvezo.huzhumaifang.util.ui.ScreenUtil;

import java.util.List;

public class SearchSetCheckGruopView
{
    private Context mContext;
    private LinearLayout mCheckGroup;
    private int textSize = 10;
    private final static int mMaxLineCount = 3;
    
    public SearchSetCheckGruopView(Context context, LinearLayout checkGroup)
    {
        this.mContext = context;
        this.mCheckGroup = checkGroup;
        textSize = ScreenUtil.dip2px(12);
    }
    
    /**
     * Rebuilds the group on every call. isYellow sets the checked state of the first box only, and
     * the others keep whatever the inflated layout gives them. A null group or list leaves the
     * group untouched.
     */
    public void setCheckBoxButton(List<HouseDataBean> mContents, boolean isYellow)
    {
        if (mCheckGroup == null || mContents == null)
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
        // Old boxes are removed before the new rows are built, so repeated calls do not stack
        // rows.
        mCheckGroup.removeAllViews();
        
        LinearLayout.LayoutParams groupParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                             LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout mLayout = new LinearLayout(mContext);
        mLayout.setLayoutParams(groupParam);
        
        // A row is closed and added to the group once it holds three boxes. E.g. seven items give
        // rows of 3, 3 and 1.
        for (int i = 0; i < mContents.size(); i++)
        {
            if (mLayout.getChildCount() >= mMaxLineCount)
            {
                mCheckGroup.addView(mLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                           LinearLayout.LayoutParams.WRAP_CONTENT));
                mLayout = new LinearLayout(mContext);
                mLayout.setLayoutParams(groupParam);
            }
            CheckBox checkBox = (CheckBox)LayoutInflater.from(mContext)
                .inflate(R.layout.search_checkbox, null);
            checkBox.setLayoutParams(param);
            checkBox.setText(mContents.get(i).toString());
            checkBox.setId(i);
            checkBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            if (i == 0)
            {
                checkBox.setChecked(isYellow);
            }
            mLayout.addView(checkBox);
        }
        // The last, possibly partial row is added after the loop. An empty list still adds one
        // empty row.
        mCheckGroup.addView(mLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                   LinearLayout.LayoutParams.WRAP_CONTENT));
    }
    
}

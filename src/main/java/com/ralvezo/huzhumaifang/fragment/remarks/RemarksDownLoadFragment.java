/*
 * Lists the files for one step. onCreate inflates the list layout, builds a RemarksDownLoadAdapter
 * bound to the step-file URL, and asks it to load the step id given at construction. A static
 * field caches one instance, which onDestroy clears.
 */
package com.ralvezo.huzhumaifang.fragment.remarks;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.adapter.message.RemarksDownLoadAdapter;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.fragment.app.BaseFragment;
import com.ralvezo.huzhumaifang.util.ui.ScreenUtil;
import com.ralvezo.huzhumaifang.widget.pulltorefresh.XListView;

public class RemarksDownLoadFragment extends BaseFragment {
    private static RemarksDownLoadFragment mInstance;
    private Context mContext;
    private RemarksDownLoadAdapter mAdapter;
    private XListView mListView;
    private String mStepId = "";

    // The system rebuilds the fragment through this one after a rotation or a restore.
    public RemarksDownLoadFragment() {
    }

    /**
     * Only this constructor sets mStepId; a fragment built through the no-argument one keeps the
     * empty default.
     */
    public RemarksDownLoadFragment(String stepId) {
        mStepId = stepId;
    }
    /**
     * A stepId passed while an instance is cached is ignored. The cached fragment keeps the id it
     * was built with until onDestroy clears mInstance.
     */
    public static BaseFragment getInstance(String stepId) {
        if (mInstance == null) {
            mInstance = new RemarksDownLoadFragment(stepId);
        }
        return mInstance;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mView = View.inflate(mContext, R.layout.sell_house_fragment, null);
        findViews();
        setListeners();
        setViews();
        // request must come after findViews, since it does nothing while mAdapter is still null.
        request();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mInstance = null;
        mContext = null;
    }

    private void findViews() {
        mListView = (XListView) mView.findViewById(R.id.listview);
        mAdapter = new RemarksDownLoadAdapter(mContext, mListView, UrlManager.getStepFileListUrl());
    }

    private void setViews() {
        mListView.setDividerHeight(ScreenUtil.dip2px(1.0F));
    }

    private void setListeners() {

    }

    public void request() {
        if (mAdapter != null) {
            mAdapter.setRequest(mStepId);
        }
    }
}

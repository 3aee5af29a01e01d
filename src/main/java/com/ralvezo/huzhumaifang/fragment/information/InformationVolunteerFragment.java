/*
 * Shows a pull-to-refresh volunteer list. Its adapter is built in findViews against the volunteer
 * list URL and loaded once from onCreate with an empty query. It has no search box and does not
 * register with EventBus, so the load in onCreate is the only one this class starts. The static
 * instance follows the same lazy-singleton pattern as the other tabs.
 */
package com.ralvezo.huzhumaifang.fragment.information;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.adapter.information.InformationVolunteerAdapter;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.fragment.app.BaseFragment;
import com.ralvezo.huzhumaifang.widget.pulltorefresh.XListView;

import java.util.EventListener;

public class InformationVolunteerFragment extends BaseFragment implements EventListener {

    public final static String Tag = "InformationQAFragment";

    private static Context mContext;
    private XListView mListView;
    private InformationVolunteerAdapter mAdapter;
    
    private static InformationVolunteerFragment mInstance;
    
    public static boolean isInstanceNull() {
        if (mInstance == null) {
            return true;
        }
        return false;
    }
    
    public static BaseFragment getInstance() {
        if (mInstance == null) {
            mInstance = new InformationVolunteerFragment();
        }
        return mInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mView = View.inflate(mContext, R.layout.information_volunteer_fragment, null);
        findViews();
        setListeners();
        setViews();
        request();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static fields only when they still point at this instance or are already
        // null, so a newer instance created after release() keeps its context.
        if (mInstance == this || mInstance == null) {
            mContext = null;
            mInstance = null;
        }
    }

    private void findViews() {
        mListView = (XListView) mView.findViewById(R.id.listview);
        mAdapter = new InformationVolunteerAdapter(mContext, mListView, UrlManager.getVolunteerListUrl());
        mListView.setPullRefreshEnable(true);
    }

    /**
     * 设置界面
     */
    private void setViews() {

    }

    private void setListeners() {


    }

    private void request() {
        if (mAdapter != null) {
            // Always requests with an empty string, since this list has no filter input.
            mAdapter.requestData("");
        }
    }
    
    @Override
    public void release() {
        // Drops the cached instance so the next getInstance call creates a new fragment; mContext
        // stays set until onDestroy.
        mInstance = null;
    }
}

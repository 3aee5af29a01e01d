/*
 * Shows the list of forum channels. onCreate binds the list view and creates an adapter with that
 * view and the forum-list URL. It then sets up the title bar, registers with the EventBus and asks
 * the adapter to load. Channel rows are spaced by a divider, and onDestroy unregisters from the
 * bus and releases the adapter. The right title-bar button leads to the personal center or the
 * login page, depending on the app-wide login flag.
 */
package com.ralvezo.huzhumaifang.activity.information;

import android.content.Context;
import android.os.Bundle;

import com.ralvezo.huzhumaifang.HuzhuHouseApp;
import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.base.NdAnalyticsActivity;
import com.ralvezo.huzhumaifang.adapter.information.InformationForumListAdapter;
import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.data.EventData;
import com.ralvezo.huzhumaifang.data.SystemEvent;
import com.ralvezo.huzhumaifang.impl.ITopSaveCallBackListeners;
import com.ralvezo.huzhumaifang.util.ui.ScreenUtil;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;
import com.ralvezo.huzhumaifang.widget.pulltorefresh.XListView;

import de.greenrobot.event.EventBus;

/**
 * 资讯频道列表页
 */
public class InformationForumListActivity extends NdAnalyticsActivity implements SystemEvent.EventListeners {
    private Context mContext;
    private XListView mListView;
    private InformationForumListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.information_list_activity);
        mContext = this;
        findViews();
        setViews();
        setListeners();
        request();
    }

    /**
     * 加载界面控件
     */
    private void findViews() {
        mListView = (XListView) findViewById(R.id.listview);
        // The adapter holds the list view and loads from the forum-list URL once request calls it.
        mAdapter = new InformationForumListAdapter(this, mListView, UrlManager.getForumListUrl());
    }

    /**
     * 设置数据与适配器
     */
    private void setViews() {
        final String title = "频道列表";
        ViewUtil.initTopBackAndRightButton(this, title, "", 0, new ITopSaveCallBackListeners() {
            @Override
            public void saveOnclick() {
                // HuzhuHouseApp.isLogin is read at click time, so it reflects any login made while
                // this page is open.
                if (HuzhuHouseApp.isLogin)
                    CommonBusiness.gotoCenter(mContext);
                else
                    CommonBusiness.gotoLogin(mContext);
            }

            @Override
            public void closeOnclick() {
                finish();
            }

        });
        // Row spacing is set from 5.0 passed through ScreenUtil.dip2px.
        mListView.setDividerHeight(ScreenUtil.dip2px(5.0F));
    }

    /**
     * 设置事件监听器
     */
    private void setListeners() {
        EventBus.getDefault().register(this);
    }

    /**
     * 数据请求
     */
    private void request() {
        mAdapter.request();
    }

    @Override
    protected void onDestroy() {
        // The superclass teardown runs first, then the bus registration made in setListeners is
        // undone.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The null check skips release if the adapter was never created.
        if (mAdapter != null) {
            mAdapter.release();
        }
    }

    @Override
    public void onEventMainThread(EventData event) {
        // Events are ignored once the activity is finishing, and otherwise nothing is done with
        // them.
        if (isFinishing())
            return;

    }

}

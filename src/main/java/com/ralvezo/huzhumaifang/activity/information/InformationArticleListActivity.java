/*
 * Shows a scrolling list of articles. onCreate binds the list view, builds an adapter around it
 * with the article-list URL, sets up the title bar and attaches the adapter. It then registers
 * with the EventBus and asks the adapter to load. The title bar's right button opens the personal
 * center when the app-wide login flag is set and the login page otherwise; the back button
 * finishes the activity.
 */
package com.ralvezo.huzhumaifang.activity.information;

import android.content.Context;
import android.os.Bundle;

import com.ralvezo.huzhumaifang.HuzhuHouseApp;
import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.base.NdAnalyticsActivity;
import com.ralvezo.huzhumaifang.adapter.information.InformationArticleAdapter;
import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.data.EventData;
import com.ralvezo.huzhumaifang.data.SystemEvent;
import com.ralvezo.huzhumaifang.impl.ITopSaveCallBackListeners;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;
import com.ralvezo.huzhumaifang.widget.pulltorefresh.XListView;

import de.greenrobot.event.EventBus;

/**
 * 资讯文章列表页
 */
public class InformationArticleListActivity extends NdAnalyticsActivity implements SystemEvent.EventListeners {
    private Context mContext;
    private XListView mListView;
    private InformationArticleAdapter mAdapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.information_list_activity);
        mContext = this;
        findViews();
        setViews();
        setListeners();
        // Runs last, once the adapter exists and setViews has attached it to the list.
        request();
    }

    /**
     * 加载界面控件
     */
    private void findViews() {
        mListView = (XListView) findViewById(R.id.listview);
        // The adapter receives both the list view and the URL and does its own loading when
        // request is called.
        mAdapter = new InformationArticleAdapter(this, mListView, UrlManager.getArticleListUrl());
    }

    /**
     * 设置数据与适配器
     */
    private void setViews() {
        final String title = "资讯列表";
        ViewUtil.initTopBackAndRightButton(this, title, "", 0, new ITopSaveCallBackListeners() {
            @Override
            public void saveOnclick() {
                // The static login flag is read on each click, so a login made after this page
                // opened is honoured.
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
        mListView.setAdapter(mAdapter);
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
        super.onDestroy();
        // Unregistering releases the bus's reference to this destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onEventMainThread(EventData event) {
        // A finishing activity ignores events; otherwise the handler also does nothing.
        if (isFinishing())
            return;

    }

}

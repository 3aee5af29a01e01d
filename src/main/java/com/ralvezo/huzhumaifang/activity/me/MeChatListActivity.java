/*
 * Shows the current user's list of chat partners in a ListView whose rows and loading come from
 * MeChatAdapter, which is built with the chat-person-list URL; onCreate sets the title and
 * divider, then asks the adapter to request once.
 */
package com.ralvezo.huzhumaifang.activity.me;

import android.os.Bundle;
import android.widget.ListView;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.base.NdAnalyticsActivity;
import com.ralvezo.huzhumaifang.adapter.me.MeChatAdapter;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.util.ui.ScreenUtil;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;

/**
 * 我的聊天列表页面
 *
 */
public class MeChatListActivity extends NdAnalyticsActivity {

    private ListView mListView;

    private MeChatAdapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_all_comment_activity);
        findViews();
        setViews();
        setListeners();
        request();
    }

    /**
     * 初始化视图信息
     *
     */
    private void findViews() {
        mListView = (ListView) findViewById(R.id.listview);
        // The adapter must exist before request(), which skips the call when it is null.
        mAdapter = new MeChatAdapter(MeChatListActivity.this, mListView,
                UrlManager.getChatPersonListUrl());
    }

    /**
     * 初始化视图信息
     *
     */
    private void setViews() {
        ViewUtil.initTopBackView(this, getString(R.string.me_post_talk));
        // Converts 1 dp to pixels so the divider keeps the same physical height on any screen
        // density.
        mListView.setDividerHeight(ScreenUtil.dip2px(1.0f));
    }

    /**
     * 点击事件
     */
    private void setListeners() {

    }


    /**
     * 数据请求
     */
    private void request() {
        if (mAdapter != null) {
            mAdapter.request();
        }
    }
}

/*
 * Shows the comments the user has received as a list. onCreate sets the layout and builds an
 * adapter from the list view and the received-comments URL. It then titles the top bar with a back
 * control and asks the adapter to load. Fetching and filling rows are left to the adapter.
 */
package com.ralvezo.huzhumaifang.activity.message;

import android.os.Bundle;
import android.widget.ListView;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.base.NdAnalyticsActivity;
import com.ralvezo.huzhumaifang.adapter.message.AllCommentAdapter;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;

public class MessageAllCommentActivity extends NdAnalyticsActivity {
    private ListView mListView;
    private AllCommentAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_all_comment_activity);
        findViews();
        setViews();
        setListeners();
        request();
    }

    private void findViews() {
        mListView = (ListView) findViewById(R.id.listview);

        // Built here so that request(), which onCreate calls last, finds the adapter already set;
        // the adapter is handed the list view itself rather than a data list.
        mAdapter = new AllCommentAdapter(this, mListView, UrlManager.getReceivedCommentsUrl());
    }

    private void setViews() {
        ViewUtil.initTopBackView(this, getString(R.string.message_received_text));
    }

    private void setListeners() {
    }

    private void request() {
        if (mAdapter != null) {
            mAdapter.request();
        }
    }
}

/*
 * Shows the list fetched from the price-change collection URL, titled with the fav-update price
 * text. onCreate sets the layout, builds an adapter from the list view and that URL, sets the top
 * bar with a back control, then asks the adapter to load. Fetching and filling rows are left to
 * the adapter.
 */
package com.ralvezo.huzhumaifang.activity.message;

import android.os.Bundle;
import android.widget.ListView;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.base.NdAnalyticsActivity;
import com.ralvezo.huzhumaifang.adapter.message.MessageFavUpdateAdapter;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;

public class MessageFavUpdateActivity extends NdAnalyticsActivity {
    private ListView mListView;
    private MessageFavUpdateAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_fav_update_activity);
        findViews();
        setViews();
        setListeners();
        request();
    }

    private void findViews() {
        mListView = (ListView) findViewById(R.id.listview);

        // Built here so that request(), which onCreate calls last, finds the adapter already set;
        // the adapter is handed the list view itself rather than a data list.
        mAdapter = new MessageFavUpdateAdapter(this, mListView, UrlManager.getPriceChangeCollectionHouseListUrl());
    }

    private void setViews() {
        ViewUtil.initTopBackView(this, getString(R.string.message_fav_update_price_text));
    }

    private void setListeners() {
    }

    private void request() {
        if (mAdapter != null) {
            mAdapter.request();
        }
    }
}

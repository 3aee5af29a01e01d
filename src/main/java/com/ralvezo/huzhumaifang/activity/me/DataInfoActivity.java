/*
 * Shows another user's profile (name, description, three counts and tag icons) together with their
 * house list, and lets the viewer open a chat with them. The uid passed in under KEY_UID drives
 * both the single request made in onCreate and the chat screen. The list stays invisible until the
 * request's callback fills the DataInfoAdapter or calls updateEmptyStatus. Both the top bar's save
 * button and a tap on the description lead to startTalk.
 */
package com.ralvezo.huzhumaifang.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.base.NdAnalyticsActivity;
import com.ralvezo.huzhumaifang.activity.message.MessageChatActivity;
import com.ralvezo.huzhumaifang.adapter.sell.DataInfoAdapter;
import com.ralvezo.huzhumaifang.bean.UserInfoResult;
import com.ralvezo.huzhumaifang.business.MeBusiness;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.callback.ICallbackListener;
import com.ralvezo.huzhumaifang.impl.ITopSaveCallBackListeners;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信息中心用户信息的详情页面
 *
 */
public class DataInfoActivity extends NdAnalyticsActivity {
    /**
     * Intent extra key for the profile's uid. When the extra is missing, getStringExtra returns
     * null and uid becomes null, replacing its "" default.
     */
    public static final String KEY_UID = "KEY_UID";

    private ListView mListView;

    private DataInfoAdapter mAdapter;
    /**
     * uid存储的变量
     */
    private String uid = "";

    private LinearLayout marke_container;

    private TextView username;

    private TextView description_tv;

    private TextView soldHouseQuantity_tv;

    private TextView unsoldHouseQuantity_tv;

    private TextView collectionQuantity_tv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sell_data_info_activity);
        // Read before request(), which puts this uid in the request body.
        uid = getIntent().getStringExtra(KEY_UID);
        findViews();
        setViews();
        setListeners();
        request();
    }

    /**
     * 初始化视图信息
     */
    private void findViews() {
        marke_container = (LinearLayout) findViewById(R.id.marke_container);
        mListView = (ListView) findViewById(R.id.listview);
        // INVISIBLE keeps the list's layout space but hides it. Only updateEmptyStatus in this
        // class makes it visible again.
        mListView.setVisibility(View.INVISIBLE);
        username = (TextView) findViewById(R.id.username);
        description_tv = (TextView) findViewById(R.id.description_tv);
        soldHouseQuantity_tv = (TextView) findViewById(R.id.soldHouseQuantity_tv);
        unsoldHouseQuantity_tv = (TextView) findViewById(R.id.unsoldHouseQuantity_tv);
        collectionQuantity_tv = (TextView) findViewById(R.id.collectionQuantity_tv);
        // Built with an empty URL string; its rows come from the profile response through reset
        // and appendData in request's callback.
        mAdapter = new DataInfoAdapter(DataInfoActivity.this, mListView, "");
    }

    private void setViews() {
        ViewUtil.initTopBackAndSaveView(this, getString(R.string.userinfo_top_title), getString(R.string.userinfo_start_talk),
                new ITopSaveCallBackListeners() {

                    @Override
                    public void saveOnclick() {
                        startTalk();
                    }

                    @Override
                    public void closeOnclick() {
                        finish();
                    }
                });
    }

    /**
     * 开始聊天
     *
     */
    private void startTalk() {
        Intent intent = new Intent(DataInfoActivity.this, MessageChatActivity.class);
        intent.putExtra("KEY_UID", uid);
        // Sends the name currently shown, so before the profile loads this is whatever the layout
        // holds.
        intent.putExtra("KEY_USERNAME", username.getText().toString());
        startActivity(intent);
    }

    /**
     * 点击描述开始聊天
     */
    private void setListeners() {
        description_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTalk();
            }
        });
    }

    /**
     * 数据加载完成后设置视图信息
     *
     * @param bean
     */
    private void setViewData(UserInfoResult bean) {
        // A null bean leaves every view as it was.
        if (bean == null || mListView == null) {
            return;
        }

        username.setText(bean.getUsername());
        description_tv.setText(bean.getDescription());
        soldHouseQuantity_tv.setText(bean.getSoldHouseQuantity());
        unsoldHouseQuantity_tv.setText(bean.getUnsoldHouseQuantity());
        collectionQuantity_tv.setText(bean.getCollectionQuantity());

        // Old tag icons are removed first so repeated loads do not stack them.
        marke_container.removeAllViews();
        ViewUtil.setMarkIconView(this, marke_container, bean.getUserTag());
    }

    /**
     * 用户信息及列表数据请求
     */
    public void request() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            MeBusiness.requestGetUserInfo(UrlManager.getUserInfoUrl(), jsonObject.toString(), new ICallbackListener<UserInfoResult>() {
                @Override
                public void callback(int status, UserInfoResult object) {
                    if (status == 0) {
                        if (object != null) {
                            // A non-empty house list replaces the adapter's rows: reset, then
                            // append. A null or empty list goes to updateEmptyStatus instead. In
                            // both cases the profile fields are then filled, as long as object is
                            // non-null.
                            if (mAdapter != null && object.getHouseList() != null && !object.getHouseList().isEmpty()) {
                                mAdapter.reset();
                                mAdapter.appendData(object.getHouseList(), true);
                            } else {
                                updateEmptyStatus(mListView);
                            }
                            setViewData(object);
                        }
                    } else {
                        // On a non-zero status only the adapter is told of the error; the profile
                        // views keep their layout defaults.
                        if (mAdapter != null) {
                            mAdapter.notifyRequestError();
                        }
                    }
                }
            });
        } catch (JSONException e) {
            // If building the body fails, no request is sent.
            e.printStackTrace();
        }


    }

    /**
     * 更新空数据视图的状态
     */
    public void updateEmptyStatus(ListView listView) {
        // When the adapter is missing or empty, the list's empty view is set to GONE. The list
        // itself is then made VISIBLE in every case.
        ListAdapter adapter = listView.getAdapter();
        View emptyView = listView.getEmptyView();

        if (adapter == null || adapter.isEmpty()) {
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
        listView.setVisibility(View.VISIBLE);
    }

}

/*
 * Shows the posts of one forum, named by the forumId and title extras of the starting intent.
 * onCreate builds an adapter around the list view with the forum-detail URL. request then raises
 * the loading layer and hands the adapter this activity and the forum id. setViewData, showLoading
 * and requestError are public entry points that fill the header, toggle the loading layer and
 * offer a retry. mBean holds the header once it is set. It gates both the posting-ban check in the
 * compose button and the local count updates made on EventBus events.
 */
package com.ralvezo.huzhumaifang.activity.information;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvezo.huzhumaifang.HuzhuHouseApp;
import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.base.NdAnalyticsActivity;
import com.ralvezo.huzhumaifang.adapter.information.InformationForumPostAdapter;
import com.ralvezo.huzhumaifang.bean.PostListResult;
import com.ralvezo.huzhumaifang.bean.PostResult;
import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.data.EventData;
import com.ralvezo.huzhumaifang.data.SystemEvent;
import com.ralvezo.huzhumaifang.impl.ITopSaveCallBackListeners;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;
import com.ralvezo.huzhumaifang.view.LoadingView;
import com.ralvezo.huzhumaifang.widget.pulltorefresh.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

/**
 * 资讯频道帖子列表页
 */
public class InformationForumPostActivity extends NdAnalyticsActivity implements SystemEvent.EventListeners {
    /**
     * Posts of one forum under a header showing the forum's picture, title, counts and admin.
     * A sent post or reply bumps the counts locally.
     */
    private Context mContext;
    /**
     * Both are overwritten in onCreate by the intent extras "forumId" and "title".
     */
    private String mForumId = "";
    private String mTitle = "";
    private XListView mListView;
    private FrameLayout mLoadingLayer;
    private LoadingView mLoadingView;

    private InformationForumPostAdapter mAdapter;

    /**
     * Stays null until setViewData receives a non-null bean.
     */
    private PostListResult mBean = null;// 帖子详情对象

    // 帖子详情
    public ImageView item_hot_image;
    /**
     * Header views filled by setViewData; post and reply are refreshed again by onEventMainThread.
     */
    public TextView title;
    public TextView post;
    public TextView reply;
    public TextView admin;
    public TextView post_btn;//撰写帖子

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.information_forum_post_activity);
        mContext = this;
        // Read before findViews and setViews because the title bar uses mTitle and the request and
        // event filter use mForumId.
        mForumId = getIntent().getStringExtra("forumId");
        mTitle = getIntent().getStringExtra("title");
        findViews();
        setViews();
        setListeners();
        request();
    }

    /**
     * 加载界面控件
     */
    private void findViews() {
        mLoadingLayer = (FrameLayout) findViewById(R.id.loading_layer);
        // Created in code; it joins mLoadingLayer only when showLoading(true) runs.
        mLoadingView = new LoadingView(this);

        mListView = (XListView) findViewById(R.id.listview);
        mAdapter = new InformationForumPostAdapter(this, mListView, UrlManager.getForumDetailListUrl());
        item_hot_image = (ImageView) findViewById(R.id.item_hot_image);
        title = (TextView) findViewById(R.id.title);
        post = (TextView) findViewById(R.id.post);
        reply = (TextView) findViewById(R.id.reply);
        admin = (TextView) findViewById(R.id.admin);
        post_btn = (TextView) findViewById(R.id.post_btn);
    }

    /**
     * 设置数据与适配器
     */
    private void setViews() {
        ViewUtil.initTopBackAndRightButton(this, mTitle, "", 0, new ITopSaveCallBackListeners() {
            @Override
            public void saveOnclick() {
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
        // A zero divider height puts post rows flush against each other.
        mListView.setDividerHeight(0);
    }

    /**
     * 设置事件监听器
     */
    private void setListeners() {
        EventBus.getDefault().register(this);
        post_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked on each tap, so logging in elsewhere and returning enables
                // posting without a reload.
                if (HuzhuHouseApp.isLogin) {
                    // A shut-up flag of "1" blocks posting. Any other value, or a header not loaded
                    // yet, opens the compose page as a new post: isReply false, empty postId.
                    if (mBean != null && mBean.getIsShutup().equals("1")) {
                        Toast.makeText(mContext, "您已被禁言!", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(mContext, InformationSendPostActivity.class);
                        intent.putExtra("forumId", mForumId);
                        intent.putExtra("isReply", false);
                        intent.putExtra("postId", "");
                        startActivity(intent);
                    }
                } else {
                    // Logged-out users are sent to the login page, and the compose page is not
                    // opened.
                    CommonBusiness.gotoLogin(mContext);
                }
            }
        });
    }

    
    /**
     * 帖子详情头部
     */
    public void setViewData(PostListResult bean) {
       // A null bean leaves both the header and mBean as they were.
       if(bean!=null){
           mBean = bean;
           // Only the first small picture is shown; if there is none, the image view is not
           // updated.
           if (bean.getSmallPicUrls() != null && bean.getSmallPicUrls().size() > 0) {
               ImageLoader.getInstance().displayImage(bean.getSmallPicUrls().get(0), item_hot_image,
                       HuzhuHouseApp.options);
           }
           title.setText(bean.getTitle());
           // Each count and the admin name are formatted into their own string resource templates.
           post.setText(getString(R.string.information_forum_post, bean.getPostQuantity()));
           reply.setText(getString(R.string.information_forum_reply, bean.getReplyQuantity()));
           admin.setText(getString(R.string.information_forum_admin, bean.getAdmin()));
       }
    }

    /**
     * 数据请求
     */
    private void request() {
        // Raises the loading layer before handing off to the adapter; requestError's retry calls
        // this again with the same forum id.
        showLoading(true);
        mAdapter.setRequest(this, mForumId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mAdapter != null) {
            mAdapter.release();
        }
    }

    /**
     * Showing attaches the loading view only when the layer is empty, so repeated calls do not add
     * it twice. Hiding removes all children and sets GONE, so the next show attaches the view
     * again.
     */
    public void showLoading(boolean isLoading) {
        if (isLoading) {
            mLoadingLayer.setVisibility(View.VISIBLE);
            if (mLoadingLayer.getChildCount() == 0) {
                mLoadingLayer.addView(mLoadingView.getView());
            }
            mLoadingView.showViewLoading();
        } else {
            mLoadingLayer.removeAllViews();
            mLoadingLayer.setVisibility(View.GONE);
        }
    }

    /**
     * 数据加载失败回调
     */
    public void requestError() {
        // The failed state is shown inside the same loading view, and its click handler reruns
        // request.
        if (mLoadingView != null) {
            mLoadingView.showLoadFailed(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    request();
                }
            });
        }
    }

    @Override
    public void onEventMainThread(EventData event) {
        if (isFinishing())
            return;
        // A sent post carries its bean under "KEY_SEND_BEAN", a sent reply a "forumId" extra.
        // Only events for this forum, once its header has loaded, change the counts, by one
        // each, e.g. 12 becomes 13, with no reload.
        switch (event.eventType) {
        case EventData.EVENT_SEND_POST_SUCCESS:
            if (event.intent != null) {
                PostResult bean = (PostResult) event.intent.getSerializableExtra("KEY_SEND_BEAN");
                if (bean != null) {
                    String forumId = bean.getForumId();
                    if (mForumId.equals(forumId) && mBean != null) {
                        // The post count is raised on the bean itself, so later events keep adding
                        // to it, e.g. two sent posts turn 12 into 14.
                        mBean.setIntPostQuantity(mBean.getIntPostQuantity() + 1);
                        post.setText(getString(R.string.information_forum_post, mBean.getPostQuantity()));
                    }
                }
                break;
            }
            break;
        case EventData.EVENT_REPLY_POST_SUCCESS:
            if (event.intent != null) {
                String forumId = event.intent.getStringExtra("forumId");
                if (mForumId.equals(forumId) && mBean != null) {
                    // Same local update for replies: the bean's reply count is raised by one, then
                    // the reply text is rewritten from mBean.
                    mBean.setIntReplyQuantity(mBean.getIntReplyQuantity() + 1);
                    reply.setText(getString(R.string.information_forum_reply, mBean.getReplyQuantity()));
                }
                break;
            }
            break;
        }
    }

}

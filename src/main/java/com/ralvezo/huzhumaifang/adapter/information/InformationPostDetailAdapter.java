/*
 * Shows the replies to one forum post, one row per PostReplyResult, with a reply button and a like
 * button on each row. setRequest stores the activity, post id and type, then calls the inherited
 * reset and request, which reach doRequest. doRequest sends the page number, post id, uid and type
 * to InformationBusiness.requestPostDetailList. Its callback appends the replies, passes the first
 * page's result to the PostDetailHeadView, and drives the activity's bottom bar, loading state and
 * error handling. A like is sent to the like-reply URL, and on success the bean is changed in
 * place and the list redrawn.
 */
package com.ralvezo.huzhumaifang.adapter.information;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvezo.huzhumaifang.HuzhuHouseApp;
import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.information.InformationPostDetailActivity;
import com.ralvezo.huzhumaifang.activity.information.InformationSendPostActivity;
import com.ralvezo.huzhumaifang.adapter.app.AbsListViewAdapter;
import com.ralvezo.huzhumaifang.bean.CommonHeadResult;
import com.ralvezo.huzhumaifang.bean.PostDetailResult;
import com.ralvezo.huzhumaifang.bean.PostReplyResult;
import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.business.InformationBusiness;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.callback.ICallbackListener;
import com.ralvezo.huzhumaifang.util.ui.CommonLoading;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;
import com.ralvezo.huzhumaifang.view.PostDetailHeadView;

import org.json.JSONException;
import org.json.JSONObject;

public class InformationPostDetailAdapter extends AbsListViewAdapter<PostReplyResult, InformationPostDetailAdapter.ViewHolder> {

    /**
     * Head view shared with the activity; its mBean is checked for the mute flag before a reply
     * screen opens, and it receives the whole result of page one.
     */
    private PostDetailHeadView mHeadView;
    /**
     * Stays null until the three-argument setRequest runs, so until then no callback touches the
     * activity or fills the head view.
     */
    private InformationPostDetailActivity mActivity;
    private CommonLoading mLoading;

    /**
     * Sent as "postId" in every page request; set only by the three-argument setRequest.
     */
    private String mPostId = "";
    /**
     * Sent as "type"; each setRequest overload replaces it and restarts loading from scratch.
     */
    private String mType = "1";

    public class ViewHolder {
        public ImageView item_user_image;
        public TextView username;
        public TextView position_tv;
        public TextView date;
        public LinearLayout thum_container;
        public TextView content;
        public TextView good_btn;
        public TextView replay_btn;
    }

    public InformationPostDetailAdapter(Context context, ListView listview, String url, PostDetailHeadView headView) {
        super(context, listview, url);
        this.mHeadView = headView;
        mLoading = new CommonLoading(mContext);
    }

    @Override
    protected void setViewContent(ViewHolder holder, final PostReplyResult bean, int position) {
        // When the reply answers another reply, a formatted prefix is added in front of the
        // content. The nickname is HTML-escaped and null counts as empty, so markup in a nickname
        // shows as text while the content's own markup is still parsed by Html.fromHtml.
        String replyPrefix = "";
        if(!TextUtils.isEmpty(bean.getReplyId())){
            replyPrefix = mContext.getString(R.string.pindao_post_detail_reply, TextUtils.htmlEncode(bean.getReplyNickname() == null ? "" : bean.getReplyNickname()));
        }
        holder.username.setText(bean.getNickname());
        holder.date.setText(bean.getCreateTime());
        holder.content.setText(Html.fromHtml(replyPrefix + bean.getContent()));
        holder.good_btn.setText(bean.getLikeQuantity());
        holder.date.setText(bean.getCreateTime());
        // The floor label is offset by two, so the row at position 0 reads "2楼" and position 3
        // reads "5楼".
        holder.position_tv.setText((position + 2) + "楼");
        holder.replay_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replying needs a login; otherwise the login screen opens. The mute flag on the
                // reply is checked first, then the flag on the head view's bean if it has one. The
                // reply screen opens only when neither flag is "1".
                if (HuzhuHouseApp.isLogin) {
                    // 如果是已被禁言的状态
                    if (bean.getIsShutup().equals("1")) {
                        Toast.makeText(mContext, "您已被禁言!", Toast.LENGTH_SHORT)
                                .show();
                    } else if (mHeadView != null) {
                        if (mHeadView.mBean != null) {
                            if (mHeadView.mBean.getIsShutup().equals("1")) {
                                Toast.makeText(mContext, "您已被禁言!", Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                // The extras name the forum, mark the screen as a reply, and carry
                                // the main post id, this reply's id and this reply's author uid.
                                Intent intent = new Intent(mContext, InformationSendPostActivity.class);
                                intent.putExtra("forumId", bean.getForumId());
                                intent.putExtra("isReply", true);
                                //使用该参数接收主贴ID
                                intent.putExtra("postId", bean.getPostId());
                                intent.putExtra("replyId", bean.getId());
                                intent.putExtra("replyUid", bean.getUid());
                                mContext.startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(mContext, InformationSendPostActivity.class);
                            intent.putExtra("forumId", bean.getForumId());
                            intent.putExtra("isReply", true);
                            //使用该参数接收主贴ID
                            intent.putExtra("postId", bean.getPostId());
                            intent.putExtra("replyId", bean.getId());
                            intent.putExtra("replyUid", bean.getUid());
                            mContext.startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(mContext, InformationSendPostActivity.class);
                        intent.putExtra("forumId", bean.getForumId());
                        intent.putExtra("isReply", true);
                        //使用该参数接收主贴ID
                        intent.putExtra("postId", bean.getPostId());
                        intent.putExtra("replyId", bean.getId());
                        intent.putExtra("replyUid", bean.getUid());
                        mContext.startActivity(intent);
                    }
                } else {
                    CommonBusiness.gotoLogin(mContext);
                }
            }
        });
        // A liked reply gets the gray background and an unliked one the orange, so the look
        // follows the bean's isLike flag on each redraw.
        if("1".equals(bean.getIsLike())) {
            holder.good_btn.setBackgroundResource(R.drawable.gray_corners_bg);
        }else{
            holder.good_btn.setBackgroundResource(R.drawable.orange_corners_bg);
        }
        holder.good_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!HuzhuHouseApp.isLogin) {
                    CommonBusiness.gotoLogin(mContext);
                } else {
                    // A reply already marked liked sends nothing, so repeated taps cannot like it
                    // twice.
                    if("1".equals(bean.getIsLike())) {
                        return;
                    }
                    mLoading.showLoading();
                    JSONObject params = new JSONObject();
                    try {
                        params.put("replyId", bean.getId());
                        params.put("uid", CommonBusiness.getUid());
                        // Sends the reply id and the current uid. The loading shown just above is
                        // hidden in the callback on both success and failure.
                        CommonBusiness.commenHeadRequest(UrlManager.getLikePostReplyUrl(), params.toString(), new ICallbackListener<CommonHeadResult>() {
                            @Override
                            public void callback(int code, CommonHeadResult result) {
                                if (code == ICallbackListener.CODE_SUCCESS) {
                                    //更新当前被赞数量
                                    bean.setIsLike("1");
                                    bean.setIntLikeQuantity(bean.getIntLikeQuantity() + 1);
                                } else {
                                    Toast.makeText(mContext, R.string.tip_update_failed, Toast.LENGTH_SHORT).show();
                                }
                                mLoading.hideLoading();
                                notifyDataSetChanged();
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Builds the thumbnails from the reply's small-picture URLs, passing the large-picture
        // URLs along with them.
        ViewUtil.setThumImagesView(mContext, holder.thum_container, bean.getSmallPicUrls(), bean.getBigPicUrls());
    }

    @Override
    protected View createItem() {
        return View.inflate(mContext, R.layout.item_post_reply, null);
    }

    @Override
    protected ViewHolder initHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.item_user_image = (ImageView) view.findViewById(R.id.item_user_image);
        holder.username = (TextView) view.findViewById(R.id.username);
        holder.date = (TextView) view.findViewById(R.id.date);
        holder.position_tv = (TextView) view.findViewById(R.id.position_tv);
        holder.content = (TextView) view.findViewById(R.id.content);
        holder.thum_container = (LinearLayout) view.findViewById(R.id.thum_container);
        holder.good_btn = (TextView) view.findViewById(R.id.good_btn);
        holder.replay_btn = (TextView) view.findViewById(R.id.replay_btn);
        return holder;
    }

    @Override
    protected void doRequest(String url) {
        // The inherited doRequest runs before the request is built; pageNum is sent as a string.
        super.doRequest(url);
        try {
            JSONObject params = new JSONObject();
            params.put("pageNum", (mCurrentPage) + "");
            params.put("postId", mPostId);
            params.put("uid", CommonBusiness.getUid());
            params.put("type", mType);
            InformationBusiness.requestPostDetailList(mUrl, params.toString(), new ICallbackListener<PostDetailResult>() {
                @Override
                public void callback(int code, PostDetailResult result) {
                    if(mLoading != null){
                        mLoading.hideLoading();
                    }
                    // On success, the empty state is shown only when the response has no replies
                    // and no rows are held yet. A null list while rows are held changes nothing;
                    // otherwise the replies are appended along with the last-page flag.
                    if (code == ICallbackListener.CODE_SUCCESS) {
                        if (result.getReplyList() == null) {
                            if(mBeanList.isEmpty()){
                                updateEmptyStatus(mListView);
                            }
                        } else {
                            if(result.getReplyList().isEmpty() && mBeanList.isEmpty()){
                                updateEmptyStatus(mListView);
                            } else {
                                appendData(result.getReplyList(), result.isLastPage());
                            }
                        }
                        // Only page one refreshes the head view, so later pages do not redraw the
                        // main post.
                        if (mCurrentPage == 1 && mActivity != null) {
                            mHeadView.setViewData(result);
                        }
                        if (mActivity != null) {
                            mActivity.showBottom(true);
                            mActivity.showLoading(false);
                        }
                    } else {
                        // On failure the bottom bar is still shown when earlier pages are on
                        // screen, and the activity's requestError handles the rest.
                        if (mBeanList != null && !mBeanList.isEmpty() && mActivity != null) {
                            mActivity.showBottom(true);
                        }
                        if (mActivity != null) {
                            mActivity.requestError();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the adapter to its activity and post, then restarts loading. Until this runs,
     * callbacks skip every activity and head-view step.
     */
    public void setRequest(InformationPostDetailActivity activity, String postId, String type){
        this.mActivity = activity;
        this.mPostId = postId;
        this.mType = type;
        reset();
        request();
    }

    /**
     * Changes only the type, keeping the bound activity and post id, and reloads from the start.
     */
    public void setRequest(String type){
        this.mType = type;
        reset();
        request();
    }

    /**
     * Empties the held rows without calling notifyDataSetChanged, so the screen changes only on
     * the next redraw.
     */
    public void clearCacheList(){
        mBeanList.clear();
    }

    /**
     * Used when a response brings no replies. If the adapter is missing or empty, the empty view
     * is hidden, and the list itself is always made visible.
     */
    public void updateEmptyStatus(ListView listview){
        ListAdapter listAdapter = listview.getAdapter();
        View emptyView = listview.getEmptyView();
        if ((listAdapter == null || listAdapter.isEmpty()) && emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        listview.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The inherited scroll handling runs only once at least one reply is held.
        if(!mBeanList.isEmpty()){
            super.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(!mBeanList.isEmpty()){
            super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

}

/*
 * Lists the comments of one house, requesting pages as JSON through MessageBusiness and binding
 * each CommentsResult into a row with author tags, replies and a reply button. setRequestData
 * picks the house and restarts loading. doRequest sends uid, houseId and page number, then appends
 * the page or reports an error through the base. The adapter also listens on EventBus: login or
 * logout reloads the list, a new comment for the same house is prepended, and a new reply is
 * inserted into its comment's reply list, all without a new fetch.
 */
package com.ralvezo.huzhumaifang.adapter.sell;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvezo.huzhumaifang.HuzhuHouseApp;
import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.me.DataInfoActivity;
import com.ralvezo.huzhumaifang.activity.message.MessagePublicCommonActivity;
import com.ralvezo.huzhumaifang.adapter.app.AbsListViewAdapter;
import com.ralvezo.huzhumaifang.bean.AllCommentResult;
import com.ralvezo.huzhumaifang.bean.CommentsResult;
import com.ralvezo.huzhumaifang.bean.ReplyResult;
import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.business.MessageBusiness;
import com.ralvezo.huzhumaifang.callback.ICallbackListener;
import com.ralvezo.huzhumaifang.data.EventData;
import com.ralvezo.huzhumaifang.data.SystemEvent;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class HouseCommentListAdapter extends AbsListViewAdapter<CommentsResult, HouseCommentListAdapter.ViewHolder> implements SystemEvent.EventListeners {

    public HouseCommentListAdapter(Context context, ListView listView, String dataUrl) {
        super(context, listView, dataUrl);
    }

    @Override
    protected void addSystemEvent() {
        // Must be paired with the unregister in removeSystemEvent, or EventBus keeps referencing
        // this adapter and keeps delivering events to it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void removeSystemEvent() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected View createItem() {
        return View.inflate(mContext, R.layout.item_house_detail, null);
    }

    @Override
    protected ViewHolder initHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.username = (TextView) view.findViewById(R.id.username);
        holder.add_date = (TextView) view.findViewById(R.id.add_date);
        holder.info = (TextView) view.findViewById(R.id.info);
        holder.replay_btn = (Button) view.findViewById(R.id.replay_btn);
        holder.me_mark_icon = (LinearLayout) view.findViewById(R.id.me_mark_icon);
        holder.msg_container = (LinearLayout) view.findViewById(R.id.msg_container);
        holder.my_replay = (LinearLayout) view.findViewById(R.id.my_replay);
        return holder;
    }

    public class ViewHolder {
        public TextView username;
        public TextView add_date;
        public TextView info;
        public Button replay_btn;
        public LinearLayout me_mark_icon;
        public LinearLayout msg_container;
        public LinearLayout my_replay;
    }

    @Override
    protected void setViewContent(ViewHolder holder, final CommentsResult bean, int position) {
        if (holder == null || bean == null) return;
        // Tags are cleared before any are added because the row may be reused; while logged out
        // the container stays empty.
        holder.me_mark_icon.removeAllViews();
        if (HuzhuHouseApp.isLogin) {
            ViewUtil.setMarkIconView(mContext, holder.me_mark_icon, bean.getCommentUserTag());
        }
        ViewUtil.setUserNameTextStyle(mContext, holder.username, bean.getCommentNickname(), "1");
        ViewUtil.setCommentReplyView(mContext, holder.my_replay, bean.getReplyList(), false);
        
        // isLogin is read when the name is clicked, not at bind time. Logged-in users open the
        // author's DataInfoActivity by uid, and others are sent to log in.
        holder.username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (HuzhuHouseApp.isLogin) {
                    Intent intent = new Intent(mContext, DataInfoActivity.class);
                    intent.putExtra("KEY_UID", bean.getCommentUid());
                    mContext.startActivity(intent);
                } else {
                    CommonBusiness.gotoLogin(mContext);
                }
            }
        });

        holder.add_date.setText(bean.getCommentTime());
        holder.info.setText(bean.getCommentContent());
        // Same click-time check: logged-in users open MessagePublicCommonActivity in reply mode
        // for this comment's id.
        holder.replay_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HuzhuHouseApp.isLogin) {
                    Intent intent = new Intent(mContext, MessagePublicCommonActivity.class);
                    intent.putExtra("KEY_ID", bean.getCommentId());
                    intent.putExtra("KEY_STATU", MessagePublicCommonActivity.STATU_REPLY);
                    mContext.startActivity(intent);
                } else {
                    CommonBusiness.gotoLogin(mContext);
                }
            }
        });
    }

    @Override
    protected void doRequest(String url) {
        super.doRequest(url);
        // pageNum is sent as a string built from mCurrentPage. A JSONException is only printed,
        // and the body still goes out with the fields added before the failure.
        JSONObject json = new JSONObject();
        try {
            json.put("uid", CommonBusiness.getUid());
            json.put("houseId", mHouseId);
            json.put("pageNum", mCurrentPage + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        MessageBusiness.requestComment(mUrl, json.toString(), new ICallbackListener<AllCommentResult>() {
            @Override
            public void callback(int type, AllCommentResult object) {
                // Any nonzero type or a null result counts as a failed request.
                if (type != 0 || object == null) {
                    notifyRequestError(null);
                    return;
                }

                if (object.getHead() != null && object.getHead().isSuccess()) {
                    List<CommentsResult> data = object.getCommentList();
                    // A successful reply without a list changes status only when nothing is loaded
                    // yet; if earlier pages exist, the call leaves the list as it is.
                    if (data == null) {
                        if (mBeanList.isEmpty()) changeRequestStatus(STATUS_LIST_ISNULL);
                    } else {
                        // isLastPage is handed to appendData along with the page.
                        appendData(object.getCommentList(), object.isLastPage());
                    }
                } else {
                    notifyRequestError(null);
                }
            }
        });
    }
    
    /**
     * Starts empty, and the comment-success event is dropped while it is empty, so a house must be
     * set first.
     */
    private String mHouseId = "";
    // 重新设置房源ID，并刷新数据
    public void setRequestData(String id) {
        // Stored before request() because doRequest reads mHouseId into the request body.
        this.mHouseId = id;
        reset();
        request();
    }
    
    // 用于回复评论异步添加后，更新评论列表
    private Handler mHandler = new Handler() {
        // The Handler is bound to the Looper of the thread that builds the adapter. Message 1 sent
        // from the posted reply scan refreshes the list there.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 1, sent after a reply is inserted, triggers a refresh; other messages
            // are ignored.
            if (msg.what == 1)
                notifyDataSetChanged();
        }
    };
    
    @Override
    public void onEventMainThread(EventData ev) {
        switch (ev.eventType) {
        // Both login and logout rebind the rows, because tag icons and click targets depend on
        // isLogin, and then reload from mUrl.
        case EventData.EVENT_USER_LOGIN_SUCCESS:
        case EventData.EVENT_USER_EXIT_SUCCESS:
            notifyDataSetChanged();
            request(mUrl);
            break;
        case EventData.EVENT_COMMENT_SUCCESS:
            if (ev.intent != null) {
                String houseId = ev.intent.getStringExtra("houseId");
                // Only a comment for the house on screen is accepted; an empty id on either side
                // drops the event.
                if (TextUtils.isEmpty(houseId) || TextUtils.isEmpty(mHouseId) || !houseId.equals(mHouseId)) break;
                // The new comment goes in at index 0, so it appears first without a refetch.
                mBeanList.add(0, CommonBusiness.getCommentResult(ev.intent));
                notifyDataSetChanged();
            }
            break;
        case EventData.EVENT_REPLY_SUCCESS:
            if (ev.intent != null) {
                final String commentId = ev.intent.getStringExtra("commentId");
                // With no comments loaded or no comment id there is nothing to match, so the event
                // is dropped.
                if (mBeanList == null || mBeanList.isEmpty() || TextUtils.isEmpty(commentId)) break;
                // The matching comment is searched on mHandler's thread, the main one where pages
                // are appended. The refresh is posted through mHandler, and the loop stops at the
                // first match.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (CommentsResult bean : mBeanList) {
                            if (bean != null && commentId.equals(bean.getCommentId())) {
                                // The reply is prepended to the matched comment's reply list. The
                                // insert is skipped if that list is null or the intent yields no
                                // reply, but the refresh message is still sent.
                                ReplyResult newReplyBean = CommonBusiness.getReplyResult(ev.intent);
                                if (bean.getReplyList() != null && newReplyBean != null)
                                    bean.getReplyList().add(0, newReplyBean);
                                if (mHandler != null) mHandler.sendEmptyMessage(1);
                                break;
                            }
                        }
                    }
                });
            }
            break;
        default:
            break;
        }
    }
}

/*
 * Pages comments from the server into a ListView and draws each one with the author's tag icons,
 * its reply thread and a linked house description. Taps open the house, the reply composer, the
 * author's profile, or the login screen. doRequest posts the stored uid and mCurrentPage as JSON,
 * then either appends the parsed list with appendData or marks the list empty or failed. The
 * adapter also subscribes to EventBus. When a reply-success event arrives, the matching comment
 * gets the new reply at the front of its reply list and the rows are redrawn through mHandler.
 */
package com.ralvezo.huzhumaifang.adapter.message;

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
import com.ralvezo.huzhumaifang.activity.login.LoginActivity;
import com.ralvezo.huzhumaifang.activity.me.DataInfoActivity;
import com.ralvezo.huzhumaifang.activity.message.MessagePublicCommonActivity;
import com.ralvezo.huzhumaifang.activity.sell.HouseDetailActivity;
import com.ralvezo.huzhumaifang.adapter.app.AbsListViewAdapter;
import com.ralvezo.huzhumaifang.bean.AllCommentResult;
import com.ralvezo.huzhumaifang.bean.CommentsResult;
import com.ralvezo.huzhumaifang.bean.ReplyResult;
import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.business.MessageBusiness;
import com.ralvezo.huzhumaifang.callback.ICallbackListener;
import com.ralvezo.huzhumaifang.data.EventData;
import com.ralvezo.huzhumaifang.data.SystemEvent;
import com.ralvezo.huzhumaifang.util.data.PreferenceUtil;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class AllCommentAdapter extends AbsListViewAdapter<CommentsResult, AllCommentAdapter.ViewHolder> implements SystemEvent.EventListeners {
    
    public AllCommentAdapter(Context context, ListView listView, String url) {
        super(context, listView, url);
    }
    
    @Override
    protected void addSystemEvent() {
        // Registering makes EventBus deliver EventData to onEventMainThread. It must be paired
        // with removeSystemEvent so the bus stops calling an adapter that is no longer in use.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void removeSystemEvent() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void setViewContent(ViewHolder holder, final CommentsResult bean, int position) {
        // A row with no holder or no bean keeps whatever it showed before.
        if (holder == null || bean == null) return;
        
        // Recycled rows still hold the child views added for an earlier bean, so both containers
        // are cleared before new icons and replies go in; without this, icons and replies would
        // pile up while scrolling. Tag icons are shown only to logged-in users.
        holder.me_mark_icon.removeAllViews();
        if (HuzhuHouseApp.isLogin) {
            ViewUtil.setMarkIconView(mContext, holder.me_mark_icon, bean.getCommentUserTag());
        }

        holder.my_replay.removeAllViews();
        // The last argument is true here, while AllReplyAdapter passes false for the same kind of
        // reply list.
        ViewUtil.setCommentReplyView(mContext, holder.my_replay, bean.getReplyList(), true);
        
        holder.add_date.setText(bean.getCreateTimeStr());
        holder.info.setText(bean.getCommentContent());
        holder.replay_content.setText(bean.getHouseDescript());
        // Listeners are set again on every bind so each tap uses the bean of the current position,
        // not the bean the recycled view held before.
        holder.replay_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, HouseDetailActivity.class);
                intent.putExtra("HOUSE_ID_KEY", bean.getHouseId());
                mContext.startActivity(intent);
            }
        });

        holder.replay_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the composer in reply mode, keyed by this comment's id.
                Intent intent = new Intent(mContext, MessagePublicCommonActivity.class);
                intent.putExtra("KEY_ID", bean.getCommentId());
                intent.putExtra("KEY_STATU", MessagePublicCommonActivity.STATU_REPLY);
                mContext.startActivity(intent);
            }
        });

        // Every comment author is styled with the fixed value "1"; MessageFavUpdateAdapter passes
        // the house's sold value in this slot.
        ViewUtil.setUserNameTextStyle(mContext, holder.username, bean.getCommentNickname(), "1");
        holder.username.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Login is checked at tap time, not bind time. A row bound while logged out
                // therefore opens the profile once the user has logged in.
                if (HuzhuHouseApp.isLogin) {
                    Intent intent = new Intent(mContext, DataInfoActivity.class);
                    intent.putExtra("KEY_UID", bean.getCommentUid());
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    @Override
    protected View createItem() {
        return View.inflate(mContext, R.layout.item_all_message, null);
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
        holder.replay_content = (TextView) view.findViewById(R.id.replay_content);
        holder.my_replay = (LinearLayout) view.findViewById(R.id.my_replay);
        return holder;
    }

    @Override
    protected void doRequest(String url) {
        super.doRequest(url);
        
        JSONObject jsonObject = new JSONObject();
        if (jsonObject != null) {
            try {
                String uid = PreferenceUtil.getString(mContext, "KEY_UID");
                // A logged-out request still sends the uid key, with an empty value in place of
                // the stored id.
                if (HuzhuHouseApp.isLogin) {
                    jsonObject.put("uid", uid);
                } else {
                    jsonObject.put("uid", "");
                }

                // The page number is sent as a string, e.g. page 2 goes out as "2".
                jsonObject.put("pageNum", mCurrentPage + "");
            } catch (Exception e) {
                e.printStackTrace();
            }

            MessageBusiness.requestComment(mUrl, jsonObject.toString(), new ICallbackListener<AllCommentResult>() {
                @Override
                public void callback(int code, AllCommentResult object) {
                    // There are three outcomes. A successful head with a list appends it and
                    // passes isLastPage so paging can stop. A successful head with no list shows
                    // the empty state only when nothing has loaded yet, so rows from earlier pages
                    // stay. Any failed code or head reports an error.
                    if (code == ICallbackListener.CODE_SUCCESS && object != null) {
                        if (object.getHead() != null && object.getHead().isSuccess()) {
                            if (object.getCommentList() == null) {
                                if (mBeanList.isEmpty()) {
                                    changeRequestStatus(STATUS_LIST_ISNULL);
                                }
                            } else {
                                appendData(object.getCommentList(), object.isLastPage());
                            }
                        } else {
                            notifyRequestError(null);
                        }
                    } else {
                        notifyRequestError(null);
                    }
                }
            });
        }
    }
    
    /**
     * Caches one row's child views, filled once per inflated row by initHolder.
     */
    public class ViewHolder {
        public TextView username;
        public TextView add_date;
        public TextView info;
        public Button replay_btn;
        public LinearLayout me_mark_icon;
        public LinearLayout msg_container;
        public TextView replay_content;
        public LinearLayout my_replay;
    }

    @Override
    public void onEventMainThread(EventData event) {
        // Only EVENT_REPLY_SUCCESS is acted on; every other event type falls through to break.
        switch (event.eventType) {
        case EventData.EVENT_REPLY_SUCCESS:
            
            if (event.intent != null) {
                final String commentId = event.intent.getStringExtra("commentId");
                // Returns before posting anything when there is nothing to match, e.g. no rows
                // loaded yet or an event without a commentId.
                if (mBeanList == null || mBeanList.isEmpty() || TextUtils.isEmpty(commentId)) return;
                
                // The search and insert are posted to mHandler, so they run later on that
                // handler's thread, after this event call has returned.
                mHandler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        for (CommentsResult bean : mBeanList) {
                            if (bean == null) continue;
                            
                            // Only the first comment whose id matches is updated. The reply goes
                            // in at index 0 so it heads that thread: [r1, r2] becomes [new, r1,
                            // r2]. A null reply list or a null parsed reply skips the insert, but
                            // the redraw is still sent.
                            if (commentId.equals(bean.getCommentId())) {
                                ReplyResult replyResult = CommonBusiness.getReplyResult(event.intent);
                                if (bean.getReplyList() != null && replyResult != null) {
                                    bean.getReplyList().add(0, replyResult);
                                }
                                // notifyDataSetChanged runs through mHandler.
                                if (mHandler != null) mHandler.sendEmptyMessage(1);
                                return;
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

    /**
     * Bound to the looper of the thread that builds the adapter. Message 1 is the only one it acts
     * on, and it triggers a full redraw of the list.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            if (msg.what == 1) {
                notifyDataSetChanged();
            }
        };
    };
}

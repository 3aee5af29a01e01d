/*
 * Pages comments from the server and shows each as the comment text, its date and a linked house
 * description, followed by its reply thread. doRequest sends the stored uid and mCurrentPage as
 * JSON and hands the result to appendData, or to the empty or error state. Unlike
 * AllCommentAdapter, it subscribes to no events and shows no tag icons, author name or reply
 * button.
 */
package com.ralvezo.huzhumaifang.adapter.message;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvezo.huzhumaifang.HuzhuHouseApp;
import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.sell.HouseDetailActivity;
import com.ralvezo.huzhumaifang.adapter.app.AbsListViewAdapter;
import com.ralvezo.huzhumaifang.bean.AllCommentResult;
import com.ralvezo.huzhumaifang.bean.CommentsResult;
import com.ralvezo.huzhumaifang.business.MessageBusiness;
import com.ralvezo.huzhumaifang.callback.ICallbackListener;
import com.ralvezo.huzhumaifang.util.data.PreferenceUtil;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;

import org.json.JSONObject;

public class AllReplyAdapter extends AbsListViewAdapter<CommentsResult, AllReplyAdapter.ViewHolder> {
    
    public AllReplyAdapter(Context context, ListView listView, String url) {
        super(context, listView, url);
    }


    @Override
    protected void setViewContent(ViewHolder holder, final CommentsResult bean, int position) {
        // A null holder or bean leaves the recycled row's earlier content in place.
        if (holder == null || bean == null) return;
        
        holder.my_info.setText(bean.getCommentContent());
        holder.replay_content.setText(bean.getHouseDescript());
        holder.my_add_date.setText(bean.getCreateTimeStr());
        // Bound again on every bind so the tap opens the house of the current bean, not the one
        // the recycled row held before.
        holder.replay_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, HouseDetailActivity.class);
                intent.putExtra("HOUSE_ID_KEY", bean.getHouseId());
                mContext.startActivity(intent);
            }
        });

        // The last argument is false here, while AllCommentAdapter passes true when drawing the
        // same kind of reply list.
        ViewUtil.setCommentReplyView(mContext, holder.replay_container, bean.getReplyList(), false);
    }

    @Override
    protected View createItem() {
        return View.inflate(mContext, R.layout.item_all_reply, null);
    }

    @Override
    protected ViewHolder initHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.my_add_date = (TextView) view.findViewById(R.id.my_add_date);
        holder.my_info = (TextView) view.findViewById(R.id.my_info);
        holder.replay_content = (TextView) view.findViewById(R.id.replay_content);
        holder.replay_container = (LinearLayout) view.findViewById(R.id.replay_container);
        return holder;
    }

    @Override
    protected void doRequest(String url) {
        super.doRequest(url);
        
        JSONObject jsonObject = new JSONObject();
        if (jsonObject != null) {
            try {
                String uid = PreferenceUtil.getString(mContext, "KEY_UID");
                // The stored id is read either way but sent only when logged in; logged-out
                // requests carry an empty uid.
                if (HuzhuHouseApp.isLogin) {
                    jsonObject.put("uid", uid);
                } else {
                    jsonObject.put("uid", "");
                }

                // Sends the current page counter as text, so page 3 is sent as "3".
                jsonObject.put("pageNum", mCurrentPage + "");
            } catch (Exception e) {
                e.printStackTrace();
            }

            MessageBusiness.requestComment(mUrl, jsonObject.toString(), new ICallbackListener<AllCommentResult>() {
                @Override
                public void callback(int code, AllCommentResult object) {
                    // Follows the same rules as AllCommentAdapter. A list is appended with the
                    // server's last-page flag, and the empty state shows only when no rows exist
                    // yet. Any failed code or head reports an error.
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
     * Child views of one item_all_reply row, looked up once by initHolder.
     */
    public class ViewHolder {
        public TextView my_add_date;
        public TextView my_info;
        public TextView replay_content;
        public LinearLayout replay_container;
    }
}

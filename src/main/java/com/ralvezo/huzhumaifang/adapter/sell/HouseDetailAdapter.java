/*
 * Shows house comments from a list handed in by the caller, binding each CommentsResult into the
 * same item_house_detail row as HouseCommentListAdapter, but with no fetching or events. getCount
 * and getItem read mList, which is the caller's list object, so the caller's edits show after
 * notifyDataSetChanged. getView reuses rows through a ViewHolder stored in the view tag and sets
 * click targets on the author name and the reply button.
 */
package com.ralvezo.huzhumaifang.adapter.sell;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvezo.huzhumaifang.HuzhuHouseApp;
import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.login.LoginActivity;
import com.ralvezo.huzhumaifang.activity.me.DataInfoActivity;
import com.ralvezo.huzhumaifang.activity.message.MessagePublicCommonActivity;
import com.ralvezo.huzhumaifang.bean.CommentsResult;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class HouseDetailAdapter extends ArrayAdapter<CommentsResult> {
    private Context mContext;
    /**
     * The empty list is replaced in the constructor by objects, which must therefore be non-null,
     * because getCount calls size() on it.
     */
    private List<CommentsResult> mList = new ArrayList<CommentsResult>();
    
    public HouseDetailAdapter(Context context, int resource, List<CommentsResult> objects) {
        super(context, resource, objects);
        mContext = context;
        mList = objects;
    }
    
    @Override
    public int getCount() {
        return mList.size();
    }
    
    @Override
    public CommentsResult getItem(int position) {
        return mList.get(position);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CommentsResult bean = mList.get(position);

        ViewHolder holder = null;
        // A new row is inflated and its holder stored as the tag; a reused row gets its holder
        // back from that tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_house_detail, null);
            holder = initHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (holder == null) return convertView;
        // A null entry returns the row as it is, without rebinding.
        if (bean == null) return convertView;
        
        // Tags are cleared on every bind because rows are reused; they are refilled only while
        // logged in.
        holder.me_mark_icon.removeAllViews();
        if (HuzhuHouseApp.isLogin) {
            ViewUtil.setMarkIconView(mContext, holder.me_mark_icon, bean.getCommentUserTag());
        }
        ViewUtil.setUserNameTextStyle(mContext, holder.username, bean.getCommentNickname(), "1");
        ViewUtil.setCommentReplyView(mContext, holder.my_replay, bean.getReplyList(), false);
        holder.username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged-out users go straight to LoginActivity here, where
                // HouseCommentListAdapter calls CommonBusiness.gotoLogin.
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

        holder.add_date.setText(bean.getCommentTime());
        holder.info.setText(bean.getCommentContent());
        holder.replay_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no login check here: any user opens MessagePublicCommonActivity in
                // reply mode for this comment.
                Intent intent = new Intent(mContext, MessagePublicCommonActivity.class);
                intent.putExtra("KEY_ID", bean.getCommentId());
                intent.putExtra("KEY_STATU", MessagePublicCommonActivity.STATU_REPLY);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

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
}

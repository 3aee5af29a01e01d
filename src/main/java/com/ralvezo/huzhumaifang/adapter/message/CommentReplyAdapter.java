/*
 * Renders a list of ReplyResult items as rows with date and reply text, reusing inflated rows
 * through a holder stored in the view tag. The isAllComments flag picks between two looks. When
 * false, each row also shows the styled replier name and a visible reply label, and for logged-out
 * users a name tap calls CommonBusiness.gotoLogin. When true, the reply label is hidden and the
 * name view and its listener are not touched.
 */
package com.ralvezo.huzhumaifang.adapter.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvezo.huzhumaifang.HuzhuHouseApp;
import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.bean.ReplyResult;
import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentReplyAdapter extends BaseAdapter{
    
    /**
     * Fixed at construction; it chooses which branch getView takes for every row.
     */
    private boolean isAllComments = false;
    private Context mContext;
    private List<ReplyResult> mList = new ArrayList<ReplyResult>();

    public CommentReplyAdapter(Context context, List<ReplyResult> list, boolean isAllComments) {
        mContext = context;
        // The caller's list is kept by reference and replaces the default empty list, so later
        // changes the caller makes show up after notifyDataSetChanged.
        mList = list;
        this.isAllComments = isAllComments;
    }
    
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an insert changes the id of every row after it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ReplyResult bean = mList.get(position);
        
        CommentReplyViewHolder holder = null;
        // Child views are looked up only when a row is first inflated; recycled rows get their
        // holder back from the tag.
        if (convertView == null) {
            holder = new CommentReplyViewHolder();
            convertView = View.inflate(mContext, R.layout.item_comment_reply, null);
            holder.username = (TextView) convertView.findViewById(R.id.username);
            holder.me_mark_icon = (LinearLayout) convertView.findViewById(R.id.me_mark_icon);
            holder.add_date = (TextView) convertView.findViewById(R.id.add_date);
            holder.info = (TextView) convertView.findViewById(R.id.info);
            holder.replay = (TextView) convertView.findViewById(R.id.replay);
            convertView.setTag(holder);
        } else {
            holder = (CommentReplyViewHolder) convertView.getTag();
        }
        
        if (!isAllComments) {
            ViewUtil.setUserNameTextStyle(mContext, holder.username, bean.getReplyNickname(), "1");
            // The listener is reset on every bind, so a recycled row does not keep the login
            // listener once the user is logged in.
            if (!HuzhuHouseApp.isLogin) {
                holder.username.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CommonBusiness.gotoLogin(mContext);
                    }
                });
            } else {
                holder.username.setOnClickListener(null);
            }
            holder.replay.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the label's space, so rows take the same room in both modes.
            holder.replay.setVisibility(View.INVISIBLE);
        }
        
        holder.add_date.setText(bean.getCreateTimeStr());
        holder.info.setText(bean.getReplyContent());
        
        return convertView;
    }

    public class CommentReplyViewHolder {
        public TextView username;
        public LinearLayout me_mark_icon;
        public TextView add_date;
        public TextView info;
        public TextView replay;
    }
}

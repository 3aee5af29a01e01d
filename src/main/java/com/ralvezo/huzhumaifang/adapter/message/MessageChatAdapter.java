/*
 * Draws a chat as a two-type list. getItemViewType picks left or right from comMeg, and getView
 * inflates the matching layout only for new rows, then fills time and text through the tagged
 * ViewHolder. upDateMsg appends to the shared list and refreshes.
 */
package com.ralvezo.huzhumaifang.adapter.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.bean.MessageItem;

import java.util.List;

/**
 * 聊天记录: one row a message, oldest at the top. Received messages (comMeg true) sit on the left,
 * the user's own on the right. The list is the activity's own: it changes it and then calls
 * notifyDataSetChanged.
 */
public class MessageChatAdapter extends BaseAdapter {

	private static final int TYPE_LEFT = 0;
	private static final int TYPE_RIGHT = 1;

	private Context mContext;
	private List<MessageItem> mList;

	public MessageChatAdapter(Context context, List<MessageItem> list) {
		mContext = context;
		mList = list;
	}

	/**
	 * 添加一条消息到末尾, shown at once.
	 */
	public void upDateMsg(MessageItem item) {
		// mList is the activity's own list, so the message added here is also in the activity's
		// list.
		mList.add(item);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public MessageItem getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the index, so it changes when rows before it change.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of values getItemViewType returns, 0 and 1 here, since the
		// ListView recycles views per type index.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).isComMeg() ? TYPE_LEFT : TYPE_RIGHT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageItem bean = getItem(position);
		ViewHolder holder;
		// Recycled rows always have this row's type, so the side never has to change.
		if (convertView == null) {
			// Inflated without a parent; the holder then caches both TextViews so rebinding does
			// no lookups.
			convertView = View.inflate(mContext,
					bean.isComMeg() ? R.layout.item_chat_left : R.layout.item_chat_right, null);
			holder = new ViewHolder();
			holder.datetime = (TextView) convertView.findViewById(R.id.datetime);
			holder.textvaule = (TextView) convertView.findViewById(R.id.textvaule);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.datetime.setText(bean.getCreateTime());
		holder.textvaule.setText(bean.getMessageContent());
		return convertView;
	}

	public class ViewHolder {
		public TextView datetime;
		public TextView textvaule;
	}
}

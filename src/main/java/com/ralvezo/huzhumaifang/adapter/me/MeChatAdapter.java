/*
 * Shows the current user's chat partners, each with a nickname, user tag icons and a red dot for
 * unread messages. Tapping a row opens the chat screen with that user. doRequest posts the uid and
 * appends the returned person list, and a tap marks the row as read locally.
 */
package com.ralvezo.huzhumaifang.adapter.me;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvezo.huzhumaifang.HuzhuHouseApp;
import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.message.MessageChatActivity;
import com.ralvezo.huzhumaifang.adapter.app.AbsListViewAdapter;
import com.ralvezo.huzhumaifang.bean.ChatPersonListResult;
import com.ralvezo.huzhumaifang.bean.VolunteerResult;
import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.business.MeBusiness;
import com.ralvezo.huzhumaifang.callback.ICallbackListener;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MeChatAdapter extends AbsListViewAdapter<VolunteerResult, MeChatAdapter.ViewHolder>{

	public class ViewHolder{
		public LinearLayout me_mark_icon;
		public TextView username;
		public ImageView icon_red_dot;
	}
	
	public MeChatAdapter(Context context, ListView view, String url) {
		super(context, view, url);
	}
	
	@Override
	protected void addSystemEvent() {
		super.addSystemEvent();
	}
	
	@Override
	protected void removeSystemEvent() {
		super.removeSystemEvent();
	}
	
	@Override
	protected void setViewContent(ViewHolder holder, VolunteerResult bean, int position) {
		if(bean != null){
			holder.username.setText(bean.getNickname());
			// Old tag icons are removed first because rows are recycled, so tags do not pile up
			// across binds.
			holder.me_mark_icon.removeAllViews();
			// The red dot is hidden when the message status is "1", empty or null, and shown for
			// any other value.
			if(!TextUtils.isEmpty(bean.getMsgStatus())){
				if(bean.getMsgStatus().equals("1")){
					holder.icon_red_dot.setVisibility(View.GONE);
				}else{
					holder.icon_red_dot.setVisibility(View.VISIBLE);
				}
			}else{
				holder.icon_red_dot.setVisibility(View.GONE);
			}
			if(bean.getUserTag() != null){//如果有用户标签,执行添加操作
				ViewUtil.setMarkIconView(mContext, holder.me_mark_icon, bean.getUserTag());
			}
		}
	}

	@Override
	protected View createItem() {
		return View.inflate(mContext, R.layout.item_volunteer, null);
	}

	@Override
	protected ViewHolder initHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.username = (TextView) convertView.findViewById(R.id.username);
		holder.me_mark_icon = (LinearLayout) convertView
				.findViewById(R.id.me_mark_icon);
		holder.icon_red_dot = (ImageView) convertView.findViewById(R.id.icon_red_dot);
		return holder;
	}
	
	@Override
	protected void onDataItemClick(View v, int position) {
		// A user who is not logged in is sent to login and the row is left unchanged. Otherwise
		// the status is set to "1", and notifyDataSetChanged then hides that row's red dot.
		if(!HuzhuHouseApp.isLogin){
			CommonBusiness.gotoLogin(mContext);
		}else{
			VolunteerResult bean = mBeanList.get(position);
			bean.setMsgStatus("1");
			Intent intent = new Intent(mContext,
					MessageChatActivity.class);
			intent.putExtra("KEY_UID", bean.getUid());
			intent.putExtra("KEY_USERNAME", bean.getNickname());
			mContext.startActivity(intent);
			notifyDataSetChanged();
		}
	}

	@Override
	protected void doRequest(String url) {
		// After super.doRequest, posts the uid to mUrl. Result 0 with a null person list sets the
		// empty status only when nothing is loaded yet, and any nonzero result reports an error.
		super.doRequest(url);
		JSONObject json = new JSONObject();
		try {
			json.put("uid", CommonBusiness.getUid());
			MeBusiness.requestChatPersonList(mUrl, json.toString(), new ICallbackListener<ChatPersonListResult>() {
				@Override
				public void callback(int result, ChatPersonListResult object) {
					if (result == 0) {
						if (object.getPersonList() == null) { //为空
							if (mBeanList.isEmpty()) {
								changeRequestStatus(STATUS_LIST_ISNULL);
							}
						} else {
							appendData(object.getPersonList(), true);
						}
					} else {
						notifyRequestError(null);
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

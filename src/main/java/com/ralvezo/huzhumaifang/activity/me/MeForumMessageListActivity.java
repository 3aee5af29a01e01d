/*
 * Shows one list of forum post notices, chosen by the integer "type" extra, which defaults to 1
 * when the extra is absent. onCreate reads the type, builds the adapter from the forum message URL
 * and that type, sets the title from the type, and then asks the adapter to load.
 */
package com.ralvezo.huzhumaifang.activity.me;

import android.os.Bundle;
import android.widget.ListView;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.base.NdAnalyticsActivity;
import com.ralvezo.huzhumaifang.adapter.me.MeForumMessageAdapter;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;

/**
 * 帖子相关的消息列表页面 
 */
public class MeForumMessageListActivity extends NdAnalyticsActivity {
	private ListView mListView;
	private MeForumMessageAdapter mAdapter;
	/**
	 * The type codes are shared with MeMessageManageActivity: 1 and 5 come from its constants,
	 * while 2 and 3 are written as literals in the cases below.
	 */
	private int type=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_forum_message_list_activity);
		type=getIntent().getIntExtra("type", 1);
		findViews();
		setViews();
		setListeners();
		request();
	}
	
	private void findViews() {
		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new MeForumMessageAdapter(this,mListView,UrlManager.getForumMessageListUrl(),type);
	}
	
	private void setViews() {
		String postTypeName="";
		// A type other than 1, 2, 3 or 5 leaves the title empty instead of failing.
		switch (type) {
		case MeMessageManageActivity.TYPE_DEL:
			postTypeName=getString(R.string.me_post_del);
			break;
		case 2:// 加精
			postTypeName=getString(R.string.me_post_good);
			break;
		case 3:// 置顶
			postTypeName=getString(R.string.me_post_top);
			break;
		case MeMessageManageActivity.TYPE_GAG:
			postTypeName=getString(R.string.me_post_gag);
			break;
		default:
			break;
	}
		ViewUtil.initTopBackView(this,postTypeName);
	}
	
	private void setListeners() {
	
	}
	
	private void request() { 
		if (mAdapter != null) {
			mAdapter.request();
		}
	}
}

/*
 * Hub page with four buttons for post notices: top, good, delete and gag. Each tap clears that
 * kind's unread flag on the shared HuzhuHouseApp.messageStatus, redraws the marks through
 * ViewUtil.setPostMessageStaues, and opens MeForumMessageListActivity with the matching type. The
 * page registers with EventBus in setListeners and unregisters in onDestroy, and it redraws the
 * marks when the message status event arrives.
 */
package com.ralvezo.huzhumaifang.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ralvezo.huzhumaifang.HuzhuHouseApp;
import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.base.NdAnalyticsActivity;
import com.ralvezo.huzhumaifang.data.EventData;
import com.ralvezo.huzhumaifang.data.SystemEvent;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;

import de.greenrobot.event.EventBus;

/**
 * 消息管理界面
 * 
 * 
 */
public class MeMessageManageActivity extends NdAnalyticsActivity implements View.OnClickListener,SystemEvent.EventListeners{
    
    private LinearLayout top_btn;
    private LinearLayout good_btn;
    private LinearLayout del_btn;
    private LinearLayout gag_btn;
    /**
     * These codes are passed as the "type" extra, and the list page also switches on them; 2 and 3
     * are written as literals in both places.
     */
    public static final int TYPE_DEL=1;//删帖
    public static final int TYPE_GAG=5;//禁言
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_message_manage);
        findViews();
        setViews();
        setListeners();
	    // Draws the unread marks once at startup. Later refreshes come from onClick and the message
	    // status event.
	    ViewUtil.setPostMessageStaues(this);
    }
    
    private void findViews() {
        top_btn = (LinearLayout) findViewById(R.id.top_btn);
        good_btn = (LinearLayout) findViewById(R.id.good_btn);
        del_btn = (LinearLayout) findViewById(R.id.del_btn);
        gag_btn = (LinearLayout) findViewById(R.id.gag_btn);
    }
    
    private void setViews() {
	    ViewUtil.initTopBackView(MeMessageManageActivity.this,getString(R.string.me_top_message_manage));
    }
    
    private void setListeners() {
    	// Registration happens once per creation. The matching unregister in onDestroy stops the
    	// bus from keeping a reference to this activity after it closes.
    	EventBus.getDefault().register(this);
        top_btn.setOnClickListener(this);
        good_btn.setOnClickListener(this);
        del_btn.setOnClickListener(this);
        gag_btn.setOnClickListener(this);
    }
    
    @Override
    protected void onDestroy() {
	    EventBus.getDefault().unregister(this);
	    super.onDestroy();
    }
    
    @Override
    public void onClick(View v) {
	    Intent intent = null;
	    // Only used when a button case sets intent, and every case that does also overwrites this
	    // initial 1.
	    int type=1;
	    switch (v.getId()) {
	        case R.id.good_btn:// 加精
		        intent=new Intent(MeMessageManageActivity.this,
				        MeForumMessageListActivity.class);
	        	// messageStatus is a shared static that may be null. When it is null the flag is
	        	// left alone, but the list page still opens.
	        	if (HuzhuHouseApp.messageStatus != null) {
					HuzhuHouseApp.messageStatus.setPostGoodStatus(false);
				}
		        type=2;
		        break;
	        case R.id.top_btn:// 置顶
		        intent=new Intent(MeMessageManageActivity.this,
				        MeForumMessageListActivity.class);
	        	if (HuzhuHouseApp.messageStatus != null) {
					HuzhuHouseApp.messageStatus.setPostTopStatus(false);
				}
		        type=3;
		        break;
	        case R.id.del_btn:// 删帖
		        intent=new Intent(MeMessageManageActivity.this,
				        MeForumMessageListActivity.class);
	        	if (HuzhuHouseApp.messageStatus != null) {
					HuzhuHouseApp.messageStatus.setPostDeleteStatus(false);
				}
		        type=MeMessageManageActivity.TYPE_DEL;
		        break;
	        case R.id.gag_btn:// 禁言
		        intent=new Intent(MeMessageManageActivity.this,
				        MeForumMessageListActivity.class);
	        	if (HuzhuHouseApp.messageStatus != null) {
					HuzhuHouseApp.messageStatus.setPostShutupStatus(false);
				}
		        type=MeMessageManageActivity.TYPE_GAG;
		        break;
	        default:
		        break;
	    }
	    // The flag is cleared in the switch before setPostMessageStaues runs, so the tapped kind's
	    // mark is redrawn in its cleared state before the list opens.
	    if (intent != null) {
		    intent.putExtra("type", type);
			ViewUtil.setPostMessageStaues(MeMessageManageActivity.this);
		    startActivity(intent);
	    }
    }
    
    @Override
    public void onEventMainThread(EventData event) {
        if (MeMessageManageActivity.this.isFinishing()) {//当前页面关闭时，不接受消息
            return;
        }
	    switch (event.eventType) {
    		// Only the message status event refreshes the marks. All other events are ignored.
    		case EventData.EVENT_MESSAGE_STATUES_SUCCESS:
		    ViewUtil.setPostMessageStaues(this);
    		break;
	        default:
		        break;
	    }
    }
}

/*
 * Runs a one-to-one chat with the user whose id arrives in the intent. onCreate loads page 1 of
 * the conversation and starts a timer that every 30 seconds posts to a main-thread handler, which
 * resets to page 1 and reloads. Pulling the list down asks for the next older page and puts it in
 * front. Sent text is added to the list at once and posted to the server separately. All loads
 * share mCurrentPage, and each callback drops any answer whose page is no longer current;
 * onDestroy stops the timer.
 */
package com.ralvezo.huzhumaifang.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralvezo.huzhumaifang.HuzhuHouseApp;
import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.base.NdAnalyticsActivity;
import com.ralvezo.huzhumaifang.activity.login.LoginActivity;
import com.ralvezo.huzhumaifang.activity.me.DataInfoActivity;
import com.ralvezo.huzhumaifang.adapter.message.MessageChatAdapter;
import com.ralvezo.huzhumaifang.bean.ChatListResult;
import com.ralvezo.huzhumaifang.bean.CommonHeadResult;
import com.ralvezo.huzhumaifang.bean.MessageItem;
import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.business.MessageBusiness;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.callback.ICallbackListener;
import com.ralvezo.huzhumaifang.impl.ITopSaveCallBackListeners;
import com.ralvezo.huzhumaifang.util.content.StringUtil;
import com.ralvezo.huzhumaifang.util.content.TimeUtil;
import com.ralvezo.huzhumaifang.util.data.PreferenceUtil;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;
import com.ralvezo.huzhumaifang.widget.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 聊天界面 <br/>
 * 
 */
public class MessageChatActivity extends NdAnalyticsActivity{

    /**
     * Intent extra key for the other party's id, also used as the preference key read for the
     * signed-in user's own id when sending and loading.
     */
    public  static final String KEY_UID = "KEY_UID";
    public static final String KEY_USERNAME ="KEY_USERNAME";
    private XListView mListView;
    private List<MessageItem> mList = new ArrayList<MessageItem>();
    private MessageChatAdapter mAdapter;
    /**
     * Id of the other party; it is sent as mid, while the own id goes as uid.
     */
    private String uid = "";
    private String username = "";
    private EditText send_edt;
    private Button send_btn;
    private Timer timer = null; //创建一个定时器
    /**
     * Poll delay and period in milliseconds: 1000 * 30 = 30 000, i.e. 30 seconds.
     */
    private int IntervalValue = 1000*30;
    private TimerTask task = null;
    private Context mContext;
    /**
     * Page 1 holds the newest messages; each pull-down raises it by one, and each poll sets it
     * back to 1.
     */
    private int mCurrentPage = 1;//当前页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uid = getIntent().getStringExtra(KEY_UID);
        username = getIntent().getStringExtra(KEY_USERNAME);
        mContext = this;
        // Opening a chat with oneself is refused with a toast and the activity is finished.
        if(CommonBusiness.getUid().equals(uid)){
            Toast.makeText(this, "亲,不能跟自己聊天哦!", Toast.LENGTH_SHORT).show();
            this.finish();
        }
        setContentView(R.layout.message_chat_activity);
        findViews();
        setViews();
        setListeners();
        getChatList();
        startTimer();
    }

    private void findViews(){
        mListView = (XListView)findViewById(R.id.listview);
        send_edt = (EditText)findViewById(R.id.send_edt);
        send_btn =  (Button)findViewById(R.id.send_btn);
        mAdapter = new MessageChatAdapter(this,mList);
    }

    private void setViews(){
        mListView.setAdapter(mAdapter);
        ViewUtil.initTopBackView(this, username);
        mListView.setRefreshTime(getString(R.string.xlistview_header_hint_history));
        // The top bar's save callback opens the other party's profile, passing their id under
        // KEY_UID, or the login screen when no one is signed in; its close callback finishes the
        // activity.
        ViewUtil.initTopBackAndSaveView(this, username,getString(R.string.message_chat_person),new ITopSaveCallBackListeners() {
            @Override
            public void saveOnclick() {
                if(HuzhuHouseApp.isLogin){
                    final Intent intent = new Intent(mContext, DataInfoActivity.class);
                    intent.putExtra(KEY_UID,uid);
                    mContext.startActivity(intent);
                }else{
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                }
            }

            @Override
            public void closeOnclick() {
                MessageChatActivity.this.finish();
            }
        });
    }

    private void setListeners(){
        send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty or null input sends nothing. Otherwise the message is shown at once as the
                // latest item and the input is cleared before the server is asked; the content is
                // URL-encoded only in the request body, while the local item keeps the raw text.
                String content = send_edt.getText().toString();
                if(!StringUtil.isNullOrEmpty(content)){
                    final String myUid = PreferenceUtil.getString(HuzhuHouseApp.mCtx, KEY_UID);
                    MessageItem messageItem = new MessageItem();
                    messageItem.setComMeg(false);
                    messageItem.setCreateTime(TimeUtil.getTime(System.currentTimeMillis()));
                    messageItem.setMessageContent(content);
                    messageItem.setMid(uid);
                    messageItem.setUid(myUid);
                    mAdapter.upDateMsg(messageItem);
                    send_edt.setText("");
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("messageContent", UrlManager.encode(content));
                        jsonObject.put("uid",myUid);
                        jsonObject.put("mid",uid);
                        sendMsg(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // The page is raised before the request so that the page captured in getChatList
                // matches it: from page 1 a pull asks for page 2, whose items go in front of the
                // list.
                mCurrentPage++;
                mListView.setRefreshTime(getString(R.string.xlistview_header_hint_history));
                getChatList();
                System.out.println("=========加载更多");
                System.out.println("========="+mListView.getHeadView().statu);
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    private void sendMsg(String jsonStr){
       CommonBusiness.commenHeadRequest(UrlManager.getSendChatMessageUrl(), jsonStr,new ICallbackListener<CommonHeadResult>() {
           // This callback leaves the list as it is whatever code comes back, so the message added
           // on click stays shown either way; a failure is told with the server's message.
           @Override
           public void callback(int code, CommonHeadResult object) {
               if (code != ICallbackListener.CODE_SUCCESS && (object == null || !CommonBusiness.showServiceToast(mContext, object.getHead()))) {
                   Toast.makeText(mContext, R.string.tip_update_failed, Toast.LENGTH_SHORT).show();
               }
           }
       });
    }

    private void getChatList(){
        final String myUid = PreferenceUtil.getString(HuzhuHouseApp.mCtx, KEY_UID);
        // Captured per request for the staleness check. Example: a pull sets the page to 3 and
        // requests it, then a poll sets it to 1 and requests that; when page 3 answers,
        // mCurrentPage is 1, so it is ignored and only the page 1 answer is shown.
        final int page = mCurrentPage;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageNum",mCurrentPage);
            jsonObject.put("uid",myUid);
            jsonObject.put("mid",uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Shared by first load, pull-down paging and the timer poll. Which one asked is told apart
        // by the page it asked for; an answer for a page no longer current (a poll and a pull-down
        // crossed) is dropped.
        MessageBusiness.getChatList(UrlManager.getChatMessageListUrl(), jsonObject.toString(),new ICallbackListener<ChatListResult>() {
            @Override
            public void callback(int code, ChatListResult object) {
                if(page != mCurrentPage){
                    return;
                }
                if(code == ICallbackListener.CODE_SUCCESS){
                    if(object.getChatList()!=null){
                        System.out.println("========="+mListView.getHeadView().statu);
                        if(mList!=null && mAdapter!=null){
                            // Pull-down is turned off once the server reports the last page, so no
                            // page beyond it is asked for.
                            if(object.isLastPage()){
                                mListView.setPullRefreshEnable(false);
                            }else{
                                mListView.setPullRefreshEnable(true);
                            }
                            // A page after the first (pull-down history) goes in front of the
                            // loaded items. Page 1 replaces the list, as on first load and on
                            // each poll.
                            if(page > 1){
                                mList.addAll(0,object.getChatList());
                            }else{
                                mList.clear();
                                mList.addAll(object.getChatList());
                            }
                            mAdapter.notifyDataSetChanged();
                            // Header state goes back to 0 (normal).
                            mListView.getHeadView().setState(0);
                        }
                    }
                }
                // Runs for every current result, failures included, so the refresh header never
                // stays stuck.
                mListView.stopRefresh();
            }
        });
    }

    /**
     * Cancels and clears both, so a later startTimer builds a new timer and task.
     */
    private void stopTimer(){
        if(timer!=null){
            timer.cancel();
            timer = null;
        }
        if(task!=null){
            task.cancel();
            task = null;
        }
    }

    private void startTimer(){
        // The task only posts message 1 to the handler, because it runs on the timer's thread and
        // the list must be changed on the main thread.
        if(task == null){
            task = new TimerTask(){
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            };
        }

        if(timer== null){
            timer = new Timer();
        }
        // The first poll comes 30 seconds after start, then one every 30 seconds.
        timer.schedule(task, IntervalValue,IntervalValue);
    }
    @Override
    protected void onDestroy() {
        // Stopped before the base teardown, so the timer posts no more polls once the activity is
        // going away.
        stopTimer();
        super.onDestroy();
    }

    /**
     * Created with the activity on the main thread, so it handles messages there, where touching
     * the list and adapter is allowed.
     */
    final Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A poll always fetches page 1, which replaces the whole list, so history
                    // loaded by pulling is dropped and any page request still in flight becomes
                    // stale.
                    mCurrentPage = 1;
                    getChatList();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };
}

/*
 * Builds the personal-center screen: a title bar with two actions, the user name, and a set of
 * entry rows that each open a related activity. The fragment is its own click listener. onClick
 * picks an intent for each row id, clears the matching unread flag in HuzhuHouseApp.messageStatus,
 * then starts the activity and redraws the unread markers through ViewUtil.setMeMessageStaues. The
 * contact row instead fetches a chat user id over the network and opens the chat only when the
 * callback succeeds. Bus events refresh the name after a login or rename and redraw the markers
 * when message status changes. The instance is a lazily built static singleton that release() or
 * onDestroy clears.
 */
package com.ralvezo.huzhumaifang.fragment.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvezo.huzhumaifang.HuzhuHouseApp;
import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.me.MeChatListActivity;
import com.ralvezo.huzhumaifang.activity.me.MeFangyuanActivity;
import com.ralvezo.huzhumaifang.activity.me.MeHouseOrderRecommendActivity;
import com.ralvezo.huzhumaifang.activity.me.MeMessageManageActivity;
import com.ralvezo.huzhumaifang.activity.me.MePinDaoActivity;
import com.ralvezo.huzhumaifang.activity.me.MeVolunteerActivity;
import com.ralvezo.huzhumaifang.activity.me.MeWenDaActivity;
import com.ralvezo.huzhumaifang.activity.me.UserManagerActivity;
import com.ralvezo.huzhumaifang.activity.message.MessageChatActivity;
import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.business.MeBusiness;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.callback.ICallbackListener;
import com.ralvezo.huzhumaifang.data.EventData;
import com.ralvezo.huzhumaifang.data.SystemEvent;
import com.ralvezo.huzhumaifang.fragment.app.BaseFragment;
import com.ralvezo.huzhumaifang.impl.ITopSaveCallBackListeners;
import com.ralvezo.huzhumaifang.util.ui.CommonLoading;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;

import de.greenrobot.event.EventBus;

public class MeFragment extends BaseFragment implements SystemEvent.EventListeners, View.OnClickListener {

    /**
     * 返回当前页面的context
     */
    private static Context mContext;

    private ImageView icon;
    private TextView username;
    private LinearLayout fangyuna_btn;
    private LinearLayout pindao_btn;
    private LinearLayout wenda_btn;
    private LinearLayout dingzhi_btn;
    private LinearLayout tuisong_btn;
    private LinearLayout lianxi_btn;
    private LinearLayout shenqing_btn;
    private LinearLayout talk_btn;
    /**
     * Created on the first tap of the contact row and reused for later taps.
     */
    private CommonLoading mLoading;
    
    private static MeFragment mInstance;

    public static boolean isInstanceNull() {
        if (mInstance == null) {
            return true;
        }
        return false;
    }
    
    public static BaseFragment getInstance() {
        if (mInstance == null) {
            mInstance = new MeFragment();
        }
        return mInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mView = View.inflate(mContext, R.layout.information_mycenter_activity, null);
        EventBus.getDefault().register(this);
        findViews();
        setListeners();
        setViews();
        
        // Draws the unread markers once at creation; onResume repeats this each time the fragment
        // returns to the front.
        ViewUtil.setMeMessageStaues(mView);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mView != null) {
            ViewUtil.setMeMessageStaues(mView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // A newer instance created after release() keeps the static fields.
        if (mInstance == this || mInstance == null) {
            mContext = null;
            mInstance = null;
        }
    }

    /**
     * 定位控件
     */
    private void findViews() {
        icon = (ImageView) mView.findViewById(R.id.icon);
        username = (TextView) mView.findViewById(R.id.username);
        fangyuna_btn = (LinearLayout) mView.findViewById(R.id.fangyuna_btn);
        pindao_btn = (LinearLayout) mView.findViewById(R.id.pindao_btn);
        wenda_btn = (LinearLayout) mView.findViewById(R.id.wenda_btn);
        dingzhi_btn = (LinearLayout) mView.findViewById(R.id.dingzhi_btn);
        tuisong_btn = (LinearLayout) mView.findViewById(R.id.tuisong_btn);
        lianxi_btn = (LinearLayout) mView.findViewById(R.id.lianxi_btn);
        shenqing_btn = (LinearLayout) mView.findViewById(R.id.shenqing_btn);
        talk_btn = (LinearLayout) mView.findViewById(R.id.talk_btn);
    }

    /**
     * 设置界面
     */
    private void setViews() {
        // The right action opens user management and the close action opens message management;
        // both start from mContext rather than from the fragment.
        ViewUtil.initTopLeftAndRightButton(mContext, mView, getString(R.string.title_text_me), new ITopSaveCallBackListeners() {
            @Override
            public void saveOnclick() {
                Intent intent = new Intent(mContext, UserManagerActivity.class);
                mContext.startActivity(intent);
            }

            @Override
            public void closeOnclick() {
                Intent intent = new Intent(mContext, MeMessageManageActivity.class);
                mContext.startActivity(intent);
            }
        });
        // Initial name; onEventMainThread rereads it after a login or a name change.
        username.setText(CommonBusiness.getUserName());
    }

    /**
     * 设置事件
     */
    private void setListeners() {
        fangyuna_btn.setOnClickListener(this);
        pindao_btn.setOnClickListener(this);
        wenda_btn.setOnClickListener(this);
        dingzhi_btn.setOnClickListener(this);
        tuisong_btn.setOnClickListener(this);
        lianxi_btn.setOnClickListener(this);
        shenqing_btn.setOnClickListener(this);
        talk_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Stays null for rows that start nothing directly (the contact row, a refused VIP row, or
        // any id without a case), so the shared start at the end is skipped.
        Intent intent = null;
        switch (v.getId()) {
        case R.id.fangyuna_btn:
            intent = new Intent(mContext, MeFangyuanActivity.class);
            
            // Clears the house unread flag before leaving, so the marker redraw after
            // startActivity hides it; with no messageStatus nothing is cleared.
            if(HuzhuHouseApp.messageStatus != null) {
                HuzhuHouseApp.messageStatus.setHouseStatus(false);
            }
            break;
        case R.id.pindao_btn:
            intent = new Intent(mContext, MePinDaoActivity.class);
            
            if(HuzhuHouseApp.messageStatus != null) {
                HuzhuHouseApp.messageStatus.setForumStatus(false);
            }
            break;
        case R.id.wenda_btn:
            intent = new Intent(mContext, MeWenDaActivity.class);
            
            if(HuzhuHouseApp.messageStatus != null) {
                HuzhuHouseApp.messageStatus.setQuestionStatus(false);
            }
            break;
        case R.id.dingzhi_btn:
            // Only a VIP, marked by getIsVip() equal to "1", may open this page; a null loginBean
            // or any other value shows a toast and leaves intent null.
            if(HuzhuHouseApp.loginBean != null && HuzhuHouseApp.loginBean.getIsVip().equals("1")) {
                intent = new Intent(mContext, MeHouseOrderRecommendActivity.class);
                
                if(HuzhuHouseApp.messageStatus != null) {
                    HuzhuHouseApp.messageStatus.setHouseOrderStatus(false);
                }
            } else {
                Toast.makeText(MeFragment.mContext,R.string.tip_no_vip,Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.lianxi_btn:
            // Shows a loading dialog while the chat id is fetched; the callback hides it.
            if(mLoading == null) {
                mLoading = new CommonLoading(mContext);
            }
            
            mLoading.showLoading(mContext.getString(R.string.loading));
            MeBusiness.getMonkeyUid(UrlManager.getMonkeyUidUrl(), new ICallbackListener<String>() {

                @Override
                public void callback(int code, String object) {
                    // onDestroy clears mContext unless a newer instance has taken its place, so a
                    // reply that arrives after the fragment is gone is dropped without touching
                    // the UI.
                    if(mContext == null) {
                        return ;
                    }
                    // Hidden before the result code is checked, so it closes on both success and
                    // failure.
                    mLoading.hideLoading();
                    
                    if(code == ICallbackListener.CODE_SUCCESS) {
                        Intent intent = new Intent(mContext, MessageChatActivity.class);
                        // Strips every double quote from the reply; for example, a body of "42"
                        // that includes its quote marks becomes 42, which is passed on as the chat
                        // user id.
                        intent.putExtra("KEY_UID", object.replaceAll("\"", ""));
                        // The chat screen gets a fixed display name rather than one taken from the
                        // reply.
                        intent.putExtra("KEY_USERNAME", "猴子");

                        mContext.startActivity(intent);
                    } else {
                        Toast.makeText(mContext,R.string.loading_failed,Toast.LENGTH_SHORT).show();
                    }
                    
                }
            });
            break;
        case R.id.shenqing_btn:
            intent = new Intent(mContext, MeVolunteerActivity.class);
            break;
        case R.id.talk_btn:
            intent = new Intent(mContext, MeChatListActivity.class);
            
            if(HuzhuHouseApp.messageStatus != null) {
                HuzhuHouseApp.messageStatus.setChatMessageStatus(false);
            }
            break;
        }

        // The marker redraw follows the launch so the flag cleared in the case above shows at
        // once.
        if (intent != null) {
            mContext.startActivity(intent);
            
            ViewUtil.setMeMessageStaues(mView);
        }
    }

    @Override
    public void onEventMainThread(EventData event) {
        switch (event.eventType) {
        // Both events share one branch that rereads the name from CommonBusiness.
        case EventData.EVENT_USER_LOGIN_SUCCESS:
        case EventData.EVENT_UPDATE_USERNAME_SUCCESS:
            if (username != null) {
                username.setText(CommonBusiness.getUserName());
            }
            break;
        // Redraws the unread markers whenever the bus reports a message status change.
        case EventData.EVENT_MESSAGE_STATUES_SUCCESS:
            ViewUtil.setMeMessageStaues(mView);
            
            break;
        }
    }
    
    @Override
    public void release() {
        // Unregisters and drops the cached instance; mContext stays set until onDestroy.
        EventBus.getDefault().unregister(this);
        mInstance = null;
    }
}

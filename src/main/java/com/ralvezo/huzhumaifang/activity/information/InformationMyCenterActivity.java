/*
 * Shows the user's own center page with a back-only title bar and the user name taken from
 * CommonBusiness.getUserName. onCreate follows the same find, set, listen and request sequence as
 * the other information pages. The name is read once during setViews, and the activity registers
 * with the EventBus until onDestroy. Events that arrive while it is alive are received but not
 * acted on.
 */
package com.ralvezo.huzhumaifang.activity.information;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.base.NdAnalyticsActivity;
import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.data.EventData;
import com.ralvezo.huzhumaifang.data.SystemEvent;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;

import de.greenrobot.event.EventBus;

/**
 * 资讯我的中心页
 */
public class InformationMyCenterActivity extends NdAnalyticsActivity implements SystemEvent.EventListeners,View.OnClickListener {
    private Context mContext;
    
    private ImageView icon;
    private TextView username;
    private TextView collection_btn;
    private TextView post_btn;
    private LinearLayout authe_btn;
    private TextView message_btn;
    private LinearLayout hot_btn;
    private LinearLayout top_btn;
    private LinearLayout good_btn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.information_mycenter_activity);
        mContext = this;
        findViews();
        setViews();
        setListeners();
        request();
    }

    /**
     * 加载界面控件
     */
    private void findViews() {
        // Only the icon and name views are bound here.
        icon = (ImageView) findViewById(R.id.icon);
        username = (TextView) findViewById(R.id.username);
        
    }

    /**
     * 设置数据与适配器
     */
    private void setViews() {
        // The title comes from the information_center_title string resource.
        ViewUtil.initTopBackView(this, getString(R.string.information_center_title));
        // The name is read once at creation, so a change made while this page is open shows only
        // when it is recreated.
        username.setText(CommonBusiness.getUserName());
    }

    /**
     * 设置事件监听器
     */
    private void setListeners() {
        EventBus.getDefault().register(this);
    }

    /**
     * 数据请求
     */
    private void request() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in setListeners, so the bus holds no reference to the
        // destroyed page.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onEventMainThread(EventData event) {
        // A finishing page ignores events; otherwise the handler also does nothing.
        if (isFinishing())
            return;

    }

    @Override
    public void onClick(View v) {
    }

}

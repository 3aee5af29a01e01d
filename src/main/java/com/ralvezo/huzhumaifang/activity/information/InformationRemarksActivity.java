/*
 * Hosts a two-tab pager backed by a fragment adapter that receives the step id from KEY_STEPID.
 * CustomPagerAdapter.initFixedViewFlow wires the tab titles, adapter and start index 0. This
 * screen makes no request of its own. It registers with EventBus in setListeners and fills its
 * header from the stepTitle and stepDescription extras of an EVENT_REMARKS_SUCCESS event's intent.
 * Unregistration happens in onDestroy, before super.
 */
package com.ralvezo.huzhumaifang.activity.information;

import android.os.Bundle;
import android.support.v4.view.LazyViewPager;
import android.view.View;
import android.widget.TextView;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.base.NdAnalyticsActivity;
import com.ralvezo.huzhumaifang.adapter.information.InformationRemarksAdapter;
import com.ralvezo.huzhumaifang.data.EventData;
import com.ralvezo.huzhumaifang.data.SystemEvent;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;
import com.ralvezo.huzhumaifang.viewpager.CustomPagerAdapter;

import de.greenrobot.event.EventBus;

/**
 * Step remarks screen with two fixed tabs. The title and description stay hidden until the remarks
 * event supplies them.
 */
public class InformationRemarksActivity extends NdAnalyticsActivity implements SystemEvent.EventListeners{

	public static final String KEY_STEPID = "KEY_STEPID";
	
	private LazyViewPager		mViewPager;
	private InformationRemarksAdapter mAdapter;
	/**
	 * Two tab title string resources, given to initFixedViewFlow together with start index 0.
	 */
	private int[]				mTitleResIds = {R.string.remarks_tab_volunteer, R.string.remarks_tab_download};
	
	private String 				mStepId = "";
	private TextView			title;
	private TextView			content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_remarks_activity);
		
		// Without the extra, this is null, and it goes to the adapter unchanged.
		mStepId = getIntent().getStringExtra(KEY_STEPID);
		
		findViews();
		setViews();
		setListeners();
	}

	private void findViews() {
		mViewPager = (LazyViewPager) findViewById(R.id.viewflow);
		title = (TextView) findViewById(R.id.title);
		content = (TextView) findViewById(R.id.content);
		
		// Pages come from the support fragment manager, and each receives the same step id.
		mAdapter = new InformationRemarksAdapter(this,getSupportFragmentManager(),mStepId);
	}
	
	private void setViews() {
		ViewUtil.initTopBackView(this, getString(R.string.remarks_top_title));
		CustomPagerAdapter.initFixedViewFlow(this, mTitleResIds, mAdapter, 0);
		title.setVisibility(View.GONE);
		content.setVisibility(View.GONE);
	}
	
	private void setListeners() {
		EventBus.getDefault().register(this);
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy, so no event reaches a destroyed screen.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	@Override
	public void onEventMainThread(EventData data) {
		if (!isFinishing()) {
			// Only the remarks event is handled; every other event type is ignored.
			switch (data.eventType) {
			case EventData.EVENT_REMARKS_SUCCESS:
				// The event without an intent is ignored. With one, both fields are shown, and a
				// missing extra leaves that field blank.
				if(null != data.intent){
					title.setVisibility(View.VISIBLE);
					content.setVisibility(View.VISIBLE);
					title.setText(data.intent.getStringExtra("stepTitle"));
					content.setText(data.intent.getStringExtra("stepDescription"));
				}
				break;
			}
		}
	}
}

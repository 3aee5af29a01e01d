/*
 * Shows a full-screen, portrait pager of images, one fragment per URL from the intent's URL list,
 * opening at the index given by the "idx" extra. With a missing or empty list, onCreate returns
 * before the pager is set up. A line indicator tracks the pager, and its line width is set to 24
 * when there are more than seven images.
 */
package com.ralvezo.huzhumaifang.activity.sell;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.base.NdAnalyticsActivity;
import com.ralvezo.huzhumaifang.view.HackyViewPager;
import com.ralvezo.huzhumaifang.view.ImageDetailFragment;
import com.ralvezo.huzhumaifang.viewpager.LinePageIndicator;

import java.util.ArrayList;

/**
 *	查看图片的快照activity
 */
public class SnapshotActivity extends NdAnalyticsActivity {
	
	private final String TAG = SnapshotActivity.class.getSimpleName();
	private HackyViewPager viewPager;
	private Context mContext;
	private LinePageIndicator mIndicator;
	private int mTouchSlop;
	
	public final static String URL_LIST_KEY = "URL_LIST_KEY"; 
	private ArrayList<String> mUrlList = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR); 
		setContentView(R.layout.sell_snapshot);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
		mContext = this;
		// 隐藏 statuBar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Without URLs nothing below runs, so the pager and indicator stay unbound.
		mUrlList = getIntent().getStringArrayListExtra(URL_LIST_KEY);
		if (mUrlList == null || mUrlList.isEmpty()) {
			return ;
		}

		viewPager = (HackyViewPager) findViewById(R.id.pager);
		// The start index defaults to 0. The pager and the indicator are both set to it so they
		// start on the same page.
		int pos = getIntent().getIntExtra("idx", 0);
		viewPager.setAdapter(new ImageAdapter(getSupportFragmentManager(), mUrlList));
		viewPager.setCurrentItem(pos);
		mIndicator = (LinePageIndicator) findViewById(R.id.indicator);
		if (mUrlList.size() > 7) {
			mIndicator.setLineWidth(24);
		}
		mIndicator.setViewPager(viewPager);
		mIndicator.setCurrentItem(pos);
		mTouchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
	}

	/**
	 * State pager adapter over the URL list. It creates an ImageDetailFragment for a position on
	 * demand, and the framework may drop off-screen pages and recreate them from saved state.
	 */
	class ImageAdapter extends FragmentStatePagerAdapter {

		public ArrayList<String> mUrlList;

		public ImageAdapter(FragmentManager fm, ArrayList<String> fileList) {
			super(fm);
			this.mUrlList = fileList;
		}

		@Override
		public int getCount() {
			// A null list gives zero pages.
			return mUrlList == null ? 0 : mUrlList.size();
		}

		@Override
		public Fragment getItem(int position) {
			String url = mUrlList.get(position);
			return ImageDetailFragment.newInstance(url);
		}
	}
}

/*
 * Supplies the splash screen and the first-run guide pager as views held in mView. init stores the
 * end listener, inflates main_splash and posts a delayed callback that fires the listener after
 * mShowTime milliseconds. execGuideView instead builds five full-screen pages, four images and a
 * last page whose start button calls back to show the main screen, and hooks them to a ViewPager
 * with a line indicator. Both paths share mView, so the guide pager is built only while nothing
 * has been inflated yet.
 */
package com.ralvezo.huzhumaifang.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.view.base.ACommonView;
import com.ralvezo.huzhumaifang.viewpager.LinePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class MainSplashView extends ACommonView {
	/** 主界面启动等待时间 */
	private static final int SHOWTIME_LAUCHVIEW_DEFAULT = 1100;
	private static final int SHOWTIME_LAUCHVIEW_REMOTE = 1500;
	/** 当前显示时间 */
	private int mShowTime = SHOWTIME_LAUCHVIEW_DEFAULT;
	/** 图片停止显示后回调事件接口 */
	private OnSplashEndListener mSplashEndListener;

	public MainSplashView(Context context) {
		super(context);
	}

	public void init(OnSplashEndListener listener) {
		this.mSplashEndListener = listener;
		findViews();
		setViews();
	}

	@Override
	public void release() {
		super.release();
	}

	@Override
	protected void findViews() {
		mView=View.inflate(mContext, R.layout.main_splash, null);
	}

	@Override
	protected void setListeners() {

	}

	@Override
	protected void setViews() {
		// new Handler() binds to the calling thread's Looper, so init must run on a thread with a
		// Looper, such as the UI thread, and the callback runs on that thread too.
		Handler handler = new Handler();
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
					// Uses whatever listener is set when the delay ends, so calling
					// setOnSplashEndListener after init still takes effect.
					mSplashEndListener.onSplashEnd();
			}
		};
		handler.postDelayed(runnable, mShowTime);
	}

	public int getShowTime() {
		return mShowTime;
	}
	
	public interface OnSplashEndListener {
		public void onSplashEnd();
	}
	
	
	public  interface IshowMainListenter{
		public void showMainActivity();
	}
    
	
	/**
	 * 新功能引导页
	 * @param ishowMainListenter 立即体验点击实现
	 */
	public void execGuideView(final IshowMainListenter ishowMainListenter){
		try{
			final List<View> list = new ArrayList<View>();
			// 将新功能引导页加入到list中
			ImageView iv0 = new ImageView(mContext);
			iv0.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			iv0.setBackgroundResource(R.drawable.guid0);
			list.add(iv0);
			ImageView iv1 = new ImageView(mContext);
			iv1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			iv1.setBackgroundResource(R.drawable.guid1);
			list.add(iv1);
			ImageView iv2 = new ImageView(mContext);
			iv2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			iv2.setBackgroundResource(R.drawable.guid2);
			list.add(iv2);
			ImageView iv3 = new ImageView(mContext);
			iv3.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			iv3.setBackgroundResource(R.drawable.guid3);
			list.add(iv3);

			View iv4 = View.inflate(mContext,
					R.layout.guid_last_page, null);
			iv4.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));

			ImageButton ib = (ImageButton) iv4.findViewById(R.id.start_btn);
			ib.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ishowMainListenter.showMainActivity();
						}
					});
			
			list.add(iv4);
			// 填充ViewPager的数据适配器
			if(mView==null){
				mView = View.inflate(mContext,
						R.layout.guide_first_view, null);
				ViewPager viewPager = (ViewPager)mView. findViewById(R.id.guide_viewPager);
				PagerAdapter mPagerAdapter = new PagerAdapter() {
	
					@Override
					public boolean isViewFromObject(View view, Object object) {
						// instantiateItem returns the page View itself as its key, so identity
						// comparison is enough here.
						return view == object;
					}
	
					@Override
					public int getCount() {
						return list.size();
					}
	
					@Override
					public void destroyItem(ViewGroup container, int position,
							Object object) {
						// Removes the same view that instantiateItem added for this position, so
						// the page can be added again when the pager returns to it.
						container.removeView(list.get(position));
	
					}
	
					@Override
					public Object instantiateItem(ViewGroup container, int position) {
						container.addView(list.get(position));
						return list.get(position);
					}
				};
				viewPager.setAdapter(mPagerAdapter);
				LinePageIndicator mIndicator = (LinePageIndicator)mView. findViewById(R.id.indicator);
				mIndicator.setViewPager(viewPager);
				mIndicator.setCurrentItem(0);
			}
		}catch(Exception ex){
			
		}
		
	}
	
	public void setOnSplashEndListener(OnSplashEndListener listener) {
		this.mSplashEndListener = listener;
	}
}

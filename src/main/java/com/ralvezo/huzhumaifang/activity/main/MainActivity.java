/*
 * Hosts the app's main screen. On launch it shows a guide or splash view, then swaps in a tab bar
 * whose radio buttons each replace the fragment container with a shared fragment instance. A
 * static flag in SystemVal marks that a main screen is already shown, so a second instance
 * finishes at once and forwards its intent instead of building any UI. After the splash ends,
 * showMainView sets up views, the connectivity receiver, push registration, message-status
 * requests and update checks, in that order. EventBus events and the shared
 * HuzhuHouseApp.messageStatus drive the red dot on the me tab and the return to the sell tab on
 * logout.
 */
package com.ralvezo.huzhumaifang.activity.main;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.ralvezo.huzhumaifang.HuzhuHouseApp;
import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.base.NdAnalyticsActivity;
import com.ralvezo.huzhumaifang.activity.login.LoginActivity;
import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.business.LoginBusiness;
import com.ralvezo.huzhumaifang.data.EventData;
import com.ralvezo.huzhumaifang.data.SystemEvent;
import com.ralvezo.huzhumaifang.data.SystemVal;
import com.ralvezo.huzhumaifang.fragment.app.BaseFragment;
import com.ralvezo.huzhumaifang.fragment.information.InformationForumFragment;
import com.ralvezo.huzhumaifang.fragment.information.InformationFragment;
import com.ralvezo.huzhumaifang.fragment.me.MeFragment;
import com.ralvezo.huzhumaifang.fragment.rent.RentHouseFragment;
import com.ralvezo.huzhumaifang.fragment.sell.SellHouseFragment;
import com.ralvezo.huzhumaifang.receiver.MainGlobalReceiver;
import com.ralvezo.huzhumaifang.util.content.TelephoneUtil;
import com.ralvezo.huzhumaifang.util.data.PreferenceUtil;
import com.ralvezo.huzhumaifang.util.log.LogUtil;
import com.ralvezo.huzhumaifang.view.MainSplashView;
import com.umeng.update.UmengUpdateAgent;

import de.greenrobot.event.EventBus;

/**
 *主 activity 界面
 */
public class MainActivity extends NdAnalyticsActivity implements SystemEvent.EventListeners {

	/**
	 * Window in milliseconds within which a second back press exits the app; after it the delayed
	 * runnable clears mIsPrepareToExit again.
	 */
	private static final int DELAYTIME_EXIT = 3500;

	/**
	 * Set by the first back press and cleared either by the delayed runnable or by the second
	 * press that exits.
	 */
	private boolean mIsPrepareToExit;
	private RadioGroup mMainTabs;

	private Context mContext;

	private MainGlobalReceiver mGlobalReceiver;

	/**
	 * Id of the last tab whose fragment was shown; used to restore the selection when the me tab
	 * is refused because the user is not logged in.
	 */
	private int mCurrentCheckId;

	/**
	 * Compared by identity in showFragment, so reselecting a tab whose singleton is already
	 * displayed runs no transaction.
	 */
	private BaseFragment mCurrentFragment;

	private ImageView icon_me;

	/**
	 * True when this instance found another main screen already shown; such an instance never
	 * registers with EventBus or the receiver, and it leaves the shared flag alone in finish and
	 * onDestroy.
	 */
	private boolean mRedundantMain = false; // 多余的主页

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The static flag is set only once a main view has been built, so a second launch while
		// that screen is live takes this branch.
		if (SystemVal.isMainActivityShow) {
			LogUtil.d("801", "mRedundantMain");
			mRedundantMain = true;
			Intent intent = getIntent();
			// Flags are set before the intent is re-sent so the existing main activity handles it
			// rather than a new one being stacked; a plain MAIN/LAUNCHER intent is not re-sent,
			// any other intent is.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			finish();
			if (intent.getAction() != null && intent.getAction().equals("android.intent.action.MAIN")
					&& intent.hasCategory("android.intent.category.LAUNCHER")) {
			} else {
				startActivity(intent);
			}
		} else {
			mContext = this;
			/* 当前版本代码第一次启动 */
			initFirst();
			showSplashView();
			EventBus.getDefault().register(this); // 注册事件bus
		}
	}

	/** 显示欢迎页面 */
	private void showSplashView() {
		MainSplashView splashview = new MainSplashView(this);
		if (HuzhuHouseApp.isFirstRun) {
			splashview.execGuideView(new MainSplashView.IshowMainListenter() {
				@Override
				public void showMainActivity() {
					/* 显示主界面 */
					showMainView();
				}
			});
		} else {
			// Auto-login is requested before the splash is set up, and only on runs that are not
			// first runs.
			LoginBusiness.isAutoLogin(mContext);
			splashview.init(new MainSplashView.OnSplashEndListener() {
				@Override
				public void onSplashEnd() {
					/* 显示主界面 */
					showMainView();
				}
			});
		}
		setContentView(splashview.getView());
	}

	/** 显示主界面 */
	private void showMainView() {
		// Both splash callbacks end here; if the activity is already finishing nothing is built
		// and the shared flag stays unset.
		if (!isFinishing()) {
			SystemVal.isMainActivityShow = true;
			setContentView(R.layout.main_activity);
			findViews();
			setListeners();
			setViews();
			// setDotStatus needs icon_me, so it must follow findViews.
			setDotStatus();
			registerReceiver();
			/* 向后台申请推送 */
			PushManager.startWork(getApplicationContext(), 0,
					CommonBusiness.getMetaValue(this, "api_key"));
			/* 请求消息状态 */
			CommonBusiness.requestMessageStatus();
			/* 进行自动更新 */

			UmengUpdateAgent.setDefault();
			UmengUpdateAgent.update(this);
		}
	}

	/** 当前版本代码第一次启动 */
	private void initFirst() {
		int versionCode = TelephoneUtil.getVersionCode(this);
		// Stored value is the version code last recorded as started, 0 when never stored. Example:
		// stored 0 with version 5 takes the first-run path; stored 5 with version 5 does not.
		int first = PreferenceUtil.getInteger(this, "KEY_FIRST_ENTER", 0);
		if (first < versionCode) {
			HuzhuHouseApp.isFirstRun = true;
			PreferenceUtil.putInteger(this, "KEY_FIRST_ENTER", SystemVal.versionCode);
		}
	}

	/** 查找view */
	private void findViews() {
		mMainTabs = (RadioGroup) findViewById(R.id.tabs_main);

		icon_me = (ImageView) findViewById(R.id.dot_me);
	}

	/** 设置监听 */
	private void setListeners() {
		mMainTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.info:// 资讯
					showFragment(InformationFragment.getInstance());
					mCurrentCheckId = R.id.info;
					break;
				case R.id.message:// 论坛
					showFragment(InformationForumFragment.getInstance());
					mCurrentCheckId = R.id.message;
					break;
				case R.id.sell_house:// 卖房
					showFragment(SellHouseFragment.getInstance());
					mCurrentCheckId = R.id.sell_house;
					break;
				case R.id.rent_house:// 租房
					showFragment(RentHouseFragment.getInstance());
					mCurrentCheckId = R.id.rent_house;
					break;
				case R.id.me:// 我
					if (!HuzhuHouseApp.isLogin) {
						Intent intent = new Intent(mContext, LoginActivity.class);
						mContext.startActivity(intent);
						// Re-checking the previous tab fires this listener again with that id;
						// showFragment then sees the same instance and does nothing, so the screen
						// stays as it was.
						mMainTabs.check(mCurrentCheckId);
					} else {
						showFragment(MeFragment.getInstance());
						mCurrentCheckId = R.id.me;
						/* 修改我的有无新消息状态 */
						if (HuzhuHouseApp.messageStatus != null) {
							// Opening the me tab clears its unread flag in the shared status, and
							// the dot is refreshed at once.
							HuzhuHouseApp.messageStatus.setMeTabStatus(false);
							setDotStatus();
						}
					}
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * 设置界面
	 */
	private void setViews() {
		// Sell is the default tab; mCurrentCheckId is set to match so a refused me tab falls back
		// here.
		showFragment(SellHouseFragment.getInstance());
		mCurrentCheckId = R.id.sell_house;
	}

	/**
	 * 展示 fragment
	 * 
	 * @param fragment
	 */
	public void showFragment(BaseFragment fragment) {
		if (mCurrentFragment != fragment) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.fragment_container, fragment);
			// Each switch is pushed onto the back stack; commitAllowingStateLoss lets it go
			// through even after the activity state has been saved, though such a transaction may
			// be lost on restore.
			ft.addToBackStack(null);
			mCurrentFragment = fragment;
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back presses are consumed here and do not reach the default handling; every other key
		// goes to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			onKeyBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	public BaseFragment getCurrentFragement() {
		return mCurrentFragment;
	}

	/** 返回键 */
	private void onKeyBack() {
		// Example: back at t=0 shows the toast and arms the flag; a second back before t=3500 ms
		// finishes and exits the app, while one after the runnable has run starts the cycle over.
		if (mIsPrepareToExit) {
			mIsPrepareToExit = false;
			finish();
			HuzhuHouseApp.exit(this);
		} else {
			mIsPrepareToExit = true;
			Toast.makeText(this, R.string.press_back_exit, Toast.LENGTH_LONG).show();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mIsPrepareToExit = false;
				}
			}, DELAYTIME_EXIT);
		}
	}

	@Override
	public void onEventMainThread(EventData event) {
		// Only login, logout and message status events are handled; others are ignored. For
		// logout, check() fires the tab listener, which shows the sell fragment.
		switch (event.eventType) {
		case EventData.EVENT_USER_LOGIN_SUCCESS:// 重新请求消息状态
			CommonBusiness.requestMessageStatus();
			break;
		case EventData.EVENT_USER_EXIT_SUCCESS:// 切换到卖房
			mCurrentCheckId = R.id.sell_house;
			mMainTabs.check(mCurrentCheckId);
			break;
		case EventData.EVENT_MESSAGE_STATUES_SUCCESS:// 刷新红点
			setDotStatus();
			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		// 冗余的主页不置为false
		if (!mRedundantMain) {
			SystemVal.isMainActivityShow = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 冗余的主页不置为false
		if (!mRedundantMain) {
			SystemVal.isMainActivityShow = false;
			// Unregistered only on the non-redundant path, matching onCreate, where only that path
			// registered.
			EventBus.getDefault().unregister(this);
			unRegisterReceiver();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * 注册全局广播接收器
	 */
	private void registerReceiver() {
		// The null check prevents a second registration while a receiver is held; the receiver
		// listens for connectivity changes.
		if (mGlobalReceiver == null) {
			this.mGlobalReceiver = new MainGlobalReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(mGlobalReceiver, filter);
		}
	}

	/**
	 * 取消全局广播接收器
	 */
	private void unRegisterReceiver() {
		try {
			if (mGlobalReceiver != null) {
				unregisterReceiver(mGlobalReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Cleared in finally so even a failed unregister leaves the field ready for a fresh
			// registration.
			this.mGlobalReceiver = null;
		}
	}

	/** 是否展示红点 */
	private void setDotStatus() {
		// With no status loaded yet, the dot keeps whatever visibility it already has.
		if (HuzhuHouseApp.messageStatus != null) {
			if (HuzhuHouseApp.messageStatus.isMeTabStatus()) {
				// 展示我的红点
				icon_me.setVisibility(View.VISIBLE);
			} else {
				icon_me.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 释放已创建的各个 fragment
	 */
	public void release() {
		// isInstanceNull is checked first so releasing never creates a fragment through
		// getInstance.
		if (!SellHouseFragment.isInstanceNull()) {
			SellHouseFragment.getInstance().release();
		}
		if (!RentHouseFragment.isInstanceNull()) {
			RentHouseFragment.getInstance().release();
		}
		if (!InformationFragment.isInstanceNull()) {
			InformationFragment.getInstance().release();
		}
		if (!InformationForumFragment.isInstanceNull()) {
			InformationForumFragment.getInstance().release(); 
		}
		if (!MeFragment.isInstanceNull()) {
			MeFragment.getInstance().release();
		}
	}
}

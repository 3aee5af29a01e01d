/*
 * Turns vertical drags at the top of the list into height changes of an XListViewHeader.
 * onTouchEvent feeds damped finger deltas to updateHeaderHeight, which also flips the header
 * between normal and ready. On release it may start a refresh, then calls resetHeaderHeight, which
 * animates the header to 0 or, while refreshing, to its content height. mPullRefreshing is set on
 * release and cleared only by stopRefresh. The list is its own scroll listener and forwards scroll
 * events to the listener given through setOnScrollListener.
 */
package com.ralvezo.huzhumaifang.widget.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView with pull-down-to-refresh. Pulling the header past its full height and releasing it
 * puts the header in state 2 and then calls IXListViewListener.onRefresh; stopRefresh springs it
 * back. Pull refresh is off until setPullRefreshEnable(true).
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** Spring-back time in ms. */
	private static final int SCROLL_DURATION = 400;
	/** Finger distance per pixel of header, so the pull feels damped. */
	private static final float OFFSET_RATIO = 1.8f;

	/**
	 * Raw y of the previous touch event, or -1 between gestures.
	 */
	private float mLastY = -1;
	private ValueAnimator mResetAnimator;
	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;
	private XListViewHeader mHeaderView;
	/**
	 * Content height, measured once in init; pulling past it arms a refresh, and it is the height
	 * the header keeps while refreshing.
	 */
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = false;
	private boolean mPullRefreshing = false;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// The list listens to its own scrolling and forwards it to the caller's listener.
		super.setOnScrollListener(this);
		mHeaderView = new XListViewHeader(context);
		mHeaderViewHeight = mHeaderView.getContentHeight();
		// The content starts invisible until setPullRefreshEnable(true); the container is 0 px
		// high anyway until a pull.
		mHeaderView.setContentVisible(false);
		addHeaderView(mHeaderView);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// Only the content's visibility changes; a header that is already pulled keeps its height.
		mHeaderView.setContentVisible(enable);
	}

	public void stopRefresh() {
		// The guard makes a call with no refresh running do nothing.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			resetHeaderHeight();
		}
	}

	/** Shows text as it is on the header's time line. */
	public void setRefreshTime(String time) {
		mHeaderView.setTime(time);
	}

	public XListViewHeader getHeadView() {
		return mHeaderView;
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		mScrollListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers a gesture whose ACTION_DOWN never reached this view, so the first delta is
		// measured from 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			// A new touch stops any spring-back, so the finger takes over the header at its
			// current height.
			if (mResetAnimator != null) {
				mResetAnimator.cancel();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// The delta is per event, not from the gesture start, so mLastY moves on with every
			// event.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header follows only while row 0 is first visible and it either already shows or
			// the finger moves down; e.g. a 36 px move grows it by 36 / 1.8 = 20 px.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RATIO);
			}
			break;
		default:
			// up or cancel
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (mEnablePullRefresh && !mPullRefreshing
						&& mHeaderView.getVisibleHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				// Runs on every release at the top: it hides a short pull, or shrinks an over-pull
				// down to the content height while refreshing.
				resetHeaderHeight();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void updateHeaderHeight(float delta) {
		// The int cast drops fractions, so a 1.5 px move (0.83 after damping) changes nothing;
		// setVisibleHeight clamps the result at 0.
		mHeaderView.setVisibleHeight((int) delta + mHeaderView.getVisibleHeight());
		if (!mPullRefreshing) {
			// While refreshing, the header stays in the refreshing state however it is dragged.
			mHeaderView.setState(mHeaderView.getVisibleHeight() > mHeaderViewHeight
					? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
		}
		// Keeps the top of the list in place while the header grows.
		setSelection(0);
	}

	/** Springs the header back to hidden, or to its full height while refreshing. */
	private void resetHeaderHeight() {
		int height = mHeaderView.getVisibleHeight();
		// Nothing to do when the header is hidden, or when a refresh is running and the header is
		// not taller than the content height.
		if (height == 0 || (mPullRefreshing && height <= mHeaderViewHeight)) {
			return;
		}
		// e.g. a 300 px release during a refresh with 120 px content animates from 300 down to 120
		// over 400 ms.
		int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
		if (mResetAnimator != null) {
			// Cancelling the running animator first keeps two animators from writing the height at
			// once.
			mResetAnimator.cancel();
		}
		mResetAnimator = ValueAnimator.ofInt(height, finalHeight).setDuration(SCROLL_DURATION);
		mResetAnimator.setInterpolator(new DecelerateInterpolator());
		mResetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mHeaderView.setVisibleHeight((Integer) animation.getAnimatedValue());
			}
		});
		mResetAnimator.start();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Forwarded only when a listener was set; this class handles no scroll events itself.
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}

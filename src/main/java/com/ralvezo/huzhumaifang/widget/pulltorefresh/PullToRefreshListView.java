/*
 * Adds a header view above the list and moves it through its top padding: -mHeadHeight hides it
 * and 0 shows it in full. onTouchEvent turns a downward drag from the top row into padding.
 * changeState switches the header's arrow, spinner and hint and tells the listener.
 * onLoadingComplete ends a refresh. mState and mStartY carry the gesture from one touch event to
 * the next.
 */
package com.ralvezo.huzhumaifang.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvezo.huzhumaifang.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ListView with a pull-down header. The listener hears 0 when a pull starts, 1 when a release past
 * the header's height starts a refresh, and 2 when the header is back to idle (a short release, or
 * onLoadingComplete).
 */
public class PullToRefreshListView extends ListView {

	public interface P2RListViewStateListener {
		void onStateChanged(int currentState);
	}

	private static final int STATE_PULL = 0;
	private static final int STATE_REFRESHING = 1;
	private static final int STATE_IDLE = 2;
	/** Finger distance per pixel of header. */
	private static final float RATIO = 2f;

	private View mHeadView;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mTipsTextView;
	private TextView mLastUpdatedTextView;
	private int mHeadHeight;
	private int mState = STATE_IDLE;
	/**
	 * -1 means no pull start is recorded; a down or a move sets it while row 0 is the first
	 * visible row.
	 */
	private float mStartY = -1;
	private P2RListViewStateListener mListener;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mHeadView = LayoutInflater.from(context).inflate(R.layout.overefresh_head, null);
		mArrowImageView = (ImageView) mHeadView.findViewById(R.id.arrowImageView);
		mProgressBar = (ProgressBar) mHeadView.findViewById(R.id.progressBar);
		mTipsTextView = (TextView) mHeadView.findViewById(R.id.tipsTextView);
		mLastUpdatedTextView = (TextView) mHeadView.findViewById(R.id.lastUpdatedTextView);
		// Measured with unspecified specs before it is attached, so mHeadHeight is the header's
		// natural height.
		mHeadView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeadHeight = mHeadView.getMeasuredHeight();
		// A negative top padding equal to the height pushes the whole header out of view.
		setHeadTop(-mHeadHeight);
		// Added with no data and not selectable, so taps on the header are not list item clicks.
		addHeaderView(mHeadView, null, false);
	}

	public void setListener(P2RListViewStateListener listener) {
		mListener = listener;
	}

	/** Refresh finished: hides the header and goes back to idle. */
	public void onLoadingComplete() {
		if (mState == STATE_REFRESHING) {
			changeState(STATE_IDLE);
		}
	}

	/** Stamps the header's "last updated" line with the current time. */
	public void setRefreshTime() {
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
		mLastUpdatedTextView.setText(getContext().getString(R.string.overefresh_update, now));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull can only start at the top of the list; anywhere else the start is cleared.
			mStartY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// While refreshing, moves go straight to normal ListView scrolling.
			if (mState == STATE_REFRESHING) {
				break;
			}
			// Starts tracking in the middle of a drag when the list scrolls back to its top.
			if (mStartY == -1 && getFirstVisiblePosition() == 0) {
				mStartY = ev.getY();
			}
			if (mStartY != -1) {
				// The pull is half the finger distance; e.g. 240 px down with a 120 px header
				// gives pull 120, header top 0, and the header armed.
				int pull = (int) ((ev.getY() - mStartY) / RATIO);
				if (pull > 0) {
					if (mState == STATE_IDLE) {
						changeState(STATE_PULL);
					}
					setHeadTop(pull - mHeadHeight);
					boolean armed = pull >= mHeadHeight;
					mArrowImageView.setRotation(armed ? 180 : 0);
					mTipsTextView.setText(armed ? R.string.overefresh_releasetorefresh : R.string.overefresh_pulltorefresh);
					// Pins the list to its first row and consumes the move, so the list does not
					// scroll while the header is pulled.
					setSelection(0);
					return true;
				} else if (mState == STATE_PULL) {
					// Dragging back above the start hides the header again but keeps the pull
					// state, so the gesture can continue.
					setHeadTop(-mHeadHeight);
				}
			}
			break;
		default:
			// up or cancel
			if (mState == STATE_PULL) {
				// Armed when the top padding reached 0, that is when the header was pulled to its
				// full height; a shorter release goes back to idle.
				boolean armed = mHeadView.getPaddingTop() >= 0;
				changeState(armed ? STATE_REFRESHING : STATE_IDLE);
			}
			// Cleared so the next gesture has to begin again at the top.
			mStartY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Stores the state, updates the header for it, then notifies the listener, which hears every
	 * call.
	 */
	private void changeState(int state) {
		mState = state;
		switch (state) {
		case STATE_PULL:
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			mTipsTextView.setText(R.string.overefresh_pulltorefresh);
			break;
		case STATE_REFRESHING:
			// Keeps the header fully shown while loading.
			setHeadTop(0);
			mArrowImageView.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
			mTipsTextView.setText(R.string.overefresh_loading);
			break;
		default:
			// Idle hides the header and resets the arrow but leaves arrow visibility, spinner and
			// hint as they were; STATE_PULL sets them again at the next pull.
			setHeadTop(-mHeadHeight);
			mArrowImageView.setRotation(0);
			break;
		}
		if (mListener != null) {
			mListener.onStateChanged(state);
		}
	}

	private void setHeadTop(int top) {
		// Only the top padding changes; left, right and bottom stay 0.
		mHeadView.setPadding(0, top, 0, 0);
	}
}

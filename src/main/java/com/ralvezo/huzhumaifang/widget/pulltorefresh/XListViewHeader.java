/*
 * A bottom-gravity LinearLayout whose only child is the inflated header container. XListView
 * reveals the header by changing the container's layout height through setVisibleHeight and
 * getVisibleHeight. setState updates arrow, spinner and hint only when the state actually changes,
 * and records it in statu. getContentHeight measures the inner content, which XListView uses as
 * the height that arms a refresh.
 */
package com.ralvezo.huzhumaifang.widget.pulltorefresh;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvezo.huzhumaifang.R;

/**
 * Pull-down header of XListView. Its visible height follows the finger; the state picks arrow,
 * spinner and hint.
 */
public class XListViewHeader extends LinearLayout {

	static final int STATE_NORMAL = 0;
	static final int STATE_READY = 1;
	static final int STATE_REFRESHING = 2;

	/** Current state: 0 normal, 1 release to refresh, 2 refreshing. */
	public int statu = STATE_NORMAL;

	private final View mContainer;
	private final View mContent;
	private final ImageView mArrowImageView;
	private final ProgressBar mProgressBar;
	private final TextView mHintTextView;
	private final TextView mTimeTextView;

	public XListViewHeader(Context context) {
		super(context);
		setGravity(Gravity.BOTTOM);
		mContainer = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		// Starts hidden: the container is 0 px high until the list is pulled.
		addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mContent = mContainer.findViewById(R.id.xlistview_header_content);
		mArrowImageView = (ImageView) mContainer.findViewById(R.id.xlistview_header_arrow);
		mProgressBar = (ProgressBar) mContainer.findViewById(R.id.xlistview_header_progressbar);
		mHintTextView = (TextView) mContainer.findViewById(R.id.xlistview_header_hint_textview);
		mTimeTextView = (TextView) mContainer.findViewById(R.id.xlistview_header_time);
	}

	public void setState(int state) {
		// Repeated calls with the same state return early, so the arrow turn is not restarted on
		// every move.
		if (state == statu) {
			return;
		}
		// INVISIBLE rather than GONE keeps the layout space of the arrow and spinner while they
		// swap.
		mArrowImageView.setVisibility(state == STATE_REFRESHING ? View.INVISIBLE : View.VISIBLE);
		mProgressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.INVISIBLE);
		switch (state) {
		case STATE_READY:
			// Turns the arrow to 180 degrees over 180 ms.
			mArrowImageView.animate().rotation(180).setDuration(180);
			mHintTextView.setText(R.string.xlistview_header_hint_ready);
			break;
		case STATE_REFRESHING:
			// Any running turn is cancelled and the rotation reset, so the arrow is upright when
			// it shows again.
			mArrowImageView.animate().cancel();
			mArrowImageView.setRotation(0);
			mHintTextView.setText(R.string.xlistview_header_hint_loading);
			break;
		default:
			mArrowImageView.animate().rotation(0).setDuration(180);
			mHintTextView.setText(R.string.xlistview_header_hint_normal);
			break;
		}
		statu = state;
	}

	/** Height of the full header content, the pull distance that arms a refresh. */
	int getContentHeight() {
		// Unspecified specs give the content's natural height, whatever the container's current
		// height is.
		mContent.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return mContent.getMeasuredHeight();
	}

	void setContentVisible(boolean visible) {
		mContent.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	void setTime(String time) {
		mTimeTextView.setText(time);
		// Once a time is set, the line stays visible.
		mTimeTextView.setVisibility(View.VISIBLE);
	}

	int getVisibleHeight() {
		// Reads the height in the layout params, not the laid-out size, so it changes as soon as
		// setVisibleHeight runs.
		return mContainer.getLayoutParams().height;
	}

	void setVisibleHeight(int height) {
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		// Negative heights clamp to 0, e.g. -15 becomes 0; this also keeps the value from reading
		// as MATCH_PARENT (-1) or WRAP_CONTENT (-2).
		lp.height = Math.max(height, 0);
		mContainer.setLayoutParams(lp);
	}
}

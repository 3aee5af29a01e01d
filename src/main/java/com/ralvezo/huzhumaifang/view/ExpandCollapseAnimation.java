/*
 * Animates a view's layout height between zero and its full height by setting LayoutParams.height
 * on each frame and requesting a layout.
 */
package com.ralvezo.huzhumaifang.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates a view's height open (type 0) or closed (type 1). A collapsed view ends GONE.
 */
public class ExpandCollapseAnimation extends Animation {

	private static final int EXPAND = 0;
	private static final int COLLAPSE = 1;

	private final View mAnimatedView;
	private final int mEndHeight;
	private final int mType;

	public ExpandCollapseAnimation(View view, int type) {
		mAnimatedView = view;
		mType = type;
		// The target height is measured up front. The width is the parent's, or unconstrained if
		// the parent has no width yet, and the height is unconstrained so the content's natural
		// height comes back.
		if (type == EXPAND) {
			View parent = (View) view.getParent();
			int width = parent != null ? parent.getWidth() : 0;
			view.measure(View.MeasureSpec.makeMeasureSpec(width, width > 0 ? View.MeasureSpec.EXACTLY
					: View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			mEndHeight = view.getMeasuredHeight();
			// The height is set to 0 before the view is made visible, so it starts closed and does
			// not flash open for a frame.
			view.getLayoutParams().height = 0;
			view.setVisibility(View.VISIBLE);
		} else {
			// Collapse starts from the current laid-out height. A view not yet laid out gives 0,
			// so nothing shrinks.
			mEndHeight = view.getHeight();
		}
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		ViewGroup.LayoutParams lp = mAnimatedView.getLayoutParams();
		if (interpolatedTime < 1.0f) {
			// At 0.25 through a 200px animation, expand shows 50px and collapse shows 150px.
			int shown = (int) (mEndHeight * interpolatedTime);
			lp.height = mType == EXPAND ? shown : mEndHeight - shown;
		} else {
			// The last frame restores WRAP_CONTENT so the view can resize with its content later;
			// a collapsed view is then hidden with GONE.
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			if (mType == COLLAPSE) {
				mAnimatedView.setVisibility(View.GONE);
			}
		}
		mAnimatedView.requestLayout();
	}
}

/*
 * A tab title that can draw a small red dot beside its text. setVisibility with the values 1 and 2
 * sets the flag mShowTip and redraws; onDraw reads the flag and draws the dot after the parent has
 * drawn the text and bar.
 */
package com.ralvezo.huzhumaifang.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Tab of FixedTabsView. Besides the sliding bar it can show an unread red dot:
 * setVisibility(1) shows the dot and setVisibility(2) hides it.
 */
public class FixedTabButton extends SwipeyTabButton {

	private static final int TIP_VISIBLE = 1;
	private static final int TIP_GONE = 2;

	private final Paint mTipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mTipRadius;
	private boolean mShowTip;

	public FixedTabButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A 3 dp radius, converted to pixels with the screen density.
		mTipRadius = 3 * getResources().getDisplayMetrics().density;
		mTipPaint.setColor(0xffff0000);
	}

	/** 1 and 2 show and hide the red dot; other values are the usual View visibility. */
	@Override
	public void setVisibility(int visibility) {
		// 1 and 2 differ from View.VISIBLE, INVISIBLE and GONE (0, 4 and 8), so real visibility
		// values still reach View.
		if (visibility == TIP_VISIBLE || visibility == TIP_GONE) {
			mShowTip = visibility == TIP_VISIBLE;
			invalidate();
		} else {
			super.setVisibility(visibility);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mShowTip) {
			// Just right of the title, level with its top.
			float textWidth = getPaint().measureText(getText().toString());
			// (width + textWidth) / 2 is the right edge of centred text, and the dot sits two
			// radii past it; e.g. width 200, text 80 and radius 6 give 140 + 12 = 152.
			float x = (getWidth() + textWidth) / 2 + mTipRadius * 2;
			float y = (getHeight() - getTextSize()) / 2;
			canvas.drawCircle(x, y, mTipRadius, mTipPaint);
		}
	}
}

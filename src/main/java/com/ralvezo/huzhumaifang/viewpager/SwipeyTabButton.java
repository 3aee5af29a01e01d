/*
 * A TextView used as a tab title. setSelected swaps the text between COLOR_NORMAL and
 * COLOR_SELECTED, and onDraw paints a bar in COLOR_SELECTED, 3 dp high, along the bottom edge
 * between l and r.
 */
package com.ralvezo.huzhumaifang.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A tab title that draws the sliding "selected" bar along its bottom edge, from l to r.
 */
public class SwipeyTabButton extends TextView {

	private static final int COLOR_NORMAL = 0xff666666;
	private static final int COLOR_SELECTED = 0xfff8981f;

	/** Left and right end of the bar in pixels; both 0 draws nothing. The tab strip sets them. */
	public float l, r;

	private final Paint mLinePaint = new Paint();
	private final float mLineHeight;

	public SwipeyTabButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLineHeight = 3 * getResources().getDisplayMetrics().density;
		mLinePaint.setColor(COLOR_SELECTED);
		setTextColor(COLOR_NORMAL);
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		// The text colour follows the selection, so the chosen tab matches the colour of its bar.
		setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Any r that is not greater than l draws no bar; e.g. l 10 and r 90 paint an 80 px strip
		// over the bottom mLineHeight pixels.
		if (r > l) {
			canvas.drawRect(l, getHeight() - mLineHeight, r, getHeight(), mLinePaint);
		}
	}
}

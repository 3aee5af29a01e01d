/*
 * Draws a row of short lines, one per page of the attached ViewPager's adapter, and paints the
 * line at mCurrentPage with the selected paint. setViewPager registers the indicator as the
 * pager's page-change listener. onPageSelected then moves the highlight and redraws, and every
 * page callback is passed on to the optional mListener. Nothing is drawn until a pager with an
 * adapter and at least one page is set.
 */
package com.ralvezo.huzhumaifang.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one short line per page of a ViewPager, centred, with the current page highlighted.
 */
public class LinePageIndicator extends View implements IPageIndicator {

	private final Paint mPaintUnselected = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;
	/** Length of one line, in pixels. */
	private float mLineWidth;
	/**
	 * Space between two lines, in pixels.
	 */
	private float mGapWidth;

	public LinePageIndicator(Context context) {
		this(context, null);
	}

	public LinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// Defaults of 20 dp lines and 6 dp gaps, converted to pixels with the screen density.
		mLineWidth = 20 * density;
		mGapWidth = 6 * density;
		mPaintUnselected.setStrokeWidth(3 * density);
		mPaintUnselected.setColor(0x88ffffff);
		mPaintSelected.setStrokeWidth(3 * density);
		mPaintSelected.setColor(0xfff8981f);
	}

	public void setLineWidth(float lineWidth) {
		mLineWidth = lineWidth;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return;
		}
		int count = mViewPager.getAdapter().getCount();
		if (count == 0) {
			return;
		}
		// Width of the whole row; e.g. 4 pages of 60 px lines with 18 px gaps take 240 + 54 = 294
		// px.
		float total = count * mLineWidth + (count - 1) * mGapWidth;
		// Starts the row so it is centred inside the padding; in a 494 px view with no padding, x
		// begins at (494 - 294) / 2 = 100.
		float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2;
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		// A row wider than the view starts at a negative x and is clipped at both ends.
		for (int i = 0; i < count; i++) {
			canvas.drawLine(x, y, x + mLineWidth, y, i == mCurrentPage ? mPaintSelected : mPaintUnselected);
			x += mLineWidth + mGapWidth;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is the stroke plus vertical padding; the width is whatever the parent offers
		// through getDefaultSize.
		int height = (int) Math.ceil(mPaintSelected.getStrokeWidth()) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Setting the same pager again returns early, so the listener is never added twice.
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			// Detaches from the old pager so its page changes stop moving this indicator.
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = view;
		mViewPager.addOnPageChangeListener(this);
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		// setCurrentItem also moves the pager, which calls onPageSelected back on this indicator
		// when the page changes.
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		if (mViewPager != null) {
			mViewPager.setCurrentItem(item);
		}
		// Set even without a pager, so the highlight is ready once one is attached.
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		// The page count is read from the adapter on every draw, so a redraw is enough to show a
		// new count.
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the highlight in step with swipes as well as with setCurrentItem calls.
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}

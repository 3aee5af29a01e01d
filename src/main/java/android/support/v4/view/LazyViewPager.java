/*
 * Defers building pages in a ViewPager. setAdapter wraps the caller's adapter in LazyAdapter,
 * which hands out placeholders for every position except the current one. When a placeholder
 * becomes the primary item, mLoadCurrent is posted and calls notifyDataSetChanged on the wrapper.
 * The pager then asks getItemPosition, gets POSITION_NONE for each placeholder, destroys it and
 * instantiates that position again, so the current position now reaches the real adapter.
 * mScrollState is fed by a listener added in the constructor; it sets the delay and blocks the
 * rebuild during a drag.
 */
package android.support.v4.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A ViewPager that builds only the current page. Neighbouring pages are held by empty
 * placeholders, and a page the user scrolls to is built once the scroll has settled. The adapter
 * still gets this pager as its container.
 */
public class LazyViewPager extends ViewPager {

	/** Page change callbacks; the same three methods as ViewPager's listener. */
	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}

	/**
	 * Longest wait for a settling scroll (ViewPager settles within 600 ms). Where no frames are
	 * drawn the scroll never settles; the page is then built anyway, which ends the scroll.
	 */
	private static final int SETTLE_TIMEOUT = 1000;

	/**
	 * Starts idle, matching an untouched pager; only the listener added in the constructor writes
	 * it.
	 */
	private int mScrollState = SCROLL_STATE_IDLE;

	/** Swaps the placeholder of the current page for the real page, unless a drag is going on. */
	private final Runnable mLoadCurrent = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			// During a drag the run is dropped and the placeholder stays until a later
			// setPrimaryItem call posts the runnable again.
			if (mScrollState != SCROLL_STATE_DRAGGING && adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	};

	public LazyViewPager(Context context) {
		this(context, null);
	}

	public LazyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				mScrollState = state;
			}
		});
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		PagerAdapter old = getAdapter();
		// The old wrapper's observer is removed only after the new adapter is in place. After that
		// the caller's old adapter no longer forwards its changes here. A null adapter is passed
		// on unwrapped.
		super.setAdapter(adapter == null ? null : new LazyAdapter(adapter));
		if (old instanceof LazyAdapter) {
			((LazyAdapter) old).detach();
		}
	}

	/**
	 * Adds the listener; the tab strip and the host screen may both listen to one pager. Setting
	 * the same listener again does not add it twice.
	 */
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		// Removing first means a repeated call leaves one registration. The scroll-state listener
		// added in the constructor stays registered alongside it.
		removeOnPageChangeListener(listener);
		addOnPageChangeListener(listener);
	}

	/** Stands in for a page that is not current. */
	private static class Placeholder extends View {
		Placeholder(Context context) {
			super(context);
		}
	}

	/**
	 * Wraps the caller's adapter: the current position gets the real page, other positions get a
	 * placeholder, which always reports POSITION_NONE so that a data set change rebuilds it.
	 */
	private class LazyAdapter extends PagerAdapter {
		private final PagerAdapter mAdapter;
		/**
		 * Turns every change of the caller's adapter into a change of this wrapper, which is the
		 * adapter the pager observes.
		 */
		private final DataSetObserver mObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}
		};

		LazyAdapter(PagerAdapter adapter) {
			mAdapter = adapter;
			mAdapter.registerDataSetObserver(mObserver);
		}

		void detach() {
			mAdapter.unregisterDataSetObserver(mObserver);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public void startUpdate(ViewGroup container) {
			mAdapter.startUpdate(container);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// getCurrentItem is the pager's. With current item 2 and the default offscreen limit
			// of 1, position 2 comes from the caller's adapter and positions 1 and 3 get
			// placeholders.
			if (position == getCurrentItem()) {
				return mAdapter.instantiateItem(container, position);
			}
			View placeholder = new Placeholder(container.getContext());
			// The wrapper adds the placeholder itself and destroyItem removes it, so the caller's
			// adapter never receives a placeholder.
			container.addView(placeholder);
			return placeholder;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (object instanceof Placeholder) {
				container.removeView((View) object);
			} else {
				mAdapter.destroyItem(container, position, object);
			}
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			if (object instanceof Placeholder) {
				// The current page is still a placeholder: build it once scrolling has stopped.
				removeCallbacks(mLoadCurrent);
				// removeCallbacks first keeps at most one pending run, so repeated calls restart
				// the wait instead of queueing several. When idle the run is posted with 0 ms; in
				// any other state it waits 1000 ms.
				postDelayed(mLoadCurrent, mScrollState == SCROLL_STATE_IDLE ? 0 : SETTLE_TIMEOUT);
			} else {
				mAdapter.setPrimaryItem(container, position, object);
			}
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			mAdapter.finishUpdate(container);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			if (object instanceof Placeholder) {
				// A placeholder is its own page view, so identity is the match.
				return view == object;
			}
			return mAdapter.isViewFromObject(view, object);
		}

		@Override
		public int getItemPosition(Object object) {
			if (object instanceof Placeholder) {
				return POSITION_NONE;
			}
			return mAdapter.getItemPosition(object);
		}
	}
}

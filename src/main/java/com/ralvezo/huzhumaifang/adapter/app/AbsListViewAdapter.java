/*
 * Supplies getCount and getView for rows that hold one bean from mBeanList. Each row keeps its
 * holder in the view tag. setViewContent fills the row, then one of two hooks chosen by the scroll
 * state runs. Taps go to onDataItemClick with the row's position.
 */
package com.ralvezo.huzhumaifang.adapter.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * 一行放1个数据的ListView的Adapter
 */
public abstract class AbsListViewAdapter<B, H> extends BaseAbsListViewAdapter<B, H> {

	public AbsListViewAdapter(Context context) {
		super(context);
	}

	public AbsListViewAdapter(Context context, ListView listview, String url) {
		super(context, listview, url);
	}

	@Override
	public int getCount() {
		// release() leaves no list behind.
		if (mBeanList == null) {
			return 0;
		}
		return mBeanList.size();
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		H holder = null;
		// A recycled view with no tag is treated like a new one and rebuilt, so the cast below
		// only sees views this adapter tagged.
		if (view == null || view.getTag() == null) {
			view = createItem();
			holder = initHolder(view);
			view.setTag(holder);
		} else {
			holder = (H) view.getTag();
		}
		B bean = getItem(position);

		setViewContent(holder, bean, position);

		// While the list is scrolling, the light hook runs instead of the idle one.
		if (!mOnScrolleFilpping) {
			setOnScrollIdleView(holder, bean, position);
		} else {
			setOnScrollViewContent(holder, bean, position);
		}

		// A tap on the row passes its index into mBeanList; list header views are not counted.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDataItemClick(v, position);
			}
		});
		return view;
	}
}

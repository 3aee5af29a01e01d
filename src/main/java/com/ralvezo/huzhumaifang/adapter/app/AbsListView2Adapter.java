/*
 * A list adapter that lays two beans side by side in each row on top of the paging base adapter.
 * Row n shows beans 2n and 2n+1. Each bean in the row goes through setViewContent, and then
 * through either the idle hook or the scrolling hook, depending on the scroll flag kept by the
 * base class.
 */
package com.ralvezo.huzhumaifang.adapter.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * 一行上横排放2个数据的ListView的Adapter
 */
public abstract class AbsListView2Adapter<B, H> extends BaseAbsListViewAdapter<B, H> {

    public AbsListView2Adapter(Context context) {
        super(context);
    }

    public AbsListView2Adapter(Context context, ListView listview, String url) {
        super(context, listview, url);
    }

    @Override
    public int getCount() {
        // An odd trailing bean is shown only once the last page has arrived. With 5 beans there
        // are 2 rows before the last page and 3 rows after it.
        if (isLastPage) {
            return (mBeanList.size() + 1) / 2;
        }
        return mBeanList.size() / 2;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        H holder = null;
        if (view == null || view.getTag() == null) {
            view = createItem();
            holder = initHolder(view);
            view.setTag(holder);
        } else {
            holder = (H) view.getTag();
        }
        B bean1 = getItem(2 * position);
        B bean2 = null;
        // Past the end of the list bean2 stays null, and that null is still passed to the binding
        // hooks below. Subclasses must therefore accept a null bean.
        if (2 * position + 1 < mBeanList.size()) {
            bean2 = getItem(2 * position + 1);
        }

        setViewContent(holder, bean1, 2 * position);
        setViewContent(holder, bean2, 2 * position + 1);

        // The base onScrollStateChanged clears this flag when scrolling stops.
        if (!mOnScrolleFilpping) {
            setOnScrollIdleView(holder, bean1, 2 * position);
            setOnScrollIdleView(holder, bean2, 2 * position + 1);
        } else {
            setOnScrollViewContent(holder, bean1, position * 2);
            setOnScrollViewContent(holder, bean2, position * 2 + 1);
        }
        return view;
    }
}

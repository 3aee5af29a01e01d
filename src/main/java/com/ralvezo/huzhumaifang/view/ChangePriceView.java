/*
 * Shows a list of price strings as a three-column grid of cells that the user can close: first the
 * original price, then each price change, each formatted as a sell or rent price depending on the
 * flag. The caller must call init after construction, which runs findViews, setViews and
 * setListeners in that order. findViews inflates the layout and builds the grid and the adapter
 * that the later two steps use. The adapter reads the view's list and flag directly, and the close
 * button only forwards to the registered CloseListener.
 */
package com.ralvezo.huzhumaifang.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.business.SellHouseBusiness;
import com.ralvezo.huzhumaifang.util.ui.ScreenUtil;
import com.ralvezo.huzhumaifang.view.base.ACommonView;

import java.util.ArrayList;
import java.util.List;

public class ChangePriceView extends ACommonView {
	private List<String> mList = new ArrayList<String>();
	private LinearLayout container;
	private TagsGridView mGridView;
	private ImageButton close;
	private CloseListener mListener;
	private ChangePriceAdapter mAdapter;
	private boolean isRentHouse=true;
	/**
	 * The constructor does not call this, so a caller that skips it leaves mView and the grid
	 * unset.
	 */
	public void init() {
		findViews();
		setViews();
		setListeners();
	}

	public ChangePriceView(Context context,List<String> list,boolean isRentHouse) {
		super(context);
		mList = list;
		// Every caller passes its rent flag. When the flag is true, the rent price format is used.
		this.isRentHouse=isRentHouse;
	}

	@Override
	protected void findViews() {
		mView = View.inflate(mContext, R.layout.change_price_view, null);
		close = (ImageButton) mView.findViewById(R.id.close);
		container = (LinearLayout) mView.findViewById(R.id.container);
		mAdapter= new ChangePriceAdapter();
		// The grid is built in code and added into the layout's container. The 1dp spacing over
		// the split-colour background draws the lines between cells.
		mGridView = new TagsGridView(mContext);
		mGridView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		mGridView.setVerticalSpacing(ScreenUtil.dip2px(1));
		mGridView.setHorizontalSpacing(ScreenUtil.dip2px(1));
		mGridView.setBackgroundColor(mContext.getResources()
				.getColor(R.color.split_color));
		mGridView.setNumColumns(3);
		container.addView(mGridView);
	}

	@Override
	protected void setViews() {
		mGridView.setAdapter(mAdapter);
	}

	@Override
	protected void setListeners() {
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.closed();
				}

			}
		});
	}

	public void setListener(CloseListener listener) {
		mListener = listener;
	}

	public interface CloseListener {
		public void closed();
	}

	private class ChangePriceAdapter extends BaseAdapter {

		// Pads the count up to a multiple of three so the last grid row is filled
		@Override
		public int getCount() {
			// For example, 4 prices give 4 % 3 = 1, so there are 6 cells and positions 4 and 5 are
			// blank padding. 5 prices give 6 cells, and 6 prices stay 6.
			return mList == null ? 0 : ((mList.size() % 3) == 1 ? (mList.size() + 2) : (mList
					.size() % 3 == 2 ? (mList.size() + 1) : mList.size()));
		}

		@Override
		public Object getItem(int position) {
			// Padding positions past the end of the list return null.
			return position < mList.size() ? mList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChangePriceViewHolder viewHolder = null;
			// Recycled rows keep their holder in the view tag, so findViewById runs only for
			// freshly inflated rows.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_changeprice,
						null);
				viewHolder = new ChangePriceViewHolder();
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.title);
				viewHolder.textVaule = (TextView) convertView
						.findViewById(R.id.textvaule);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ChangePriceViewHolder) convertView.getTag();
			}

			if (position < mList.size()) {
				String textValue="";
				if(!isRentHouse){
					textValue=mContext.getString(R.string.sell_house_price_text, mList.get(position));
				}else{
					textValue=mContext.getString(R.string.rent_house_price_text, mList.get(position));
				}
				// A recycled cell may have been a hidden padding cell, so its visibility is
				// restored before it is filled.
				viewHolder.title.setVisibility(View.VISIBLE);
				viewHolder.textVaule.setVisibility(View.VISIBLE);
				// Position 0 is labelled as the original price. Any later position is labelled as
				// change number position, passed as text through SellHouseBusiness.foematInteger.
				if (position == 0) {
					viewHolder.title.setText(mContext.getString(R.string.sell_house_original_price_text));
					viewHolder.textVaule.setText(textValue);
				} else {
					viewHolder.title.setText(mContext.getString(R.string.sell_house_change_price_text, SellHouseBusiness.foematInteger(position+"")));
					viewHolder.textVaule.setText(textValue);
				}
			} else {
				// INVISIBLE rather than GONE keeps padding cells the same size as real ones, so
				// the grid stays even.
				viewHolder.title.setVisibility(View.INVISIBLE);
				viewHolder.textVaule.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

	}
	public class ChangePriceViewHolder {
		public TextView title;
		public TextView textVaule;
	}

}

/*
 * Binds HouseResult records into ListView rows; loading and paging from dataUrl are left to the
 * AbsListViewAdapter base. createItem inflates a row, initHolder caches its child views, and
 * setViewContent fills them for each position, choosing sale or rent wording from the record's
 * sell/rent type. A row with price changes gets an expandable ChangePriceView, and its open state
 * is kept on the record so it survives view reuse. Tapping a row opens HouseDetailActivity for
 * that house.
 */
package com.ralvezo.huzhumaifang.adapter.sell;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.sell.HouseDetailActivity;
import com.ralvezo.huzhumaifang.adapter.app.AbsListViewAdapter;
import com.ralvezo.huzhumaifang.bean.HouseResult;
import com.ralvezo.huzhumaifang.view.ChangePriceView;

public class DataInfoAdapter extends AbsListViewAdapter<HouseResult, DataInfoAdapter.ViewHolder> {

    public DataInfoAdapter(Context context, ListView listView, String dataUrl) {
        super(context, listView, dataUrl);
    }
    
    @Override
    protected View createItem() {
        return View.inflate(mContext, R.layout.item_data_info, null);
    }

    @Override
    protected ViewHolder initHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.add_date = (TextView) view.findViewById(R.id.add_date);
        holder.price = (TextView) view.findViewById(R.id.price);
        holder.price_alert = (TextView) view.findViewById(R.id.price_alert);
        holder.info = (TextView) view.findViewById(R.id.info);
        holder.me_mark_icon = (LinearLayout) view.findViewById(R.id.me_mark_icon);
        holder.change_price = (LinearLayout) view.findViewById(R.id.change_price);
        return holder;
    }

    /**
     * Holds the row's child views, looked up once in initHolder, so rebinding a reused row skips
     * findViewById.
     */
    public class ViewHolder {
        public TextView add_date;
        public TextView price;
        public TextView price_alert;
        public TextView info;
        public LinearLayout me_mark_icon;
        public LinearLayout change_price;
    }

    @Override
    protected void onDataItemClick(View view, int position) {
        super.onDataItemClick(view, position);
        // The click position indexes mBeanList directly, so it must fall within the records
        // already loaded.
        final HouseResult bean = mBeanList.get(position);
        // A sell/rent type of "2" marks a rental; any other value, null included, is treated as a
        // sale.
        boolean isRentHouse = "2".equals(bean.getSellRentType());
        Intent intent = new Intent(mContext, HouseDetailActivity.class);
        // The SELL_HOUSE_KEY extra carries isRentHouse as computed above, so it is true for
        // rentals.
        intent.putExtra("SELL_HOUSE_KEY", isRentHouse);
        intent.putExtra("HOUSE_ID_KEY", bean.getHouseId());
        mContext.startActivity(intent);
    }
    
    @Override
    protected void setViewContent(ViewHolder holder, final HouseResult bean, int position) {
        if (holder == null) return;
        // Same rule as in onDataItemClick: type "2" selects the rent price and rent format
        // strings, and anything else selects the sale ones.
        boolean isRentHouse = "2".equals(bean.getSellRentType());

        holder.add_date.setText(bean.getHouseCreateTime());
        if (!isRentHouse) {
            holder.price.setText(mContext.getString(R.string.sell_house_price_text, bean.getHouseSellPrice()));
        } else {
            holder.price.setText(mContext.getString(R.string.rent_house_price_text, bean.getHouseRentPrice()));
        }
        holder.info.setText(bean.getHouseDescript());
        // A sold value of "2" takes this branch. The alert shows the sold text with the listed
        // price, and the main price is then overwritten by the first price-change entry if there
        // is one; for a sale whose change list starts with X, price shows X and price_alert shows
        // the original sell price.
        if (!TextUtils.isEmpty(bean.getSold()) && bean.getSold().equals("2")) {
            holder.price_alert.setVisibility(View.VISIBLE);
            if (!isRentHouse) {
                holder.price_alert.setText(mContext.getString(R.string.sold_sell_house_price_text, bean.getHouseSellPrice()));
            } else {
                holder.price_alert.setText(mContext.getString(R.string.sold_rent_house_price_text, bean.getHouseRentPrice()));
            }
            if (bean.getPriceChangeList() != null && bean.getPriceChangeList().size() > 0) {
                if (!isRentHouse) {
                    holder.price.setText(mContext.getString(R.string.sell_house_price_text, bean.getPriceChangeList().get(0)));
                } else {
                    holder.price.setText(mContext.getString(R.string.rent_house_price_text, bean.getPriceChangeList().get(0)));
                }
            }
        } else if (bean.getPriceChangeList() != null && bean.getPriceChangeList().size() > 0) {
            // 价格变化列表
            holder.price_alert.setVisibility(View.VISIBLE);
            // A new ChangePriceView is built on every bind, and removeAllViews clears the one
            // added by this reused row's previous binding so views do not pile up.
            final ChangePriceView changePriceView = new ChangePriceView(mContext, bean.getPriceChangeList(), isRentHouse);
            changePriceView.init();
            final View changeView = changePriceView.getView();
            holder.change_price.removeAllViews();
            holder.change_price.addView(changeView);
            if (changeView != null) {
                // Visibility comes from bean.isExpend rather than from the reused view, so a row
                // scrolled away and back reopens the way the user left it.
                if (bean.isExpend) {
                    changeView.setVisibility(View.VISIBLE);
                } else {
                    changeView.setVisibility(View.GONE);
                }
            }
            // Closing from inside the change view hides it and clears isExpend, so later binds
            // keep it closed.
            changePriceView.setListener(new ChangePriceView.CloseListener(){
                @Override
                public void closed() {
                    if (changeView != null) {
                        changeView.setVisibility(View.GONE);
                        bean.isExpend = false;
                    }
                }
            });
            // 改价几次
            holder.price_alert.setText(mContext.getString(R.string.sell_house_change_price_alert_text, bean.getPriceChangeQuantity()));
            // Tapping the alert toggles the change view and records the new state on the bean.
            holder.price_alert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (changeView != null) {
                        boolean isVisibile = changeView.getVisibility() == View.VISIBLE;
                        if (isVisibile) {
                            changeView.setVisibility(View.GONE);
                            bean.isExpend = false;
                        } else {
                            changeView.setVisibility(View.VISIBLE);
                            bean.isExpend = true;
                        }
                    }
                }
            });
        } else {
            // Neither sold nor changed in price: the alert is hidden.
            holder.price_alert.setVisibility(View.GONE);
        }
        // Runs after the branches above and overrides them: a record that is not a house gets
        // INVISIBLE price and alert, which keep their space in the row. Otherwise only price is
        // made visible again, and the alert keeps what the branches set.
        if (!bean.isHouse()) {
            holder.price.setVisibility(View.INVISIBLE);
            holder.price_alert.setVisibility(View.INVISIBLE);
        } else {
            holder.price.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Base scroll handling is skipped while no records are loaded.
        if (!mBeanList.isEmpty())
            super.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Same guard as onScrollStateChanged, for scroll position updates.
        if (!mBeanList.isEmpty())
            super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }
}

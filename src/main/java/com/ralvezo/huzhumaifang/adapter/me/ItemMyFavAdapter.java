/*
 * Binds a user's favourited houses into a ListView, and each row can open the poster's profile,
 * open the house detail or remove the favourite. doRequest posts the stored uid to mUrl and feeds
 * the returned house list into the base adapter's mBeanList, which setViewContent then renders row
 * by row. Row state that must survive view recycling, such as whether the price-change panel is
 * expanded, is kept on the bean's isExpend flag and not on the view. Cancelling a favourite
 * removes the bean from mBeanList and fires a cancel-collection event carrying the house id.
 */
package com.ralvezo.huzhumaifang.adapter.me;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvezo.huzhumaifang.HuzhuHouseApp;
import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.login.LoginActivity;
import com.ralvezo.huzhumaifang.activity.me.DataInfoActivity;
import com.ralvezo.huzhumaifang.activity.sell.HouseDetailActivity;
import com.ralvezo.huzhumaifang.adapter.app.AbsListViewAdapter;
import com.ralvezo.huzhumaifang.bean.CommonHeadResult;
import com.ralvezo.huzhumaifang.bean.HouseListResult;
import com.ralvezo.huzhumaifang.bean.HouseResult;
import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.business.SellHouseBusiness;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.callback.ICallbackListener;
import com.ralvezo.huzhumaifang.data.EventData;
import com.ralvezo.huzhumaifang.util.data.PreferenceUtil;
import com.ralvezo.huzhumaifang.util.ui.CommonLoading;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;
import com.ralvezo.huzhumaifang.view.ChangePriceView;

import org.json.JSONObject;

/**
 * Pairs each HouseResult bean with a ViewHolder of row widgets that are looked up once.
 */
public class ItemMyFavAdapter extends AbsListViewAdapter<HouseResult, ItemMyFavAdapter.ViewHolder> {

    public ItemMyFavAdapter(Context context, ListView listView, String url) {
        super(context, listView, url);
    }

    /**
     * Field initializers run after super(...) returns, so the loading dialog is built with the
     * mContext the base constructor left, and one dialog and one business object are shared by
     * every row.
     */
    private CommonLoading mLoading = new CommonLoading(mContext);
    private SellHouseBusiness mBusiness = new SellHouseBusiness();

    /**
     * Caches the row widgets found in initHolder, so a later bind of a reused row does not call
     * findViewById again.
     */
    public class ViewHolder {
        public TextView username, add_date, info, new_price, old_price;
        public LinearLayout me_mark_icon, change_price;
        public Button cancle_btn;
    }

    @Override
    protected View createItem() {
        return View.inflate(mContext, R.layout.item_my_fav_house, null);
    }

    @Override
    protected ViewHolder initHolder(View view) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.username = (TextView) view.findViewById(R.id.username);
        viewHolder.add_date = (TextView) view.findViewById(R.id.add_date);
        viewHolder.info = (TextView) view.findViewById(R.id.info);
        viewHolder.cancle_btn = (Button) view.findViewById(R.id.cancle_btn);
        viewHolder.me_mark_icon = (LinearLayout) view.findViewById(R.id.me_mark_icon);
        viewHolder.new_price = (TextView) view.findViewById(R.id.new_price);
        viewHolder.old_price = (TextView) view.findViewById(R.id.old_price);
        viewHolder.change_price = (LinearLayout) view.findViewById(R.id.change_price);
        return viewHolder;
    }

    @Override
    protected void doRequest(String url) {
        // The body carries only the stored uid, e.g. {"uid":"42"}, and is posted to mUrl.
        JSONObject jsonObject = new JSONObject();
        if (jsonObject != null) {
            try {
                jsonObject.put("uid", PreferenceUtil.getString(mContext, "KEY_UID"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            mBusiness.request(mUrl, jsonObject.toString(), new ICallbackListener<HouseListResult>() {

                @Override
                public void callback(int retCode, HouseListResult result) {
                    // Only retCode 0 with a non-null result is parsed, and -1 reports an error.
                    // Any other code, or 0 with a null result, leaves the list as it is.
                    if (retCode == 0 && null != result) {
                        /***
                         * 处理结果: 成功:则展示数据 失败:提示失败
                         */
                        if (result.getHead() != null && result.getHead().isSuccess()) {
                            // A successful head with no house list marks the list empty only when
                            // nothing was loaded before, so rows already shown stay when a later
                            // response returns null.
                            if (result.getHouseList() == null) {
                                if (mBeanList.isEmpty()) {
                                    changeRequestStatus(STATUS_LIST_ISNULL);
                                }
                            } else {
                                appendData(result.getHouseList(), true);
                            }
                        } else {
                            notifyRequestError(null);
                        }
                    } else if (retCode == -1) {
                        notifyRequestError(null);
                    }
                }
            });
        }
    }

    @Override
    protected void setViewContent(ViewHolder holder, final HouseResult bean, int position) {
        // A null holder or bean leaves the row as it was last bound.
        if (holder == null || bean == null) {
            return;
        }
        // A house counts as a rent house only when its rent price is non-empty and is not "0"
        // after trimming. So "1500" selects the rent strings, while "" or " 0 " fall back to the
        // sell price.
        final boolean isRentHouse = (!TextUtils.isEmpty(bean.getHouseRentPrice()) && !bean.getHouseRentPrice().trim().equals("0"));
        // Sold is the string "2", and any other value or none counts as not sold, so the row gets
        // the poster's mark icon.
        if (TextUtils.isEmpty(bean.getSold()) || !bean.getSold().equals("2")) {
            ViewUtil.setMarkIconView(mContext, holder.me_mark_icon, bean.getUserTag());
        }
        ViewUtil.setUserNameTextStyle(mContext, holder.username, bean.getNickname(), bean.getSold());
        if (!isRentHouse) {
            holder.new_price.setText(mContext.getString(R.string.sell_house_price_text, bean.getHouseSellPrice()));
        } else {
            holder.new_price.setText(mContext.getString(R.string.rent_house_price_text, bean.getHouseRentPrice()));
        }

        // For a sold row, old_price shows the listed price and new_price is replaced by the first
        // entry of the price-change list, if there is one. A recycled row drops the price-change
        // view and toggle of the house it showed before.
        if (!TextUtils.isEmpty(bean.getSold()) && bean.getSold().equals("2")) { // sold
            holder.change_price.removeAllViews();
            holder.old_price.setOnClickListener(null);
            holder.old_price.setClickable(false);
            holder.old_price.setVisibility(View.VISIBLE);
            if (!isRentHouse) {
                holder.old_price.setText(mContext.getString(R.string.sold_sell_house_price_text, bean.getHouseSellPrice()));
            } else {
                holder.old_price.setText(mContext.getString(R.string.sold_rent_house_price_text, bean.getHouseRentPrice()));
            }
            // Only the first entry of the price-change list becomes the shown new price, and the
            // rest are ignored for sold rows.
            if (bean.getPriceChangeList() != null && bean.getPriceChangeList().size() > 0) {
                if (!isRentHouse) {
                    holder.new_price.setText(mContext.getString(R.string.sell_house_price_text, bean.getPriceChangeList().get(0)));
                } else {
                    holder.new_price.setText(mContext.getString(R.string.rent_house_price_text, bean.getPriceChangeList().get(0)));
                }
            }
        } else {
            // For unsold rows the mark icon is set again, but only when a tag exists and the user
            // is logged in.
            if (bean.getUserTag() != null && HuzhuHouseApp.isLogin
                    && (TextUtils.isEmpty(bean.getSold()) || !bean.getSold().equals("2"))) {
                ViewUtil.setMarkIconView(mContext, holder.me_mark_icon, bean.getUserTag());
            }
            if (bean.getPriceChangeList() != null && bean.getPriceChangeList().size() > 0) {
                holder.old_price.setVisibility(View.VISIBLE);
                // A new ChangePriceView is built on every bind and replaces whatever the recycled
                // row held. Its visibility comes from bean.isExpend, so a panel the user opened is
                // still open after scrolling away and back.
                final ChangePriceView priceView = new ChangePriceView(mContext, bean.getPriceChangeList(), isRentHouse);
                priceView.init();
                final View changeView = priceView.getView();
                holder.change_price.removeAllViews();
                holder.change_price.addView(changeView);
                if (changeView != null) {
                    if (bean.isExpend) {
                        changeView.setVisibility(View.VISIBLE);
                    } else {
                        changeView.setVisibility(View.GONE);
                    }
                }
                // Closing from inside the panel hides it and clears isExpend, which keeps the bean
                // in step with the view.
                priceView.setListener(new ChangePriceView.CloseListener() {
                    @Override
                    public void closed() {
                        if (changeView != null) {
                            changeView.setVisibility(View.GONE);
                            bean.isExpend = false;
                        }
                    }
                });
                // When the house has price changes, old_price becomes the toggle and is labelled
                // with the change count.
                holder.old_price.setText(mContext.getString(R.string.sell_house_change_price_alert_text,
                        bean.getPriceChangeQuantity()));

                // Each tap flips the panel between visible and gone and records the new state on
                // the bean, so going from gone to visible sets isExpend true.
                holder.old_price.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (changeView != null) {
                            boolean state = (changeView.getVisibility() == View.VISIBLE);
                            if (state) {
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
                // A recycled row may still show the price-change text and view from an earlier
                // bean, so hide and drop them explicitly.
                holder.old_price.setVisibility(View.GONE);
                holder.change_price.removeAllViews();
            }
        }
        // A tap on the mark icon acts as a tap on the username.
        holder.me_mark_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.username.performClick();
            }
        });

        holder.username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A logged-out user goes to login whatever the house state. A logged-in user opens
                // the poster's profile only for unsold houses, so a tap on a sold row does
                // nothing.
                if (HuzhuHouseApp.isLogin) {
                    if (TextUtils.isEmpty(bean.getSold()) || !bean.getSold().equals("2")) {
                        Intent intent = new Intent(mContext, DataInfoActivity.class);
                        intent.putExtra("KEY_UID", bean.getUid());
                        mContext.startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });
        holder.add_date.setText(bean.getHouseCreateTime());
        holder.info.setText(bean.getHouseDescript());
        holder.info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rent flag is worked out again from the bean at tap time, with the same rule
                // as isRentHouse, and passed as SELL_HOUSE_KEY, so true means a rent house.
                boolean rentHouse = (!TextUtils.isEmpty(bean.getHouseRentPrice()) && !bean.getHouseRentPrice().trim()
                        .equals("0"));
                Intent intent = new Intent(mContext, HouseDetailActivity.class);
                intent.putExtra("HOUSE_ID_KEY", bean.getHouseId());
                intent.putExtra("SELL_HOUSE_KEY", rentHouse);
                mContext.startActivity(intent);
            }
        });

        holder.cancle_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loading indicator is shown before the request and hidden after either
                // outcome.
                mLoading.showLoading();

                String loadCancelDataUrl = UrlManager.getCancelCollectHouseUrl();
                String uid = PreferenceUtil.getString(mContext, "KEY_UID");
                // The body is built by joining strings, e.g. {"houseId":"7","uid":"42"}.
                String content = "{\"houseId\":\"" + bean.getHouseId() + "\",\"uid\":\"" + uid + "\"}";
                CommonBusiness.commenHeadRequest(loadCancelDataUrl, content, new ICallbackListener<CommonHeadResult>() {
                    @Override
                    public void callback(int retCode, CommonHeadResult result) {
                        // Returns without touching the list or showing a toast when there is no
                        // context.
                        if (mContext == null) {
                            return;
                        }
                        if (retCode == 0) {
                            // notify listeners and drop the entry from the list
                            EventData data = new EventData();
                            data.eventType = EventData.EVENT_CANCLE_COLLECTION_SUCCESS;
                            Intent backIntent = new Intent();
                            backIntent.putExtra("houseId", bean.getHouseId());
                            data.intent = backIntent;
                            CommonBusiness.fireEvent(data);

                            // Drops this bean from the shared list and redraws, so the row
                            // disappears without a reload.
                            mBeanList.remove(bean);
                            notifyDataSetChanged();
                        } else {
                            // Any non-zero retCode keeps the row and shows a failure toast.
                            Toast.makeText(mContext, R.string.tip_update_failed, Toast.LENGTH_SHORT).show();
                        }
                        if(mLoading != null) {
                            mLoading.hideLoading();
                        }
                    }
                });
            }
        });

        // Runs last, so it overrides every visibility set above. For a non-house bean both prices
        // are hidden with INVISIBLE, which keeps their space in the layout.
        if (bean.isHouse()) {
            holder.new_price.setVisibility(View.VISIBLE);
        } else {
            holder.new_price.setVisibility(View.INVISIBLE);
            holder.old_price.setVisibility(View.INVISIBLE);
        }
    }

}

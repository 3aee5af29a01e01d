/*
 * Lists houses returned by a favourites-update request. Each row shows the poster's name, tag
 * icons, the current price beside a struck-through earlier price, a date and a description.
 * doRequest sends only the uid and appends the whole result as one final page. Each row works out
 * from its own rent price whether the house is a rental or a sale. A sold value of "2" turns off
 * the tag icons and the profile tap for that poster.
 */
package com.ralvezo.huzhumaifang.adapter.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvezo.huzhumaifang.HuzhuHouseApp;
import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.me.DataInfoActivity;
import com.ralvezo.huzhumaifang.activity.sell.HouseDetailActivity;
import com.ralvezo.huzhumaifang.adapter.app.AbsListViewAdapter;
import com.ralvezo.huzhumaifang.bean.HouseListResult;
import com.ralvezo.huzhumaifang.bean.HouseResult;
import com.ralvezo.huzhumaifang.business.SellHouseBusiness;
import com.ralvezo.huzhumaifang.callback.ICallbackListener;
import com.ralvezo.huzhumaifang.util.data.PreferenceUtil;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;

import org.json.JSONObject;

public class MessageFavUpdateAdapter extends AbsListViewAdapter<HouseResult, MessageFavUpdateAdapter.ViewHolder> {

    /**
     * One business instance per adapter serves every request this adapter makes.
     */
    private SellHouseBusiness mBusiness = new SellHouseBusiness();

    public MessageFavUpdateAdapter(Context context, ListView listView, String url) {
        super(context, listView, url);
    }

    @Override
    protected void setViewContent(ViewHolder holder, final HouseResult bean, int position) {
        // A house counts as a rental when its rent price is present and not "0" after trimming.
        // "1500" is a rental; " 0 " or an empty string means a sale.
        boolean isRentHouse = (!TextUtils.isEmpty(bean.getHouseRentPrice()) && !bean.getHouseRentPrice().trim().equals("0"));
        
        holder.me_mark_icon.removeAllViews();
        // Icons need a logged-in user and a sold value other than "2"; an empty sold value counts
        // as not "2".
        if (HuzhuHouseApp.isLogin && (TextUtils.isEmpty(bean.getSold()) || !bean.getSold().equals("2"))) {
            ViewUtil.setMarkIconView(mContext, holder.me_mark_icon, bean.getUserTag());
        }
        ViewUtil.setUserNameTextStyle(mContext, holder.username, bean.getNickname(), bean.getSold());
        
        // With a price history, its first entry is shown as the old price: sale price 300 with
        // history [350, 320] shows 300 as new and 350 struck through. Without a history, both
        // fields show the same current price.
        if(bean.getPriceChangeList()!=null && bean.getPriceChangeList().size() > 0) {//多次价格
            if (!isRentHouse) {//卖房
                holder.new_price.setText(mContext.getString(R.string.sell_house_price_text, bean.getHouseSellPrice()));
                holder.old_price.setText(mContext.getString(R.string.sell_house_price_text, bean.getPriceChangeList().get(0)));
            } else {//租房
                holder.new_price.setText(mContext.getString(R.string.rent_house_price_text, bean.getHouseRentPrice()));
                holder.old_price.setText(mContext.getString(R.string.rent_house_price_text, bean.getPriceChangeList().get(0)));
            }
        } else {
            if (!isRentHouse) {//卖房
                holder.new_price.setText(mContext.getString(R.string.sell_house_price_text, bean.getHouseSellPrice()));
                holder.old_price.setText(mContext.getString(R.string.sell_house_price_text, bean.getHouseSellPrice()));
            } else {//租房
                holder.new_price.setText(mContext.getString(R.string.rent_house_price_text, bean.getHouseRentPrice()));
                holder.old_price.setText(mContext.getString(R.string.rent_house_price_text, bean.getHouseRentPrice()));
            }
        }
        
        // Applied on every bind so recycled rows also strike through the old price. setFlags
        // replaces the paint's flags rather than adding to them, which is why anti-aliasing is
        // turned on again on the next line.
        holder.old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.old_price.getPaint().setAntiAlias(true);
        
        holder.username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the login and sold check from the icons, tested at tap time; when it
                // fails, the tap does nothing.
                if (HuzhuHouseApp.isLogin && (TextUtils.isEmpty(bean.getSold()) || !bean.getSold().equals("2"))) {
                    Intent intent = new Intent(mContext, DataInfoActivity.class);
                    intent.putExtra("KEY_UID", bean.getUid());
                    mContext.startActivity(intent);
                }
            }
        });
        
        holder.me_mark_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the icons behaves exactly like a tap on the name, including its checks.
                holder.username.performClick();
            }
        });
        
        holder.add_date.setText(bean.getHouseCreateTime());
        holder.info.setText(bean.getHouseDescript());
        
        holder.info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, HouseDetailActivity.class);
                intent.putExtra("HOUSE_ID_KEY", bean.getHouseId());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    protected View createItem() {
        return View.inflate(mContext, R.layout.item_fav_update_house, null);
    }

    @Override
    protected ViewHolder initHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.username = (TextView) view.findViewById(R.id.username);
        holder.me_mark_icon = (LinearLayout) view.findViewById(R.id.me_mark_icon);
        holder.new_price = (TextView) view.findViewById(R.id.new_price);
        holder.old_price = (TextView) view.findViewById(R.id.old_price);
        holder.add_date = (TextView) view.findViewById(R.id.add_date);
        holder.info = (TextView) view.findViewById(R.id.info);
        return holder;
    }
    
    @Override
    protected void doRequest(String url) {
        super.doRequest(url);
        
        JSONObject jsonObject = new JSONObject();
        if (jsonObject != null) {
            try {
                //收藏更新
                String uid = PreferenceUtil.getString(mContext, "KEY_UID");
                // Only the uid is sent, with no page number; a logged-out user sends it empty.
                if (HuzhuHouseApp.isLogin) {
                    jsonObject.put("uid", uid);
                } else {
                    jsonObject.put("uid", "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            mBusiness.request(mUrl, jsonObject.toString(), new ICallbackListener<HouseListResult>() {
                
                @Override
                public void callback(int code, HouseListResult object) {
                    if (code == ICallbackListener.CODE_SUCCESS && object != null) {
                        if (object.getHead() != null && object.getHead().isSuccess()) {
                            // A null list shows the empty state only when nothing has loaded yet.
                            // A non-null list is appended with the last-page flag forced to true.
                            if (object.getHouseList() == null) {
                                if (mBeanList.isEmpty()) {
                                    changeRequestStatus(STATUS_LIST_ISNULL);
                                }
                            } else {
                                //收藏没有分页
                                appendData(object.getHouseList(), true);
                            }
                        } else {
                            notifyRequestError(null);
                        }
                    } else if (code == ICallbackListener.CODE_ERROR) {  
                        notifyRequestError(null);
                    } 
                }
            });
        }
    }

    /**
     * Child views of one item_fav_update_house row, looked up once in initHolder.
     */
    public class ViewHolder {
        public TextView username;
        public LinearLayout me_mark_icon;
        public TextView new_price;
        public TextView old_price;
        public TextView add_date;
        public TextView info;
    }
}

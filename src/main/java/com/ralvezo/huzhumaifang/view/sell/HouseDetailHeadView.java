/*
 * Renders the header of a house listing detail screen. init inflates the layout and looks up its
 * views; setData then fills them from a HouseDetailResult and attaches every click handler. The
 * price line shows the rent price when one is set and the sell price otherwise, is replaced by a
 * deal notice when the sold code is "2", and can expand a ChangePriceView listing price changes.
 * For house items, setHouseDetail appends one title/value row per attribute through
 * addHouseDetail, mapping numeric codes to string-array labels. The favourite checkbox sends
 * collect or cancel requests through CommonBusiness, updates the bean and its count on success,
 * and fires a collection event.
 */
package com.ralvezo.huzhumaifang.view.sell;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvezo.huzhumaifang.HuzhuHouseApp;
import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.login.LoginActivity;
import com.ralvezo.huzhumaifang.activity.me.DataInfoActivity;
import com.ralvezo.huzhumaifang.activity.sell.HouseCommentListActivity;
import com.ralvezo.huzhumaifang.bean.CommonHeadResult;
import com.ralvezo.huzhumaifang.bean.HouseDetailResult;
import com.ralvezo.huzhumaifang.bean.RegionResult;
import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.callback.ICallbackListener;
import com.ralvezo.huzhumaifang.data.EventData;
import com.ralvezo.huzhumaifang.provider.RegionProvider;
import com.ralvezo.huzhumaifang.util.data.PreferenceUtil;
import com.ralvezo.huzhumaifang.util.ui.CommonLoading;
import com.ralvezo.huzhumaifang.util.ui.ScreenUtil;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;
import com.ralvezo.huzhumaifang.view.ChangePriceView;
import com.ralvezo.huzhumaifang.view.base.ACommonView;

/**
 * Header block for the house detail screen, built on ACommonView's mContext and mView. Call init
 * before setData, because setData reads the view fields that findViews assigns. setData may be
 * called again with a new bean, since it empties the containers it refills.
 */
public class HouseDetailHeadView extends ACommonView {
    
    /**
     * Nickname label. Its click opens the poster's profile or the login screen, and me_mark_icon
     * forwards its own clicks here.
     */
    private TextView username;
    private TextView add_date;
    /**
     * Holds the tag icons added by ViewUtil.setMarkIconView. It is emptied on every setData before
     * icons are added again.
     */
    private LinearLayout me_mark_icon;
    private TextView price;
    /**
     * Second price line. For a sold item it shows the original price; when price changes exist it
     * is the tap target that expands or collapses the change list.
     */
    private TextView price_alert;
    private TextView info;
    /**
     * Container that holds at most the one ChangePriceView built by the latest setData with price
     * changes.
     */
    private LinearLayout change_price;
    private TextView message;
    /**
     * Collect toggle. Its text is the collection count and its checked state follows
     * bean.getIsCollection() for a logged-in user.
     */
    private CheckBox fav;
    
    /**
     * Receives the thumbnail images built by ViewUtil.setThumImagesView; it is emptied first on
     * each setData.
     */
    private LinearLayout thum_container;
    /**
     * Public so the hosting screen can reach it. It is made visible on each setData and hidden
     * again for sold items.
     */
    public LinearLayout bottom_comment;
    /**
     * Target of the attribute rows that setHouseDetail appends; it is emptied on each setData.
     */
    public LinearLayout house_detail_layou;
    
    /**
     * Rebuilt whenever the bean has price changes. The toggle and close listeners read this field
     * at click time, so they act on the most recently built instance.
     */
    private ChangePriceView mPriceView;

    /**
     * One loading indicator shared by the collect and cancel requests. It is shown before a
     * request is sent and hidden in the request callback.
     */
    private CommonLoading mLoading = new CommonLoading(mContext);
    
    /**
     * Only hands the context to the superclass; no views exist until init runs.
     */
    public HouseDetailHeadView(Context context) {
        super(context);
    }
    
    /**
     * Order matters here: mView must be inflated before findViews can look up children, and the
     * setViews and setListeners hooks run only after the fields are assigned.
     */
    public void init() {
        // Inflated with no parent, so the caller is responsible for attaching mView to its own
        // hierarchy.
        mView = View.inflate(mContext, R.layout.sell_house_detail_head, null);
        findViews();
        setViews();
        setListeners();
    }
    
    /**
     * Binds every field to its child of the inflated header; each cast must match the view type
     * declared in the layout.
     */
    @Override
    protected void findViews() {
        username = (TextView) mView.findViewById(R.id.username);
        add_date = (TextView) mView.findViewById(R.id.add_date);
        me_mark_icon = (LinearLayout) mView.findViewById(R.id.me_mark_icon);
        price = (TextView) mView.findViewById(R.id.price);
        price_alert = (TextView) mView.findViewById(R.id.price_alert);
        info = (TextView) mView.findViewById(R.id.info);
        change_price = (LinearLayout) mView.findViewById(R.id.change_price);
        message = (TextView) mView.findViewById(R.id.message);
        fav = (CheckBox) mView.findViewById(R.id.fav);
        thum_container = (LinearLayout) mView.findViewById(R.id.thum_container);
        bottom_comment = (LinearLayout) mView.findViewById(R.id.bottom_comment);
        
        house_detail_layou = (LinearLayout) mView
                .findViewById(R.id.house_detail_layou);
    }
    
    /**
     * Nothing to prepare here: every value shown depends on the bean and is written in setData.
     */
    @Override
    protected void setViews() {
    }
    
    /**
     * Left empty; each click listener is attached in setData instead, where it closes over the
     * bean being shown.
     */
    @Override
    protected void setListeners() {
    }
    
    /**
     * Does nothing when bean is null. Each call overwrites the texts, resets visibility, replaces
     * every click listener and rebuilds the thumbnail, tag and detail containers for the given
     * bean.
     */
    public void setData(final HouseDetailResult bean, final boolean isRent) {
        if (bean != null) {
            
            // A rent price counts only if it is non-empty and, once trimmed, is not "0". For
            // example, " 0 " gives false, so the sell price is shown, and "2500" gives true, so
            // the rent price is shown.
            boolean hasRentPrice = false;
            if (!TextUtils.isEmpty(bean.getHouseRentPrice())
                    && !bean.getHouseRentPrice().trim().equals("0")) {
                hasRentPrice = true;
            } else {
                hasRentPrice = false;
            }
            
            // The sold status is passed along with the nickname so ViewUtil can choose the label's
            // style.
            ViewUtil.setUserNameTextStyle(mContext, username,
                    bean.getNickname(), bean.getSold());
            // The creation time is shown exactly as the bean supplies it, with no parsing or
            // formatting.
            add_date.setText(bean.getHouseCreateTime());
            
            // The same rent-or-sell choice also sets which label setHouseDetail uses for the total
            // price, because hasRentPrice is passed to it as its isRent flag.
            if (hasRentPrice) {
                price.setText(mContext.getString(R.string.rent_house_price_text,
                        bean.getHouseRentPrice()));
            } else {
                price.setText(mContext.getString(R.string.sell_house_price_text,
                        bean.getHouseSellPrice()));
            }
            info.setText(bean.getHouseDescript());
            // Shows the comment count. Tapping it opens the comment list for this house, passing
            // the house id, the poster's uid and nickname as extras.
            message.setText(bean.getHouseCommentQuantity());
            message.setOnClickListener(new android.view.View.OnClickListener() {
                
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext,
                            HouseCommentListActivity.class);
                    intent.putExtra("HOUSE_ID_KEY", bean.getHouseId());
                    intent.putExtra("KEY_UID", bean.getUid());
                    intent.putExtra("KEY_NICKNAME", bean.getNickname());
                    
                    mContext.startActivity(intent);
                    
                }
            });
            
            // The collection count is shown as the checkbox label; the favourite handler below
            // rewrites it after a successful request.
            fav.setText(bean.getHouseCollectionQuantity());
            
            // Reset to visible first, so a bean shown earlier with sold "2", which hid this bar,
            // does not keep it hidden for an unsold bean.
            bottom_comment.setVisibility(View.VISIBLE);
            // Sold code "2": the original price moves to price_alert (sell or rent, following
            // hasRentPrice), the main price line becomes the deal notice, and the comment bar is
            // hidden.
            if (bean.getSold().equals("2")) {
                price_alert.setVisibility(View.VISIBLE);
                if (!hasRentPrice) {
                    price_alert.setText(mContext.getString(
                            R.string.sold_sell_house_price_text,
                            bean.getHouseSellPrice()));
                } else {
                    price_alert.setText(mContext.getString(
                            R.string.sold_rent_house_price_text,
                            bean.getHouseRentPrice()));
                }
                price.setText(R.string.me_item_had_deal_text);
                bottom_comment.setVisibility(View.GONE);
            } else if (bean.getPriceChangeList() != null
                    && bean.getPriceChangeList().size() > 0) {
                // Price changes exist and the item is not sold, so price_alert becomes the summary
                // line that expands the change list.
                price_alert.setVisibility(View.VISIBLE);
                
                // A fresh ChangePriceView is built from the bean's list; the hasRentPrice flag is
                // passed on to it.
                mPriceView = new ChangePriceView(mContext,
                        bean.getPriceChangeList(), hasRentPrice);
                mPriceView.init();
                // The container is emptied before the new view is added, so repeated setData calls
                // leave exactly one change list.
                change_price.removeAllViews();
                // The list starts collapsed until price_alert is tapped.
                mPriceView.getView().setVisibility(View.GONE);
                change_price.addView(mPriceView.getView());
                
                // The summary text carries the bean's change count, not the size of the list.
                price_alert
                        .setText(mContext.getString(
                                R.string.sell_house_change_price_alert_text,
                        bean.getPriceChangeQuantity()));
                // Each tap flips the list between VISIBLE and GONE.
                price_alert.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        if (mPriceView.getView().getVisibility() == View.VISIBLE) {
                            mPriceView.getView().setVisibility(View.GONE);
                        } else {
                            mPriceView.getView().setVisibility(View.VISIBLE);
                        }
                    }
                });
                
                // The list's own close action collapses it the same way a second tap on
                // price_alert would.
                mPriceView.setListener(new ChangePriceView.CloseListener() {
                    
                    @Override
                    public void closed() {
                        mPriceView.getView().setVisibility(View.GONE);
                    }
                });
                
            } else {
                // No sale and no price changes, so the alert line is hidden. The isHouse branch
                // further down still sets its final visibility.
                price_alert.setVisibility(View.GONE);
            }
            
            // Clicks do nothing for sold items. Otherwise a logged-in user opens the poster's
            // profile by uid, and anyone else is sent to login.
            username.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if (!bean.getSold().equals("2")) {
                        if (HuzhuHouseApp.isLogin) {
                            Intent intent = new Intent(mContext,
                                    DataInfoActivity.class);
                            intent.putExtra("KEY_UID", bean.getUid());
                            mContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext,
                                    LoginActivity.class);
                            mContext.startActivity(intent);
                        }
                    }
                }
            });
            
            // Taps on the tag icons go through username, so they follow the same sold and login
            // rules.
            me_mark_icon.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    username.performClick();
                }
            });
            
            // Both containers are cleared before refilling so rows and thumbnails from an earlier
            // bean are not kept.
            house_detail_layou.removeAllViews();
            thum_container.removeAllViews();
            // This decides the final visibility of both price lines: INVISIBLE for non-house
            // items, which keeps their space, and VISIBLE plus the detail rows for house items. It
            // overrides the price_alert visibility set earlier.
            if (!bean.isHouse()) {
                price.setVisibility(View.INVISIBLE);
                price_alert.setVisibility(View.INVISIBLE);
            } else {
                price.setVisibility(View.VISIBLE);
                price_alert.setVisibility(View.VISIBLE);
                setHouseDetail(bean, hasRentPrice);
            }
            
            // Thumbnails are added for every bean, whether or not it is a house, from the paired
            // small and large picture URL lists.
            ViewUtil.setThumImagesView(mContext, thum_container,
                    bean.getSmallPicUrls(), bean.getBigPicUrls());
            
            // Tag icons are cleared on every call but added only for a logged-in user viewing an
            // unsold item; an empty sold code counts as unsold.
            me_mark_icon.removeAllViews();
            if (HuzhuHouseApp.isLogin) {
                if (TextUtils.isEmpty(bean.getSold())
                        || !bean.getSold().equals("2")) {
                    ViewUtil.setMarkIconView(mContext, me_mark_icon,
                            bean.getUserTag());
                }
                // "1" means the user has already collected this house; any other value shows the
                // box unchecked.
                if (bean.getIsCollection().equals("1")) {
                    fav.setChecked(true);
                } else {
                    fav.setChecked(false);
                }
            } else {
                // A logged-out user always sees the box unchecked, whatever the bean says.
                fav.setChecked(false);
            }
            
            // A CheckBox toggles its checked state before onClick runs. So each branch below
            // either keeps that toggled state on success or sets the previous state back.
            fav.setOnClickListener(new android.view.View.OnClickListener() {
                
                @Override
                public void onClick(View view) {
                    
                    // A logged-out user is sent to login and the toggle is undone, so no request
                    // is made.
                    if (!HuzhuHouseApp.isLogin) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                        fav.setChecked(false);
                    } else {
                        
                        // The uid sent to the server comes from preferences, not from the bean,
                        // which holds the poster's uid.
                        String uid = PreferenceUtil.getString(mContext,
                                "KEY_UID");
                        // Hand-built JSON body, for example {"houseId":"12","uid":"34"}.
                        String content = "{\"houseId\":\"" + bean.getHouseId()
                                + "\",\"uid\":\"" + uid + "\"}";
                        
                        // The count is read when the click happens, so a quantity of "5" gives 5,
                        // and an empty quantity gives 0.
                        final int collectionCount = TextUtils.isEmpty(bean
                                .getHouseCollectionQuantity()) ? 0 : Integer
                                .valueOf(bean.getHouseCollectionQuantity());
                        
                        // The loading indicator is hidden again only inside the callback.
                        mLoading.showLoading();
                        // The bean's collection flag decides which request is sent, not the
                        // checkbox state, which has already flipped at this point.
                        if (bean.getIsCollection().equals("1")) {
                            CommonBusiness.commenHeadRequest(
                                    UrlManager.getCancelCollectHouseUrl(),
                                    content,
                                    new ICallbackListener<CommonHeadResult>() {
                                        
                                        @Override
                                        public void callback(int code,
                                                CommonHeadResult object) {
                                            // Every UI update in the callback runs only while
                                            // mContext is non-null.
                                            if (mContext != null) {
                                                
                                                if (code == ICallbackListener.CODE_SUCCESS) {
                                                    
                                                    // On success the bean is updated locally so the next
                                                    // click sends the opposite request. For example, a
                                                    // count of 5 becomes "4".
                                                    bean.setIsCollection("0");
                                                    bean.setHouseCollectionQuantity((collectionCount - 1)
                                                            + "");
                                                    fav.setText(bean
                                                            .getHouseCollectionQuantity());
                                                    
                                                    // Broadcasts the new flag and count for this house
                                                    // id through CommonBusiness.fireEvent, using the
                                                    // extra keys houseId, collection and
                                                    // CollectionQuantity.
                                                    EventData eventData = new EventData();
                                                    eventData.eventType = EventData.EVENT_COLLECTION_SUCCESS;
                                                    Intent intent = new Intent();
                                                    intent.putExtra("houseId",
                                                            bean.getHouseId());
                                                    intent.putExtra(
                                                            "collection",
                                                            bean.getIsCollection());
                                                    intent.putExtra(
                                                            "CollectionQuantity",
                                                            bean.getHouseCollectionQuantity());
                                                    eventData.intent = intent;
                                                    CommonBusiness
                                                            .fireEvent(eventData);
                                                    
                                                } else {
                                                    
                                                    // The server message is shown only when the result,
                                                    // its head and a non-empty message are all present;
                                                    // otherwise the failure is silent.
                                                    if (mContext != null
                                                            && object != null
                                                            && object.getHead() != null
                                                            && !TextUtils
                                                                    .isEmpty(object
                                                                            .getHead()
                                                                            .getMsg())) {
                                                        Toast.makeText(
                                                                mContext,
                                                                object.getHead()
                                                                        .getMsg(),
                                                                Toast.LENGTH_SHORT)
                                                                .show();
                                                    }
                                                    // The cancel failed, so the box is set back to
                                                    // checked to match the bean, which still says "1".
                                                    fav.setChecked(true);
                                                }
                                                
                                                // Runs after both outcomes, as long as mContext is
                                                // non-null.
                                                mLoading.hideLoading();
                                            }
                                        }
                                    });
                        } else {
                            // Collect request, sent when the bean is not yet marked as collected.
                            CommonBusiness.commenHeadRequest(
                                    UrlManager.getCollectHouseUrl(), content,
                                    new ICallbackListener<CommonHeadResult>() {
                                        
                                        @Override
                                        public void callback(int code,
                                                CommonHeadResult object) {
                                            if (mContext != null) {
                                                
                                                if (code == ICallbackListener.CODE_SUCCESS) {
                                                    
                                                    // On success the bean is marked "1" and the count
                                                    // rises by one. For example, 5 becomes "6", so the
                                                    // next click sends a cancel request.
                                                    bean.setIsCollection("1");
                                                    bean.setHouseCollectionQuantity((collectionCount + 1)
                                                            + "");
                                                    fav.setText(bean
                                                            .getHouseCollectionQuantity());
                                                    
                                                    // The event has the same shape as the cancel event,
                                                    // carrying the updated flag and count.
                                                    EventData eventData = new EventData();
                                                    eventData.eventType = EventData.EVENT_COLLECTION_SUCCESS;
                                                    Intent intent = new Intent();
                                                    intent.putExtra("houseId",
                                                            bean.getHouseId());
                                                    intent.putExtra(
                                                            "collection",
                                                            bean.getIsCollection());
                                                    intent.putExtra(
                                                            "CollectionQuantity",
                                                            bean.getHouseCollectionQuantity());
                                                    eventData.intent = intent;
                                                    CommonBusiness
                                                            .fireEvent(eventData);
                                                    
                                                } else {
                                                    
                                                    // Shows the server's message under the same null and
                                                    // empty checks used in the cancel branch.
                                                    if (mContext != null
                                                            && object != null
                                                            && object.getHead() != null
                                                            && !TextUtils
                                                                    .isEmpty(object
                                                                            .getHead()
                                                                            .getMsg())) {
                                                        Toast.makeText(
                                                                mContext,
                                                                object.getHead()
                                                                        .getMsg(),
                                                                Toast.LENGTH_SHORT)
                                                                .show();
                                                    }
                                                    // The collect failed, so the box is set back to
                                                    // unchecked, matching the bean's unchanged flag.
                                                    fav.setChecked(false);
                                                }
                                                // Runs after both outcomes, as long as mContext is
                                                // non-null.
                                                mLoading.hideLoading();
                                            }
                                        }
                                    });
                        }
                    }
                }
            });
            
        }
    }
    
    /**
     * Appends one row per attribute to house_detail_layou, in a fixed order. Here isRent is the
     * hasRentPrice value from setData. Property, property-right, unit-price and special rows
     * appear only for sell listings; floor, heating, wallpaper, air-conditioning and rent-type
     * rows appear only for rent listings. Most rows are added even when their value is empty.
     */
    private void setHouseDetail(HouseDetailResult bean, boolean isRent) {
        addHouseDetail(house_detail_layou,
                mContext.getString(R.string.add_house_lpmc_text),
                bean.getHouseName());
        
        // The city and area names are joined with no separator. Each part is skipped if its id is
        // not found, and the whole address row is left out when both are missing.
        RegionProvider provider = new RegionProvider(mContext);
        String lpdz = "";
        RegionResult cityBean = provider
                .findRegionByRegionId(bean.getCityId());
        RegionResult areaBean = provider
                .findRegionByRegionId(bean.getAreaId());
        if (cityBean != null) {
            lpdz += cityBean.getRegionName();
        }
        
        if (areaBean != null) {
            lpdz += areaBean.getRegionName();
        }
        
        if (!TextUtils.isEmpty(lpdz))
            addHouseDetail(house_detail_layou,
                    mContext.getString(R.string.add_house_lpdz_text), lpdz);
        
        // The detailed address is shown as stored, with no lookup.
        addHouseDetail(house_detail_layou,
                mContext.getString(R.string.add_house_xxdz_text),
                bean.getHouseDetailAddress());
        
        // House type codes are 1-based, so "3" picks strs[2]. A code outside the array leaves the
        // value empty while the row is still added.
        String text_fwlx = "";
        if (!TextUtils.isEmpty(bean.getHouseType())) {
            String[] strs = mContext.getResources().getStringArray(
                    R.array.house_type);
            int pos = Integer.valueOf(bean.getHouseType());
            if (pos - 1 >= 0 && pos - 1 < strs.length)
                text_fwlx = strs[pos - 1];
        }
        
        addHouseDetail(house_detail_layou,
                mContext.getString(R.string.house_detail_fwlx_text), text_fwlx);
        
        // Sell listings only: house property and property right, both decoded as 0-based indexes.
        if (!isRent) {
            String text_fwsx = "";
            if (!TextUtils.isEmpty(bean.getHouseProperty())) {
                String[] strs = mContext.getResources().getStringArray(
                        R.array.house_attribute);
                // 0-based here, unlike house type, so "0" picks the first label.
                int pos = Integer.valueOf(bean.getHouseProperty());
                if (pos >= 0 && pos < strs.length)
                    text_fwsx = strs[pos];
            }
            
            addHouseDetail(house_detail_layou,
                    mContext.getString(R.string.house_detail_fcsx_text),
                    text_fwsx);
            
            String text_cqsx = "";
            if (!TextUtils.isEmpty(bean.getUsageProperty())) {
                String[] strs = mContext.getResources().getStringArray(
                        R.array.property_right_attribute);
                // Property-right codes are also 0-based; an out-of-range code leaves the value
                // empty.
                int pos = Integer.valueOf(bean.getUsageProperty());
                if (pos >= 0 && pos < strs.length)
                    text_cqsx = strs[pos];
            }
            addHouseDetail(house_detail_layou,
                    mContext.getString(R.string.add_house_cqsx_text),
                    text_cqsx);
        }
        
        // Decoration codes are 1-based, like house type.
        String text_zxqk = "";
        if (!TextUtils.isEmpty(bean.getDecorationDegree())) {
            String[] strs = mContext.getResources().getStringArray(
                    R.array.zxcd);
            int pos = Integer.valueOf(bean.getDecorationDegree());
            if (pos - 1 >= 0 && pos - 1 < strs.length)
                text_zxqk = strs[pos - 1];
        }
        
        addHouseDetail(house_detail_layou,
                mContext.getString(R.string.house_detail_zxqk_text), text_zxqk);
        
        // Builds the layout text from three parts, each followed by two spaces. Unit is 1-based
        // while hall and washroom are 0-based, so unit "3", hall "2" and washroom "1" give js[2],
        // house_t[2] and house_w[1]. A missing or out-of-range part is simply left out.
        String text_fwjs = "";
        if (!TextUtils.isEmpty(bean.getUnit())) {
            String[] strs = mContext.getResources().getStringArray(R.array.js);
            int pos = Integer.valueOf(bean.getUnit());
            if (pos - 1 >= 0 && pos - 1 < strs.length)
                text_fwjs += strs[pos - 1] + "  ";
        }
        
        if (!TextUtils.isEmpty(bean.getHall())) {
            String[] strs = mContext.getResources().getStringArray(
                    R.array.house_t);
            int pos = Integer.valueOf(bean.getHall());
            if (pos >= 0 && pos < strs.length)
                text_fwjs += strs[pos] + "  ";
        }
        
        if (!TextUtils.isEmpty(bean.getWashroom())) {
            String[] strs = mContext.getResources().getStringArray(
                    R.array.house_w);
            int pos = Integer.valueOf(bean.getWashroom());
            if (pos >= 0 && pos < strs.length)
                text_fwjs += strs[pos] + "  ";
        }
        
        addHouseDetail(house_detail_layou,
                mContext.getString(R.string.house_detail_fwjs_text), text_fwjs);
        
        // Orientation codes are 1-based; an out-of-range code leaves the row empty.
        String text_fwcx = "";
        if (!TextUtils.isEmpty(bean.getOrientation())) {
            String[] orientation = mContext.getResources().getStringArray(
                    R.array.house_orientation);
            int pos = Integer.valueOf(bean.getOrientation());
            if (pos - 1 >= 0 && pos - 1 < orientation.length)
                text_fwcx = orientation[pos - 1];
        }
        
        addHouseDetail(house_detail_layou,
                mContext.getString(R.string.house_detail_fwcx_text), text_fwcx);
        
        // Area is shown as the raw value followed by ㎡, for example "89" becomes "89㎡".
        String text_mj = "";
        if (!TextUtils.isEmpty(bean.getAcreage()))
            text_mj = bean.getAcreage() + "㎡";
        
        addHouseDetail(house_detail_layou,
                mContext.getString(R.string.house_detail_fwmj_text), text_mj);
        
        // The total price text is filled only when the acreage is non-empty. It uses the rent or
        // sell price and format according to isRent, and the row label is chosen by isRent as
        // well.
        String text_zj = "";
        if (!TextUtils.isEmpty(bean.getAcreage())) {
            if (isRent)
                text_zj = mContext.getString(R.string.rent_house_price_text,
                        bean.getHouseRentPrice());
            else
                text_zj = mContext.getString(R.string.sell_house_price_text,
                        bean.getHouseSellPrice());
        }
        if (!isRent) {
            addHouseDetail(house_detail_layou,
                    mContext.getString(R.string.house_detail_fwzj_sell_text),
                    text_zj);
        } else {
            addHouseDetail(house_detail_layou,
                    mContext.getString(R.string.house_detail_fwzj_rent_text),
                    text_zj);
        }
        
        // Unit price is a sell-only row, shown as the raw value plus 元/㎡.
        if (!isRent) {
            String text_dj = "";
            if (!TextUtils.isEmpty(bean.getMetersPrice()))
                text_dj = bean.getMetersPrice() + "元/㎡";
            addHouseDetail(house_detail_layou,
                    mContext.getString(R.string.house_detail_fwdj_text),
                    text_dj);
        }
        
        // Nearby transport text is shown as stored.
        addHouseDetail(house_detail_layou,
                mContext.getString(R.string.house_detail_zbjt_text),
                bean.getTrafficDes());
        
        // Metro is a comma-separated list of 1-based line codes. For example, "2,5" gives strs[1]
        // + " " + strs[4] + " ". Empty entries are skipped, and so are codes outside the array.
        String text_dt = "";
        if (!TextUtils.isEmpty(bean.getMetro())) {
            String[] strs = mContext.getResources().getStringArray(
                    R.array.house_underground);
            String[] posStr = bean.getMetro().split(",");
            if (posStr != null && posStr.length > 0) {
                for (int i = 0; i < posStr.length; i++) {
                    if (!TextUtils.isEmpty(posStr[i])) {
                        // A non-numeric entry only loses that one line: the exception is printed
                        // and the loop moves on to the next entry.
                        try {
                            int pos = Integer.valueOf(posStr[i]);
                            if (pos - 1 >= 0 && pos - 1 < strs.length)
                                text_dt += strs[pos - 1] + " ";
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        addHouseDetail(house_detail_layou,
                mContext.getString(R.string.house_detail_dt_text), text_dt);
        
        // Completion year is the raw value followed by 年, for example "2008" becomes "2008年".
        String text_jgnf = "";
        if (!TextUtils.isEmpty(bean.getCompletedTime()))
            text_jgnf = bean.getCompletedTime() + "年";
        
        addHouseDetail(house_detail_layou,
                mContext.getString(R.string.house_detail_jgnf_text), text_jgnf);
        
        // Floor text is "own /total", for example "3 /18". If only one part is present, only that
        // part is shown.
        String text_szlc = "";
        if (!TextUtils.isEmpty(bean.getMyStorey()))
            text_szlc += bean.getMyStorey() + " /";
        
        if (!TextUtils.isEmpty(bean.getAllStorey()))
            text_szlc += bean.getAllStorey();
        
        addHouseDetail(house_detail_layou,
                mContext.getString(R.string.house_detail_szlc_text), text_szlc);
        
        // Elevator: "0" shows the no label and any other non-empty value shows yes; an empty value
        // leaves the row blank.
        String text_dtf = "";
        if (!TextUtils.isEmpty(bean.getElevator())) {
            if (bean.getElevator().equals("0")) {
                text_dtf = mContext.getString(R.string.add_house_no_text);
            } else {
                text_dtf = mContext.getString(R.string.add_house_yes_text);
            }
        }
        
        addHouseDetail(house_detail_layou,
                mContext.getString(R.string.house_detail_dtf_text), text_dtf);
        
        // Rent-only yes/no rows: only "1" shows yes, any other non-empty value shows no, and an
        // empty value leaves the row blank.
        if (isRent) {
            String text_db = "";
            if (!TextUtils.isEmpty(bean.getFloor())) {
                if (bean.getFloor().equals("1")) {
                    text_db = mContext.getString(R.string.house_detail_yes_text);
                } else {
                    text_db = mContext.getString(R.string.house_detail_no_text);
                }
            }
            
            addHouseDetail(house_detail_layou,
                    mContext.getString(R.string.house_detail_sfydb_text),
                    text_db);
            
            String text_dr = "";
            if (!TextUtils.isEmpty(bean.getGroundheating())) {
                if (bean.getGroundheating().equals("1")) {
                    text_dr = mContext.getString(R.string.house_detail_yes_text);
                } else {
                    text_dr = mContext.getString(R.string.house_detail_no_text);
                }
            }
            
            addHouseDetail(house_detail_layou,
                    mContext.getString(R.string.house_detail_sfydr_text),
                    text_dr);
            
            String text_qz = "";
            if (!TextUtils.isEmpty(bean.getWallpaper())) {
                if (bean.getWallpaper().equals("1")) {
                    text_qz = mContext.getString(R.string.house_detail_yes_text);
                } else {
                    text_qz = mContext.getString(R.string.house_detail_no_text);
                }
            }
            
            addHouseDetail(house_detail_layou,
                    mContext.getString(R.string.house_detail_sfyqz_text),
                    text_qz);
            
            String text_kt = "";
            if (!TextUtils.isEmpty(bean.getAircondition())) {
                if (bean.getAircondition().equals("1")) {
                    text_kt = mContext.getString(R.string.house_detail_yes_text);
                } else {
                    text_kt = mContext.getString(R.string.house_detail_no_text);
                }
            }
            
            addHouseDetail(house_detail_layou,
                    mContext.getString(R.string.house_detail_sfykt_text),
                    text_kt);
        }
        
        // Special features are matched by substring, so each digit 1 to 5 found anywhere in the
        // text adds its label. For example, "1,5" adds the first and fifth labels.
        if (!isRent) {
            String text_qt = "";
            if (!TextUtils.isEmpty(bean.getSpecial())) {
                if (bean.getSpecial().contains("1")) {
                    text_qt += mContext.getString(R.string.add_house_mj_mwwy_text) + " ";
                }
                
                if (bean.getSpecial().contains("2")) {
                    text_qt += mContext.getString(R.string.add_house_mj_mwbwy_text) + " ";
                }
                
                if (bean.getSpecial().contains("3")) {
                    text_qt += mContext.getString(R.string.add_house_mj_mewy_text) + " ";
                }
                
                if (bean.getSpecial().contains("4")) {
                    text_qt += mContext.getString(R.string.add_house_mj_mebwy_text) + " ";
                }
                
                if (bean.getSpecial().contains("5")) {
                    text_qt += mContext.getString(R.string.add_house_mj_xqf_text) + " ";
                }
            }
            addHouseDetail(house_detail_layou,
                    mContext.getString(R.string.house_detail_qt_text), text_qt);
        } else {
            // For rent listings the rent-type row is added only when the code is non-empty. Codes
            // 1 to 4 become labels, and any other code is shown as the trimmed raw text.
            if (!TextUtils.isEmpty(bean.getRentType())) {
                String rentType = bean.getRentType().trim();
                if (rentType.equals("1")) {
                    rentType = mContext.getString(R.string.add_house_renttype_hz_text);
                } else if (rentType.equals("2")) {
                    rentType = mContext.getString(R.string.add_house_renttype_dz_text);
                } else if(rentType.equals("3")) {
                    rentType = mContext.getString(R.string.add_house_renttype_zz_text);
                } else if(rentType.equals("4")) {
                    rentType = mContext.getString(R.string.add_house_renttype_zhuanz_text);
                }
                addHouseDetail(house_detail_layou,
                        mContext.getString(R.string.add_house_renttype_text), rentType);
            }
        }
    }
    
    /**
     * Builds one horizontal row and appends it to root: a fixed-width title column, then a value
     * that fills the remaining width. Both texts are shown as given, so an empty value still
     * produces a row.
     */
    private void addHouseDetail(LinearLayout root, String title, String value) {
        LinearLayout child = new LinearLayout(mContext);
        child.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        child.setOrientation(LinearLayout.HORIZONTAL);
        child.setGravity(Gravity.LEFT);
        
        // Sizes are converted from dp to pixels: a 90dp title column, 20dp left padding and 2dp
        // padding on the other sides.
        int title_width = ScreenUtil.dip2px(90.0F);
        int padding_left = ScreenUtil.dip2px(20.0F);
        int padding = ScreenUtil.dip2px(2.0F);
        
        TextView title_tv = new TextView(mContext);
        title_tv.setLayoutParams(new ViewGroup.LayoutParams(title_width,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        title_tv.setPadding(padding_left, padding, padding, padding);
        // The title and value use the same size and color, so only the title column's fixed width
        // sets them apart.
        title_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        title_tv.setTextColor(0xFFF8981F);
        title_tv.setGravity(Gravity.LEFT);
        title_tv.setText(title);
        
        TextView value_tv = new TextView(mContext);
        value_tv.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        value_tv.setPadding(padding_left, padding, padding, padding);
        value_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        value_tv.setTextColor(0xFFF8981F);
        value_tv.setGravity(Gravity.LEFT);
        value_tv.setText(value);
        
        child.addView(title_tv);
        child.addView(value_tv);
        // Rows appear in the order they are added, which is why setData empties root before
        // calling setHouseDetail.
        root.addView(child);
    }
    
}

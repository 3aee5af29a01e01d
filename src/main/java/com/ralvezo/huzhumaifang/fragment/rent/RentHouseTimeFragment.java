/*
 * Loads the first page of rent listings into a pull-to-refresh XListView through a SellAdapter in
 * rent mode. It sends sortType "1", where RentHouseHotFragment sends "2". One instance is cached
 * statically and is cleared by its own onDestroy or by release, which RentHouseFragment calls.
 */
package com.ralvezo.huzhumaifang.fragment.rent;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.adapter.sell.SellAdapter;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.fragment.app.BaseFragment;
import com.ralvezo.huzhumaifang.widget.pulltorefresh.XListView;

import java.util.EventListener;

import org.json.JSONException;
import org.json.JSONObject;

public class RentHouseTimeFragment extends BaseFragment implements EventListener {
    private static RentHouseTimeFragment mInstance;
    private static Context mContext;
    private SellAdapter mAdapter;
    private XListView mListView;

    public static boolean isInstanceNull() {
        return mInstance == null;
    }

    public static BaseFragment getInstance() {
        if (mInstance == null) {
            mInstance = new RentHouseTimeFragment();
        }
        return mInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mView = View.inflate(mContext, R.layout.sell_house_fragment, null);
        findViews();
        setListeners();
        setViews();
        // Runs last because it uses mAdapter, which findViews creates and setViews switches to
        // rent mode.
        request();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaves the statics alone if a different instance is cached, so only the cached
        // fragment's own destruction resets them.
        if (mInstance == this || mInstance == null) {
            mContext = null;
            mInstance = null;
        }
    }

    private void findViews() {
        mListView = (XListView) mView.findViewById(R.id.listview);
        mAdapter = new SellAdapter(mContext, mListView, UrlManager.getHouseListUrl());
        mListView.setPullRefreshEnable(true);
    }

    private void setViews() {
        mAdapter.setRentHouse(true);
    }

    private void setListeners() {

    }

    public void request() {
        JSONObject json = new JSONObject();
        try {
            // The value is the text "{}" rather than a JSONObject, so it is serialized as a quoted
            // string. pageNum 1 always asks for the first page.
            json.put("searchCondition", "{}");
            json.put("pageNum", 1);
            json.put("sellRentType", "2");
            json.put("sortType", "1");
            mAdapter.requestData(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void release() {
        mInstance = null;
    }
}

/*
 * Shows house search results for sale or for rent. The intent supplies a rent flag, a request URL
 * and a JSON request body as a string. onCreate binds a SellAdapter to the list with that URL,
 * picks the title and rent mode from the flag, and then has the adapter fetch data with the parsed
 * body.
 */
package com.ralvezo.huzhumaifang.activity.search;

import android.os.Bundle;
import android.widget.ListView;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.base.NdAnalyticsActivity;
import com.ralvezo.huzhumaifang.adapter.sell.SellAdapter;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultActivity extends NdAnalyticsActivity {
	
	public static final String KEY_SEARCH_RENT = "KEY_SEARCH_RENT";
	public static final String KEY_SEARCH_URL = "KEY_SEARCH_URL";
	public static final String KEY_SEARCH_CONTENT = "KEY_SEARCH_CONTENT";
	private boolean isSearchRent = false;
	private String mUrl = "";
	private String mContent = "";
	private ListView mListView;
	private SellAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result_activity);
		
		// An absent flag falls back to false, so the results are then treated as houses for sale.
		isSearchRent = getIntent().getBooleanExtra(KEY_SEARCH_RENT, false);
		mUrl = getIntent().getStringExtra(KEY_SEARCH_URL);
		mContent = getIntent().getStringExtra(KEY_SEARCH_CONTENT);
		
		findViews();
		setViews();
		setListeners();
		
		request();
	}
	
	private void findViews() {
		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new SellAdapter(this, mListView, mUrl);
	}
	
	private void setViews() {
		if (isSearchRent) {
			ViewUtil.initTopBackView(this, getString(R.string.search_rent_result_title));
		}
		else {
			ViewUtil.initTopBackView(this, getString(R.string.search_sell_result_title));
		}
		
		mAdapter.setRentHouse(isSearchRent);
	}
	
	private void setListeners() {
		
	}
	
	/**
	 * Parses the stored content string into JSON and hands it to the adapter. A parse failure is
	 * only printed, and no request is made.
	 */
	public void request() {
		JSONObject json = null;
		try {
			json = new JSONObject(mContent);
			mAdapter.requestData(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

/*
 * Lists the volunteers for one step through an InformationVolunteerAdapter bound to the
 * step-volunteer URL. onCreate inflates the layout, builds the adapter, and requests data for the
 * step id passed to the constructor.
 */
package com.ralvezo.huzhumaifang.fragment.remarks;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.adapter.information.InformationVolunteerAdapter;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.fragment.app.BaseFragment;
import com.ralvezo.huzhumaifang.widget.pulltorefresh.XListView;

public class RemarksVolunteerFragment extends BaseFragment {
	private static RemarksVolunteerFragment mInstance;
	private Context mContext;
	private InformationVolunteerAdapter mAdapter;
	private XListView mListView;
	private String mStepId = "";

	// The system rebuilds the fragment through this one after a rotation or a restore.
	public RemarksVolunteerFragment() {
	}

	public RemarksVolunteerFragment(String stepId) {
		mStepId = stepId;
	}

	/**
	 * Returns the cached fragment. A different stepId passed while one is cached is not applied.
	 */
	public static BaseFragment getInstance(String stepId) {
		if (mInstance == null) {
			mInstance = new RemarksVolunteerFragment(stepId);
		}
		return mInstance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		mView = View.inflate(mContext, R.layout.information_volunteer_fragment,
				null);
		findViews();
		setListeners();
		setViews();
		request();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mContext = null;
		// Clears the cache unconditionally, so the next getInstance call builds a new fragment
		// with the step id it is then given.
		mInstance = null;
	}

	private void findViews() {
		mListView = (XListView) mView.findViewById(R.id.listview);
		mAdapter = new InformationVolunteerAdapter(mContext, mListView,
				UrlManager.getStepVolunteerListUrl());
	}

	private void setViews() {

	}

	private void setListeners() {

	}

	/**
	 * Guarded so that a call made before findViews has created the adapter does nothing.
	 */
	private void request() {
		if (mAdapter != null) {
			mAdapter.requestStep(mStepId);
		}
	}
}

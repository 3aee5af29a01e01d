/*
 * A footer for a list that switches between a loading state, with a spinning progress image, and
 * an error state, with a retry text the user can tap. It starts in the loading state. Both states
 * swap the wait and refresh parts with INVISIBLE rather than GONE, so the footer keeps its height.
 */
package com.ralvezo.huzhumaifang.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvezo.huzhumaifang.R;

public class ListFooterView {
	private final String TAG = getClass().getSimpleName();
	Context mContext;
	View mFooterView;
	ImageView mFootProgress;

	public ListFooterView(LayoutInflater inflater, Context context) {
		mContext = context;
		mFooterView = inflater.inflate(R.layout.footer_wait, null);
		mFootProgress = (ImageView) mFooterView.findViewById(R.id.foot_progress);
		showFooterViewWaiting();
	}

	public View getFooterView() {
		return mFooterView;
	}

	public void hideFooterView() {
		mFooterView.setVisibility(View.GONE);
	}

	public void showFooterViewWaiting() {
		showWaitProgress();
		mFooterView.setVisibility(View.VISIBLE);
		mFooterView.findViewById(R.id.wait).setVisibility(View.VISIBLE);
		mFooterView.findViewById(R.id.refresh).setVisibility(View.INVISIBLE);
	}

	/**
	 * The refresh view's text is left unchanged, so a tip set by the two-argument form is still
	 * shown.
	 */
	public void showFooterViewError(View.OnClickListener listener) {
		hideWaitProgress();
		mFooterView.setVisibility(View.VISIBLE);
		mFooterView.findViewById(R.id.wait).setVisibility(View.INVISIBLE);
		mFooterView.findViewById(R.id.refresh).setVisibility(View.VISIBLE);
		mFooterView.findViewById(R.id.refresh).setOnClickListener(listener);
	}
	
	public void showFooterViewError(String tip, View.OnClickListener listener) {
		hideWaitProgress();
		mFooterView.setVisibility(View.VISIBLE);
		mFooterView.findViewById(R.id.wait).setVisibility(View.INVISIBLE);
		TextView text = (TextView) mFooterView.findViewById(R.id.refresh);
		text.setVisibility(View.VISIBLE);
		text.setOnClickListener(listener);
		text.setText(tip);
	}

	/**
	 * The loading_ring animation with a linear interpolator turns at a constant speed, and it
	 * restarts on each call.
	 */
	private void showWaitProgress() {
		Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.loading_ring);
		anim.setInterpolator(new LinearInterpolator());
		mFootProgress.startAnimation(anim);
	}

	/**
	 * The error states call this to stop the spin before the wait part is hidden.
	 */
	private void hideWaitProgress() {
		if (mFootProgress != null) {
			mFootProgress.clearAnimation();
		}
	}

}

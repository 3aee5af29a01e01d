/*
 * Base fragment that logs each lifecycle callback it overrides under one tag, with the concrete
 * class name, and manages a single content view held in mView. Subclasses build mView, and
 * onCreateView returns it, first calling onCreate again if it is still null. onDestroyView
 * detaches the view from its parent so it can be returned again, and onDestroy empties and drops
 * it. The empty hooks at the end are for subclasses to override.
 */
package com.ralvezo.huzhumaifang.fragment.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvezo.huzhumaifang.util.log.LogUtil;

import java.lang.reflect.Field;

public class BaseFragment extends Fragment {

	/**
	 * Content view kept across view destruction; subclasses assign it, and only onDestroy clears
	 * it.
	 */
	protected View mView;
	private String TAG = "Fragment Lifecycle";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		LogUtil.i(TAG, getClass().getName() + " onAttach");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i(TAG, getClass().getName() + " onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		LogUtil.i(TAG, getClass().getName() + " onCreateView");
		// Calling onCreate here also re-runs any subclass setup inside it, such as
		// InformationForumFragment's request; if mView is still null afterwards, the fragment has
		// no UI.
		if (mView == null) {
			onCreate(savedInstanceState);
		}
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtil.i(TAG, getClass().getName() + " onActivityCreated");
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtil.i(TAG, getClass().getName() + " onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.i(TAG, getClass().getName() + " onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtil.i(TAG, getClass().getName() + " onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		LogUtil.i(TAG, getClass().getName() + " onStop");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogUtil.i(TAG, getClass().getName() + " onDestroyView");
		// A view kept from an earlier onCreateView may still sit in its old container, and Android
		// will not add a view that already has a parent, so it is removed before the next
		// onCreateView returns it.
		if (mView != null && mView.getParent() instanceof ViewGroup) {
			((ViewGroup) mView.getParent()).removeView(mView);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.i(TAG, getClass().getName() + " onDestroy");
		// Clearing the children and the reference means the next onCreate builds a fresh view.
		if (mView instanceof ViewGroup) {
			((ViewGroup) mView).removeAllViewsInLayout();
		}

		mView = null;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		LogUtil.i(TAG, getClass().getName() + " onDetach");
		// Reflection sets the support Fragment's private child fragment manager to null on detach;
		// if no field of that name exists, or access is refused, detach fails with a
		// RuntimeException.
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Empty hooks; subclasses override the ones they need, as InformationForumFragment does with
	 * release.
	 */
	public void onSelected() {
	}

	public void scrollToTop() {
	}

	public void release() {
		
	}
}

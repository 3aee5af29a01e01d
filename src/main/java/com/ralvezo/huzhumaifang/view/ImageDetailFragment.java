/*
 * Shows one image over a loading indicator, loaded by URL with the shared Universal Image Loader
 * and HuzhuHouseApp.options. newInstance stores the URL in the arguments. onCreateView inflates
 * the layout, reads the URL back and starts the load, with a listener that switches the indicator.
 */
package com.ralvezo.huzhumaifang.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvezo.huzhumaifang.HuzhuHouseApp;
import com.ralvezo.huzhumaifang.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * One full-screen image of the snapshot viewer. The URL lives in the arguments, so the state
 * pager adapter can rebuild the fragment.
 */
public class ImageDetailFragment extends Fragment {

	/**
	 * Argument key shared by newInstance and onCreateView.
	 */
	private static final String KEY_URL = "url";

	public static ImageDetailFragment newInstance(String imageUrl) {
		ImageDetailFragment fragment = new ImageDetailFragment();
		Bundle args = new Bundle();
		args.putString(KEY_URL, imageUrl);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the pager attaches the returned view itself.
		View view = inflater.inflate(R.layout.image_detail_fragment, container, false);
		ImageView image = (ImageView) view.findViewById(R.id.image);
		final View loading = view.findViewById(R.id.loading);
		// A fragment created without newInstance has no arguments, and a null URL is then passed
		// to displayImage.
		String url = getArguments() != null ? getArguments().getString(KEY_URL) : null;
		// The spinner shows until the image has loaded or failed.
		ImageLoader.getInstance().displayImage(url, image, HuzhuHouseApp.options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				loading.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				loading.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				loading.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				// Cancellation also hides the indicator, so none of the four outcomes leaves it
				// visible.
				loading.setVisibility(View.GONE);
			}
		});
		return view;
	}
}

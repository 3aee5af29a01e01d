/*
 * onCreate first seeds the shared selection from the intent and builds the adapter over mImgList.
 * It then wires the two buttons and starts a background media store query, whose paths replace
 * mImgList on the UI thread. GirdItemAdapter reads and writes the static selection directly, so
 * finishing with RESULT_OK leaves it holding the user's choice.
 */
package com.ralvezo.huzhumaifang.activity.sell;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.base.NdAnalyticsActivity;
import com.ralvezo.huzhumaifang.adapter.sell.GirdItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片: a grid of the pictures on the device's storage, newest first. The caller passes its
 * current selection in "KEY_SELECTED_IMG" and the picker starts from it; "KEY_MAX_NINE" raises
 * the limit to 9. "完成" returns RESULT_OK and the chosen local paths are read back from
 * GirdItemAdapter.mSelectedImage, not from the result Intent. "取消" and back return
 * RESULT_CANCELED, which the callers ignore.
 */
public class SelectPhotoActivity extends NdAnalyticsActivity {

	private static final String KEY_SELECTED_IMG = "KEY_SELECTED_IMG";
	private static final String KEY_MAX_NINE = "KEY_MAX_NINE";
	/** 发帖和志愿者证件图片的上限 */
	private static final int MAX_COUNT = 3;
	private static final int MAX_COUNT_NINE = 9;

	private Context mContext;
	private GridView mGridView;
	private Button quxiao_btn;
	private Button selected_photo_btn;
	private GirdItemAdapter mAdapter;
	private List<String> mImgList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sell_photo_select_view);
		mContext = this;
		// An intent with KEY_MAX_NINE true gives 9; a missing or false extra gives 3.
		int maxCount = getIntent().getBooleanExtra(KEY_MAX_NINE, false) ? MAX_COUNT_NINE : MAX_COUNT;
		// A copy, never the caller's list: the callers clear their own list before they add
		// mSelectedImage back into it.
		GirdItemAdapter.mSelectedImage = new ArrayList<String>();
		ArrayList<String> selected = getIntent().getStringArrayListExtra(KEY_SELECTED_IMG);
		if (selected != null) {
			// A missing extra leaves the selection empty.
			GirdItemAdapter.mSelectedImage.addAll(selected);
		}
		// The adapter keeps mImgList itself rather than a copy, so the refill done in loadImages
		// shows once notifyDataSetChanged runs.
		mAdapter = new GirdItemAdapter(mContext, mImgList, maxCount);
		findViews();
		setViews();
		setListeners();
		// Runs last, after the grid has its adapter, because the loaded paths are delivered to
		// mAdapter.
		loadImages();
	}

	private void findViews() {
		mGridView = (GridView) findViewById(R.id.gird_photo_list);
		quxiao_btn = (Button) findViewById(R.id.quxiao_btn);
		selected_photo_btn = (Button) findViewById(R.id.selected_photo_btn);
	}

	private void setViews() {
		mGridView.setAdapter(mAdapter);
	}

	private void setListeners() {
		quxiao_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		selected_photo_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	/**
	 * The media store is read off the main thread; the grid is filled on it afterwards.
	 */
	private void loadImages() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<String> paths = queryImages();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// mImgList is only changed here, on the UI thread where the grid reads it.
						// The refill replaces the list rather than appending to it.
						mImgList.clear();
						mImgList.addAll(paths);
						mAdapter.notifyDataSetChanged();
					}
				});
			}
		}).start();
	}

	/**
	 * 本地图片的绝对路径, most recently changed first.
	 */
	private List<String> queryImages() {
		List<String> paths = new ArrayList<String>();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// A null cursor yields an empty list and an empty grid.
		if (cursor == null) {
			return paths;
		}
		try {
			while (cursor.moveToNext()) {
				// Index 0 is DATA, the only column in the projection.
				String path = cursor.getString(0);
				if (!TextUtils.isEmpty(path)) {
					paths.add(path);
				}
			}
		} finally {
			// The cursor is closed even when reading it throws.
			cursor.close();
		}
		return paths;
	}
}

/*
 * Backs the picture grid. getView reuses a holder, asks PhotoLoader to load the path into the cell
 * and draws the mark from whether mSelectedImage contains the path. Each cell's click handler
 * toggles that path in the static list, refuses to add past mMaxCount and updates only that cell's
 * mark.
 */
package com.ralvezo.huzhumaifang.adapter.sell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.util.image.PhotoLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片的网格: each cell shows a local picture and a mark, and a tap on the cell selects or
 * unselects it. The selection lives in the static mSelectedImage, which is how
 * SelectPhotoActivity hands the chosen paths back to the screen that started it.
 */
public class GirdItemAdapter extends BaseAdapter {

	/**
	 * 已选中图片的路径, in the order they were picked. Entries the grid does not show (for
	 * example the http:// pictures of a house being edited) stay in it and count towards the
	 * maximum.
	 */
	public static List<String> mSelectedImage = new ArrayList<String>();

	private Context mContext;
	/**
	 * The caller's list, not a copy; its changes show after notifyDataSetChanged.
	 */
	private List<String> mImgList;
	/**
	 * SelectPhotoActivity passes 3 or 9.
	 */
	private int mMaxCount;

	public GirdItemAdapter(Context context, List<String> imgList, int maxCount) {
		mContext = context;
		mImgList = imgList;
		mMaxCount = maxCount;
	}

	@Override
	public int getCount() {
		return mImgList.size();
	}

	@Override
	public String getItem(int position) {
		return mImgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			// Inflated against the grid so the cell keeps the height its layout gives it.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.sell_photo_grid_item, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.id_item_image);
			holder.select = (ImageView) convertView.findViewById(R.id.id_item_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final String path = getItem(position);
		PhotoLoader.getInstance(3, PhotoLoader.Type.LIFO).loadImage(path, holder.image);
		// The mark is redrawn on every bind, because a recycled cell would otherwise keep the
		// previous path's mark.
		setSelectView(holder, mSelectedImage.contains(path));

		// The listener is set again on every bind so it captures this bind's path and holder, not
		// those of the cell's earlier use.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSelectedImage.contains(path)) {
					// Removes the first entry equal to the path; paths are compared as strings.
					mSelectedImage.remove(path);
					setSelectView(holder, false);
				} else if (mSelectedImage.size() >= mMaxCount) {
					// Full: nothing is added until a picture is unselected.
					Toast.makeText(mContext, mContext.getString(R.string.max_img_tip, mMaxCount),
							Toast.LENGTH_SHORT).show();
				} else {
					mSelectedImage.add(path);
					setSelectView(holder, true);
				}
			}
		});
		return convertView;
	}

	private void setSelectView(ViewHolder holder, boolean selected) {
		holder.select.setImageResource(selected ? R.drawable.pictures_selected : R.drawable.picture_unselected);
	}

	public class ViewHolder {
		public ImageView image;
		public ImageView select;
	}
}

/*
 * Adapts a list of forum entries to rows that show a title and the first small picture. Recycled
 * row views are reused through a holder kept in the view's tag. The adapter reads the caller's
 * list directly, and the item id is the position.
 */
package com.ralvezo.huzhumaifang.adapter.information;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvezo.huzhumaifang.HuzhuHouseApp;
import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.bean.ForumResult;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class InformationForumAdapter extends BaseAdapter {
	private List<ForumResult> mList = new ArrayList<ForumResult>();
	private Context mContext;

	public InformationForumAdapter(Context context, List<ForumResult> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ForumResult bean = mList.get(position);
		ForumViewHolder holder;
		// A row is inflated only when no recycled view is passed in, and its holder is stored as
		// the tag for later reuse.
		if (convertView == null) {
			holder = new ForumViewHolder();
			convertView = View.inflate(mContext, R.layout.item_forum_hot, null);
			holder.item_hot_image = (ImageView) convertView
					.findViewById(R.id.item_hot_image);
			holder.item_hot_text = (TextView) convertView.findViewById(R.id.item_hot_text);
			convertView.setTag(holder);
		} else {
			holder = (ForumViewHolder) convertView.getTag();
		}

		if (bean != null) {
			holder.item_hot_text.setText(bean.getTitle());
			// With no picture URLs, passing null replaces a reused row's old picture with the
			// options' empty-URI image.
			if (bean.getSmallPicUrls() != null
					&& bean.getSmallPicUrls().size() > 0) {
				ImageLoader.getInstance().displayImage(
						bean.getSmallPicUrls().get(0), holder.item_hot_image,
						HuzhuHouseApp.options);
			} else {
				ImageLoader.getInstance().displayImage(null, holder.item_hot_image, HuzhuHouseApp.options);
			}
		}
		return convertView;
	}

	public class ForumViewHolder {
		public ImageView item_hot_image;
		public TextView item_hot_text;
	}

}

/*
 * Renders hot forum posts into a given LinearLayout as inflated rows separated by thin dividers,
 * the same way ForumHotArticleView does for articles. Each row shows markers for hot posts and for
 * posts with pictures, a title prefixed by coloured HTML labels, reply and view counts, the author
 * and date, and the first small picture. Tapping the row or its title opens
 * InformationPostDetailActivity with the post and forum ids.
 */
package com.ralvezo.huzhumaifang.fragment.information;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvezo.huzhumaifang.HuzhuHouseApp;
import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.information.InformationPostDetailActivity;
import com.ralvezo.huzhumaifang.bean.PostResult;
import com.ralvezo.huzhumaifang.util.ui.ScreenUtil;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ForumHotPostView {

	private Context mContext;
	private LinearLayout mListView;

	public ForumHotPostView(Context context, LinearLayout listview) {
		mContext = context;
		mListView = listview;
	}

	/**
	 * Clears and rebuilds the container on each call: n posts give n rows and n-1 dividers,
	 * because dividers sit only between rows. A null entry adds an unfilled row with no tag and no
	 * click handling.
	 */
	public void addListView(List<PostResult> list) {
		mListView.removeAllViewsInLayout();
		for (int i = 0; i < list.size(); i++) {
			PostResult bean = list.get(i);
			View view = View.inflate(mContext, R.layout.item_hot_post, null);

			if (bean != null) {
				setViewContent(view, bean);
				view.setTag(bean);
			}
			mListView.addView(view);

			if (i != list.size() - 1) {
				addDivider();
			}
		}
	}

	protected void setViewContent(View view, final PostResult bean) {

		ImageView post_hot = (ImageView) view.findViewById(R.id.post_hot);
		ImageView post_pic = (ImageView) view.findViewById(R.id.post_pic);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView nickname = (TextView) view.findViewById(R.id.nickname);
		TextView date = (TextView) view.findViewById(R.id.date);
		TextView post_reply = (TextView) view.findViewById(R.id.post_reply);
		ImageView icon = (ImageView) view.findViewById(R.id.icon);

		// Flags are compared as strings against "1"; any other value, including null, hides the
		// marker.
		if ("1".equals(bean.getIsHot())) {
			post_hot.setVisibility(View.VISIBLE);
		} else {
			post_hot.setVisibility(View.GONE);
		}

		// The picture marker depends on picIds being non-empty, not on smallPicUrls, which only
		// drive the icon further down.
		if (TextUtils.isEmpty(bean.getPicIds())) {
			post_pic.setVisibility(View.GONE);
		} else {
			post_pic.setVisibility(View.VISIBLE);
		}

		// Labels are appended in a fixed order: top, then good, then at most one type label. For
		// example, isTop "1", isGood "0" and postType "2" give the top fragment followed by the fx
		// fragment. A post with none of these set leaves postType empty.
		String postType = "";
		//置顶1
		if ("1".equals(bean.getIsTop())) {
			postType += ViewUtil.getTextStyle(
					mContext.getString(R.string.information_forum_post_top),
					"#FD0202");
		}
		//精品1
		if ("1".equals(bean.getIsGood())) {
			postType += ViewUtil
					.getTextStyle(
							mContext.getString(R.string.information_forum_post_good),
							"#39981F");
		}
		
		//帖子类型
		//园采1
		if ("1".equals(bean.getPostType())) {
			postType += ViewUtil.getTextStyle(
					mContext.getString(R.string.information_forum_post_yc),
					"#808080");
		} else if ("2".equals(bean.getPostType())) {
			//分销2
			postType += ViewUtil.getTextStyle(
					mContext.getString(R.string.information_forum_post_fx),
					"#808080");
		} else if ("3".equals(bean.getPostType())) {
			//帖帖3
			postType += ViewUtil.getTextStyle(
					mContext.getString(R.string.information_forum_post_tt),
					"#808080");
		}


		// The label fragments are HTML, so the whole formatted string is parsed by Html.fromHtml.
		// The title is escaped first, so it shows as typed.
		title.setText(Html.fromHtml(mContext.getString(
				R.string.information_forum_post_title, postType,
				TextUtils.htmlEncode(bean.getTitle()))));
		// The reply count fills the first format argument and the view count the second.
		post_reply
				.setText(mContext.getString(
						R.string.information_forum_view_reply_title,
						bean.getReplyQuantity(), bean.getViewQuantity()));

		nickname.setText(bean.getNickname());
		date.setText(bean.getCreateTime());

		// Title and row both open the same detail screen, keyed by KEY_POST_ID and KEY_FORUM_ID.
		title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext,
						InformationPostDetailActivity.class);
				intent.putExtra("KEY_POST_ID", bean.getPostId());
				intent.putExtra("KEY_FORUM_ID", bean.getForumId());
				mContext.startActivity(intent);
			}
		});

		// With no small pictures, icon keeps its inflated image.
		if (bean.getSmallPicUrls() != null && bean.getSmallPicUrls().size() > 0) {
			ImageLoader.getInstance().displayImage(
					bean.getSmallPicUrls().get(0), icon,
					HuzhuHouseApp.options);
		}

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext,
						InformationPostDetailActivity.class);
				intent.putExtra("KEY_POST_ID", bean.getPostId());
				intent.putExtra("KEY_FORUM_ID", bean.getForumId());
				mContext.startActivity(intent);
			}
		});

	}

	private void addDivider() {
		TextView view = new TextView(mContext);
		view.setBackgroundResource(R.color.item_divider);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				ScreenUtil.dip2px(0.5f));
		mListView.addView(view, params);
	}

}

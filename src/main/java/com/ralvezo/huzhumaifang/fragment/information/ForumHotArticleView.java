/*
 * Renders articles as inflated rows inside a given LinearLayout instead of through an adapter,
 * with a thin divider between rows. Tapping a row or its title opens the article in
 * CommonWebViewActivity. The detail URL carries the user's uid only when the user is logged in.
 */
package com.ralvezo.huzhumaifang.fragment.information;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvezo.huzhumaifang.HuzhuHouseApp;
import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.bean.ArticleResult;
import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.util.ui.ScreenUtil;
import com.ralvezo.huzhumaifang.web.CommonWebViewActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ForumHotArticleView {

	private Context mContext;
	private LinearLayout mListView;

	public ForumHotArticleView(Context context, LinearLayout listview) {
		mContext = context;
		mListView = listview;
	}

	/**
	 * Rebuilds the container from scratch on each call. For example, three articles give five
	 * children: row, divider, row, divider, row, because no divider follows the last row. An empty
	 * list leaves the container empty. A null entry still adds an inflated row, but it is left
	 * unfilled, with no tag and no click handling.
	 */
	public void addListView(List<ArticleResult> list) {
		mListView.removeAllViewsInLayout();
		for (int i = 0; i < list.size(); i++) {
			ArticleResult bean = list.get(i);
			View view = View.inflate(mContext, R.layout.item_forum_article,
					null);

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

	/**
	 * Fills one row from bean. The icon loads only the first small picture URL, and keeps its
	 * inflated image when there is none.
	 */
	protected void setViewContent(View view, final ArticleResult bean) {

		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView source_tv = (TextView) view.findViewById(R.id.source_tv);
		TextView date_tv = (TextView) view.findViewById(R.id.date_tv);

		title.setText(bean.getTitle());
		date_tv.setText(bean.getCreateTime());
		source_tv.setText(bean.getAuthor());

		if (bean.getSmallPicUrls() != null && bean.getSmallPicUrls().size() > 0) {
			ImageLoader.getInstance().displayImage(
					bean.getSmallPicUrls().get(0), icon,
					HuzhuHouseApp.options);
		}

		// The title gets its own listener that builds the same intent as the row's, so a tap on
		// either opens the article.
		title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, CommonWebViewActivity.class);
				intent.putExtra("id", bean.getArticleId());
				// Login state is read when the tap happens, not when the row was built, so logging
				// in after rendering changes which URL is sent.
				if (HuzhuHouseApp.isLogin) {
					intent.putExtra("URL", UrlManager
							.getInformationDetailUrl(bean.getArticleId(),
									CommonBusiness.getUid()));
				} else {
					intent.putExtra(
							"URL",
							UrlManager.getUnLoginInformationDetailUrl(bean
									.getArticleId()));
				}
				intent.putExtra("content", bean.getTitle());
				mContext.startActivity(intent);				
			}
		});

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, CommonWebViewActivity.class);
				intent.putExtra("id", bean.getArticleId());
				if (HuzhuHouseApp.isLogin) {
					intent.putExtra("URL", UrlManager
							.getInformationDetailUrl(bean.getArticleId(),
									CommonBusiness.getUid()));
				} else {
					intent.putExtra(
							"URL",
							UrlManager.getUnLoginInformationDetailUrl(bean
									.getArticleId()));
				}
				intent.putExtra("content", bean.getTitle());
				mContext.startActivity(intent);
			}
		});

	}

	private void addDivider() {
		// The divider is a plain TextView whose colour comes from its background; it spans the
		// full width and is half a dip tall.
		TextView view = new TextView(mContext);
		view.setBackgroundResource(R.color.item_divider);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				ScreenUtil.dip2px(0.5f));
		mListView.addView(view, params);
	}

}

/*
 * Shows a paged list of articles, each row with title, creation time, author and first small
 * picture, and opens the article's detail page in a web-view screen when a row or its title is
 * tapped. doRequest asks the server for page mCurrentPage, and its callback appends the returned
 * articles with their last-page flag, marks the list empty, or reports an error. The detail URL
 * carries the user id only when the app's login flag is set.
 */
package com.ralvezo.huzhumaifang.adapter.information;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvezo.huzhumaifang.HuzhuHouseApp;
import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.adapter.app.AbsListViewAdapter;
import com.ralvezo.huzhumaifang.bean.ArticleListResult;
import com.ralvezo.huzhumaifang.bean.ArticleResult;
import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.business.InformationBusiness;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.callback.ICallbackListener;
import com.ralvezo.huzhumaifang.web.CommonWebViewActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

public class InformationArticleAdapter extends
		AbsListViewAdapter<ArticleResult, InformationArticleAdapter.ViewHolder> {

	public InformationArticleAdapter(Context context, ListView listView,
			String url) {
		super(context, listView, url);
	}

	@Override
	protected void onDataItemClick(View view, int position) {
		final ArticleResult bean = mBeanList.get(position);
		// The row click here and the title click below build the same intent: the article id, a
		// detail URL chosen by login state, and the title under the key content.
		Intent intent = new Intent(mContext, CommonWebViewActivity.class);
		intent.putExtra("id", bean.getArticleId());
		// A logged-in user gets a URL built with their uid; otherwise the unlogged URL is built
		// from the article id alone.
		if (HuzhuHouseApp.isLogin) {
			intent.putExtra("URL", UrlManager.getInformationDetailUrl(
					bean.getArticleId(), CommonBusiness.getUid()));
		} else {
			intent.putExtra("URL",
					UrlManager.getUnLoginInformationDetailUrl(bean.getArticleId()));
		}
		intent.putExtra("content", bean.getTitle());
		mContext.startActivity(intent);
	}

	@Override
	protected void setViewContent(ViewHolder holder, final ArticleResult bean,
			int position) {
		holder.title.setText(bean.getTitle());
		holder.date_tv.setText(bean.getCreateTime());
		holder.source_tv.setText(bean.getAuthor());
		// With no picture URLs the icon shows the empty-picture placeholder.
		if (bean.getSmallPicUrls() != null
				&& bean.getSmallPicUrls().size() > 0) {
			ImageLoader.getInstance().displayImage(bean.getSmallPicUrls().get(0), holder.icon,
					HuzhuHouseApp.options);
		} else {
			ImageLoader.getInstance().displayImage(null, holder.icon, HuzhuHouseApp.options);
		}
		// The listener is set again on each bind, so it always opens the article now bound to this
		// reused row.
		holder.title.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, CommonWebViewActivity.class);
				intent.putExtra("id", bean.getArticleId());
				if (HuzhuHouseApp.isLogin) {
					intent.putExtra("URL", UrlManager.getInformationDetailUrl(
							bean.getArticleId(), CommonBusiness.getUid()));
				} else {
					intent.putExtra("URL",
							UrlManager.getUnLoginInformationDetailUrl(bean.getArticleId()));
				}
				intent.putExtra("content", bean.getTitle());
				mContext.startActivity(intent);
				
			}
		});
	}

	public class ViewHolder {
		public ImageView icon;
		public TextView title;
		public TextView source_tv;
		public TextView date_tv;
	}

	@Override
	protected View createItem() {
		return View.inflate(mContext, R.layout.item_forum_article, null);
	}

	@Override
	protected ViewHolder initHolder(View view) {
		ViewHolder holder = new ViewHolder();
		holder.icon = (ImageView) view.findViewById(R.id.icon);
		holder.title = (TextView) view.findViewById(R.id.title);
		holder.source_tv = (TextView) view.findViewById(R.id.source_tv);
		holder.date_tv = (TextView) view.findViewById(R.id.date_tv);
		return holder;
	}

	@Override
	protected void doRequest(String url) {
		super.doRequest(url);
		try {
			JSONObject jsonObject = new JSONObject();
			// The page number is sent as a string inside a JSON body.
			jsonObject.put("pageNum", String.valueOf(mCurrentPage));
			InformationBusiness.requestArticleList(mUrl, jsonObject.toString(),
					new ICallbackListener<ArticleListResult>() {

						@Override
						public void callback(int code, ArticleListResult object) {
							if (code == ICallbackListener.CODE_SUCCESS) {
								// A null list leaves existing rows as they are; the empty status
								// is set only when nothing has been loaded yet, e.g. a first page
								// with no articles.
								if (object.getArticleList() == null) {
									if (mBeanList.isEmpty()) {
										changeRequestStatus(STATUS_LIST_ISNULL);
									}
								} else {
									appendData(object.getArticleList(),
											object.isLastPage());
								}
							} else {
								// Any code other than success reports a request error, passing
								// null.
								notifyRequestError(null);
							}
						}
					});
		} catch (Exception e) {
			// A failure while building the JSON or sending the request is only printed.
			e.printStackTrace();
		}
	}

	public void clearCacheList() {
		// Empties the rows without notifying the list view.
		mBeanList.clear();
	}
}

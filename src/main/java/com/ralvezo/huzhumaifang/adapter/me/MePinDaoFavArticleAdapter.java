/*
 * Shows a paged list of articles fetched for the current user and opens the chosen one in a web
 * view. The base adapter inflates rows with createItem, binds them through initHolder and
 * setViewContent, and calls doRequest for each page. doRequest posts the uid and mCurrentPage,
 * then passes the result to appendData or sets an empty or error status. A row tap and a title tap
 * build the same detail intent.
 */
package com.ralvezo.huzhumaifang.adapter.me;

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

public class MePinDaoFavArticleAdapter extends
		AbsListViewAdapter<ArticleResult, MePinDaoFavArticleAdapter.ViewHolder> {

	public MePinDaoFavArticleAdapter(Context context, ListView listView,
			String url) {
		super(context, listView, url);
	}

	/**
	 * Reads the bean at the tapped position from mBeanList, so the list must still hold that row
	 * when the tap arrives.
	 */
	@Override
	protected void onDataItemClick(View view, int position) {
		// 进入文章详情
		ArticleResult bean = mBeanList.get(position);
		Intent intent = new Intent(mContext, CommonWebViewActivity.class);
		// 跳转到文章详情
		intent.putExtra("id", bean.getArticleId());
		// The detail URL depends on the login flag: logged-in users get a URL that carries their
		// uid, and everyone else gets one built from the article id alone.
		if (HuzhuHouseApp.isLogin) {
			// 登录状态
			intent.putExtra("URL",
					UrlManager.getInformationDetailUrl(bean.getArticleId(),
							CommonBusiness.getUid()));
		} else {
			// 无登录状态
			intent.putExtra("URL", UrlManager
					.getUnLoginInformationDetailUrl(bean.getArticleId()));
		}
		intent.putExtra("content", bean.getTitle());// 标题
		mContext.startActivity(intent);
	}

	@Override
	protected void setViewContent(ViewHolder holder, final ArticleResult bean,
			int position) {
		holder.title.setText(bean.getTitle());
		holder.date_tv.setText(bean.getCreateTime());
		holder.source_tv.setText(bean.getAuthor());
		// Only the first small picture is shown. With a null or empty list, the empty-uri
		// placeholder replaces what a recycled row showed.
		if (bean.getSmallPicUrls() != null && bean.getSmallPicUrls().size() > 0) {
			ImageLoader.getInstance().displayImage(
					bean.getSmallPicUrls().get(0), holder.icon,
					HuzhuHouseApp.options);
		} else {
			ImageLoader.getInstance().displayImage(null, holder.icon, HuzhuHouseApp.options);
		}
		// Setting a click listener makes the title clickable, so taps on it no longer reach the
		// row click. This handler repeats onDataItemClick but uses the bean captured at bind time
		// instead of a list lookup.
		holder.title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 进入文章详情
				Intent intent = new Intent(mContext, CommonWebViewActivity.class);
				// 跳转到文章详情
				intent.putExtra("id", bean.getArticleId());
				if (HuzhuHouseApp.isLogin) {
					// 登录状态
					intent.putExtra("URL", UrlManager.getInformationDetailUrl(
							bean.getArticleId(), CommonBusiness.getUid()));
				} else {
					// 无登录状态
					intent.putExtra("URL", UrlManager
							.getUnLoginInformationDetailUrl(bean.getArticleId()));
				}
				intent.putExtra("content", bean.getTitle());// 标题
				mContext.startActivity(intent);
			}
		});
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
		// The base request step runs before the page body is built, so mCurrentPage is read after
		// it.
		super.doRequest(url);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", CommonBusiness.getUid());
			// The page number is sent as a string, so page 2 becomes "2".
			jsonObject.put("pageNum", mCurrentPage + "");
			InformationBusiness.requestArticleList(mUrl,
					jsonObject.toString(),new ICallbackListener<ArticleListResult>() {
						@Override
						public void callback(int code, ArticleListResult object) {
							if(code == ICallbackListener.CODE_SUCCESS){
								// A null list on success marks the list empty only when nothing is
								// loaded yet. If page 1 is showing and page 2 comes back null, the
								// rows stay and no status changes.
								if (object.getArticleList() == null) {
									if (mBeanList.isEmpty()) {
										changeRequestStatus(STATUS_LIST_ISNULL);// 无数据
									}
								} else {
									appendData(object.getArticleList(),object.isLastPage());
								}
							}else{
								notifyRequestError(null);
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class ViewHolder {
		public ImageView icon;
		public TextView title;
		public TextView source_tv;
		public TextView date_tv;

	}

	/**
	 * Clears mBeanList in place without calling notifyDataSetChanged, so the visible rows change
	 * only on the next refresh.
	 */
	public void clearCacheList() {
		mBeanList.clear();
	}
}

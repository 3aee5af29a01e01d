/*
 * Header view for the forum home screen: a grid of forums, a list of hot articles and three
 * buttons, each of which opens a list activity. The constructor inflates the layout and wires the
 * adapter and listeners, and request fetches the home data for the current user. On a fresh or
 * cached result, the forums are copied into mForumList, which backs both the grid adapter and the
 * item-click lookup. The articles are handed to ForumHotArticleView, and the result code is then
 * passed on to the caller's listener.
 */
package com.ralvezo.huzhumaifang.fragment.information;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.information.InformationArticleListActivity;
import com.ralvezo.huzhumaifang.activity.information.InformationForumListActivity;
import com.ralvezo.huzhumaifang.activity.information.InformationForumPostActivity;
import com.ralvezo.huzhumaifang.activity.information.InformationPostListActivity;
import com.ralvezo.huzhumaifang.adapter.information.InformationForumAdapter;
import com.ralvezo.huzhumaifang.bean.ForumHomeInfoResult;
import com.ralvezo.huzhumaifang.bean.ForumResult;
import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.business.InformationBusiness;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.callback.ICallbackListener;
import com.ralvezo.huzhumaifang.view.TagsGridView;
import com.ralvezo.huzhumaifang.view.base.ACommonView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumHomeView extends ACommonView implements View.OnClickListener {

	private TagsGridView forum_gv;
	private LinearLayout article_listview;
	private TextView forum_button;
	private TextView post_button;
	private TextView article_button;

	private InformationForumAdapter mForumAdapter;
	private ForumHotArticleView mArticleView;

	/**
	 * Shared with mForumAdapter; request refills this same list in place rather than replacing it,
	 * so the adapter keeps seeing the current data.
	 */
	private List<ForumResult> mForumList = new ArrayList<ForumResult>();

	public ForumHomeView(Context context) {
		super(context);
		// findViews must run first, because setViews and setListeners use the views and the
		// adapter it creates.
		findViews();
		setViews();
		setListeners();
	}

	@Override
	protected void findViews() {
		mView = View.inflate(mContext, R.layout.forum_home, null);
		forum_gv = (TagsGridView) mView.findViewById(R.id.forum_gv);
		article_listview = (LinearLayout) mView
				.findViewById(R.id.article_listview);
		forum_button = (TextView) mView.findViewById(R.id.forum_button);
		post_button = (TextView) mView.findViewById(R.id.post_button);
		article_button = (TextView) mView.findViewById(R.id.article_button);
		mForumAdapter = new InformationForumAdapter(mContext, mForumList);
		// Articles are rendered by ForumHotArticleView directly into article_listview, not through
		// an adapter.
		mArticleView = new ForumHotArticleView(mContext, article_listview);
	}

	@Override
	protected void setViews() {
		forum_gv.setAdapter(mForumAdapter);
	}

	@Override
	protected void setListeners() {
		forum_button.setOnClickListener(this);
		post_button.setOnClickListener(this);
		article_button.setOnClickListener(this);
		forum_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes mForumList directly because the grid adapter is built on this
				// same list; a null entry makes the tap do nothing.
				ForumResult bean = mForumList.get(position);
				if (bean != null) {
					Intent intent = new Intent(mContext,
							InformationForumPostActivity.class);
					intent.putExtra("forumId", bean.getForumId());
					intent.putExtra("title", bean.getTitle());
					mContext.startActivity(intent);
				}
			}
		});

	}

	/**
	 * Sends the current uid as a JSON body to the forum home URL and relays the outcome to
	 * linteners. The grid and the articles are refreshed before the listener is called, so the
	 * caller sees the views already updated.
	 */
	public void request(final ICallbackListener<ForumHomeInfoResult> linteners) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("uid", CommonBusiness.getUid());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		InformationBusiness.requestForumHomeInfo(
				UrlManager.getForumHomeInfoUrl(), jsonObject.toString(),
				new ICallbackListener<ForumHomeInfoResult>() {

					@Override
					public void callback(int code, ForumHomeInfoResult object) {
						// Once mContext is null, the result is dropped and the caller's listener
						// is never called.
						if (mContext != null) {
							// Fresh and cached results update the views the same way; only the
							// code forwarded to the caller differs, so it can tell which kind it
							// received.
							if (code == ICallbackListener.CODE_SUCCESS) {
								// clear followed by addAll keeps the list object that
								// mForumAdapter holds, and notifyDataSetChanged afterwards makes
								// the grid redraw from it.
								mForumList.clear();
								mForumList.addAll(object.getForumList());

								mArticleView.addListView(object
										.getArticleList());
								mForumAdapter.notifyDataSetChanged();
								linteners.callback(ICallbackListener.CODE_SUCCESS, object);
							} else if (ICallbackListener.CODE_LOCAL_SUCCESS == code) {
								mForumList.clear();
								mForumList.addAll(object.getForumList());
								mArticleView.addListView(object
										.getArticleList());
								mForumAdapter.notifyDataSetChanged();
								linteners.callback(ICallbackListener.CODE_LOCAL_SUCCESS, object);
							} else {
								// Any other code is reported as CODE_ERROR, together with whatever
								// object came back.
								linteners.callback(ICallbackListener.CODE_ERROR, object);
							}
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Each button opens its list activity with no extras; clicks from any other view id are
		// ignored.
		switch (v.getId()) {
		case R.id.forum_button:
			Intent intent = new Intent(mContext,
					InformationForumListActivity.class);
			mContext.startActivity(intent);
			break;
		case R.id.article_button:
			Intent intent1 = new Intent(mContext,
					InformationArticleListActivity.class);
			mContext.startActivity(intent1);
			break;
		case R.id.post_button:
			Intent intent2 = new Intent(mContext,
					InformationPostListActivity.class);
			mContext.startActivity(intent2);
			break;
		default:
			break;
		}

	}
}

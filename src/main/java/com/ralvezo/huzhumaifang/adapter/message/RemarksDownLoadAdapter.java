/*
 * Loads one step's files page by page. setRequest stores the step id and restarts. doRequest sends
 * pageNum and stepId as JSON through RemarksBusiness, and the callback appends each page to
 * mBeanList or reports the empty or error state. Rows show the title; a tap hands the file URL to
 * whatever app handles ACTION_VIEW.
 */
package com.ralvezo.huzhumaifang.adapter.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.adapter.app.AbsListViewAdapter;
import com.ralvezo.huzhumaifang.bean.FileListResult;
import com.ralvezo.huzhumaifang.business.RemarksBusiness;
import com.ralvezo.huzhumaifang.callback.ICallbackListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 步骤文件下载列表: the files of one step, paged by pageNum. A tap on a row opens the file's URL
 * in the browser, which downloads it.
 */
public class RemarksDownLoadAdapter extends
		AbsListViewAdapter<FileListResult.FileResult, RemarksDownLoadAdapter.ViewHolder> {

	/**
	 * Stays "" until setRequest gives a step, so a request before that sends an empty stepId.
	 */
	private String mStepId = "";

	public RemarksDownLoadAdapter(Context context, ListView listView, String url) {
		super(context, listView, url);
	}

	/**
	 * Starts the list of the given step again from page 1.
	 */
	public void setRequest(String stepId) {
		this.mStepId = stepId;
		// reset comes before request so the request that follows starts from the reset state.
		reset();
		request();
	}

	@Override
	protected void doRequest(String url) {
		super.doRequest(url);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("pageNum", mCurrentPage);
			jsonObject.put("stepId", mStepId);
			RemarksBusiness.requestStepFileList(mUrl, jsonObject.toString(),
					new ICallbackListener<FileListResult>() {
						@Override
						public void callback(int code, FileListResult object) {
							if (code == ICallbackListener.CODE_SUCCESS) { // 请求成功
								if (object.getFileList() == null) {
									// A null list only changes the status when nothing has loaded
									// yet; on a later page the rows already shown stay as they
									// are.
									if (mBeanList.isEmpty()) {
										changeRequestStatus(STATUS_LIST_ISNULL);
									}
								} else {
									// The page's lastPage flag goes along with the data;
									// FileListResult defaults it to true.
									appendData(object.getFileList(), object.isLastPage());
								}
							} else { // 请求失败
								notifyRequestError(null);
							}
						}
					});
		} catch (JSONException e) {
			// A JSON failure only prints the stack trace, and no request is sent.
			e.printStackTrace();
		}
	}

	@Override
	protected void setViewContent(ViewHolder holder, FileListResult.FileResult bean, int position) {
		holder.title.setText(bean.getTitle());
	}

	@Override
	protected View createItem() {
		return View.inflate(mContext, R.layout.item_remarks_download, null);
	}

	@Override
	protected ViewHolder initHolder(View view) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.title = (TextView) view.findViewById(R.id.title);
		return viewHolder;
	}

	@Override
	protected void onDataItemClick(View view, int position) {
		// The position indexes mBeanList directly, as AbsListViewAdapter passes it.
		FileListResult.FileResult bean = mBeanList.get(position);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getFileUrl()));
		mContext.startActivity(intent);
	}

	public class ViewHolder {
		public TextView title;
	}
}

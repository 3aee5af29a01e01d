/*
 * Lets the user write a new forum post, edit an existing one, or reply to a post, with the mode
 * chosen from Intent extras read in onCreate. On submit, the title, content and type go into a
 * JSON object. Selected images are uploaded on a background task to get picture ids, and the
 * finished JSON is sent to either the publish endpoint or the reply endpoint. A successful
 * response fires an EventData describing the result and closes the screen. In edit mode the
 * locally saved record of the post is loaded into the form at start and overwritten after a
 * successful submit. mImgList is shared by the picker result, the saved-record restore and the
 * upload step.
 */
package com.ralvezo.huzhumaifang.activity.information;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.base.NdAnalyticsActivity;
import com.ralvezo.huzhumaifang.activity.sell.SelectPhotoActivity;
import com.ralvezo.huzhumaifang.adapter.sell.GirdItemAdapter;
import com.ralvezo.huzhumaifang.bean.PostResult;
import com.ralvezo.huzhumaifang.bean.PublishPostReplyResult;
import com.ralvezo.huzhumaifang.bean.PublishPostResult;
import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.business.InformationBusiness;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.callback.ICallbackListener;
import com.ralvezo.huzhumaifang.data.EventData;
import com.ralvezo.huzhumaifang.provider.PublishHouseProvider;
import com.ralvezo.huzhumaifang.util.content.TimeUtil;
import com.ralvezo.huzhumaifang.util.ui.CommonLoading;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * @Description: 发布回复帖子
 */
public class InformationSendPostActivity extends NdAnalyticsActivity {
	/**
	 * Request code for the photo picker; onActivityResult accepts only results that carry this
	 * code.
	 */
	public final static int REQUEST_CODE = 10000;
	private CommonLoading mLoading;
	private Context mContext;
	private String forumId = ""; // 论坛id
	private Button submit_btn, upload_btn; // 提交、添加图片
	private LinearLayout layout_upload_container, layout_title;
	private EditText content_edt, title_edt;
	private String picIds = "";// 图片ids，服务器JOSN
	private String postType = "1"; // 帖子类型
	private String titleText = ""; // 标题文字
	private String contentText = ""; // 内容
	private String postId = ""; // 发帖、回帖Id公用，服务器JOSN
	private String replyId = ""; // 回复用的、评论,服务器JOSN
	private String replyUid = ""; // 回复Uid，服务器JOSN
	/**
	 * Selected image paths, filled by onActivityResult or showSave; it is only ever assigned an
	 * ArrayList, which the cast in selectPhoto relies on.
	 */
	private List<String> mImgList = new ArrayList<>();
	/**
	 * Image entries restored from the saved edit record by showSave and passed along with the
	 * current list to the picture-id upload; it stays null when there is no saved record.
	 */
	private String[] mOldPic = null;

	private boolean isReply = false; // 是否是回复
	private boolean isEdit = false; // 是否编辑
	private static final String KEY_SEND_POST = "KEY_SEND_POST";
	private PublishHouseProvider houseProvider;
	private RadioGroup radionGroup;
	private RadioButton rd_yc, rd_fx, rd_tt;
	private TextView title;
	/**
	 * Serves both as the Intent extra that turns on edit mode and as the key of the local saved
	 * record of an edited post.
	 */
	public static final String KEY_EDIT_POST = "KEY_EDIT_POST";
	/**
	 * Bundle key of the PostResult sent with the post success event.
	 */
	public static final String KEY_SEND_BEAN = "KEY_SEND_BEAN";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_post_activity);
		mContext = this;
		// The mode flags and ids must be read before findViews and setViews, which pick the top
		// title and hide the title and type inputs in reply mode; edit and reply mode both take
		// postId from the same extra.
		forumId = getIntent().getStringExtra("forumId");
		isReply = getIntent().getBooleanExtra("isReply", false);
		isEdit = getIntent().getBooleanExtra(KEY_EDIT_POST, false);
		if (isEdit) {
			postId = getIntent().getStringExtra("postId");
		}
		if (isReply) {
			postId = getIntent().getStringExtra("postId");
			replyId = getIntent().getStringExtra("replyId");
			replyUid = getIntent().getStringExtra("replyUid");
		}
		findViews();
		setViews();
		setListeners();
		// Restoring runs after the views exist because showSave writes into the edit texts and
		// radio buttons; the provider is created only here, and only edit-mode paths use it.
		if (isEdit) {
			houseProvider = new PublishHouseProvider(mContext);
			String content = houseProvider.findPublishHouseContent(
					KEY_EDIT_POST, postId);
			if (!TextUtils.isEmpty(content)) {
				showSave();
			}
		}
	}

	private void findViews() {
		String topTitle = getString(R.string.send_post_top_title);
		if (isReply) {
			topTitle = getString(R.string.send_post_reply_title);
		}
		ViewUtil.initTopBackView(this, topTitle);
		mLoading = new CommonLoading(mContext);
		layout_upload_container = (LinearLayout) findViewById(R.id.layout_upload_container);
		title = (TextView) findViewById(R.id.title);
		layout_title = (LinearLayout) findViewById(R.id.layout_title);
		content_edt = (EditText) findViewById(R.id.content_edt);
		title_edt = (EditText) findViewById(R.id.title_edt);
		submit_btn = (Button) findViewById(R.id.submit_btn);
		upload_btn = (Button) findViewById(R.id.upload_btn);
		radionGroup = (RadioGroup) findViewById(R.id.radionGroup);
		rd_yc = (RadioButton) findViewById(R.id.rd_yc);
		rd_fx = (RadioButton) findViewById(R.id.rd_fx);
		rd_tt = (RadioButton) findViewById(R.id.rd_tt);
	}

	private void setViews() {
		// Replies have no title or post type, so those inputs are hidden; submit also skips the
		// title check for replies.
		if (isReply) {
			title.setVisibility(View.GONE);
			layout_title.setVisibility(View.GONE);
			radionGroup.setVisibility(View.GONE);
		}
	}

	private void setListeners() {
		submit_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});

		upload_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPhoto(REQUEST_CODE);
			}
		});
	}

	/**
	 * 去选择相册
	 * 
	 */
	public void selectPhoto(int requestCode) {
		Intent intent = new Intent(this, SelectPhotoActivity.class);
		// The current selection is passed under KEY_SELECTED_IMG.
		intent.putStringArrayListExtra("KEY_SELECTED_IMG",
				(ArrayList<String>) mImgList);
		startActivityForResult(intent, requestCode);
	}

	private void submit() {
		titleText = title_edt.getText().toString();
		contentText = content_edt.getText().toString();
		// If no button is checked, postType keeps its last value: "1" at first, or the type
		// restored by showSave.
		if (rd_yc.isChecked()) {
			postType = "1";
		}
		if (rd_fx.isChecked()) {
			postType = "2";
		}
		if (rd_tt.isChecked()) {
			postType = "3";
		}
		// A missing title (not checked for replies) is reported before missing content; either
		// case only shows a toast and sends nothing.
		if (TextUtils.isEmpty(titleText) && !isReply) {
			Toast.makeText(mContext, R.string.send_post_toast_title,
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(contentText)) {
			Toast.makeText(mContext, R.string.tip_public_common_content_empty,
					Toast.LENGTH_SHORT).show();
		} else {
			mLoading.showLoading();
			final JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("forumId", forumId);// 论坛Id
				jsonObject.put("content", UrlManager.encode(contentText));// 内容
				jsonObject.put("uid", CommonBusiness.getUid()); // 发帖UID
				// The title is encoded and sent in both modes, and is empty for replies.
				jsonObject.put("title", UrlManager.encode(titleText));
				if (isReply) {
					jsonObject.put("postId", postId);// 回帖postId
					jsonObject.put("replyId", replyId);
					jsonObject.put("replyUid", replyUid);
				} else {
					jsonObject.put("postId", postId);// 发帖postId
					jsonObject.put("postType", postType); // 帖子类型
				}

				// 先上传图片取得图片ids，再提交帖子
				AsyncTask<String, Integer, Boolean> task = new AsyncTask<String, Integer, Boolean>() {

					@Override
					protected Boolean doInBackground(String... params) {
						// With no images, picIds keeps its earlier value: empty for a new post, or
						// the ids restored by showSave in edit mode.
						if (mImgList != null && !mImgList.isEmpty()) {
							picIds = CommonBusiness.getAndUpdateForumPicIds(
									mImgList, mOldPic, picIds);
						}
						return true;
					}

					@Override
					protected void onPostExecute(Boolean result) {
						// onPostExecute runs on the main thread after the upload, so picIds is
						// final before the JSON is serialized and sent to the request chosen by
						// isReply.
						try {
							jsonObject.put("picIds", picIds);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (isReply) {
							requestPostReply(jsonObject.toString());
						} else {
							requestPublishPost(jsonObject.toString());
						}
					}
				};
				task.execute();

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// 发布帖子
	private void requestPublishPost(String content) {
		InformationBusiness.requestPublishPost(
				UrlManager.publishPostUrl(), content,
				new ICallbackListener<PublishPostResult>() {

					@Override
					public void callback(int code, PublishPostResult object) {
						// If the activity is already finishing, the result is ignored entirely,
						// including hiding the loading view.
						if (!isFinishing()) {
							if (code == ICallbackListener.CODE_SUCCESS) {
								// A service message from the response head takes precedence; the
								// generic success toast appears only when there is no response
								// object or showServiceToast returns false.
								if (object == null
										|| !CommonBusiness.showServiceToast(
												mContext, object.getHead())) {
									Toast.makeText(mContext,
											R.string.tip_update_success,
											Toast.LENGTH_SHORT).show();
								}
								EventData data = new EventData();
								data.eventType = EventData.EVENT_SEND_POST_SUCCESS;
								// Listeners get a locally built PostResult with zero counts and
								// "0" flags, filled from the form and current user; only postId
								// comes from the server response.
								PostResult info = new PostResult();
								info.setForumId(forumId);
								info.setIsHot("0");
								info.setTitle(titleText);
								info.setContent(contentText);
								info.setUid(CommonBusiness.getUid());
								info.setCreateTime(TimeUtil.getTime(System
										.currentTimeMillis()));
								info.setPostType(postType);
								info.setNickname(CommonBusiness.getUserName());
								info.setIsTop("0");
								info.setIsGood("0");
								info.setPostId(object.getPostId());
								info.setIntViewQuantity(0);
								info.setIntReplyQuantity(0);
								info.setPicIds(picIds);
								info.setSmallPicUrls(mImgList);

								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putSerializable(KEY_SEND_BEAN, info);
								intent.putExtras(bundle);
								data.intent = intent;

								// In edit mode the posted bean is stored under KEY_EDIT_POST and
								// its postId, which is the record showSave reads when this post is
								// edited again. The event type then changes from
								// EVENT_SEND_POST_SUCCESS to EVENT_UPDATE_POST_SUCCESS.
								if (isEdit) {
									houseProvider.insertPublishHouse(
											KEY_EDIT_POST,
											CommonBusiness.getSaveJson(info),
											info.getPostId());
									data.eventType = EventData.EVENT_UPDATE_POST_SUCCESS;
								}

								CommonBusiness.fireEvent(data);
								finish();
							} else {
								// On failure the screen stays open with the form intact, so the
								// user can submit again.
								if (object == null
										|| !CommonBusiness.showServiceToast(
												mContext, object.getHead())) {
									Toast.makeText(mContext,
											R.string.tip_update_failed,
											Toast.LENGTH_SHORT).show();
								}
							}
							mLoading.hideLoading();
						}
					}
				});

	}

	private void requestPostReply(String content) {
		InformationBusiness.requestPublishPostReply(
				UrlManager.getPublishPostReplyUrl(), content,
				new ICallbackListener<PublishPostReplyResult>() {

					@Override
					public void callback(int code, PublishPostReplyResult object) {
						if (!isFinishing()) {
							if (code == ICallbackListener.CODE_SUCCESS) {
								if (object == null
										|| !CommonBusiness.showServiceToast(
												mContext, object.getHead())) {
									Toast.makeText(mContext,
											R.string.tip_update_success,
											Toast.LENGTH_SHORT).show();
								}
								EventData data = new EventData();
								// The reply success event carries only forumId and postId in its
								// intent.
								data.eventType = EventData.EVENT_REPLY_POST_SUCCESS;

								Intent intent = new Intent();
								intent.putExtra("forumId", forumId);
								intent.putExtra("postId", postId);

								data.intent = intent;
								CommonBusiness.fireEvent(data);
								finish();
							} else {
								if (object == null
										|| !CommonBusiness.showServiceToast(
												mContext, object.getHead())) {
									Toast.makeText(mContext,
											R.string.tip_update_failed,
											Toast.LENGTH_SHORT).show();
								}
							}
							mLoading.hideLoading();
						}
					}
				});
	}

	private void showSave() {
		// Reads the record written by requestPublishPost after an earlier successful edit, which
		// is the JSON built by getSaveJson from the PostResult.
		String saveContent = houseProvider.findPublishHouseContent(KEY_EDIT_POST,
				postId);
		if (!TextUtils.isEmpty(saveContent)) {
			try {
				JSONObject jobj = new JSONObject(saveContent);
				String type = jobj.optString("postType");
				content_edt.setText(jobj.optString("content"));
				title_edt.setText(jobj.optString("title"));
				picIds = jobj.optString("picIds");
				// An unknown or missing type leaves the radio selection unchanged.
				if (type.equals("1")) {
					rd_yc.setChecked(true);
				} else if (type.equals("2")) {
					rd_fx.setChecked(true);
				} else if (type.equals("3")) {
					rd_tt.setChecked(true);
				}
				CommonBusiness.setEnd(content_edt);
				CommonBusiness.setEnd(title_edt);
				// The image list is stored as one bracketed string: for "[a,b]", removing the
				// brackets and splitting on commas gives mOldPic {"a","b"}, which is copied into a
				// new mutable ArrayList.
				String text_image = jobj.optString("mImgList");
				if (!TextUtils.isEmpty(text_image)) {
					try {
						mOldPic = text_image.replace("[", "").replace("]", "")
								.trim().split(",");
						mImgList = new ArrayList<String>(Arrays.asList(mOldPic));
						ViewUtil.setUpdateImagesPreview(mContext,
								layout_upload_container, mImgList);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker's selection, read from the static GirdItemAdapter.mSelectedImage, replaces
		// the list through clear then addAll, so deselected images drop out before the preview is
		// rebuilt.
		if (resultCode == RESULT_OK && REQUEST_CODE == requestCode) {
			if (mImgList != null) {
				mImgList.clear();
				mImgList.addAll(GirdItemAdapter.mSelectedImage);
				ViewUtil.setUpdateImagesPreview(mContext,
						layout_upload_container, mImgList);
			}
		}
	}

}

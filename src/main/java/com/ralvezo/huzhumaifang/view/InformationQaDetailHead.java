/*
 * A header view for a question detail screen. It shows the question's title, author, date and
 * answer count, an optional description block, and buttons to collect the question and to reply.
 * The constructor only inflates the views and attaches listeners; the content appears once setData
 * gets a non-null bean, and both button handlers read that bean, so setData must come before any
 * click. The collect button toggles on the bean's isCollection flag, where "1" means collected.
 * The bean and the button's text and background change only after the server reports success.
 */
package com.ralvezo.huzhumaifang.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvezo.huzhumaifang.HuzhuHouseApp;
import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.message.MessagePublicCommonActivity;
import com.ralvezo.huzhumaifang.bean.CommonHeadResult;
import com.ralvezo.huzhumaifang.bean.QuestionDetailResult;
import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.callback.ICallbackListener;
import com.ralvezo.huzhumaifang.data.EventData;
import com.ralvezo.huzhumaifang.util.ui.CommonLoading;
import com.ralvezo.huzhumaifang.view.base.ACommonView;

import org.json.JSONException;
import org.json.JSONObject;

public class InformationQaDetailHead extends ACommonView {
	private TextView content_tv, nick_name_tv, date_tv, answer_tv,
			answer_date_tv, answer_content_tv, answer_username;
	private QuestionDetailResult mBean;
	private TextView replay_btn, collection_btn;
	private LinearLayout layout_answer_content;
	/**
	 * Shown before each collect or cancel request and hidden in both callbacks, whatever the
	 * result.
	 */
	private CommonLoading mLoading = new CommonLoading(mContext);

	public InformationQaDetailHead(Context context) {
		super(context);
		 findViews();
		 setListeners();
	}

	@Override
	protected void findViews() {
		mView = View.inflate(mContext, R.layout.information_qa_detail_head,
				null);
		replay_btn = (TextView) mView.findViewById(R.id.replay_btn);
		collection_btn = (TextView) mView.findViewById(R.id.collection_btn);
		content_tv = (TextView) mView.findViewById(R.id.content_tv);
		nick_name_tv = (TextView) mView.findViewById(R.id.nick_name_tv);
		date_tv = (TextView) mView.findViewById(R.id.date_tv);
		answer_tv = (TextView) mView.findViewById(R.id.answer_tv);
		layout_answer_content = (LinearLayout) mView
				.findViewById(R.id.layout_answer_content);
		answer_username = (TextView) mView.findViewById(R.id.answer_username);
		answer_date_tv = (TextView) mView.findViewById(R.id.answer_date_tv);
		answer_content_tv = (TextView) mView
				.findViewById(R.id.answer_content_tv);
	}

	/**
	 * A null bean is ignored, which keeps any earlier bean and the view contents it set.
	 */
	public void setData(QuestionDetailResult bean) {
		if (bean != null) {
			mBean = bean;
			setViews();
		}
	}

	@Override
	protected void setListeners() {
		collection_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Login is checked at click time. A logged-out user goes to login and no request
				// is sent.
				if (!HuzhuHouseApp.isLogin) {
					CommonBusiness.gotoLogin(mContext);
				} else {
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("questionId", mBean.getQuestionId());
						jsonObject.put("uid", CommonBusiness.getUid());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mLoading.showLoading();
					// "1" sends a cancel request and any other value sends a collect request.
					// getIsCollection must be non-null.
					if (mBean.getIsCollection().equals("1")) {
						CommonBusiness.commenHeadRequest(
								UrlManager.getCancelCollectQuestionUrl(),
								jsonObject.toString(),
								new ICallbackListener<CommonHeadResult>() {

									@Override
									public void callback(int errorCode,
											CommonHeadResult object) {
										if (errorCode == 0) {
											mBean.setIsCollection("0");
											collection_btn
													.setText(R.string.me_submit_fav_text);
											collection_btn
													.setBackgroundResource(R.drawable.orange_corners_bg);

											// Only a successful cancel fires an event, through
											// CommonBusiness.fireEvent.
											EventData eventData = new EventData();
											eventData.eventType = EventData.EVENT_QUESTION_CANCLE_SUCCESS;
											CommonBusiness.fireEvent(eventData);
										} else {
											// A cancel failure always shows the generic failure
											// tip.
											Toast.makeText(
													mContext,
													R.string.tip_update_failed,
													Toast.LENGTH_SHORT).show();
										}
										mLoading.hideLoading();
									}

								});
					} else {
						CommonBusiness.commenHeadRequest(
								UrlManager.getCollectQuestionUrl(),
								jsonObject.toString(),
								new ICallbackListener<CommonHeadResult>() {

									@Override
									public void callback(int errorCode,
											CommonHeadResult object) {
										if (errorCode == 0) {
											mBean.setIsCollection("1");
											collection_btn.setText(R.string.me_cancle_fav_text);
											collection_btn
													.setBackgroundResource(R.drawable.gray_corners_bg);
										} else {
											// A collect failure shows the server's message when
											// the head carries a non-empty one, and the generic
											// tip otherwise.
											if(mContext!=null){
												if(object!=null && object.getHead()!=null &&!TextUtils.isEmpty(object.getHead().getMsg())){
													Toast.makeText(
															mContext,
															object.getHead().getMsg(),
															Toast.LENGTH_SHORT).show();
												}else{
													Toast.makeText(
															mContext,
															R.string.tip_update_failed,
															Toast.LENGTH_SHORT).show();
												}
											
											}
										}
										mLoading.hideLoading();
									}
								});
					}
				}
			}
		});

		replay_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!HuzhuHouseApp.isLogin) {
					CommonBusiness.gotoLogin(mContext);
				} else {
							// Opens the reply screen for this question id in question-reply mode.
							Intent intent = new Intent(mContext,
									MessagePublicCommonActivity.class);
							intent.putExtra("KEY_ID",
									mBean.getQuestionId());
							intent.putExtra("KEY_STATU", MessagePublicCommonActivity.STATU_QUESTION_REPLY);
							mContext.startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void setViews() {
		// These text and background pairs match the toggle callbacks, so a freshly set bean and a
		// toggled one look the same.
		if (mBean.getIsCollection().equals("1")) {
			collection_btn.setText(R.string.me_cancle_fav_text);
			collection_btn.setBackgroundResource(R.drawable.gray_corners_bg);
		} else {
			collection_btn.setText(R.string.me_submit_fav_text);
			collection_btn.setBackgroundResource(R.drawable.orange_corners_bg);
		}
		content_tv.setText(mBean.getTitle());
		nick_name_tv.setText(mBean.getNickname());
		date_tv.setText(mBean.getCreateTime());
		answer_tv.setText(mContext.getString(
				R.string.information_qa_answer_count, mBean.getReplyQuantity()));

		// An empty or null description hides the whole block, including its update date.
		if (TextUtils.isEmpty(mBean.getDescription())) {
			layout_answer_content.setVisibility(View.GONE);
		} else {
			layout_answer_content.setVisibility(View.VISIBLE);
			answer_date_tv.setText(mBean.getUpdateTime());
			answer_content_tv.setText(mBean.getDescription());
		}
	}

	/**
	 * Returns the same bean that the toggles change, so callers see the collection flag as it was
	 * last set.
	 */
	public QuestionDetailResult getBean() {
		return mBean;
	}
}

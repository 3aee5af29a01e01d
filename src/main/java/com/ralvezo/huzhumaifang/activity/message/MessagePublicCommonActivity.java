/*
 * Lets a signed-in user write one piece of text and post it as a house report, a house comment, a
 * reply to a comment, a new question or a reply to a question, with the kind chosen by an int
 * extra. onCreate reads the extras, then setViews picks the screen title, the endpoint and the
 * fixed JSON fields once. A tap on submit runs request, which adds the typed text under a
 * kind-specific key and hands the JSON string to a business helper. Each callback hides the
 * loading view. On success it fires an app event describing the new item, shows a toast and closes
 * the screen; on failure it shows a toast and stays open for another try.
 */
package com.ralvezo.huzhumaifang.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.base.NdAnalyticsActivity;
import com.ralvezo.huzhumaifang.bean.PublishCommentResult;
import com.ralvezo.huzhumaifang.bean.PublishReplyResult;
import com.ralvezo.huzhumaifang.bean.PublishReportResult;
import com.ralvezo.huzhumaifang.bean.ReplyQuestionResult;
import com.ralvezo.huzhumaifang.bean.SubmitQuestionResult;
import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.business.InformationBusiness;
import com.ralvezo.huzhumaifang.business.MessageBusiness;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.callback.ICallbackListener;
import com.ralvezo.huzhumaifang.data.EventData;
import com.ralvezo.huzhumaifang.util.content.TimeUtil;
import com.ralvezo.huzhumaifang.util.data.PreferenceUtil;
import com.ralvezo.huzhumaifang.util.ui.CommonLoading;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 描述：发布页<br>
 * 说明：家友举报、评论、回复和资讯提问；<br>
 */
public class MessagePublicCommonActivity extends NdAnalyticsActivity {

    /**
     * Set to this activity in onCreate; the asynchronous callbacks use it for toasts and for
     * showServiceToast.
     */
    private Context mContext;

    /**
     * Shown when request starts; every callback branch and the exception path in request hide it
     * again.
     */
    private CommonLoading mLoading;

    /**
     * Request body shared by setViews and request: setViews fills the id and user fields, and
     * request adds the content key before serialising. The object lives across taps, so a second
     * submit overwrites the content key instead of adding a duplicate, since JSONObject.put
     * replaces an existing name.
     */
    private JSONObject jsonObject;

    private EditText mContentEdt;
    private Button mSubmitBtn;

    // 发布类型
    public final static String KEY_STATU = "KEY_STATU";
    /**
     * Values for KEY_STATU. Both switches handle exactly these five, so any other value gets no
     * title, an empty url and no request.
     */
    public final static int STATU_REPORT = 0;
    public final static int STATU_COMMENT = 1;
    public final static int STATU_REPLY = 2;
    public final static int STATU_ASK = 3;
    public final static int STATU_QUESTION_REPLY = 4;
    /**
     * Falls back to comment mode when the starting intent has no KEY_STATU extra.
     */
    private int statu = STATU_COMMENT;

    // 举报、评论、回复的ID
    public final static String KEY_ID = "KEY_ID";
    /**
     * Target id from KEY_ID: a house id for report and comment, a comment id for reply, a question
     * id for question reply, and unused when asking. getStringExtra returns null if the extra is
     * absent, which replaces this empty default.
     */
    private String id = "";

    /**
     * Endpoint chosen in setViews from UrlManager by statu and passed unchanged to the business
     * call in request.
     */
    private String url = "";
    /**
     * Read from preferences in setViews. Comment and reply send it through UrlManager.encode,
     * while the success events put it in their extras as read.
     */
    private String username = "";
    /**
     * Read from preferences in setViews and put into the body for all five kinds.
     */
    private String uid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViews, which looks up the edit text and the button
        // inside it.
        setContentView(R.layout.message_public_comm_activity);

        mContext = this;
        // Order matters: init reads statu and id, which setViews needs to pick the title, url and
        // JSON fields, and findViews must run before setListeners, which attaches to mSubmitBtn.
        init();
        findViews();
        setViews();
        setListeners();
    }

    private void init() {
        statu = getIntent().getIntExtra(KEY_STATU, STATU_COMMENT);
        id = getIntent().getStringExtra(KEY_ID);
    }

    private void findViews() {
        mLoading = new CommonLoading(this);
        mContentEdt = (EditText) findViewById(R.id.content_edt);
        mSubmitBtn = (Button) findViewById(R.id.submit_btn);
    }

    private void setViews() {
        // Both values are read once here into fields, so later preference changes are not picked
        // up while this screen is open.
        uid = PreferenceUtil.getString(this, "KEY_UID");
        username = PreferenceUtil.getString(this, "KEY_USER_NAME");
        jsonObject = new JSONObject();

        // JSONObject.put declares JSONException, hence the try. A failure is only logged, and the
        // title and url already set stay in place.
        try {
            switch (statu) {
                // Report and comment both key the body by houseId; only comment also sends the
                // user name.
                case STATU_REPORT:
                    ViewUtil.initTopBackView(this, getString(R.string.house_detail_report));
                    url = UrlManager.getPublishReportUrl();
                    jsonObject.put("houseId", id);
                    jsonObject.put("uid", uid);
                    break;
                case STATU_COMMENT:
                    ViewUtil.initTopBackView(this, getString(R.string.house_detail_comment));
                    url = UrlManager.getPublishCommentUrl();
                    jsonObject.put("houseId", id);
                    jsonObject.put("uid", uid);
                    jsonObject.put("username", UrlManager.encode(username));
                    break;
                // A reply targets a comment, so id goes under commentId here.
                case STATU_REPLY:
                    ViewUtil.initTopBackView(this, getString(R.string.house_detail_reply));
                    url = UrlManager.getPublishReplyUrl();
                    jsonObject.put("commentId", id);
                    jsonObject.put("uid", uid);
                    jsonObject.put("username", UrlManager.encode(username));
                    break;
                // Asking needs no target id; the body carries only uid until request adds the
                // title.
                case STATU_ASK:
                    ViewUtil.initTopBackView(this, getString(R.string.information_ask_question_title));
                    url = UrlManager.getSubmitQuestionUrl();
                    jsonObject.put("uid", uid);
                    break;
                // Same title as a comment reply, but a different endpoint and questionId as the
                // key.
                case STATU_QUESTION_REPLY:
                    ViewUtil.initTopBackView(this, getString(R.string.house_detail_reply));
                    url = UrlManager.getReplyQuestionUrl();
                    jsonObject.put("questionId", id);
                    jsonObject.put("uid", uid);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setListeners() {
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty string is rejected. For example, "" shows the tip, while "  "
                // passes the check and calls request.
                if (TextUtils.isEmpty(mContentEdt.getText().toString())) {
                    Toast.makeText(mContext, R.string.tip_public_common_content_empty, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // 发送请求
                    request();
                }
            }
        });
    }

    /**
     * Sends the post for the current statu. The loading view is shown first, and the matching
     * callback hides it later. Each helper takes the url and the JSON string, and each callback
     * checks isFinishing so it does not update a screen that is already closing.
     */
    private void request() {
        mLoading.showLoading();
        // URLEncoder puts the text into form encoding before it goes into the JSON, so "nice
        // house" becomes "nice+house". The event extras below use the raw text from the edit box
        // instead.
        String content = URLEncoder.encode(mContentEdt.getText().toString());
        try {
            switch (statu) {
                case STATU_REPORT:
                    jsonObject.put("reportContent", content);
                    MessageBusiness.requestPublishReport(url, jsonObject.toString(),
                            new ICallbackListener<PublishReportResult>() {
                                @Override
                                public void callback(int code, PublishReportResult object) {
                                    // Skips all UI work if the activity is finishing by the time
                                    // the answer arrives.
                                    if (!isFinishing() && mContext != null) {
                                        mLoading.hideLoading();
                                        if (code == ICallbackListener.CODE_SUCCESS) {
                                            // The generic toast appears only when there is no
                                            // result object or showServiceToast returns false, so
                                            // a message from the server head takes its place
                                            // otherwise.
                                            if (object == null || !CommonBusiness.showServiceToast(mContext, object.getHead())) {
                                                Toast.makeText(mContext, R.string.tip_update_success, Toast.LENGTH_SHORT).show();
                                            }
                                            // The screen closes only on success. On failure the
                                            // typed text stays for another try.
                                            finish();
                                        } else {
                                            if (object == null || !CommonBusiness.showServiceToast(mContext, object.getHead())) {
                                                Toast.makeText(mContext, R.string.tip_update_failed, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                }
                            });
                    break;
                case STATU_COMMENT:
                    // Comment text goes under commentContent, replacing any value left from an
                    // earlier tap.
                    jsonObject.put("commentContent", content);
                    MessageBusiness.requestPublishComment(url, jsonObject.toString(),
                            new ICallbackListener<PublishCommentResult>() {
                                @Override
                                public void callback(int code, PublishCommentResult object) {
                                    if (!isFinishing() && mContext != null) {
                                        mLoading.hideLoading();
                                        if (code == ICallbackListener.CODE_SUCCESS) {
                                            // 注册事件
                                            // type, houseID, commentID, userName, date, content
                                            EventData data = new EventData();
                                            data.eventType = EventData.EVENT_COMMENT_SUCCESS;
                                            Intent intent = new Intent();
                                            intent.putExtra("houseId", id);
                                            intent.putExtra("commentId", object.getCommentId());
                                            intent.putExtra("username", username);
                                            intent.putExtra("date", TimeUtil.getTime(System.currentTimeMillis()));
                                            intent.putExtra("content", mContentEdt.getText().toString());
                                            data.intent = intent;
                                            CommonBusiness.fireEvent(data);

                                            if (object == null || !CommonBusiness.showServiceToast(mContext, object.getHead())) {
                                                Toast.makeText(mContext, R.string.tip_update_success, Toast.LENGTH_SHORT).show();
                                            }
                                            finish();
                                        } else {
                                            if (object == null || !CommonBusiness.showServiceToast(mContext, object.getHead())) {
                                                Toast.makeText(mContext, R.string.tip_update_failed, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                }
                            });
                    break;
                case STATU_REPLY:
                    // Reply text goes under replyContent, the same key the question reply branch
                    // uses.
                    jsonObject.put("replyContent", content);
                    MessageBusiness.requestPublishReply(url, jsonObject.toString(),
                            new ICallbackListener<PublishReplyResult>() {
                                @Override
                                public void callback(int code, PublishReplyResult object) {
                                    if (!isFinishing() && mContext != null) {
                                        mLoading.hideLoading();
                                        if (code == ICallbackListener.CODE_SUCCESS) {
                                            // 注册事件
                                            // type, commentID, userName, date, content
                                            EventData data = new EventData();
                                            data.eventType = EventData.EVENT_REPLY_SUCCESS;
                                            Intent intent = new Intent();
                                            intent.putExtra("commentId", id);
                                            intent.putExtra("username", username);
                                            intent.putExtra("date", TimeUtil.getTime(System.currentTimeMillis()));
                                            intent.putExtra("content", mContentEdt.getText().toString());
                                            data.intent = intent;
                                            CommonBusiness.fireEvent(data);

                                            if (object == null || !CommonBusiness.showServiceToast(mContext, object.getHead())) {
                                                Toast.makeText(mContext, R.string.tip_update_success, Toast.LENGTH_SHORT).show();
                                            }
                                            finish();
                                        } else {
                                            if (object == null || !CommonBusiness.showServiceToast(mContext, object.getHead())) {
                                                Toast.makeText(mContext, R.string.tip_update_failed, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                }
                            });
                    break;
                case STATU_ASK:
                    // For a new question, the typed text is sent as the title field.
                    jsonObject.put("title", content);
                    InformationBusiness.requestSubmitQuestion(url, jsonObject.toString(),
                            new ICallbackListener<SubmitQuestionResult>() {
                                @Override
                                public void callback(int code, SubmitQuestionResult object) {
                                    if (!isFinishing() && mContext != null) {
                                        mLoading.hideLoading();
                                        if (code == ICallbackListener.CODE_SUCCESS) {
                                            // 注册事件
                                            EventData data = new EventData();
                                            data.eventType = EventData.EVENT_ASK_QUESTION_SUCCESS;
                                            CommonBusiness.fireEvent(data);

                                            if (object == null || !CommonBusiness.showServiceToast(mContext, object.getHead())) {
                                                Toast.makeText(mContext, R.string.tip_update_success, Toast.LENGTH_SHORT).show();
                                            }
                                            finish();
                                        } else {
                                            if (object == null || !CommonBusiness.showServiceToast(mContext, object.getHead())) {
                                                Toast.makeText(mContext, R.string.tip_update_failed, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                }
                            });
                    break;
                case STATU_QUESTION_REPLY:
                    jsonObject.put("replyContent", content);
                    InformationBusiness.requestReplyQuestion(url, jsonObject.toString(),
                            new ICallbackListener<ReplyQuestionResult>() {
                                @Override
                                public void callback(int code, ReplyQuestionResult object) {
                                    if (!isFinishing() && mContext != null) {
                                        mLoading.hideLoading();
                                        if (code == ICallbackListener.CODE_SUCCESS) {
                                            // 注册事件
                                            // type, questionID, replyID, uid, nickname, replyTime, replyContent
                                            EventData data = new EventData();
                                            data.eventType = EventData.EVENT_QUESTION_REPLY_SUCCESS;
                                            Intent intent = new Intent();
                                            intent.putExtra("questionId", id);
                                            intent.putExtra("replyId", object.getReplyId());
                                            intent.putExtra("uid", CommonBusiness.getUid());
                                            intent.putExtra("nickname", username);
                                            // The reply time is taken from the device clock at the
                                            // moment the callback runs.
                                            intent.putExtra("replyTime", TimeUtil.getTime(System.currentTimeMillis()));
                                            intent.putExtra("replyContent", mContentEdt.getText().toString());
                                            data.intent = intent;
                                            CommonBusiness.fireEvent(data);

                                            if (object == null || !CommonBusiness.showServiceToast(mContext, object.getHead())) {
                                                Toast.makeText(mContext, R.string.tip_update_success, Toast.LENGTH_SHORT).show();
                                            }
                                            finish();
                                        } else {
                                            if (object == null || !CommonBusiness.showServiceToast(mContext, object.getHead())) {
                                                Toast.makeText(mContext, R.string.tip_update_failed, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                }
                            });
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mLoading.hideLoading();
        }
    }
}

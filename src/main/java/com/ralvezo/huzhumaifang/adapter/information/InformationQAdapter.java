/*
 * Shows a paged list of questions that can be searched by text; tapping a row or its title opens
 * the question's detail screen with its questionId. doRequest sends the page number and search
 * text to InformationBusiness.requestQuestionList. A locally cached result is appended and
 * flagged, and the next network success clears it before appending fresh rows. The adapter
 * registers with EventBus in addSystemEvent and unregisters in removeSystemEvent. A reply-success
 * event raises the matching question's reply count and redraws the list through mHandler.
 */
package com.ralvezo.huzhumaifang.adapter.information;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.information.InformationQaDetailActivity;
import com.ralvezo.huzhumaifang.adapter.app.AbsListViewAdapter;
import com.ralvezo.huzhumaifang.bean.QuestionListResult;
import com.ralvezo.huzhumaifang.bean.QuestionResult;
import com.ralvezo.huzhumaifang.business.InformationBusiness;
import com.ralvezo.huzhumaifang.callback.ICallbackListener;
import com.ralvezo.huzhumaifang.data.EventData;
import com.ralvezo.huzhumaifang.data.SystemEvent;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class InformationQAdapter extends AbsListViewAdapter<QuestionResult, InformationQAdapter.ViewHolder> implements SystemEvent.EventListeners {
    private InformationBusiness mBusiness;
    /**
     * Sent as "searchStr" on every page request; empty until requestData sets it.
     */
    private String mSearchText = "";
    /**
     * True after cached rows were appended, so the next network success knows to clear them first.
     */
    private boolean isCacheData = false;

    /**
     * A Handler built with no arguments uses the looper of the thread that creates the adapter.
     * The count update and the redraw of message 1 therefore run on that thread, the main one.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 1 does anything; other codes are ignored.
            if(msg.what == 1){
                notifyDataSetChanged();
            }
        }
    };

    public class ViewHolder {
        public TextView nick_name_tv;
        public TextView content_tv;
        public TextView date_tv;
        public TextView answer_tv;
    }

    public InformationQAdapter(Context context, ListView listview, String url) {
        super(context, listview, url);
        mBusiness = new InformationBusiness();
    }

    @Override
    protected void addSystemEvent() {
        super.addSystemEvent();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void removeSystemEvent() {
        super.removeSystemEvent();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void setViewContent(ViewHolder holder, final QuestionResult bean, final int position) {
        if(bean != null){
            holder.nick_name_tv.setText(bean.getNickname());
            holder.content_tv.setText(bean.getTitle());
            holder.date_tv.setText(bean.getCreateTime());
            // The answer count is formatted into a string resource using the bean's reply
            // quantity.
            holder.answer_tv.setText(mContext.getString(R.string.information_qa_answer_count, bean.getReplyQuantity()));
            holder.content_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is read from mBeanList by position when the title is clicked, not
                    // taken from the bean used to draw it.
                    QuestionResult bean = mBeanList.get(position);
                    Intent intent = new Intent(mContext, InformationQaDetailActivity.class);
                    intent.putExtra("questionId", bean.getQuestionId());
                    mContext.startActivity(intent);
                }
            });
        }
    }

    @Override
    protected View createItem() {
        return View.inflate(mContext, R.layout.item_qa_main, null);
    }

    @Override
    protected ViewHolder initHolder(View view) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.nick_name_tv = (TextView) view.findViewById(R.id.nick_name_tv);
        viewHolder.content_tv = (TextView) view.findViewById(R.id.content_tv);
        viewHolder.date_tv = (TextView) view.findViewById(R.id.date_tv);
        viewHolder.answer_tv = (TextView) view.findViewById(R.id.answer_tv);
        return viewHolder;
    }


    @Override
    protected void onDataItemClick(View view, int position) {
        // A tap on a row opens the same detail screen as a tap on the title.
        QuestionResult bean = mBeanList.get(position);
        Intent intent = new Intent(mContext, InformationQaDetailActivity.class);
        intent.putExtra("questionId", bean.getQuestionId());
        mContext.startActivity(intent);
    }

    @Override
    protected void doRequest(String url) {
        JSONObject params = new JSONObject();
        try {
            // Sends pageNum as a number. The inherited doRequest is called only after this request
            // has been issued.
            params.put("pageNum", mCurrentPage);
            params.put("searchStr", mSearchText);
            mBusiness.requestQuestionList(mUrl, params.toString(), new ICallbackListener<QuestionListResult>() {
                @Override
                public void callback(int code, QuestionListResult result) {
                    if(code == ICallbackListener.CODE_SUCCESS) {
                        // Replaces cached rows with fresh ones. For example, 10 cached rows
                        // followed by a network page of 10 leave 10 rows, not 20.
                        if(isCacheData){
                            isCacheData = false;
                            mBeanList.clear();
                        }
                        // A null list sets the null-list status only when nothing is held; a
                        // non-null list is appended with its last-page flag.
                        if(result.getQuestionList() == null){
                            if(mBeanList.isEmpty()) {
                                changeRequestStatus(STATUS_LIST_ISNULL);
                            }
                        }else {
                            appendData(result.getQuestionList(), result.isLastPage());
                        }
                        stopRefresh();
                    }else if(ICallbackListener.CODE_LOCAL_SUCCESS == code){
                        // request failed, cached data is shown instead
                        isCacheData = true;
                        // The cached branch neither calls stopRefresh nor reports an error.
                        appendData(result.getQuestionList(), result.isLastPage());
                    }else{
                        notifyRequestError(null);
                        stopRefresh();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.doRequest(url);
    }

    /**
     * A new search sets the text, then resets and reloads from the start.
     */
    public void requestData(String search){
        mSearchText = search;
        reset();
        request();
    }

    @Override
    public void onEventMainThread(EventData event) {
        // Only EVENT_QUESTION_REPLY_SUCCESS is handled. It needs an intent, a non-empty questionId
        // and a non-empty list.
        switch (event.eventType){
            case EventData.EVENT_QUESTION_REPLY_SUCCESS:
                if(event.intent != null) {
                    final String questionId = event.intent.getStringExtra("questionId");
                    if(mBeanList == null || mBeanList.isEmpty() || TextUtils.isEmpty(questionId)){
                        return;
                    }
                    // The list scan runs through mHandler, on the main thread that also changes the
                    // list, and so does the redraw.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only the first question with that id is changed, for example a count
                            // of 3 becomes 4. Message 1 then makes mHandler redraw the list.
                            for(QuestionResult bean : mBeanList){
                                if(bean != null && questionId.equals(bean.getQuestionId())){
                                    int count = bean.getIntReplyQuantity();
                                    bean.setIntReplyQuantity(count + 1);
                                    if(mHandler != null){
                                        mHandler.sendEmptyMessage(1);
                                    }
                                    break;
                                }
                            }
                        }
                    });

                }
                break;
        }
    }
}

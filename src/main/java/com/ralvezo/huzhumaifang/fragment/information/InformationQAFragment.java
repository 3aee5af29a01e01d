/*
 * Shows a pull-to-refresh question list with a search box above it. The list adapter is built in
 * findViews against the question list URL, and request() reads the search field and asks the
 * adapter to load data for the encoded text. A load runs once in onCreate, again on the search
 * button or the keyboard's search action, and again when the bus posts EVENT_ASK_QUESTION_SUCCESS.
 * Like the other tabs it is a lazily built static singleton that release() or onDestroy clears.
 */
package com.ralvezo.huzhumaifang.fragment.information;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.adapter.information.InformationQAdapter;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.data.EventData;
import com.ralvezo.huzhumaifang.data.SystemEvent;
import com.ralvezo.huzhumaifang.fragment.app.BaseFragment;
import com.ralvezo.huzhumaifang.widget.pulltorefresh.XListView;

import de.greenrobot.event.EventBus;

public class InformationQAFragment extends BaseFragment implements SystemEvent.EventListeners {

    public final static String Tag = "InformationQAFragment";

    private static Context mContext;
    private XListView mListView;
    private InformationQAdapter mAdapter;
    private Button search_btn;
    private EditText mSearchEdt;
    /**
     * Last text read from the search field by request(); starts empty.
     */
    private String search_text = "";
    
    private static InformationQAFragment mInstance;

    public static boolean isInstanceNull() {
        if (mInstance == null) {
            return true;
        }
        return false;
    }
    
    public static BaseFragment getInstance() {
        if (mInstance == null) {
            mInstance = new InformationQAFragment();
        }
        return mInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mView = View.inflate(mContext, R.layout.information_qa_fragment, null);
        EventBus.getDefault().register(this);
        findViews();
        setListeners();
        setViews();
        // Initial load, made after findViews so that mSearchEdt and mAdapter exist.
        request();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Frees the adapter together with the fragment.
        if (mAdapter != null) {
            mAdapter.release();
        }
        // A newer instance that getInstance built after release() keeps the static fields.
        if (mInstance == this || mInstance == null) {
            mContext = null;
            mInstance = null;
        }
    }

    private void findViews() {
        mListView = (XListView) mView.findViewById(R.id.listview);
        mSearchEdt = (EditText) mView.findViewById(R.id.search_edt);
        search_btn = (Button) mView.findViewById(R.id.search_btn);
        mAdapter = new InformationQAdapter(mContext, mListView, UrlManager.getQuestionListUrl());
        mListView.setPullRefreshEnable(true);
    }

    /**
     * 设置界面
     */
    private void setViews() {

    }

    private void setListeners() {

        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request();
            }
        });
        mSearchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    request();
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after the search starts.
                return false;
            }
        });

    }
    
    private void request() {
        // An empty field is not skipped: the empty string is encoded and still sent, so a blank
        // search also triggers a request.
        search_text = mSearchEdt.getText().toString();
        // 开始搜索
        if (mAdapter != null) {
            mAdapter.requestData(UrlManager.encode(search_text));
        }
    }

    @Override
    public void onEventMainThread(EventData event) {
        switch (event.eventType) {
        case EventData.EVENT_ASK_QUESTION_SUCCESS:
            // mContext is null once onDestroy has cleared it, so a late event does not start a
            // load on a destroyed fragment.
            if (mContext != null) {
                request();
            }
            break;
        }
    }
    
    @Override
    public void release() {
        // Only unregisters and drops the cached instance; the adapter is released in onDestroy.
        EventBus.getDefault().unregister(this);
        
        mInstance = null;
    }
}

/*
 * Shows fourteen tappable text views and opens InformationRemarksActivity with the tapped one's
 * number as a step id. onCreate inflates the layout, finds the fourteen views and makes this
 * fragment their shared click listener. onClick maps the clicked view back to its number. One
 * instance is cached in a static field and handed out by getInstance, and onDestroy or release
 * clear that cache so the next call builds a fresh fragment.
 */
package com.ralvezo.huzhumaifang.fragment.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.information.InformationRemarksActivity;
import com.ralvezo.huzhumaifang.fragment.app.BaseFragment;

import java.util.EventListener;

/**
 * java.util.EventListener is a marker interface with no methods, so onClick from
 * View.OnClickListener is this class's only callback.
 */
public class MessageFragment extends BaseFragment implements EventListener, View.OnClickListener {
    /**
     * Cached instance returned by getInstance. It is null until first use, and again after this
     * instance's onDestroy or after release.
     */
    private static MessageFragment mInstance;
    /**
     * Static reference to the host activity, set in onCreate and cleared only together with the
     * cached instance. onClick builds its Intent from it.
     */
    private static Context mContext;

    /**
     * Each of the fourteen fields is filled in findViews and must be non-null before setListeners
     * runs.
     */
    private TextView buy_button_1;
    private TextView buy_button_2;
    private TextView buy_button_3;
    private TextView buy_button_4;
    private TextView buy_button_5;
    private TextView buy_button_6;
    private TextView buy_button_7;
    private TextView buy_button_8;
    private TextView buy_button_9;
    private TextView buy_button_10;
    private TextView buy_button_11;
    private TextView buy_button_12;
    private TextView buy_button_13;
    private TextView buy_button_14;

    /**
     * Lets callers check for a live instance without getInstance creating one as a side effect.
     */
    public static boolean isInstanceNull() {
        return mInstance == null;
    }

    public static BaseFragment getInstance() {
        if (mInstance == null) {
            mInstance = new MessageFragment();
        }
        return mInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Inflated with no parent into the inherited mView, which findViews then searches.
        mView = View.inflate(mContext, R.layout.message_fragment, null);
        // findViews must run before setListeners, because the listeners are attached to the fields
        // it fills; swapping the two would throw NullPointerException.
        findViews();
        setListeners();
        setViews();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the statics only when this object is the cached one, so destroying a second,
        // uncached instance does not drop the live singleton or its context.
        if (mInstance == this || mInstance == null) {
            mContext = null;
            mInstance = null;
        }
    }

    private void findViews() {

        buy_button_1 = (TextView) mView.findViewById(R.id.buy_button_1);
        buy_button_2 = (TextView) mView.findViewById(R.id.buy_button_2);
        buy_button_3 = (TextView) mView.findViewById(R.id.buy_button_3);
        buy_button_4 = (TextView) mView.findViewById(R.id.buy_button_4);
        buy_button_5 = (TextView) mView.findViewById(R.id.buy_button_5);
        buy_button_6 = (TextView) mView.findViewById(R.id.buy_button_6);
        buy_button_7 = (TextView) mView.findViewById(R.id.buy_button_7);
        buy_button_8 = (TextView) mView.findViewById(R.id.buy_button_8);
        buy_button_9 = (TextView) mView.findViewById(R.id.buy_button_9);
        buy_button_10 = (TextView) mView.findViewById(R.id.buy_button_10);
        buy_button_11 = (TextView) mView.findViewById(R.id.buy_button_11);
        buy_button_12 = (TextView) mView.findViewById(R.id.buy_button_12);
        buy_button_13 = (TextView) mView.findViewById(R.id.buy_button_13);
        buy_button_14 = (TextView) mView.findViewById(R.id.buy_button_14);
    }

    private void setViews() {
    }

    private void setListeners() {
        buy_button_1.setOnClickListener(this);
        buy_button_2.setOnClickListener(this);
        buy_button_3.setOnClickListener(this);
        buy_button_4.setOnClickListener(this);
        buy_button_5.setOnClickListener(this);
        buy_button_6.setOnClickListener(this);
        buy_button_7.setOnClickListener(this);
        buy_button_8.setOnClickListener(this);
        buy_button_9.setOnClickListener(this);
        buy_button_10.setOnClickListener(this);
        buy_button_11.setOnClickListener(this);
        buy_button_12.setOnClickListener(this);
        buy_button_13.setOnClickListener(this);
        buy_button_14.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every button shares this handler: the clicked view's id picks a number from 1 to 14,
        // which is sent as the string extra KEY_STEPID. Tapping buy_button_7, for example, sends
        // "7".
        Intent intent = new Intent(mContext, InformationRemarksActivity.class);
        String id = "";
        switch (v.getId()) {
            case R.id.buy_button_1:
                id = "1";
                break;
            case R.id.buy_button_2:
                id = "2";
                break;
            case R.id.buy_button_3:
                id = "3";
                break;
            case R.id.buy_button_4:
                id = "4";
                break;
            case R.id.buy_button_5:
                id = "5";
                break;
            case R.id.buy_button_6:
                id = "6";
                break;
            case R.id.buy_button_7:
                id = "7";
                break;
            case R.id.buy_button_8:
                id = "8";
                break;
            case R.id.buy_button_9:
                id = "9";
                break;
            case R.id.buy_button_10:
                id = "10";
                break;
            case R.id.buy_button_11:
                id = "11";
                break;
            case R.id.buy_button_12:
                id = "12";
                break;
            case R.id.buy_button_13:
                id = "13";
                break;
            case R.id.buy_button_14:
                id = "14";
                break;

            // A click from any other view leaves id at its initial value and still starts the
            // activity.
            default:
                break;
        }
        intent.putExtra("KEY_STEPID", id);
        startActivity(intent);
    }

    @Override
    public void release() {
        // Drops only the static instance reference; unlike onDestroy, it leaves mContext set.
        mInstance = null;
    }
}

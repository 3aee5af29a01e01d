/*
 * Volunteer application form: the user enters text and must pick at least one certificate image
 * before submitting. Picked image paths come back from SelectPhotoActivity through
 * onActivityResult into mImgList, which is then previewed in the upload container. submit
 * validates the input, builds a JSON body with the encoded text and the uid, turns the images into
 * a picIds string in an AsyncTask, and then posts the body. On success the page closes.
 */
package com.ralvezo.huzhumaifang.activity.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.base.NdAnalyticsActivity;
import com.ralvezo.huzhumaifang.activity.sell.SelectPhotoActivity;
import com.ralvezo.huzhumaifang.adapter.sell.GirdItemAdapter;
import com.ralvezo.huzhumaifang.bean.CommonHeadResult;
import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.callback.ICallbackListener;
import com.ralvezo.huzhumaifang.util.ui.CommonLoading;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *志愿者申请
 */

public class MeVolunteerActivity extends NdAnalyticsActivity {
    private CommonLoading mLoading;
    private EditText content_edt;
    private Button upload_btn;
	private LinearLayout layout_upload_container;
    private Button submit_btn;
    /**
     * Holds the chosen image paths. It is created as an ArrayList, which the cast in selectPhoto
     * relies on, and its contents are replaced on each photo result.
     */
    private List<String> mImgList = new ArrayList<String>();
    private Context mContext;
    /**
     * onActivityResult matches this code to recognise the photo picker's result.
     */
    public static final int REQUEST_CODE = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.me_volunteer_activity);
	    mContext=this;
	    findViews();
	    setViews();
	    setListeners();
    }

    private void findViews() {
        mLoading = new CommonLoading(this);
        content_edt=(EditText)findViewById(R.id.content_edt);

		upload_btn=(Button)findViewById(R.id.upload_btn);
	    layout_upload_container=(LinearLayout)findViewById(R.id.layout_upload_container);
	    submit_btn=(Button)findViewById(R.id.submit_btn);
    }

    private void setViews() {
        ViewUtil.initTopBackView(this,getString(R.string.information_center_shenqing));

    }

    private void setListeners() {
	    upload_btn.setOnClickListener(new View.OnClickListener() {
		    @Override public void onClick(View view) {
			    selectPhoto(REQUEST_CODE);
		    }
	    });

	    submit_btn.setOnClickListener(new View.OnClickListener() {
		    @Override public void onClick(View view) {
			    submit();
		    }
	    });

    }

    public void selectPhoto(int requestCode) {
	    Intent intent = new Intent(MeVolunteerActivity.this, SelectPhotoActivity.class);// 进入选择图片页面
	    intent.putStringArrayListExtra("KEY_SELECTED_IMG", (ArrayList<String>) mImgList); // 传递历史选中图片path
	    startActivityForResult(intent, requestCode);
    }
	private void  submit(){
		String content=content_edt.getText().toString();
		// Checks run in order: empty text is reported first, then a missing image. The loading
		// view appears only after both checks pass.
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(mContext, R.string.tip_public_common_content_empty,
					Toast.LENGTH_SHORT).show();
		}else if (mImgList.isEmpty()) {
			Toast.makeText(MeVolunteerActivity.this, "证件图片必传", Toast.LENGTH_SHORT).show();
		}else{
			mLoading.showLoading();
			final JSONObject jsonObject=new JSONObject();
			try {
				jsonObject.put("content",UrlManager.encode(content));
				jsonObject.put("uid", CommonBusiness.getUid());

				// getHousePicId runs in doInBackground, off the main thread. Its result is added
				// as picIds in onPostExecute, back on the main thread, before request is called,
				// so the body is complete when it is sent.
				new AsyncTask<String, Integer, String>() {
					@Override
					protected String doInBackground(String... strings) {
						String picIds="";
						if (mImgList != null && ! mImgList.isEmpty()) {
							picIds=CommonBusiness.getHousePicId(mImgList);
						}
						return picIds;
					}

					@Override
					protected void onPostExecute(String result) {
						try {
							jsonObject.put("picIds", result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						request(jsonObject.toString());
					}
				}.execute();

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	private void request(String content){
		CommonBusiness.commenHeadRequest(UrlManager.getVolunteerApplyUrl(),
				content, new ICallbackListener<CommonHeadResult>() {
					
					@Override
					public void callback(int returnCode, CommonHeadResult object) {
						// If the page is finishing when the reply arrives, the callback returns at
						// once without touching views or showing toasts.
						if (isFinishing() || mContext == null) {
							return;
						}
						mLoading.hideLoading();
						// returnCode 0 counts as success. The server's head toast is shown when
						// showServiceToast reports that it handled one; otherwise the generic
						// success text is shown, and then the page closes. Any other code keeps
						// the page open and shows the head message, or a generic failure text when
						// there is none.
						if (returnCode == 0) {
							if (object == null
									|| ! CommonBusiness.showServiceToast(mContext, object.getHead())) {
								Toast.makeText(mContext, R.string.tip_update_success,
										Toast.LENGTH_SHORT).show();
							}
							finish();
						}else {
							if (mContext != null) {
								if (object != null && object.getHead() != null
										&& ! TextUtils.isEmpty(object.getHead().getMsg())) {
									Toast.makeText(mContext, object.getHead().getMsg(),
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(mContext, R.string.tip_update_failed,
											Toast.LENGTH_SHORT).show();
								}
							}
						}
						
					}
				});
	}
    @Override
    protected void onDestroy() {
	    super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    if (resultCode == Activity.RESULT_OK && REQUEST_CODE == requestCode && mImgList != null) {
		    mImgList.clear();
		    // Copies from the static GirdItemAdapter.mSelectedImage, so the picker's selection
		    // must be in that list when RESULT_OK comes back. The preview is then redrawn from the
		    // new list.
		    mImgList.addAll(GirdItemAdapter.mSelectedImage);
			ViewUtil.setUpdateImagesPreview(this,layout_upload_container,mImgList);
	    }
    }
}

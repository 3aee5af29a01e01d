/*
 * Shows a modal loading dialog with the loadingDialogStyle theme and the dialog_loading layout,
 * whose message can be replaced after construction.
 */
package com.ralvezo.huzhumaifang.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvezo.huzhumaifang.R;

public class LoadingViewDialog extends Dialog {

	private TextView showTv;

	public LoadingViewDialog(Context context) {
		super(context, R.style.loadingDialogStyle);
		init();
	}
	
	private void init(){
		setContentView(R.layout.dialog_loading);
		showTv = (TextView) findViewById(R.id.tv);
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.LinearLayout);
		// Alpha 210 out of 255 leaves the container background slightly see-through.
		linearLayout.getBackground().setAlpha(210);
		setCanceledOnTouchOutside(false);
	}
	
	public void setLoadingText(String str){
		// Null or empty text leaves the layout's default message unchanged.
		if(!TextUtils.isEmpty(str)){
			showTv.setText(str);
		}
	}
}

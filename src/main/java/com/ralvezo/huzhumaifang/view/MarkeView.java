/*
 * Turns a user's tag flags into a centered horizontal row of small icons, exposed through getView
 * as mLayout. init must create the layout before setViews adds icons to it; a null bean leaves the
 * row empty.
 */
package com.ralvezo.huzhumaifang.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.bean.UserTagBean;
import com.ralvezo.huzhumaifang.util.ui.ScreenUtil;
import com.ralvezo.huzhumaifang.view.base.ACommonView;

public class MarkeView extends ACommonView {

	private LinearLayout mLayout;
	private UserTagBean mTagBean = null;
	public MarkeView(Context context) {
		super(context);
	}

	public void init(UserTagBean bean) {
		this.mTagBean = bean;
		findViews();
		setViews();
		setListeners();
	}
	
	@Override
	protected void findViews() {
		mLayout = new LinearLayout(mContext);
		mLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mLayout.setOrientation(LinearLayout.HORIZONTAL);
		mLayout.setGravity(Gravity.CENTER);
	}

	@Override
	protected void setViews() {
		if(mTagBean != null){
			//管理员标记
			if(mTagBean.isAdmin()){
				mLayout.addView(getIconView(R.drawable.icon_g));
			}
			
			//房产证
			if(mTagBean.isHouseCerificate()){
				mLayout.addView(getIconView(R.drawable.icon_c));
			}
			
			//身份证
			if(mTagBean.isIdCertificate()){
				mLayout.addView(getIconView(R.drawable.icon_s));
			}
			
			//志愿者
			if(mTagBean.isVolunteer()){
				mLayout.addView(getIconView(R.drawable.icon_z));
			}
			
			//绑定微博
			if(mTagBean.isWeibo()){
				mLayout.addView(getIconView(R.drawable.icon_weibo));
			}
		}
		
	}

	@Override
	protected void setListeners() {

	}
	

	private ImageView getIconView(int res){
		// The same padding from ScreenUtil.dip2px(2) is applied on all four sides of each icon.
		final int padding = ScreenUtil.dip2px(2);
		ImageView icon = new ImageView(mContext);
		icon.setImageResource(res);
		icon.setPadding(padding, padding, padding, padding);
		icon.setBackgroundResource(R.drawable.transparent);
		return icon;
	}
	
	@Override
	public View getView(){
		return mLayout;
	}
}

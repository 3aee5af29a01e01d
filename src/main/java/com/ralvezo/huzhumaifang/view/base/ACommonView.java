/*
 * Base class for a screen-like view that holds its Context and a root View. Subclasses assign
 * mView and implement findViews, setViews and setListeners. release is an empty hook they may
 * override.
 */
package com.ralvezo.huzhumaifang.view.base;

import android.content.Context;
import android.view.View;

public abstract class ACommonView {
	/**
	 * 本界面所在的上下文
	 */
	public Context mContext;
	/**
	 * 本界面布局对象
	 */
	public View mView;

	public ACommonView(Context mContext) {
		super();
		this.mContext = mContext;
	}

	/**
	 * 获取本界面布局对象
	 * 
	 * @return
	 */
	public View getView() {
		return mView;
	};

	/** 初始化本界面布局文件中组件 */
	protected abstract void findViews();

	/** 设置视图显示数据 */
	protected abstract void setViews();

	/** 初始化监听事件 */
	protected abstract void setListeners();

	/**
	 * 释放资源
	 */
	protected void release() {
	};

}

/*
 * Holds only the message text returned by the verification code request.
 */
package com.ralvezo.huzhumaifang.bean;

/**
 * 获取验证码返回. It comes from the information server and has no head.
 */
public class VerCodeResult {

	private String info = "";// 提示信息

	public String getInfo() {
		return info;
	}

}

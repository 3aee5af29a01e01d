/*
 * Every field starts at a failing default, success false and an empty msg, so a head whose fields
 * are never set reads as a failure.
 */
package com.ralvezo.huzhumaifang.bean;

import java.io.Serializable;

/**
 * Common head of every server response. Serializable because LoginResult, which is
 * stored through ObjectOutputStream, holds one.
 */
public class HeadResult implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean success = false;// 请求是否成功
	private String msg = "";// 服务器返回的提示信息

	public boolean isSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}

}

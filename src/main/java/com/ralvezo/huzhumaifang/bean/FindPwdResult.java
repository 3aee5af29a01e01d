/*
 * Response to a password recovery request; it carries only the common head.
 */
package com.ralvezo.huzhumaifang.bean;

/**
 * 找回密码返回
 */
public class FindPwdResult {

	private HeadResult head;

	public HeadResult getHead() {
		return head;
	}

}

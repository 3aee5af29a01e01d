/*
 * Response to submitting a house order: only the common response head.
 */
package com.ralvezo.huzhumaifang.bean;

/**
 * 提交房产定制返回
 */
public class RequestHouseOrderResult {

	private HeadResult head;

	public HeadResult getHead() {
		return head;
	}

}

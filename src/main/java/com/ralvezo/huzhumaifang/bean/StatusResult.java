/*
 * Wraps only a response head; its sole constructor requires a head argument.
 */
package com.ralvezo.huzhumaifang.bean;

/**
 * 状态实体类
 * 
 */
public class StatusResult {

	private HeadResult head;

	public StatusResult(HeadResult head) {
		this.head = head;
	}

	public HeadResult getHead() {
		return head;
	}

	public void setHead(HeadResult head) {
		this.head = head;
	}

}

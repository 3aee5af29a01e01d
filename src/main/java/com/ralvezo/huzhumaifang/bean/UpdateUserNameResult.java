/*
 * Response holding only a head; with the no-argument constructor that head stays null until
 * setHead runs.
 */
package com.ralvezo.huzhumaifang.bean;

/**
 * 修改昵称返回
 * 
 */
public class UpdateUserNameResult {

	private HeadResult head;

	public UpdateUserNameResult() {

	}

	public UpdateUserNameResult(HeadResult head) {
		this.head = head;
	}

	public HeadResult getHead() {
		return head;
	}

	public void setHead(HeadResult head) {
		this.head = head;
	}

}

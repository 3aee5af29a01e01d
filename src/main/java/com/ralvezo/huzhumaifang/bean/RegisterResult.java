/*
 * Registration response holding only a head, which the no-argument constructor leaves null.
 */
package com.ralvezo.huzhumaifang.bean;

public class RegisterResult {

	private HeadResult head;

	public RegisterResult() {

	}

	public RegisterResult(HeadResult head) {
		this.head = head;
	}

	public HeadResult getHead() {
		return head;
	}

	public void setHead(HeadResult head) {
		this.head = head;
	}

}

/*
 * Wraps only a head result; the no-argument constructor leaves it null.
 */
package com.ralvezo.huzhumaifang.bean;

public class CommonHeadResult {
	private HeadResult head;
	
	public CommonHeadResult() {
	}
	public CommonHeadResult(HeadResult head){
		this.head = head;
	}
	public HeadResult getHead() {
		return head;
	}

	public void setHead(HeadResult head) {
		this.head = head;
	}
}

/*
 * Response holder that pairs a head with the id of a newly published post reply.
 */
package com.ralvezo.huzhumaifang.bean;

public class PublishPostReplyResult {

	private HeadResult head;

	private String postReplyId = "";// 回复id

	/**
	 * Leaves head null; use setHead or the other constructor to supply it.
	 */
	public PublishPostReplyResult() {

	}

	public PublishPostReplyResult(HeadResult head) {
		this.head = head;
	}

	public HeadResult getHead() {
		return head;
	}

	public void setHead(HeadResult head) {
		this.head = head;
	}

	public String getPostReplyId() {
		return postReplyId;
	}

	public void setPostReplyId(String postReplyId) {
		this.postReplyId = postReplyId;
	}

}

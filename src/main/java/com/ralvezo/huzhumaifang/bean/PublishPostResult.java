/*
 * Response holder that pairs a head with the id of a newly published post.
 */
package com.ralvezo.huzhumaifang.bean;

public class PublishPostResult {

	private HeadResult head;

	/**
	 * Starts as "" rather than null until setPostId runs.
	 */
	private String postId = "";// 帖子id

	public PublishPostResult() {

	}

	public PublishPostResult(HeadResult head) {
		this.head = head;
	}

	public HeadResult getHead() {
		return head;
	}

	public void setHead(HeadResult head) {
		this.head = head;
	}

	public String getPostId() {
		return postId;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

}

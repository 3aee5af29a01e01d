/*
 * Response holder that pairs a head with the id of a newly published comment.
 */
package com.ralvezo.huzhumaifang.bean;

/**
 * 
 * 评论实体
 * 
 */
public class PublishCommentResult {

	private HeadResult head;

	/**
	 * Starts as "", so getCommentId returns no null before a setter stores one.
	 */
	private String commentId = "";// 评论id

	public PublishCommentResult() {

	}

	public PublishCommentResult(HeadResult head) {
		this.head = head;
	}

	public HeadResult getHead() {
		return head;
	}

	public void setHead(HeadResult head) {
		this.head = head;
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

}

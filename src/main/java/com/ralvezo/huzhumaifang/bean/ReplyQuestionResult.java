/*
 * Response to answering a question: the common head plus the id given to the new reply.
 */
package com.ralvezo.huzhumaifang.bean;

/**
 * 回答问题返回
 */
public class ReplyQuestionResult {

	private HeadResult head;
	private String replyId = "";// 回复ID

	public HeadResult getHead() {
		return head;
	}

	public String getReplyId() {
		return replyId;
	}

}

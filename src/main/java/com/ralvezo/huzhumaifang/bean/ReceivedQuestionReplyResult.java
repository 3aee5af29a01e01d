/*
 * Read-only record of a reply made to one of the user's questions: the question's id and title,
 * plus the replier's nickname, the reply time and the reply text. Each field starts as an empty
 * string.
 */
package com.ralvezo.huzhumaifang.bean;

/**
 * 我收到的问题回复
 */
public class ReceivedQuestionReplyResult {

	private String questionId = "";// 问题ID
	private String questionTitle = "";// 问题标题
	private String replyNickname = "";// 回复人昵称
	private String replyTime = "";// 回复时间
	private String replyContent = "";// 回复内容

	public String getQuestionId() {
		return questionId;
	}

	public String getQuestionTitle() {
		return questionTitle;
	}

	public String getReplyNickname() {
		return replyNickname;
	}

	public String getReplyTime() {
		return replyTime;
	}

	public String getReplyContent() {
		return replyContent;
	}

}

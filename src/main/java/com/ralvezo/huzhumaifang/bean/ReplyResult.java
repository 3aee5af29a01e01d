/*
 * Holds one reply under a comment: who replied, what was written and when. All three are text
 * fields that start empty, and each has a setter, so a reply can also be built locally.
 */
package com.ralvezo.huzhumaifang.bean;

/**
 * 评论的回复
 */
public class ReplyResult {

	private String replyNickname = "";// 回复人昵称
	private String replyContent = "";// 回复内容
	private String createTimeStr = "";// 回复时间

	public String getReplyNickname() {
		return replyNickname;
	}

	public void setReplyNickname(String replyNickname) {
		this.replyNickname = replyNickname;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public String getCreateTimeStr() {
		return createTimeStr;
	}

	public void setCreateTimeStr(String createTimeStr) {
		this.createTimeStr = createTimeStr;
	}

}

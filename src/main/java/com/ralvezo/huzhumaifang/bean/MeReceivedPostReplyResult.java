/*
 * Read-only holder for one reply made to the user's post. It pairs the post's id and text with the
 * replier's nickname, time and text; all start empty.
 */
package com.ralvezo.huzhumaifang.bean;

/**
 * 我收到的帖子回复
 */
public class MeReceivedPostReplyResult {

	private String postId = "";// 帖子ID
	private String postContent = "";// 帖子内容
	private String replyNickname = "";// 回复人昵称
	private String replyTime = "";// 回复时间
	private String replyContent = "";// 回复内容

	public String getPostId() {
		return postId;
	}

	public String getPostContent() {
		return postContent;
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

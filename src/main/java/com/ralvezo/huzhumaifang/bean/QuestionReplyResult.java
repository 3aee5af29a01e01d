/*
 * Holds one reply to a question as text fields plus the replier's authentication tag. Every string
 * starts as "" and the tag starts as a new UserTagBean, so a getter returns null only if a setter
 * was given one. The like count is stored as text and converted by the Int accessors.
 */
package com.ralvezo.huzhumaifang.bean;

import java.io.Serializable;

/**
 * 问题的回复. Serializable because QuestionDetailResult, which holds a list of them, is.
 */
public class QuestionReplyResult implements Serializable {
	private static final long serialVersionUID = 1L;

	private String replyId = "";// 回复ID
	private String uid = "";// 回复人ID
	private String nickname = "";// 回复人昵称
	private String replyContent = "";// 回复内容
	private String replyTime = "";// 回复时间
	private String likeQuantity = "";// 点赞数
	private String isLike = "";// 1已赞  0未赞
	private UserTagBean userTag = new UserTagBean();// 用户认证标签

	public String getReplyId() {
		return replyId;
	}

	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public String getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}

	public String getLikeQuantity() {
		return likeQuantity;
	}

	/**
	 * Returns 0 when the text is not a decimal int, and prints the stack trace.
	 */
	public int getIntLikeQuantity() {
		int result = 0;
		try {
			// Parses the stored text: "4" gives 4, while "" or "4k" throw and leave result at 0.
			result = Integer.valueOf(likeQuantity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public void setIntLikeQuantity(int likeQuantity) {
		// Writes the int back as text, so 5 is stored as "5" and getLikeQuantity and
		// getIntLikeQuantity agree afterwards.
		this.likeQuantity = String.valueOf(likeQuantity);
	}

	public String getIsLike() {
		return isLike;
	}

	public void setIsLike(String isLike) {
		this.isLike = isLike;
	}

	public UserTagBean getUserTag() {
		return userTag;
	}

	public void setUserTag(UserTagBean userTag) {
		this.userTag = userTag;
	}

}

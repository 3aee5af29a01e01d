/*
 * Holds one house comment: its author, time, text, the house it belongs to and its replies. Most
 * fields have setters so a comment can be built locally; createTimeStr, houseId and houseDescript
 * only have getters. Every field starts non-null.
 */
package com.ralvezo.huzhumaifang.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 房产评论
 */
public class CommentsResult {

	private String commentId = "";// 评论ID
	private String commentUid = "";// 评论人ID
	private String commentNickname = "";// 评论人昵称
	private String commentTime = "";// 评论时间
	private String commentContent = "";// 评论内容
	private String createTimeStr = "";// 创建时间, 消息列表显示
	private String houseId = "";// 房产ID
	private String houseDescript = "";// 房产描述
	/**
	 * Starts as an empty UserTagBean, so getCommentUserTag returns non-null unless
	 * setCommentUserTag is given null.
	 */
	private UserTagBean commentUserTag = new UserTagBean();// 评论人认证标签
	/**
	 * Starts empty: callers add new replies to it directly.
	 */
	private List<ReplyResult> replyList = new ArrayList<ReplyResult>();// 回复列表

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getCommentUid() {
		return commentUid;
	}

	public void setCommentUid(String commentUid) {
		this.commentUid = commentUid;
	}

	public String getCommentNickname() {
		return commentNickname;
	}

	public void setCommentNickname(String commentNickname) {
		this.commentNickname = commentNickname;
	}

	public String getCommentTime() {
		return commentTime;
	}

	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public String getCreateTimeStr() {
		return createTimeStr;
	}

	public String getHouseId() {
		return houseId;
	}

	public String getHouseDescript() {
		return houseDescript;
	}

	public UserTagBean getCommentUserTag() {
		return commentUserTag;
	}

	/**
	 * Replaces the tag object outright; null here makes getCommentUserTag return null.
	 */
	public void setCommentUserTag(UserTagBean commentUserTag) {
		this.commentUserTag = commentUserTag;
	}

	public List<ReplyResult> getReplyList() {
		return replyList;
	}

}

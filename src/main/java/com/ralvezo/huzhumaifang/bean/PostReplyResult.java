/*
 * Holds one reply under a post. A non-empty replyId marks it as an answer to another reply, whose
 * author's nickname is replyNickname. Only likeQuantity and isLike change after the reply is
 * built.
 */
package com.ralvezo.huzhumaifang.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子的回复
 */
public class PostReplyResult {

	private String id = "";// 回复ID, 点赞时使用
	/**
	 * Starts as "", which by the field's own rule means a plain reply to the post.
	 */
	private String replyId = "";// 被回复的ID, 为空时不是回复别人
	private String replyNickname = "";// 被回复人昵称
	private String uid = "";// 回复人ID
	private String nickname = "";// 回复人昵称
	private String postId = "";// 帖子ID
	private String forumId = "";// 版块ID
	private String content = "";// 内容 html
	private String createTime = "";// 创建时间
	private String likeQuantity = "";// 点赞数
	private String isLike = "";// 1已赞  0未赞
	private String isShutup = "";// 1被禁言  0非禁言
	private List<String> smallPicUrls = new ArrayList<String>();// 小图pic
	private List<String> bigPicUrls = new ArrayList<String>();// 大图pic

	public String getId() {
		return id;
	}

	public String getReplyId() {
		return replyId;
	}

	public String getReplyNickname() {
		return replyNickname;
	}

	public String getUid() {
		return uid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPostId() {
		return postId;
	}

	public String getForumId() {
		return forumId;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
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
			// "7" gives 7, while "", "7.0" or text beyond int range gives 0 after the trace is
			// printed.
			result = Integer.valueOf(likeQuantity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public void setIntLikeQuantity(int likeQuantity) {
		// Stores the decimal text, so setting 8 leaves likeQuantity "8" and the next
		// getIntLikeQuantity gives 8.
		this.likeQuantity = String.valueOf(likeQuantity);
	}

	public String getIsLike() {
		return isLike;
	}

	public void setIsLike(String isLike) {
		this.isLike = isLike;
	}

	public String getIsShutup() {
		return isShutup;
	}

	public List<String> getSmallPicUrls() {
		return smallPicUrls;
	}

	public List<String> getBigPicUrls() {
		return bigPicUrls;
	}

}

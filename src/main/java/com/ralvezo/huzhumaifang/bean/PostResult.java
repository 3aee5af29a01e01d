/*
 * Holds one forum post as text fields, read through getters and filled through setters. Every
 * String starts as "" and the picture list as an empty list, so a post built with no data yields
 * no null from these getters. Counts are kept as text, and the Int accessors convert between that
 * text and an int.
 */
package com.ralvezo.huzhumaifang.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 帖子. Serializable because it is passed in a Bundle under "KEY_SEND_BEAN".
 */
public class PostResult implements Serializable {
	/**
	 * Set explicitly, so Java serialization does not derive the id from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	private String postId = "";// 帖子ID
	private String forumId = "";// 版块ID
	private String uid = "";// 用户ID
	private String nickname = "";// 昵称
	private String title = "";// 标题
	private String content = "";// 内容
	private String createTime = "";// 创建时间
	private String postType = "";// 帖子类型 1 2 3
	/**
	 * The flags hold "1" or "0" as text, so compare them with equals.
	 */
	private String isHot = "";// 1热门  0非热门
	private String isTop = "";// 1置顶  0非置顶
	private String isGood = "";// 1精华  0非精华
	private String isShutup = "";// 1被禁言  0非禁言
	private String picIds = "";// 图片id, 逗号分隔
	private String replyQuantity = "";// 回复数
	private String viewQuantity = "";// 浏览数
	/**
	 * getSmallPicUrls returns this same list object, so changes made through the getter change
	 * this post, and setSmallPicUrls replaces the list outright.
	 */
	private List<String> smallPicUrls = new ArrayList<String>();// 小图pic

	public String getPostId() {
		return postId;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

	public String getForumId() {
		return forumId;
	}

	public void setForumId(String forumId) {
		this.forumId = forumId;
	}

	public String getUid() {
		return uid;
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getPostType() {
		return postType;
	}

	public void setPostType(String postType) {
		this.postType = postType;
	}

	public String getIsHot() {
		return isHot;
	}

	public void setIsHot(String isHot) {
		this.isHot = isHot;
	}

	public String getIsTop() {
		return isTop;
	}

	public void setIsTop(String isTop) {
		this.isTop = isTop;
	}

	public String getIsGood() {
		return isGood;
	}

	public void setIsGood(String isGood) {
		this.isGood = isGood;
	}

	public String getIsShutup() {
		return isShutup;
	}

	public String getPicIds() {
		return picIds;
	}

	public void setPicIds(String picIds) {
		this.picIds = picIds;
	}

	public String getReplyQuantity() {
		return replyQuantity;
	}

	/**
	 * Returns 0 when the text is not a decimal int, and prints the stack trace.
	 */
	public int getIntReplyQuantity() {
		// Starts at 0, which is the value returned whenever parsing fails.
		int result = 0;
		try {
			// "12" gives 12, while "", "1.5" or "3000000000" (beyond int range) throw
			// NumberFormatException and leave the 0 above.
			result = Integer.valueOf(replyQuantity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public void setIntReplyQuantity(int replyQuantity) {
		// Stores the count as decimal text: 7 becomes "7", which getIntReplyQuantity parses back
		// to 7.
		this.replyQuantity = String.valueOf(replyQuantity);
	}

	public String getViewQuantity() {
		return viewQuantity;
	}

	public void setIntViewQuantity(int viewQuantity) {
		// Views can only be set from an int, and there is no range check: -3 is stored as "-3".
		this.viewQuantity = String.valueOf(viewQuantity);
	}

	public List<String> getSmallPicUrls() {
		return smallPicUrls;
	}

	public void setSmallPicUrls(List<String> smallPicUrls) {
		this.smallPicUrls = smallPicUrls;
	}

}

/*
 * Holds one forum post as read from the server, with its flags, pictures and one page of
 * PostReplyResult replies. Only isLike, isCollection and likeQuantity can be changed afterwards,
 * so the like and collect state can be updated in place.
 */
package com.ralvezo.huzhumaifang.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子详情, with one page of replies.
 */
public class PostDetailResult {

	/**
	 * No default: null unless a head was parsed in.
	 */
	private HeadResult head;
	private String postId = "";// 帖子ID
	private String forumId = "";// 版块ID
	private String title = "";// 标题
	private String nickname = "";// 昵称
	private String createTime = "";// 创建时间
	private String content = "";// 内容
	private String postType = "";// 帖子类型
	/**
	 * The flags start as "" rather than null, because callers compare them with equals.
	 */
	private String isTop = "";// 1置顶  0非置顶
	private String isGood = "";// 1精华  0非精华
	private String isSimple = "";// 2 内容为html
	private String isLike = "";// 1已赞  0未赞
	private String isCollection = "";// 1收藏  0未收藏
	private String isShutup = "";// 1被禁言  0非禁言
	private String likeQuantity = "";// 点赞数
	private List<String> smallPicUrls = new ArrayList<String>();// 小图pic
	private List<String> bigPicUrls = new ArrayList<String>();// 大图pic
	/**
	 * Starts empty; getReplyList hands out this list itself, not a copy.
	 */
	private List<PostReplyResult> replyList = new ArrayList<PostReplyResult>();// 回复列表
	/**
	 * Defaults to true, so a result whose flag is never set reads as the final page.
	 */
	private boolean lastPage = true;

	public HeadResult getHead() {
		return head;
	}

	public String getPostId() {
		return postId;
	}

	public String getForumId() {
		return forumId;
	}

	public String getTitle() {
		return title;
	}

	public String getNickname() {
		return nickname;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getContent() {
		return content;
	}

	public String getPostType() {
		return postType;
	}

	public String getIsTop() {
		return isTop;
	}

	public String getIsGood() {
		return isGood;
	}

	public String getIsSimple() {
		return isSimple;
	}

	public String getIsLike() {
		return isLike;
	}

	public void setIsLike(String isLike) {
		this.isLike = isLike;
	}

	public String getIsCollection() {
		return isCollection;
	}

	public void setIsCollection(String isCollection) {
		this.isCollection = isCollection;
	}

	public String getIsShutup() {
		return isShutup;
	}

	public String getLikeQuantity() {
		return likeQuantity;
	}

	/**
	 * Returns 0 when the text is not a decimal int, and prints the stack trace.
	 */
	public int getIntLikeQuantity() {
		// "12" gives 12. "", "12k", "1.5" and "3000000000", which is beyond int range, all throw,
		// and the method gives 0. Negative text such as "-3" gives -3.
		int result = 0;
		try {
			result = Integer.valueOf(likeQuantity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public void setIntLikeQuantity(int likeQuantity) {
		// Stores the decimal text, so reading 12 and setting 13 leaves "13", which
		// getIntLikeQuantity reads back as 13.
		this.likeQuantity = String.valueOf(likeQuantity);
	}

	public List<String> getSmallPicUrls() {
		return smallPicUrls;
	}

	public List<String> getBigPicUrls() {
		return bigPicUrls;
	}

	public List<PostReplyResult> getReplyList() {
		return replyList;
	}

	public boolean isLastPage() {
		return lastPage;
	}

}

/*
 * Holds one page of a forum section's posts together with section details (title, id, logo,
 * counts, admin and mute flags, picture id lists) and a lastPage marker. Counts are stored as
 * Strings, and the getInt and setInt pairs convert them, reading unparsable text as 0.
 */
package com.ralvezo.huzhumaifang.bean;

import java.util.ArrayList;
import java.util.List;

public class PostListResult {

	private HeadResult head;
	
	private String title = "";// 版块名称
	private String forumId = "";// 版块id
	private String logoPicId = "";// logo图片id
	private String postQuantity = "";// 帖子数量
	private String replyQuantity = "";// 回复数
	/**
	 * Both admin and isShutup start as "", which equals neither "1" nor "0".
	 */
	private String admin = "";//  1管理员   0非管理员
	private String isShutup = "";//   1被禁言   0非禁言
	private List<String> smallPicUrls = new ArrayList<String>();// 小图pic--logo图片id
	private List<String> middlePicUrls = new ArrayList<String>();// 中等图pic
	private List<String> bigPicUrls = new ArrayList<String>();// 大图pic
	
	/**
	 * Starts true, so an object on which setLastPage was never called reports that no further
	 * pages exist.
	 */
	private boolean lastPage = true;
	
	private List<PostResult> postList;

	/**
	 * Only this constructor creates postList; the head-taking constructor below leaves it null, so
	 * getPostList returns null there until setPostList runs.
	 */
	public PostListResult()
	{
		postList = new ArrayList<PostResult>();
	}
	
	public PostListResult(HeadResult head)
	{
		this.head = head;
	}
	
	public HeadResult getHead() {
		return head;
	}

	public void setHead(HeadResult head) {
		this.head = head;
	}

	public boolean isLastPage() {
		return lastPage;
	}

	public void setLastPage(boolean lastPage) {
		this.lastPage = lastPage;
	}

	public List<PostResult> getPostList() {
		return postList;
	}

	public void setPostList(List<PostResult> postList) {
		this.postList = postList;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getForumId() {
		return forumId;
	}

	public void setForumId(String forumId) {
		this.forumId = forumId;
	}

	public String getLogoPicId() {
		return logoPicId;
	}

	public void setLogoPicId(String logoPicId) {
		this.logoPicId = logoPicId;
	}

	public String getPostQuantity() {
		return postQuantity;
	}

	public void setPostQuantity(String postQuantity) {
		this.postQuantity = postQuantity;
	}
	
	/**
	 * Parses postQuantity with Integer.valueOf. The default "" or text such as "12a" throws
	 * NumberFormatException, which is caught and its trace printed, so 0 is returned: "12" gives
	 * 12 and "" gives 0.
	 */
	public int getIntPostQuantity() {
		int result = 0;
		try {
			result = Integer.valueOf(postQuantity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Stores the decimal text, so 7 becomes "7" and getIntPostQuantity then returns 7.
	 */
	public void setIntPostQuantity(int postQuantity) {
		this.postQuantity = String.valueOf(postQuantity);
	}

	public String getReplyQuantity() {
		return replyQuantity;
	}

	public void setReplyQuantity(String replyQuantity) {
		this.replyQuantity = replyQuantity;
	}
	
	/**
	 * Same parsing and 0 fallback as getIntPostQuantity, applied to replyQuantity.
	 */
	public int getIntReplyQuantity() {
		int result = 0;
		try {
			result = Integer.valueOf(replyQuantity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public void setIntReplyQuantity(int replyQuantity) {
		this.replyQuantity = String.valueOf(replyQuantity);
	}

	public String getAdmin() {
		return admin;
	}

	public void setAdmin(String admin) {
		this.admin = admin;
	}

	public String getIsShutup() {
		return isShutup;
	}

	public void setIsShutup(String isShutup) {
		this.isShutup = isShutup;
	}

	public List<String> getSmallPicUrls() {
		return smallPicUrls;
	}

	public void setSmallPicUrls(List<String> smallPicUrls) {
		this.smallPicUrls = smallPicUrls;
	}

	public List<String> getMiddlePicUrls() {
		return middlePicUrls;
	}

	public void setMiddlePicUrls(List<String> middlePicUrls) {
		this.middlePicUrls = middlePicUrls;
	}

	public List<String> getBigPicUrls() {
		return bigPicUrls;
	}

	public void setBigPicUrls(List<String> bigPicUrls) {
		this.bigPicUrls = bigPicUrls;
	}
	
}

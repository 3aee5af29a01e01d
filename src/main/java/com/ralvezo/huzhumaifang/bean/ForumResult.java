/*
 * Describes one forum as strings and string lists: title, id, logo picture id, picture URLs in
 * three sizes, post and reply quantities, admin and isShutup. The int accessors parse or format
 * the two quantity strings, so the string and int views read and write the same field.
 */
package com.ralvezo.huzhumaifang.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ForumResult implements Serializable {
	/**
	 * Fixed so that serialized instances keep matching this class when fields change.
	 */
	private static final long serialVersionUID = 1L;
	private String title = "";
	private String forumId = "";
	private String logoPicId = "";//论坛头像ID
	/**
	 * The three URL lists start empty; their setters store the caller's list itself.
	 */
	private List<String> smallPicUrls = new ArrayList<String>();
	private List<String> middlePicUrls = new ArrayList<String>();
	private List<String> bigPicUrls = new ArrayList<String>();
	private String postQuantity = "";
	private String replyQuantity = "";
	private String admin = "";
	private String isShutup = "";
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
	public String getPostQuantity() {
		return postQuantity;
	}
	public void setPostQuantity(String postQuantity) {
		this.postQuantity = postQuantity;
	}
	public int getIntPostQuantity() {
		// Returns 0 when parsing fails: "12" gives 12, while the default "" or "abc" throws
		// NumberFormatException, which is caught, printed and turned into 0.
		int res = 0;
		try {
			res = Integer.valueOf(postQuantity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	/**
	 * Stores the int as its decimal text, so 7 becomes "7" and getPostQuantity then returns "7".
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
	public int getIntReplyQuantity() {
		// Same parsing as getIntPostQuantity, with 0 as the fallback for empty or non-numeric
		// text.
		int res = 0;
		try {
			res = Integer.valueOf(replyQuantity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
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
	
}

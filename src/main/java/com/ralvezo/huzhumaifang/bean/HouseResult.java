/*
 * Holds one property listing as a plain data object with identifiers, description, sale and rent
 * prices, counters, picture id lists in three sizes, a user tag, price-change entries and attached
 * comments, each read and written through a getter and setter. Every String field starts as "" or
 * "0" and every list starts as an empty ArrayList, so a new instance returns no null until a
 * setter stores one. Getters return the held list itself, so a caller that adds to it changes this
 * object.
 */
package com.ralvezo.huzhumaifang.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 房产信息
 * 
 */
public class HouseResult {

	private String uid = "";// 用户ID
	/**
	 * Stored as text rather than a boolean, so a check must compare strings such as "1"; it starts
	 * as "0".
	 */
	protected String isCollection = "0"; //1收藏   0未收藏
	/**
	 * Also a text flag, starting as "0".
	 */
	private String sold = "0"; //1同意成交
	
	private String houseId = "";// 房产信息的id
	private String houseDescript = "";// 房产描述
	private String houseSellPrice = "";// 出售价格
	private String houseRentPrice = "";// 出租价格
	private String houseCreateTime = "";// 创建时间
	private String houseCommentQuantity = "";// 评论数量
	private String houseCollectionQuantity = "";// 收藏量
	private String nickname = "";
	
	/**
	 * Public mutable field with no accessor, read and written directly by callers; it starts false
	 * and no method here changes it.
	 */
	public boolean isExpend = false;
	
	/**
	 * The three picture lists are independent, and nothing here keeps their sizes or order
	 * matched, so an index valid in one may not be valid in another.
	 */
	protected List<String> smallPicUrls = new ArrayList<String>();// 小图pic的id数组
	protected List<String> middlePicUrls = new ArrayList<String>();// 中等图pic
																	// 的id数组
	protected List<String> bigPicUrls = new ArrayList<String>();// 大图pic的id数组

	/**
	 * Starts as a new UserTagBean rather than null, so getUserTag returns an object on a fresh
	 * instance.
	 */
	protected UserTagBean userTag = new UserTagBean();// 用户认证标签
	protected String housePics = "";// 房产大图标签-到详情后使用

	/**
	 * priceChangeQuantity is a separate String and is not derived from this list's size, so
	 * setting one leaves the other unchanged.
	 */
	protected List<String> priceChangeList = new ArrayList<String>();// 降价列表
	protected String priceChangeQuantity = "";// 降价数量
	protected String rejectDesc = "";

	/**
	 * Read through isHouse and written through setHouse, following the bean naming for booleans;
	 * starts false.
	 */
	protected boolean isHouse = false;
	
	protected List<CommentsResult> commentsList = new ArrayList<CommentsResult>();// 评论
	
	private String houseAuth = "";
	private String sellRentType = "";

	public String getHouseId() {
		return houseId;
	}

	public void setHouseId(String houseId) {
		this.houseId = houseId;
	}

	public String getHouseDescript() {
		return houseDescript;
	}

	public void setHouseDescript(String houseDescript) {
		this.houseDescript = houseDescript;
	}

	public String getHouseSellPrice() {
		return houseSellPrice;
	}

	public void setHouseSellPrice(String houseSellPrice) {
		this.houseSellPrice = houseSellPrice;
	}

	public String getHouseRentPrice() {
		return houseRentPrice;
	}

	public void setHouseRentPrice(String houseRentPrice) {
		this.houseRentPrice = houseRentPrice;
	}

	public String getHouseCreateTime() {
		return houseCreateTime;
	}

	public void setHouseCreateTime(String houseCreateTime) {
		this.houseCreateTime = houseCreateTime;
	}

	public String getHouseCommentQuantity() {
		return houseCommentQuantity;
	}

	public void setHouseCommentQuantity(String houseCommentQuantity) {
		this.houseCommentQuantity = houseCommentQuantity;
	}

	public String getHouseCollectionQuantity() {
		return houseCollectionQuantity;
	}

	public void setHouseCollectionQuantity(String houseCollectionQuantity) {
		this.houseCollectionQuantity = houseCollectionQuantity;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public List<CommentsResult> getCommentsList() {
		return commentsList;
	}

	public void setCommentsList(List<CommentsResult> commentsList) {
		this.commentsList = commentsList;
	}

	/**
	 * Appends to whichever list the field holds at call time, so after setCommentsList it adds to
	 * the caller's list, and after setCommentsList(null) it throws NullPointerException.
	 */
	public void addComments(CommentsResult comments) {
		commentsList.add(comments);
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

	public UserTagBean getUserTag() {
		return userTag;
	}

	public void setUserTag(UserTagBean userTag) {
		this.userTag = userTag;
	}

	public String getHousePics() {
		return housePics;
	}

	public void setHousePics(String housePics) {
		this.housePics = housePics;
	}

	public List<String> getPriceChangeList() {
		return priceChangeList;
	}

	public void setPriceChangeList(List<String> priceChangeList) {
		this.priceChangeList = priceChangeList;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
	
	public String getIsCollection() {
		return isCollection;
	}

	public void setIsCollection(String isCollection) {
		this.isCollection = isCollection;
	}

	public String getSold() {
		return sold;
	}

	public void setSold(String sold) {
		this.sold = sold;
	}

	public String getPriceChangeQuantity() {
		return priceChangeQuantity;
	}

	public void setPriceChangeQuantity(String priceChangeQuantity) {
		this.priceChangeQuantity = priceChangeQuantity;
	}

	public String getRejectDesc() {
		return rejectDesc;
	}

	public void setRejectDesc(String rejectDesc) {
		this.rejectDesc = rejectDesc;
	}
	
	public boolean isHouse() {
		return isHouse;
	}

	public void setHouse(boolean isHouse) {
		this.isHouse = isHouse;
	}
	
	public String getHouseAuth() {
		return houseAuth;
	}

	public void setHouseAuth(String houseAuth) {
		this.houseAuth = houseAuth;
	}

	public String getSellRentType() {
		return sellRentType;
	}

	public void setSellRentType(String sellRentType) {
		this.sellRentType = sellRentType;
	}

}

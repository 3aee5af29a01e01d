/*
 * Holds one user's profile as a serializable value: identity strings, house and collection counts
 * kept as text, an optional tag set and a list of houses, next to a head object. Each field has a
 * plain getter and setter with no checks, so callers fill it field by field in any order.
 */
package com.ralvezo.huzhumaifang.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserInfoResult implements Serializable {

	private static final long serialVersionUID = 1L;
	private HeadResult head;
	/**
	 * Text fields start as empty strings, so getters return "" rather than null unless a setter
	 * was passed null.
	 */
	private String uid= "";
	private String username= "";
	private String nickname= "";
	/**
	 * Quantities are kept as strings, not numbers, so callers that compute with them must parse
	 * them first.
	 */
	private String unsoldHouseQuantity= "";
	private String soldHouseQuantity= "";
	private String collectionQuantity= "";
	private String description= "";
	/**
	 * Stays null until setUserTag is called, so readers must check for null before reading any tag
	 * flag.
	 */
	private UserTagBean userTag=null;
	private List<HouseResult> houseList = new ArrayList<HouseResult>();

	public UserInfoResult() {
		super();
	}
	public UserInfoResult(HeadResult head) {
		super();
		this.head = head;
	}
	public HeadResult getHead() {
		return head;
	}
	public void setHead(HeadResult head) {
		this.head = head;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public UserTagBean getUserTag() {
		return userTag;
	}
	public void setUserTag(UserTagBean userTag) {
		this.userTag = userTag;
	}
	public String getUnsoldHouseQuantity() {
		return unsoldHouseQuantity;
	}
	public void setUnsoldHouseQuantity(String unsoldHouseQuantity) {
		this.unsoldHouseQuantity = unsoldHouseQuantity;
	}
	public String getSoldHouseQuantity() {
		return soldHouseQuantity;
	}
	public void setSoldHouseQuantity(String soldHouseQuantity) {
		this.soldHouseQuantity = soldHouseQuantity;
	}
	public String getCollectionQuantity() {
		return collectionQuantity;
	}
	public void setCollectionQuantity(String collectionQuantity) {
		this.collectionQuantity = collectionQuantity;
	}
	/**
	 * Returns the stored list itself rather than a copy, so adding to it changes this object.
	 */
	public List<HouseResult> getHouseList() {
		return houseList;
	}
	public void setHouseList(List<HouseResult> houseList) {
		this.houseList = houseList;
	}
	
}

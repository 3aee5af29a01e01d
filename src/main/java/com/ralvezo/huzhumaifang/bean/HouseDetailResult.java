/*
 * Holds the detail of one house listing together with a head result: location ids, prices, layout,
 * storeys, fittings, owner nickname, picture and certificate URL lists, price-change data,
 * comments and a collection flag. String fields start empty, apart from isCollection which starts
 * at "0", and every list starts empty, so readers get "" or an empty list rather than null for
 * anything not set. The class only stores and returns values and does no parsing or checking of
 * any field. Protected fields can be reached directly by subclasses as well as through the
 * accessors.
 */
package com.ralvezo.huzhumaifang.bean;

import java.util.ArrayList;
import java.util.List;

public class HouseDetailResult {
	/**
	 * Null when built with the no-argument constructor; set only through the second constructor or
	 * setHead.
	 */
	private HeadResult head;
	private String uid = "";
	private String houseId = "";
	private String houseDescript = "";
	/**
	 * Prices, area, storeys and counts are kept as text, so any arithmetic needs the caller to
	 * parse them and handle "" for a missing value.
	 */
	private String houseSellPrice = "";
	private String houseRentPrice = "";
	private String houseCreateTime = "";
	private String houseCommentQuantity = "";
	private String houseCollectionQuantity = "";
	/**
	 * The province, city and area ids are stored as given; this class does not check that they
	 * belong together.
	 */
	private String provinceId = "";
	private String cityId = "";
	private String areaId = "";
	private String houseName = "";
	private String houseDetailAddress = "";
	private String houseType = "";
	private String houseProperty = "";
	private String usageProperty = "";
	private String decorationDegree = "";
	private String unit = "";
	private String hall = "";
	private String washroom = "";
	private String orientation = "";
	private String acreage = "";
	private String metersPrice = "";
	private String trafficDes = "";
	private String metro = "";
	private String myStorey = "";
	private String allStorey = "";
	private String elevator = "";
	private String completedTime = "";
	private String sold = "";
	private String special = "";
	private String nickname = "";
	//改价信息
	private String priceChangeQuantity = "";
	
	/**
	 * floor, groundheating, wallpaper, aircondition and rentType are plain strings; no set of
	 * allowed values is enforced here.
	 */
	private String floor = "";
	private String groundheating = "";
	private String wallpaper = "";
	private String aircondition = "";
	private String rentType = "";
	
	/**
	 * Starts as "0" rather than empty, so an object that is never filled still reports a definite
	 * value.
	 */
	protected String isCollection = "0";
	/**
	 * Three sizes of house picture URLs are kept in separate lists; nothing here keeps their
	 * lengths or order in step, so code that pairs them by index must check each size.
	 */
	protected List<String> smallPicUrls = new ArrayList<String>();
	protected List<String> middlePicUrls = new ArrayList<String>();
	protected List<String> bigPicUrls = new ArrayList<String>();
	
	/**
	 * The certificate pictures follow the same three-list layout as the house pictures.
	 */
	protected List<String> smallCertificatePicUrls = new ArrayList<String>();
	protected List<String> middleCertificatePicUrls = new ArrayList<String>();
	protected List<String> bigCertificatePicUrls = new ArrayList<String>();
	/**
	 * Kept as one string next to the certificate URL lists; this class does not derive either from
	 * the other.
	 */
	private String houseCertificatePics = "";
	/**
	 * Starts as a fresh UserTagBean, so getUserTag is non-null until setUserTag passes null.
	 */
	protected UserTagBean userTag = new UserTagBean();
	/**
	 * Like houseCertificatePics, a single string held alongside the URL lists with no link between
	 * them in this class.
	 */
	protected String housePics = "";
	/**
	 * priceChangeQuantity is a separate string, so its value and the size of this list can
	 * disagree unless the code that fills them keeps them equal.
	 */
	protected List<String> priceChangeList = new ArrayList<String>();
	/**
	 * Starts empty; setCommentsList replaces it with the caller's list object rather than a copy.
	 */
	protected List<CommentsResult> commentsList = new ArrayList<CommentsResult>();
	
	/**
	 * Read through isHouse and written through setHouse, so bean tools see the property as house.
	 */
	private boolean isHouse = false;
	/**
	 * Leaves head null while every other field keeps its declared default.
	 */
	public HouseDetailResult(){
		
	}
	/**
	 * Sets only head; all other fields keep their defaults until their setters run.
	 */
	public HouseDetailResult(HeadResult headResult){
		this.head = headResult;
	}
	public HeadResult getHead() {
		return head;
	}

	public void setHead(HeadResult head) {
		this.head = head;
	}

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
	
	public String getProvinceId() {
		return provinceId;
	}
	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}
	public String getCityId() {
		return cityId;
	}
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	public String getAreaId() {
		return areaId;
	}
	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}
	public String getHouseName() {
		return houseName;
	}
	public void setHouseName(String houseName) {
		this.houseName = houseName;
	}
	public String getHouseDetailAddress() {
		return houseDetailAddress;
	}
	public void setHouseDetailAddress(String houseDetailAddress) {
		this.houseDetailAddress = houseDetailAddress;
	}
	public String getHouseType() {
		return houseType;
	}
	public void setHouseType(String houseType) {
		this.houseType = houseType;
	}
	public String getHouseProperty() {
		return houseProperty;
	}
	public void setHouseProperty(String houseProperty) {
		this.houseProperty = houseProperty;
	}
	public String getUsageProperty() {
		return usageProperty;
	}
	public void setUsageProperty(String usageProperty) {
		this.usageProperty = usageProperty;
	}
	public String getDecorationDegree() {
		return decorationDegree;
	}
	public void setDecorationDegree(String decorationDegree) {
		this.decorationDegree = decorationDegree;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public String getHall() {
		return hall;
	}
	public void setHall(String hall) {
		this.hall = hall;
	}
	public String getWashroom() {
		return washroom;
	}
	public void setWashroom(String washroom) {
		this.washroom = washroom;
	}
	public String getOrientation() {
		return orientation;
	}
	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}
	public String getAcreage() {
		return acreage;
	}
	public void setAcreage(String acreage) {
		this.acreage = acreage;
	}
	public String getMetersPrice() {
		return metersPrice;
	}

	public void setMetersPrice(String metersPrice) {
		this.metersPrice = metersPrice;
	}

	public String getTrafficDes() {
		return trafficDes;
	}
	public void setTrafficDes(String trafficDes) {
		this.trafficDes = trafficDes;
	}
	public String getMetro() {
		return metro;
	}
	public void setMetro(String metro) {
		this.metro = metro;
	}
	public String getMyStorey() {
		return myStorey;
	}
	public void setMyStorey(String myStorey) {
		this.myStorey = myStorey;
	}
	public String getAllStorey() {
		return allStorey;
	}
	public void setAllStorey(String allStorey) {
		this.allStorey = allStorey;
	}
	public String getElevator() {
		return elevator;
	}
	public void setElevator(String elevator) {
		this.elevator = elevator;
	}
	public String getSpecial() {
		return special;
	}
	public void setSpecial(String special) {
		this.special = special;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getCompletedTime() {
		return completedTime;
	}

	public void setCompletedTime(String completedTime) {
		this.completedTime = completedTime;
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
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	/**
	 * Returns the stored string unchanged; a default instance gives "0".
	 */
	public String getIsCollection() {
		return isCollection;
	}
	public void setIsCollection(String isCollection) {
		this.isCollection = isCollection;
	}
	
	public List<String> getSmallPicUrls() {
		return smallPicUrls;
	}
	/**
	 * Stores the given list itself, so later changes the caller makes to it show up here, and null
	 * is kept as null.
	 */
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
	/**
	 * Passing null makes getUserTag return null, losing the non-null default.
	 */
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
	/**
	 * Replaces the list reference; no copy is made and null is accepted.
	 */
	public void setPriceChangeList(List<String> priceChangeList) {
		this.priceChangeList = priceChangeList;
	}
	public List<CommentsResult> getCommentsList() {
		return commentsList;
	}
	public void setCommentsList(List<CommentsResult> commentsList) {
		this.commentsList = commentsList;
	}
	/**
	 * Plain field read; false unless setHouse(true) has been called.
	 */
	public boolean isHouse() {
		return isHouse;
	}
	public void setHouse(boolean isHouse) {
		this.isHouse = isHouse;
	}
	public List<String> getSmallCertificatePicUrls() {
		return smallCertificatePicUrls;
	}
	/**
	 * Like the house picture setters, stores the caller's list without copying.
	 */
	public void setSmallCertificatePicUrls(List<String> smallCertificatePicUrls) {
		this.smallCertificatePicUrls = smallCertificatePicUrls;
	}
	public List<String> getMiddleCertificatePicUrls() {
		return middleCertificatePicUrls;
	}
	public void setMiddleCertificatePicUrls(List<String> middleCertificatePicUrls) {
		this.middleCertificatePicUrls = middleCertificatePicUrls;
	}
	public List<String> getBigCertificatePicUrls() {
		return bigCertificatePicUrls;
	}
	public void setBigCertificatePicUrls(List<String> bigCertificatePicUrls) {
		this.bigCertificatePicUrls = bigCertificatePicUrls;
	}
	public String getHouseCertificatePics() {
		return houseCertificatePics;
	}
	/**
	 * Accepts any string, including null, which would replace the empty default.
	 */
	public void setHouseCertificatePics(String houseCertificatePics) {
		this.houseCertificatePics = houseCertificatePics;
	}
	public String getFloor() {
		return floor;
	}
	public void setFloor(String floor) {
		this.floor = floor;
	}
	public String getGroundheating() {
		return groundheating;
	}
	public void setGroundheating(String groundheating) {
		this.groundheating = groundheating;
	}
	public String getWallpaper() {
		return wallpaper;
	}
	public void setWallpaper(String wallpaper) {
		this.wallpaper = wallpaper;
	}
	public String getAircondition() {
		return aircondition;
	}
	public void setAircondition(String aircondition) {
		this.aircondition = aircondition;
	}
	/**
	 * Returns "" until setRentType is called with another value.
	 */
	public String getRentType() {
		return rentType;
	}
	public void setRentType(String rentType) {
		this.rentType = rentType;
	}
	
}

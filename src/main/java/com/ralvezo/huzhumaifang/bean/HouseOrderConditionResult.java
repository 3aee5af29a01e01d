/*
 * Holds one set of house order conditions with a head result: location ids, house type,
 * decoration, layout, orientation, an acreage range, metro, special, plus uid, sellRentType,
 * orderTitle and status. Every field except head is a string that starts empty, and the class only
 * stores and returns them.
 */
package com.ralvezo.huzhumaifang.bean;

public class HouseOrderConditionResult{
	/**
	 * Null until setHead, as the class has no constructor taking it.
	 */
	private HeadResult head;
	/**
	 * An empty string is the unset value for each condition, not null.
	 */
	private String provinceId = "";
	private String cityId = "";
	private String areaId = "";
	private String houseType = "";
	private String decorationDegree = "";
	private String unit = "";
	private String hall = "";
	private String washroom = "";
	private String orientation = "";
	/**
	 * The bounds are text, so comparing them needs parsing; nothing here checks that acreageMin is
	 * not above acreageMax, so "120" and "80" are both accepted as given.
	 */
	private String acreageMin = "";
	private String acreageMax = "";
	private String metro = "";
	private String special = "";
	
	/**
	 * uid, sellRentType, orderTitle and status are stored as given, with no check against the
	 * other fields.
	 */
	private String uid = "";
	private String sellRentType = "";
	private String orderTitle = "";
	private String status = "";

	
	public HeadResult getHead() {
		return head;
	}

	public void setHead(HeadResult head) {
		this.head = head;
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
	public String getHouseType() {
		return houseType;
	}
	public void setHouseType(String houseType) {
		this.houseType = houseType;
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
	public String getAcreageMin() {
		return acreageMin;
	}
	/**
	 * Stores any string, including null, which would replace the empty default.
	 */
	public void setAcreageMin(String acreageMin) {
		this.acreageMin = acreageMin;
	}
	public String getAcreageMax() {
		return acreageMax;
	}
	public void setAcreageMax(String acreageMax) {
		this.acreageMax = acreageMax;
	}
	public String getMetro() {
		return metro;
	}
	public void setMetro(String metro) {
		this.metro = metro;
	}
	public String getSpecial() {
		return special;
	}
	public void setSpecial(String special) {
		this.special = special;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getSellRentType() {
		return sellRentType;
	}
	public void setSellRentType(String sellRentType) {
		this.sellRentType = sellRentType;
	}
	public String getOrderTitle() {
		return orderTitle;
	}
	public void setOrderTitle(String orderTitle) {
		this.orderTitle = orderTitle;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	

}

/*
 * Response holder that pairs a head with the id of a newly published house listing.
 */
package com.ralvezo.huzhumaifang.bean;

/**
 * 
 * 发布房产实体
 * 
 */
public class PublishHouseResult {

	private HeadResult head;

	private String houseId = "";// 房产id

	/**
	 * The no-argument constructor leaves head null; houseId stays "" until it is set.
	 */
	public PublishHouseResult() {

	}

	public PublishHouseResult(HeadResult head) {
		this.head = head;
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

}

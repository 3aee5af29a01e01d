/*
 * Carries a head result, a list of order items and a last-page flag defaulting to true.
 */
package com.ralvezo.huzhumaifang.bean;

import java.util.ArrayList;
import java.util.List;

public class HouseOrderListResult {
	private HeadResult head;
	private boolean lastPage = true;
	private List<HouseOrderItemResult> orderList;
	/**
	 * Only this constructor creates the order list.
	 */
	public HouseOrderListResult(){
		orderList = new ArrayList<HouseOrderItemResult>();
	}
	/**
	 * Leaves orderList null, so getOrderList returns null until setOrderList is called.
	 */
	public HouseOrderListResult(HeadResult head){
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
	public List<HouseOrderItemResult> getOrderList() {
		return orderList;
	}
	public void setOrderList(List<HouseOrderItemResult> orderList) {
		this.orderList = orderList;
	}
	
}

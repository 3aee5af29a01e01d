/*
 * Carries a head result, a house list and a last-page flag; addHouse appends batches to the list.
 */
package com.ralvezo.huzhumaifang.bean;

import java.util.ArrayList;
import java.util.List;

public class HouseListResult {
	private HeadResult head;
	private List<HouseResult> houseList;
	private boolean lastPage = true;
	public HouseListResult(){
		houseList = new ArrayList<HouseResult>();
	}
	
	/**
	 * Leaves houseList null, so addHouse throws NullPointerException unless setHouseList runs
	 * first.
	 */
	public HouseListResult(HeadResult head){
		this.head = head;
	}
	

	public HeadResult getHead() {
		return head;
	}

	public void setHead(HeadResult head) {
		this.head = head;
	}

	public List<HouseResult> getHouseList() {
		return houseList;
	}

	public void setHouseList(List<HouseResult> houseList) {
		this.houseList = houseList;
	}
	public void addHouse(List<HouseResult> house){
		// Appends all given houses in order; a null argument throws NullPointerException.
		houseList.addAll(house);
	}

	public boolean isLastPage() {
		return lastPage;
	}

	public void setLastPage(boolean lastPage) {
		this.lastPage = lastPage;
	}
	
}

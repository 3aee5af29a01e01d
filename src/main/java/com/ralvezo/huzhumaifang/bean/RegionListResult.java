/*
 * Holds a response head and a list of regions; the list starts empty, not null.
 */
package com.ralvezo.huzhumaifang.bean;

import java.util.ArrayList;
import java.util.List;

public class RegionListResult {

	private HeadResult head;

	private List<RegionResult> regionList = new ArrayList<RegionResult>();

	/**
	 * No no-argument constructor exists, so each creation supplies a head value, which may be
	 * null.
	 */
	public RegionListResult(HeadResult head) {
		this.head = head;
	}

	public HeadResult getHead() {
		return head;
	}

	public void setHead(HeadResult head) {
		this.head = head;
	}

	public List<RegionResult> getRegionList() {
		return regionList;
	}

	public void setRegionList(List<RegionResult> regionList) {
		this.regionList = regionList;
	}

}

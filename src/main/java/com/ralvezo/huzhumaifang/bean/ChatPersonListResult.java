/*
 * Carries a head result, a page of VolunteerResult entries and a last-page flag.
 */
package com.ralvezo.huzhumaifang.bean;

import java.util.ArrayList;
import java.util.List;

public class ChatPersonListResult {
	/**
	 * Null until setHead is called, since the class declares no constructor that takes it.
	 */
	private HeadResult head;
	private List<VolunteerResult> personList = new ArrayList<VolunteerResult>();
	/**
	 * Defaults to true.
	 */
	private boolean lastPage = true;//是否是最后一页
	public HeadResult getHead() {
		return head;
	}
	public void setHead(HeadResult head) {
		this.head = head;
	}
	public List<VolunteerResult> getPersonList() {
		return personList;
	}
	public void setPersonList(List<VolunteerResult> personList) {
		this.personList = personList;
	}
	public boolean isLastPage() {
		return lastPage;
	}
	public void setLastPage(boolean lastPage) {
		this.lastPage = lastPage;
	}
}

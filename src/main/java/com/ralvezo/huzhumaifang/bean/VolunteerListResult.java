/*
 * Holds one page of volunteer entries together with a step title, a step description, a head
 * object and a last-page flag.
 */
package com.ralvezo.huzhumaifang.bean;

import java.util.ArrayList;
import java.util.List;

public class VolunteerListResult {
	private HeadResult head;
	private String stepTitle="";
	private String stepDescription="";
	/**
	 * Starts as an empty list and the getter returns this same list, so callers can add entries to
	 * it in place.
	 */
	private List<VolunteerResult> volunteerList = new ArrayList<VolunteerResult>();
	/**
	 * Defaults to true, so a result whose flag is never set reads as the final page.
	 */
	private boolean lastPage = true;

	public HeadResult getHead() {
		return head;
	}

	public void setHead(HeadResult head) {
		this.head = head;
	}

	public List<VolunteerResult> getVolunteerList() {
		return volunteerList;
	}

	public void setVolunteerList(List<VolunteerResult> volunteerList) {
		this.volunteerList = volunteerList;
	}

	public boolean isLastPage() {
		return lastPage;
	}

	public void setLastPage(boolean lastPage) {
		this.lastPage = lastPage;
	}

	public String getStepTitle() {
		return stepTitle;
	}

	public void setStepTitle(String stepTitle) {
		this.stepTitle = stepTitle;
	}

	public String getStepDescription() {
		return stepDescription;
	}

	public void setStepDescription(String stepDescription) {
		this.stepDescription = stepDescription;
	}

}

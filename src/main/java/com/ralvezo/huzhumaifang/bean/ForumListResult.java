/*
 * Carries a head result, a list of forums and a last-page flag defaulting to true.
 */
package com.ralvezo.huzhumaifang.bean;

import java.util.ArrayList;
import java.util.List;

public class ForumListResult {
	private HeadResult head;
	private boolean lastPage = true;
	private List<ForumResult> forumList;
	/**
	 * Creates the empty forum list.
	 */
	public ForumListResult(){
		forumList = new ArrayList<ForumResult>();
	}
	/**
	 * Unlike the no-argument constructor, this one leaves forumList null until setForumList is
	 * called.
	 */
	public ForumListResult(HeadResult head){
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
	public List<ForumResult> getForumList() {
		return forumList;
	}
	public void setForumList(List<ForumResult> forumList) {
		this.forumList = forumList;
	}
	
}

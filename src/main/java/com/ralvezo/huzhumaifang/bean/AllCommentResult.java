/*
 * Carries a head result, one page of comments and a last-page flag.
 */
package com.ralvezo.huzhumaifang.bean;

import java.util.ArrayList;
import java.util.List;

public class AllCommentResult {
	private HeadResult head;
	/**
	 * Starts empty rather than null; setCommentList stores the caller's list reference itself.
	 */
	private List<CommentsResult> commentList = new ArrayList<CommentsResult>();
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
	public List<CommentsResult> getCommentList() {
		return commentList;
	}
	public void setCommentList(List<CommentsResult> commentList) {
		this.commentList = commentList;
	}
	public boolean isLastPage() {
		return lastPage;
	}
	public void setLastPage(boolean lastPage) {
		this.lastPage = lastPage;
	}
	
	
}

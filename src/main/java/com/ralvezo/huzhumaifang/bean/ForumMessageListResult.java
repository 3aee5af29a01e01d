/*
 * Carries a head result, a page of forum messages and a last-page flag.
 */
package com.ralvezo.huzhumaifang.bean;

import java.util.ArrayList;
import java.util.List;

public class ForumMessageListResult {
	private HeadResult head;
	/**
	 * Created empty at declaration; the constructor leaves it alone.
	 */
	private List<ForumMessageResult> messageList = new ArrayList<ForumMessageResult>();
	private boolean lastPage = true;//是否是最后一页
	/**
	 * The only constructor, so every instance is built from a head result.
	 */
	public ForumMessageListResult(HeadResult head){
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
	public List<ForumMessageResult> getMessageList() {
		return messageList;
	}
	public void setMessageList(List<ForumMessageResult> messageList) {
		this.messageList = messageList;
	}
	
}

/*
 * Carries a head result, one page of chat message items and a last-page flag.
 */
package com.ralvezo.huzhumaifang.bean;

import java.util.ArrayList;
import java.util.List;

public class ChatListResult {
	private HeadResult head;
	/**
	 * Created empty at declaration, so getChatList is non-null until setChatList replaces it.
	 */
	private List<MessageItem> chatList = new ArrayList<MessageItem>();
	/**
	 * Defaults to true.
	 */
	private boolean lastPage = true;
	public ChatListResult(HeadResult head){
		this.head = head;
	}
	public HeadResult getHead() {
		return head;
	}
	public void setHead(HeadResult head) {
		this.head = head;
	}
	public List<MessageItem> getChatList() {
		return chatList;
	}
	public void setChatList(List<MessageItem> chatList) {
		this.chatList = chatList;
	}
	public boolean isLastPage() {
		return lastPage;
	}
	public void setLastPage(boolean lastPage) {
		this.lastPage = lastPage;
	}
	
}

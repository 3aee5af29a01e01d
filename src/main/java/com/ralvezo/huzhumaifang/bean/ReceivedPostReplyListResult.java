/*
 * Holds one page of received post replies together with a response head and a lastPage marker.
 */
package com.ralvezo.huzhumaifang.bean;

import java.util.ArrayList;
import java.util.List;

public class ReceivedPostReplyListResult {

	private HeadResult head;

	private List<MeReceivedPostReplyResult> replyList = new ArrayList<MeReceivedPostReplyResult>();
	private boolean lastPage = true;

	/**
	 * The only constructor, so creation always takes a head argument, which may be null; the list
	 * starts empty and lastPage starts true.
	 */
	public ReceivedPostReplyListResult(HeadResult head) {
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

	public List<MeReceivedPostReplyResult> getReplyList() {
		return replyList;
	}

	public void setReplyList(List<MeReceivedPostReplyResult> replyList) {
		this.replyList = replyList;
	}

}

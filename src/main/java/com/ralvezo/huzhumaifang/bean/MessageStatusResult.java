/*
 * Carries a response head plus fifteen independent boolean status flags, each starting false and
 * changed only through its own setter. No flag is computed from another, so meTabStatus and the
 * per-area flags are not kept in step here, and whoever fills the object must set each one.
 */
package com.ralvezo.huzhumaifang.bean;

public class MessageStatusResult {

	/**
	 * No initializer and no constructor sets it, so getHead returns null until setHead is called.
	 */
	private HeadResult head;
	
	/**
	 * First group, with one flag per area plus meTabStatus; none of these is computed from the
	 * finer flags below.
	 */
	private boolean meTabStatus = false;
	private boolean houseStatus = false;
	private boolean forumStatus = false;
	private boolean questionStatus = false;
	
	/**
	 * Like every flag here it defaults to false, which a reader cannot tell apart from an explicit
	 * false.
	 */
	private boolean houseOrderStatus = false;
	private boolean chatMessageStatus = false;
	
	/**
	 * Five post-related flags, set independently of postMessageStatus and of forumStatus.
	 */
	private boolean postMessageStatus = false;
	private boolean postDeleteStatus = false;
	private boolean postGoodStatus = false;
	private boolean postTopStatus = false;
	private boolean postShutupStatus = false;
	
	/**
	 * House comment and reply flags; houseStatus above is not updated when these change.
	 */
	private boolean houseCommentStatus = false;
	private boolean houseReplyStatus = false;
	
	/**
	 * Single reply flags for forum and question; forumStatus and questionStatus are likewise not
	 * derived from them.
	 */
	private boolean forumReplyStatus = false;
	
	private boolean questionReplyStatus = false;

	public HeadResult getHead() {
		return head;
	}

	public void setHead(HeadResult head) {
		this.head = head;
	}

	public boolean isMeTabStatus() {
		return meTabStatus;
	}

	public void setMeTabStatus(boolean meTabStatus) {
		this.meTabStatus = meTabStatus;
	}

	public boolean isHouseStatus() {
		return houseStatus;
	}

	public void setHouseStatus(boolean houseStatus) {
		this.houseStatus = houseStatus;
	}

	public boolean isForumStatus() {
		return forumStatus;
	}

	public void setForumStatus(boolean forumStatus) {
		this.forumStatus = forumStatus;
	}

	public boolean isQuestionStatus() {
		return questionStatus;
	}

	public void setQuestionStatus(boolean questionStatus) {
		this.questionStatus = questionStatus;
	}

	public boolean isHouseOrderStatus() {
		return houseOrderStatus;
	}

	public void setHouseOrderStatus(boolean houseOrderStatus) {
		this.houseOrderStatus = houseOrderStatus;
	}

	public boolean isChatMessageStatus() {
		return chatMessageStatus;
	}

	public void setChatMessageStatus(boolean chatMessageStatus) {
		this.chatMessageStatus = chatMessageStatus;
	}

	public boolean isPostMessageStatus() {
		return postMessageStatus;
	}

	public void setPostMessageStatus(boolean postMessageStatus) {
		this.postMessageStatus = postMessageStatus;
	}

	public boolean isPostDeleteStatus() {
		return postDeleteStatus;
	}

	public void setPostDeleteStatus(boolean postDeleteStatus) {
		this.postDeleteStatus = postDeleteStatus;
	}

	public boolean isPostGoodStatus() {
		return postGoodStatus;
	}

	public void setPostGoodStatus(boolean postGoodStatus) {
		this.postGoodStatus = postGoodStatus;
	}

	public boolean isPostTopStatus() {
		return postTopStatus;
	}

	public void setPostTopStatus(boolean postTopStatus) {
		this.postTopStatus = postTopStatus;
	}

	public boolean isPostShutupStatus() {
		return postShutupStatus;
	}

	public void setPostShutupStatus(boolean postShutupStatus) {
		this.postShutupStatus = postShutupStatus;
	}

	public boolean isHouseCommentStatus() {
		return houseCommentStatus;
	}

	public void setHouseCommentStatus(boolean houseCommentStatus) {
		this.houseCommentStatus = houseCommentStatus;
	}

	public boolean isHouseReplyStatus() {
		return houseReplyStatus;
	}

	public void setHouseReplyStatus(boolean houseReplyStatus) {
		this.houseReplyStatus = houseReplyStatus;
	}

	public boolean isForumReplyStatus() {
		return forumReplyStatus;
	}

	public void setForumReplyStatus(boolean forumReplyStatus) {
		this.forumReplyStatus = forumReplyStatus;
	}

	public boolean isQuestionReplyStatus() {
		return questionReplyStatus;
	}

	public void setQuestionReplyStatus(boolean questionReplyStatus) {
		this.questionReplyStatus = questionReplyStatus;
	}

}

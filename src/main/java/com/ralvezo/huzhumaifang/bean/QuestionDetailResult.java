/*
 * Holds one question's details (ids, title, description, times, collection flag, author), its
 * reply counts, one page of replies and a lastPage marker, and is Serializable. Most String
 * getters pass the field through TextUtils.isEmpty and return "" for null or empty, so callers get
 * no null from them. The two reply-count getters return the raw field instead, and their getInt
 * partners parse it with a 0 fallback.
 */
package com.ralvezo.huzhumaifang.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuestionDetailResult implements Serializable {

	/**
	 * Serialization also walks head and replyList, so writing a non-null head or any reply fails
	 * with NotSerializableException unless those types implement Serializable.
	 */
	private static final long serialVersionUID = 1L;

	private HeadResult head;

	private String questionId = "";// 问题ID
	private String title = "";// 问题标题
	private String description = "";// 问题描述
	/**
	 * The only String field without an initializer, so it holds null until set; getCreateTime
	 * still returns "" in that case.
	 */
	private String createTime;// 创建时间
	private String updateTime = "";// 更新时间
	private String isCollection = "";// 是否收藏 1收藏 0非收藏
	private String uid = "";// 用户ID
	private String nickname = "";// 昵称

	private String replyQuantity = "";// 回复条数

	private String otherReplyQuantity = "";// 外部回复数量

	private List<QuestionReplyResult> replyList = new ArrayList<QuestionReplyResult>();

	private boolean lastPage = true;

	public HeadResult getHead() {
		return head;
	}

	public void setHead(HeadResult head) {
		this.head = head;
	}

	public String getQuestionId() {
		return !TextUtils.isEmpty(questionId) ? questionId : "";
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getTitle() {
		return !TextUtils.isEmpty(title) ? title : "";
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return !TextUtils.isEmpty(description) ? description : "";
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCreateTime() {
		return !TextUtils.isEmpty(createTime) ? createTime : "";
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUpdateTime() {
		return !TextUtils.isEmpty(updateTime) ? updateTime : "";
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getIsCollection() {
		return !TextUtils.isEmpty(isCollection) ? isCollection : "";
	}

	public void setIsCollection(String isCollection) {
		this.isCollection = isCollection;
	}

	public String getUid() {
		return !TextUtils.isEmpty(uid) ? uid : "";
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return !TextUtils.isEmpty(nickname) ? nickname : "";
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * Returns the field as it is, so a null passed to the setter comes back as null, unlike the
	 * guarded getters above.
	 */
	public String getOtherReplyQuantity() {
		return otherReplyQuantity;
	}

	public void setOtherReplyQuantity(String otherReplyQuantity) {
		this.otherReplyQuantity = otherReplyQuantity;
	}

	/**
	 * Integer.valueOf on the default "" or on null throws NumberFormatException, which is caught
	 * and printed, giving 0; "5" gives 5.
	 */
	public int getIntOtherReplyQuantity() {
		int result = 0;
		try {
			result = Integer.valueOf(otherReplyQuantity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public void setIntOtherReplyQuantity(int otherReplyQuantity) {
		this.otherReplyQuantity = String.valueOf(otherReplyQuantity);
	}

	public void setReplyQuantity(String replyQuantity) {
		this.replyQuantity = replyQuantity;
	}

	public String getReplyQuantity() {
		return replyQuantity;
	}
	
	/**
	 * Same 0 fallback as getIntOtherReplyQuantity; nothing links replyQuantity to the size of
	 * replyList.
	 */
	public int getIntReplyQuantity() {
		int result = 0;
		try {
			result = Integer.valueOf(replyQuantity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public void setIntReplyQuantity(int replyQuantity) {
		this.replyQuantity = String.valueOf(replyQuantity);
	}

	public List<QuestionReplyResult> getReplyList() {
		return replyList;
	}

	public void setReplyList(List<QuestionReplyResult> replyList) {
		this.replyList = replyList;
	}

	public boolean isLastPage() {
		return lastPage;
	}

	public void setLastPage(boolean lastPage) {
		this.lastPage = lastPage;
	}

}

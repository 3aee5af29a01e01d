/*
 * Holds one question in a list: its id, title, asker, time and reply count. All are text that
 * starts empty, and the count can also be read and written as an int.
 */
package com.ralvezo.huzhumaifang.bean;

/**
 * 问题
 */
public class QuestionResult {

	private String questionId = "";// 问题ID
	private String title = "";// 问题标题
	private String nickname = "";// 提问人昵称
	private String createTime = "";// 创建时间
	private String replyQuantity = "";// 回复数

	public String getQuestionId() {
		return questionId;
	}

	public String getTitle() {
		return title;
	}

	public String getNickname() {
		return nickname;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getReplyQuantity() {
		return replyQuantity;
	}

	/**
	 * Returns 0 when the text is not a decimal int, and prints the stack trace.
	 */
	public int getIntReplyQuantity() {
		int result = 0;
		try {
			// For "" or non-numeric text the exception leaves result at 0.
			result = Integer.valueOf(replyQuantity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public void setIntReplyQuantity(int replyQuantity) {
		// 3 is stored as "3", so getReplyQuantity and getIntReplyQuantity stay in step.
		this.replyQuantity = String.valueOf(replyQuantity);
	}

}

/*
 * Response holder for a submitted question, a head plus the new question's id, which starts as ""
 * rather than null.
 */
package com.ralvezo.huzhumaifang.bean;

public class SubmitQuestionResult {

	private String questionId = "";// 问题ID
	
	private HeadResult head;

	/**
	 * Leaves head null until setHead runs.
	 */
	public SubmitQuestionResult()
	{
		
	}
	
	public SubmitQuestionResult(HeadResult head)
	{
		this.head = head;
	}
	
	public HeadResult getHead() {
		return head;
	}

	public void setHead(HeadResult head) {
		this.head = head;
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}
	
	
}

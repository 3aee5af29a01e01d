/*
 * Holds one page of question entries, a response head and a lastPage marker.
 */
package com.ralvezo.huzhumaifang.bean;

import java.util.ArrayList;
import java.util.List;

public class QuestionListResult {

	private HeadResult head;

	private List<QuestionResult> questionList = new ArrayList<QuestionResult>();
	/**
	 * Starts true, and questionList starts empty, so an object that was never filled reads as a
	 * final, empty page.
	 */
	private boolean lastPage = true;

	public HeadResult getHead() {
		return head;
	}

	public void setHead(HeadResult head) {
		this.head = head;
	}

	public List<QuestionResult> getQuestionList() {
		return questionList;
	}

	public void setQuestionList(List<QuestionResult> questionList) {
		this.questionList = questionList;
	}

	public boolean isLastPage() {
		return lastPage;
	}

	public void setLastPage(boolean lastPage) {
		this.lastPage = lastPage;
	}

}

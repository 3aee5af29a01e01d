/*
 * Carries a head result, a list of articles and a last-page flag defaulting to true.
 */
package com.ralvezo.huzhumaifang.bean;

import java.util.ArrayList;
import java.util.List;

public class ArticleListResult {
	private HeadResult head;
	private boolean lastPage = true;
	private List<ArticleResult> articleList;
	/**
	 * Only this constructor creates the article list.
	 */
	public ArticleListResult(){
		articleList = new ArrayList<ArticleResult>();
	}
	/**
	 * Leaves articleList null, so getArticleList returns null until setArticleList is called.
	 */
	public ArticleListResult(HeadResult head){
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
	public List<ArticleResult> getArticleList() {
		return articleList;
	}
	public void setArticleList(List<ArticleResult> articleList) {
		this.articleList = articleList;
	}
	
}

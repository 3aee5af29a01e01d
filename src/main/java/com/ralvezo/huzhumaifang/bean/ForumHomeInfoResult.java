/*
 * Groups a head result with three lists, of forums, articles and posts, into one object.
 */
package com.ralvezo.huzhumaifang.bean;

import java.util.ArrayList;
import java.util.List;

public class ForumHomeInfoResult{
	/**
	 * Null until setHead, as the class declares no constructor.
	 */
	private HeadResult head;
	/**
	 * All three lists start empty, and each setter stores the caller's list reference rather than
	 * copying it.
	 */
	private List<ForumResult> forumList = new ArrayList<ForumResult>();
	private List<ArticleResult> articleList = new ArrayList<ArticleResult>();
	private List<PostResult> postList = new ArrayList<PostResult>();
	public HeadResult getHead() {
		return head;
	}
	public void setHead(HeadResult head) {
		this.head = head;
	}
	public List<ForumResult> getForumList() {
		return forumList;
	}
	public void setForumList(List<ForumResult> forumList) {
		this.forumList = forumList;
	}
	public List<ArticleResult> getArticleList() {
		return articleList;
	}
	public void setArticleList(List<ArticleResult> articleList) {
		this.articleList = articleList;
	}
	public List<PostResult> getPostList() {
		return postList;
	}
	public void setPostList(List<PostResult> postList) {
		this.postList = postList;
	}
	
	
}

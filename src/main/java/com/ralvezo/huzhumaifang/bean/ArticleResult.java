/*
 * Read-only holder for one article. Every field starts as an empty string or an empty list, so a
 * field that is never filled reads as empty, not null.
 */
package com.ralvezo.huzhumaifang.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯文章
 */
public class ArticleResult {

	private String articleId = "";// 文章ID
	private String title = "";// 标题
	private String author = "";// 作者
	private String createTime = "";// 创建时间
	private List<String> smallPicUrls = new ArrayList<String>();// 小图pic

	public String getArticleId() {
		return articleId;
	}

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}

	public String getCreateTime() {
		return createTime;
	}

	public List<String> getSmallPicUrls() {
		return smallPicUrls;
	}

}

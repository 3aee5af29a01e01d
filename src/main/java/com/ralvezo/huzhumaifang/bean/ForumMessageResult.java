/*
 * Read-only holder for one forum notice; postId names the post it refers to, and all fields start
 * empty.
 */
package com.ralvezo.huzhumaifang.bean;

/**
 * 论坛消息
 */
public class ForumMessageResult {

	private String content = "";// 消息内容
	private String createTime = "";// 创建时间
	private String postId = "";// 帖子ID

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getPostId() {
		return postId;
	}

}

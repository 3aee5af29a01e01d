/*
 * Carries only the common response head returned after posting a comment reply.
 */
package com.ralvezo.huzhumaifang.bean;

/**
 * 发表评论回复返回
 */
public class PublishReplyResult {

	private HeadResult head;

	public HeadResult getHead() {
		return head;
	}

}

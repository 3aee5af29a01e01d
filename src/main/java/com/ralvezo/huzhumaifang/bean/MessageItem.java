/*
 * Mutable chat message. comMeg alone decides the side MessageChatAdapter draws it on, so a message
 * built here with the default false shows on the right. All strings start empty.
 */
package com.ralvezo.huzhumaifang.bean;

/**
 * 聊天消息
 */
public class MessageItem {

	private String uid = "";// 发送人ID
	private String mid = "";// 接收人ID
	private String messageContent = "";// 消息内容
	private String createTime = "";// 发送时间
	private boolean comMeg = false;// true 收到的消息  false 自己发出的消息

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public boolean isComMeg() {
		return comMeg;
	}

	public void setComMeg(boolean comMeg) {
		this.comMeg = comMeg;
	}

}

/*
 * Holds one user row with id, nickname, read status and authentication tag. Only msgStatus can be
 * changed, so a row can be marked read in place.
 */
package com.ralvezo.huzhumaifang.bean;

/**
 * 志愿者, also used for the chat partners list.
 */
public class VolunteerResult {

	private String uid = "";// 用户ID
	private String nickname = "";// 昵称
	private String msgStatus = "";// 1已读  0有未读消息
	private UserTagBean userTag = new UserTagBean();// 用户认证标签

	public String getUid() {
		return uid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getMsgStatus() {
		return msgStatus;
	}

	public void setMsgStatus(String msgStatus) {
		this.msgStatus = msgStatus;
	}

	public UserTagBean getUserTag() {
		return userTag;
	}

}

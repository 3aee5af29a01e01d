/*
 * Holds the signed-in user's profile as returned by login. Most fields are read-only, while
 * username, password, truename, certificate, description and bandPush have setters so a profile
 * can be changed locally.
 */
package com.ralvezo.huzhumaifang.bean;

import java.io.Serializable;

/**
 * 登录返回的用户信息. Stored in preferences through ObjectOutputStream, so the head and the
 * user tag are Serializable too and serialVersionUID stays fixed.
 */
public class LoginResult implements Serializable {
	/**
	 * Java serialization checks this value, so changing it makes ObjectInputStream reject profiles
	 * stored under the old one with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * No default: null unless a head was parsed in.
	 */
	private HeadResult head;
	private String uid = "";// 用户ID
	private String username = "";// 用户名
	private String nickname = "";// 昵称
	private String password = "";// 加密后的密码
	private String truename = "";// 真实姓名
	private String certificate = "";// 身份证号
	private String description = "";// 个人描述
	/**
	 * Starts as "" so .equals("1") can be called on it without a null check.
	 */
	private String isVip = "";// 1 VIP  0 非VIP
	/**
	 * Starts as an empty UserTagBean, so getUserTag is non-null by default.
	 */
	private UserTagBean userTag = new UserTagBean();// 用户认证标签
	private boolean bandPush = false;// 是否已绑定推送

	public HeadResult getHead() {
		return head;
	}

	public String getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	public String getCertificate() {
		return certificate;
	}

	public void setCertificate(String certificate) {
		this.certificate = certificate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIsVip() {
		return isVip;
	}

	public UserTagBean getUserTag() {
		return userTag;
	}

	public void setBandPush(boolean bandPush) {
		this.bandPush = bandPush;
	}

}

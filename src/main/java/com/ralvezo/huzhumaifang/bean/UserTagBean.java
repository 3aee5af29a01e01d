/*
 * Carries five independent yes/no flags about a user, each read through an is-getter and written
 * through a setter.
 */
package com.ralvezo.huzhumaifang.bean;

import java.io.Serializable;

public class UserTagBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * All flags are primitive booleans, so a flag that was never set reads as false and none can
	 * be null.
	 */
	private boolean idCertificate;
	private boolean volunteer;
	private boolean admin;
	private boolean houseCerificate;
	private boolean weibo;

	public boolean isIdCertificate() {
		return idCertificate;
	}
	public void setIdCertificate(boolean idCertificate) {
		this.idCertificate = idCertificate;
	}
	public boolean isVolunteer() {
		return volunteer;
	}
	public void setVolunteer(boolean volunteer) {
		this.volunteer = volunteer;
	}
	public boolean isAdmin() {
		return admin;
	}
	public void setAdmin(boolean admin) {
		this.admin = admin;
	}
	/**
	 * Accessor names keep the field's spelling, so property-based mapping sees this flag under
	 * that same name.
	 */
	public boolean isHouseCerificate() {
		return houseCerificate;
	}
	public void setHouseCerificate(boolean houseCerificate) {
		this.houseCerificate = houseCerificate;
	}
	public boolean isWeibo() {
		return weibo;
	}
	public void setWeibo(boolean weibo) {
		this.weibo = weibo;
	}
	
}

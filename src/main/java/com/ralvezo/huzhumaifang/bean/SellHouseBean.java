/*
 * Two public mutable flags, both false at creation, with no accessors.
 */
package com.ralvezo.huzhumaifang.bean;

public class SellHouseBean {

	public boolean isExpend = false;
	
	public boolean isFaved = false;
}

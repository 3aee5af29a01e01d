/*
 * Pairs an option type key with its options. getDataBeans returns the held list itself, so adding
 * to it changes this bean; setDataBeans swaps in another list.
 */
package com.ralvezo.huzhumaifang.bean;

import java.util.ArrayList;

/**
 * One option type of house_data.xml with its ordered options. dataBeans is an ArrayList
 * because HouseDataBusiness keeps it in a HashMap<String, ArrayList<HouseDataBean>>.
 */
public class HouseTypeBean {

	private String type = "";// 类型key, 见SystemConst
	/**
	 * Starts as an empty list, so a type that never gets options yields an empty list rather than
	 * null.
	 */
	private ArrayList<HouseDataBean> dataBeans = new ArrayList<HouseDataBean>();// 该类型的选项, 按顺序

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public ArrayList<HouseDataBean> getDataBeans() {
		return dataBeans;
	}

	public void setDataBeans(ArrayList<HouseDataBean> dataBeans) {
		this.dataBeans = dataBeans;
	}

}

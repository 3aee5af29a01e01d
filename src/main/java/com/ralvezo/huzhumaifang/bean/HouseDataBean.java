/*
 * Mutable (id, name) pair, both starting as empty strings. toString gives only the name, so two
 * options with the same name look alike in a list.
 */
package com.ralvezo.huzhumaifang.bean;

/**
 * One (id, name) option of a house data type, read from house_data.xml.
 */
public class HouseDataBean {

	private String id = "";// 选项ID
	private String name = "";// 选项名称

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * ArrayAdapters and radio buttons show this text, so it is the option name.
	 */
	@Override
	public String toString() {
		return name;
	}

}

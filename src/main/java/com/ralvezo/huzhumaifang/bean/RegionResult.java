/*
 * Describes one region by text fields: its id, the id of the region above it, a sort key, a name
 * and a type. Each field starts as "" and has a setter, so an entry can be built in code with only
 * some fields set and still yield no null.
 */
package com.ralvezo.huzhumaifang.bean;

/**
 * 地区信息. The field names are also the region table columns and the JSON keys.
 */
public class RegionResult {

	/**
	 * A child region's parentId equals the regionId of the region above it.
	 */
	private String parentId = "";// 上级地区ID
	private String sort = "";// 排序
	private String regionName = "";// 地区名称
	private String regionType = "";// 地区类型
	/**
	 * Starts as "", not null: the "不限" entry sets only the name and its id still goes
	 * into a query.
	 */
	private String regionId = "";// 地区ID

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public String getRegionType() {
		return regionType;
	}

	public void setRegionType(String regionType) {
		this.regionType = regionType;
	}

	public String getRegionId() {
		return regionId;
	}

	public void setRegionId(String regionId) {
		this.regionId = regionId;
	}

	/**
	 * The spinners' ArrayAdapter shows this text, so it is the region name.
	 */
	@Override
	public String toString() {
		return regionName;
	}

}

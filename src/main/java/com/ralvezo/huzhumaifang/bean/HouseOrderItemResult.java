/*
 * Read-only holder for one 房产定制 entry; status stays the raw string, so callers compare it with "1"
 * or "0".
 */
package com.ralvezo.huzhumaifang.bean;

/**
 * 房产定制
 */
public class HouseOrderItemResult {

	private String orderId = "";// 定制ID
	private String orderTitle = "";// 定制标题
	private String status = "";// 1推送开启  0关闭

	public String getOrderId() {
		return orderId;
	}

	public String getOrderTitle() {
		return orderTitle;
	}

	public String getStatus() {
		return status;
	}

}

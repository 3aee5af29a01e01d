/*
 * Upload response, read through its status text and the id assigned to the image.
 */
package com.ralvezo.huzhumaifang.bean;

/**
 * 上传图片返回. It has no head.
 */
public class UpdateImageResponse {

	private String status = "";// 1成功
	private String id = "";// 图片ID

	public String getStatus() {
		return status;
	}

	public String getId() {
		return id;
	}

}

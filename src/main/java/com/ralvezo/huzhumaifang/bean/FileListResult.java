/*
 * One page of a step's files plus the lastPage flag, which RemarksDownLoadAdapter passes to
 * appendData. fileList starts empty, yet the adapter still checks it for null.
 */
package com.ralvezo.huzhumaifang.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 步骤文件列表. RemarksBusiness passes it on without checking the head.
 */
public class FileListResult {

	/**
	 * No default: null unless a head was parsed in.
	 */
	private HeadResult head;
	private List<FileResult> fileList = new ArrayList<FileResult>();// 文件列表
	/**
	 * Defaults to true, so a result whose flag is never set reads as the final page.
	 */
	private boolean lastPage = true;

	public HeadResult getHead() {
		return head;
	}

	public List<FileResult> getFileList() {
		return fileList;
	}

	public boolean isLastPage() {
		return lastPage;
	}

	/**
	 * 一个可下载的文件
	 */
	public static class FileResult {

		private String title = "";// 文件名称
		private String fileUrl = "";// 下载地址

		public String getTitle() {
			return title;
		}

		public String getFileUrl() {
			return fileUrl;
		}

	}

}

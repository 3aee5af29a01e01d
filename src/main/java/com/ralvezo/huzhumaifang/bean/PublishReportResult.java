/*
 * Response holder that pairs a head with the id of a newly submitted report.
 */
package com.ralvezo.huzhumaifang.bean;

/**
 * 发布举报
 * 
 */
public class PublishReportResult {

	private HeadResult head;

	/**
	 * Defaults to "", so an unset id reads as empty rather than null.
	 */
	private String reportId = "";// 举报id

	public PublishReportResult() {

	}

	public PublishReportResult(HeadResult head) {
		this.head = head;
	}

	public HeadResult getHead() {
		return head;
	}

	public void setHead(HeadResult head) {
		this.head = head;
	}

	public String getReportId() {
		return reportId;
	}

	public void setReportId(String reportId) {
		this.reportId = reportId;
	}

}

/*
 * Names the boolean outcomes: success is true and failure is false.
 */
package com.ralvezo.huzhumaifang.data;

public class ResultCode {
	// 处理成功
	public static final boolean SUCESS = true;
	// 处理失败
	public static final boolean FAIL = false;

}

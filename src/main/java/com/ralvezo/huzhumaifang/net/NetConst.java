/*
 * Integer codes for request outcomes: non-negative ones for success, local success and cancel,
 * negative ones for failures, plus one error code.
 */
package com.ralvezo.huzhumaifang.net;

public class NetConst {
	public static final int RESULT_CODE_CANCEL = 2;
	public static final int RESULT_CODE_ERROR = -100;
	public static final int RESULT_CODE_LOCAL_SUCCESS = 1;
	public static final int RESULT_CODE_PARSE_FAILED = -98;
	public static final int RESULT_CODE_SERVER_SIDE_FALIED = -99;
	public static final int RESULT_CODE_SUCCESS = 0;
	
	public static final int ERROR_CODE_SOFT_UNEXIST=1001;// soft delete or not
														// exist.
}

/*
 * Exception carrying an int code from the server alongside its text message; getMessageCode
 * returns the code.
 */
package com.ralvezo.huzhumaifang.net;

/**
 * A failure reported by the server side, with its own message code.
 */
public class ServerSideThrowException extends Exception {

	private static final long serialVersionUID = 1L;

	private int mMessageCode;

	public ServerSideThrowException(int messageCode, String message) {
		super(message);
		mMessageCode = messageCode;
	}

	public int getMessageCode() {
		return mMessageCode;
	}
}

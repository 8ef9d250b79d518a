/*
 * Carries a server reply's code and message; only code 1 counts as success, so a reply without
 * errorCode (read as 0) fails.
 */
package com.renvarex.platform.bean;

public class Result {
	private final int errorCode;
	private final String errorMessage;

	public Result(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public boolean OK() {
		return errorCode == 1;
	}
}

/*
 * Holds a server reply about an account: the server supplies the validation result and the bound
 * phone number, and the login screen fills in the name and password before saving.
 */
package com.renvarex.platform.bean;

public class User {
	private String userName;
	private String userPwd;
	private String mobNum;
	private Result validate;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPwd() {
		return userPwd;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	public String getMobNum() {
		return mobNum;
	}

	public void setMobNum(String mobNum) {
		this.mobNum = mobNum;
	}

	public Result getValidate() {
		return validate;
	}

	public void setValidate(Result validate) {
		this.validate = validate;
	}
}

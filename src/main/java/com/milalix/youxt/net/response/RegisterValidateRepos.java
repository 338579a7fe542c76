/*
 * Reply to validateCode, holding only the validation status code sent by the server.
 */
package com.milalix.youxt.net.response;

public class RegisterValidateRepos {
	private int validateStatus;
	
	public int getValidateStatus() {
		return validateStatus;
	}

	public void setValidateStatus(int validateStatus) {
		this.validateStatus = validateStatus;
	}

}

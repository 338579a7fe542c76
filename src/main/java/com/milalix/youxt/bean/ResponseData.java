package com.milalix.youxt.bean;

/**
 * Common result body of the server: status/state mark success (1), message explains a failure.
 */
public class ResponseData {
	public int status;
	public int state;
	public String message;
	public String classId;

	/**
	 * Returns status only; state is read through its public field.
	 */
	public int getStatus() {
		return status;
	}
}

package com.neusoft.neuchild.sxln.data;

/**
 * Result of a store request: statuscode "0" means success, error holds the server's message.
 */
public class BaseModel {

	public String statuscode = "";
	public String error = "";

	public String getStatuscode() {
		return statuscode;
	}

	public void setStatuscode(String statuscode) {
		this.statuscode = statuscode;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}
}

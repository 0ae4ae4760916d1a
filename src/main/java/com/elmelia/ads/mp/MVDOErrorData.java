package com.elmelia.ads.mp;

/**
 * Error code and reason sent by the ad server.
 */
public class MVDOErrorData {
	private String errorCode;
	private String errorMessage;

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}

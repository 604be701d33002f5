package com.belrivik.sdk;

/**
 * Thrown by the API client when a request cannot be sent, the server answers with an error
 * status, or the answer cannot be read.
 */
public class BelrivikException extends Exception {

	private static final long serialVersionUID = 3458406203489416127L;

	private int statusCode = -1;

	public BelrivikException(String msg) {
		super(msg);
	}

	public BelrivikException(Exception cause) {
		super(cause);
	}

	public BelrivikException(String msg, int statusCode) {
		super(msg);
		this.statusCode = statusCode;
	}

	public BelrivikException(String msg, Exception cause) {
		super(msg, cause);
	}

	public int getStatusCode() {
		return statusCode;
	}
}

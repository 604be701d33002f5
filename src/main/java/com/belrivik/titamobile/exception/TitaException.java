/*
 * Checked exception that carries a message, a cause, or both, plus an optional numeric status code
 * that callers read back through getStatusCode.
 */
package com.belrivik.titamobile.exception;

public class TitaException extends Exception {

	/**
	 * Stays -1 unless one of the two constructors that take statusCode is used.
	 */
	private int statusCode = -1;

	public TitaException(final Exception cause) {
		super(cause);
	}

	public TitaException(final String msg) {
		super(msg);
	}

	public TitaException(final String msg, final int statusCode) {
		super(msg);
		this.statusCode = statusCode;
	}

	public TitaException(final String msg, final Exception cause) {
		super(msg, cause);
	}

	public TitaException(final String msg, final Exception cause, final int statusCode) {
		super(msg, cause);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return this.statusCode;
	}
}

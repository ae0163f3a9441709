package com.belvolor.stock.activity.exception;

/**
 * The server no longer accepts the user's token: the user must log in again.
 */
public class SSOErrorException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public SSOErrorException() {
		super();
	}

	public SSOErrorException(String message) {
		super(message);
	}
}

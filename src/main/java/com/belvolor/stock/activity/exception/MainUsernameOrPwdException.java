package com.belvolor.stock.activity.exception;

/**
 * Wrong stored telephone number or password at the start's automatic login.
 */
public class MainUsernameOrPwdException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public MainUsernameOrPwdException() {
		super();
	}

	public MainUsernameOrPwdException(String message) {
		super(message);
	}
}

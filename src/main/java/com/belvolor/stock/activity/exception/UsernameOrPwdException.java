package com.belvolor.stock.activity.exception;

/**
 * Wrong telephone number or password at a login the user typed.
 */
public class UsernameOrPwdException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public UsernameOrPwdException() {
		super();
	}

	public UsernameOrPwdException(String message) {
		super(message);
	}
}

package com.belvolor.stock.activity.exception;

/**
 * The server answered without the data asked for.
 */
public class NoDataException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public NoDataException() {
		super();
	}

	public NoDataException(String message) {
		super(message);
	}
}

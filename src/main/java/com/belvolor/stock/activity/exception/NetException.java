package com.belvolor.stock.activity.exception;

/**
 * A request that could not reach its server or read its reply.
 */
public class NetException extends Exception {
	private static final long serialVersionUID = 1L;

	public NetException() {
		super();
	}

	public NetException(String message) {
		super(message);
	}
}

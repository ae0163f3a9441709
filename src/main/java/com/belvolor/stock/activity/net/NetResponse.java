package com.belvolor.stock.activity.net;

import java.io.InputStream;

/**
 * A server's reply read to its end: status, bytes and a stream over a copy of them.
 */
public class NetResponse {
	private int statusCode;
	private byte[] data;
	private InputStream inputStream;

	public NetResponse(int statusCode, byte[] data, InputStream inputStream) {
		this.statusCode = statusCode;
		this.data = data;
		this.inputStream = inputStream;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public byte[] getData() {
		return data;
	}

	public InputStream getInputStream() {
		return inputStream;
	}
}

package com.belvolor.stock.activity.appwidget;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the quote server's little-endian binary answers from a stream: bytes, 4-byte ints,
 * 8-byte longs and 16-byte NUL-padded UTF-8 names.
 */
public class XInStream {
	private static final int NAME_LENGTH = 16;
	private DataInputStream in;

	private XInStream(InputStream in) {
		this.in = new DataInputStream(in);
	}

	public static XInStream create(InputStream in) {
		return new XInStream(in);
	}

	/** One unsigned byte. */
	public int read() throws IOException {
		return in.readUnsignedByte();
	}

	public int readUnsignedInt() throws IOException {
		return Integer.reverseBytes(in.readInt());
	}

	public int readSignedInt() throws IOException {
		return Integer.reverseBytes(in.readInt());
	}

	public long readLong() throws IOException {
		return Long.reverseBytes(in.readLong());
	}

	public String readName() throws IOException {
		byte[] name = new byte[NAME_LENGTH];
		in.readFully(name);
		int end = 0;
		while (end < NAME_LENGTH && name[end] != 0) {
			end++;
		}
		return new String(name, 0, end, "UTF-8");
	}
}

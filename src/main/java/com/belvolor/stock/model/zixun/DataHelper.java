/*
 * Unpacks files from a length-prefixed binary stream and returns each file's bytes with any
 * leading UTF-8 byte order mark removed. A single-file stream starts with a 7-byte header. A
 * multi-file stream starts with a request count byte; each request then has 4 skipped bytes and a
 * 2-byte head whose second byte is the file count. Each file is a name-length byte, the UTF-8
 * name, a 4-byte little-endian length and the content, all read in order from the one shared
 * stream position.
 */
package com.belvolor.stock.model.zixun;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class DataHelper {

	public static byte[] oneFileGet(InputStream inputstream) {
		try {
			new DataInputStream(inputstream).readFully(new byte[7]); // ignore the header

			return getOneFile(inputstream);

		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取多个文件
	 */
	public static ArrayList<byte[]> moreFilesGet(InputStream inputstream) {
		ArrayList<byte[]> ret = new ArrayList<byte[]>();
		try {
			// read() gives -1 at end of stream, so an empty stream yields an empty list; any
			// failure yields null instead of the partial list.
			int requestCount = inputstream.read();
			com.android.tools.Log.i("model", "request count = " + requestCount);
			byte[] temp = new byte[4];
			for (int i = 0; i < requestCount; i++) {
				new DataInputStream(inputstream).readFully(temp); // ignore
				getFilesFromOneRequest(ret, inputstream);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return ret;
	}

	private static void getFilesFromOneRequest(ArrayList<byte[]> retList, InputStream inputstream)
			throws Exception {
		try {
			byte[] head = new byte[2];
			new DataInputStream(inputstream).readFully(head);
			// The byte is signed, so a head byte above 127 gives a negative count and no files are
			// read.
			int fileCount = (int) head[1];
			com.android.tools.Log.i("model", "file count = " + fileCount);

			for (int i = 0; i < fileCount; i++) {
				// A file that fails to read is added as null, and the loop goes on to the next
				// file.
				retList.add(getOneFile(inputstream));
			}

		} catch (Exception e) {
			throw e;
		}
	}

	private static byte[] getOneFile(InputStream inputstream) {
		byte[] returnBytes = null;

		com.android.tools.Log.d("model", "------------------ get Quote.dll file ------------------");

		try {
			// At end of stream this is -1, which makes readBytes throw and this method return
			// null.
			int fileNamelength = inputstream.read();
			com.android.tools.Log.i("model", "file name length = " + fileNamelength);
			String fileName;
			{
				byte[] data = readBytes(inputstream, fileNamelength);
				fileName = new String(data, "utf-8");
			}
			com.android.tools.Log.i("model", "file name = " + fileName);
			byte[] lengthBytes = new byte[4];
			new DataInputStream(inputstream).readFully(lengthBytes);
			int fileLength = bytesToInt(lengthBytes);
			com.android.tools.Log.i("model", "file length = " + fileLength);
			byte[] data = readBytes(inputstream, fileLength);
			returnBytes = dropUTF8BOM(data);
			data = null;
			String content = new String(returnBytes, "utf-8");
			com.android.tools.Log.i("model", "file content:\n" + content);
			com.android.tools.Log.d("model", "------------------ ------------------ ------------------");
		} catch (IOException e) {
			e.printStackTrace();
			returnBytes = null;
		}

		return returnBytes;
	}

	private static byte[] readBytes(InputStream inputstream, int length) throws IOException {
		if (length < 0) {
			throw new IOException("invalid length: " + length);
		}
		byte[] buffer = new byte[8192];
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, buffer.length));
		int remaining = length;
		while (remaining > 0) {
			// Reads at most the remaining count into the 8 KB buffer; if the stream ends first,
			// the shorter array read so far is returned.
			int n = inputstream.read(buffer, 0, Math.min(buffer.length, remaining));
			if (n < 0) {
				break;
			}
			out.write(buffer, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	private static byte[] dropUTF8BOM(byte[] xmlData) {
		byte[] returnBytes = null;
		if (xmlData.length == 0) {
			returnBytes = xmlData;
		} else if (xmlData.length >= 3 && xmlData[0] == (byte) 0xef && xmlData[1] == (byte) 0xbb
				&& xmlData[2] == (byte) 0xbf) {
			returnBytes = new byte[xmlData.length - 3];
			System.arraycopy(xmlData, 3, returnBytes, 0, xmlData.length - 3);
		} else {
			returnBytes = xmlData;
		}
		return returnBytes;
	}

	// little-endian 4 bytes to int
	private static int bytesToInt(byte[] bytes) {
		// The masks stop sign extension of each byte; for example bytes {0x10, 0x27, 0, 0} give
		// 0x2710, which is 10000.
		return ((bytes[3] << 24) & 0xFF000000) | ((bytes[2] << 16) & 0x00FF0000)
				| ((bytes[1] << 8) & 0x0000FF00) | ((bytes[0] << 0) & 0x000000FF);

	}
}

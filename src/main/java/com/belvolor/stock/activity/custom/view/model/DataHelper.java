/*
 * Splits binary response streams into per-file byte arrays. The MFTP path reads a one-byte request
 * count. For each request it reads a header and a file count, then for each file a one-byte name
 * length, the name, a four-byte little-endian content length and the content, whose UTF-8
 * byte-order mark is dropped. moreFilesGet instead reads length-prefixed blocks and routes each by
 * its first byte, sending MFTP blocks back through the same request parser. All methods read the
 * stream strictly in order and share no state.
 */
package com.belvolor.stock.activity.custom.view.model;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class DataHelper {
	/**
	 * First byte of a block in moreFilesGet that marks it as an MFTP request;
	 * getMFTPFilesFromOneRequest reads this type byte and the file-count byte that follows it.
	 */
	private static final int ANS_DATATYPE_MFTP = 16;

	/******Begin**********  MFTP协议型数据处理 ************Begin*******/
	/**
	 * A MFTP file request only has only one file in it.
	 */
	public static byte[] oneMFTPFileGet(InputStream is) {
		byte[] ret = null;

		try {
			// skip 7 bytes useless data
			byte[] tempByte = new byte[7];
			// DataInputStream does not buffer, so wrapping the stream here consumes exactly these
			// seven bytes and leaves the file record next.
			new DataInputStream(is).readFully(tempByte);

			ret = getOneMFTPFile(is);

		} catch (IOException e) {
			e.printStackTrace();
		}

		return ret;
	}
	
	/**
	 * A MFTP file request may has several 'REQX' in it.
	 */
	public static ArrayList<byte[]> moreMFTPFilesGet(InputStream is) {
		ArrayList<byte[]> ret = new ArrayList<byte[]>();
		
		try {
			// read() gives -1 at end of stream, so an empty stream yields an empty list rather
			// than an error.
			int count = is.read();
			Log.i("model", "request count = " + count);
			
			byte[] tempByte = new byte[4];
			for (int i = 0; i < count; i++) {
				// handle each REQX as a single request
				new DataInputStream(is).readFully(tempByte);
				getMFTPFilesFromOneRequest(ret, is);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure discards the files already gathered, so callers get null rather than a
			// partial list.
			ret = null;
		}
		
		return ret;
	}
	
	private static void getMFTPFilesFromOneRequest(ArrayList<byte[]> oDatas, InputStream is) throws Exception {
		try {
			byte[] tempByte = new byte[2];
			new DataInputStream(is).readFully(tempByte);
			// The first byte is the type flag and the second is the file count. It is read as a
			// signed byte, so a value above 127 is negative and no files are read.
			int fileCount = tempByte[1];
			Log.i("model", "file count = " + fileCount);
			
			for (int i = 0; i < fileCount; i++) {
				// A file whose read fails is added as null, so the list can hold null entries.
				oDatas.add(getOneMFTPFile(is));
			}
			
		} catch (Exception e) {
			throw e;
		}
	}

	private static byte[] getOneMFTPFile(InputStream is) {
		byte[] ret = null;

		Log.d("model", "------------------ get Quote.dll file ------------------");
		
		try {
			int fileNameLength = is.read();
			Log.i("model", "file name length = " + fileNameLength);

			byte[] tempByte = readBytes(is, fileNameLength);
			Log.i("model", "file name = " + new String(tempByte, "utf-8"));

			tempByte = new byte[4];
			new DataInputStream(is).readFully(tempByte);
			int fileLength = bytesToInt(tempByte);

			Log.i("model", "file length = " + fileLength);

			byte[] fileContents = readBytes(is, fileLength);
			ret = dropUTF8BOM(fileContents);

			Log.i("model", "file content:\n" + new String(ret, "utf-8"));
			
			Log.d("model", "------------------ ------------------ ------------------");

		} catch (IOException e) {
			e.printStackTrace();
			ret = null;
		}

		return ret;
	}

	private static byte[] dropUTF8BOM(byte[] fromByte) {
		// Arrays shorter than three bytes cannot hold a BOM and are returned as they are.
		// Otherwise a copy without the leading EF BB BF is made only when those three bytes are
		// present.
		if (fromByte.length >= 3) {
			byte[] returnBytes;
			// drop BOM
			if (fromByte[0] == (byte) 0xef && fromByte[1] == (byte) 0xbb && fromByte[2] == (byte) 0xbf) {
				returnBytes = new byte[fromByte.length - 3];
				System.arraycopy(fromByte, 3, returnBytes, 0, fromByte.length - 3);
			} else {
				returnBytes = fromByte;
			}
			return returnBytes;
		}
		return fromByte;
	}
	
	private static byte[] readBytes(InputStream is, int length) throws IOException {
		if (length < 0) {
			throw new IOException("invalid length: " + length);
		}
		// The buffer and the initial capacity are capped at 8192, so a large declared length does
		// not allocate up front. For example, length 20000 is read in passes of at most 8192
		// bytes.
		int chunk = Math.min(length, 8192);
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunk);
		byte[] buffer = new byte[chunk];
		int remaining = length;
		while (remaining > 0) {
			int n = is.read(buffer, 0, Math.min(buffer.length, remaining));
			if (n < 0) {
				// At end of stream the loop stops early, and the returned array is shorter than
				// length.
				break;
			}
			out.write(buffer, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	private static int bytesToInt(byte[] byteNum) {
		// The bytes are little-endian, with byteNum[0] as the lowest byte. For example, {0x10,
		// 0x27, 0, 0} gives 10000 and {0, 0, 0, 0x80} gives Integer.MIN_VALUE.
		return (((int) byteNum[3] << 24) | ((int) (byteNum[2] & 0xFF) << 16) | ((int) (byteNum[1] & 0xFF) << 8) | ((int) (byteNum[0] & 0xFF)));
	}
	/******End**********  MFTP协议型数据处理 ************End*******/

	
	/******Begin**********  自定义数据处理 ************Begin*******/
	/**
	 * 一次会收多个数据文件
	 */
	public static ArrayList<byte[]> moreFilesGet(InputStream is) {
		ArrayList<byte[]> ret = new ArrayList<byte[]>();
		
		try {
			int count = is.read();
			Log.d("model", "notMFTPfilesGet:: request count = " + count);

			byte[] tempByte = new byte[4];
			
			for (int i = 0; i < count; i++) {
				// Each block is a four-byte little-endian length followed by that many bytes.
				new DataInputStream(is).readFully(tempByte);
				
				int fileLength = bytesToInt(tempByte);
				Log.d("model", "notMFTPfilesGet:: read one file, length = " + fileLength);
				
				byte[] fileContents = readBytes(is, fileLength);
				
				// The block's first byte picks its handling: 16 is parsed as an MFTP request from
				// the block itself, 0 is dropped, and anything else is kept whole. An empty block
				// makes this index throw, which the catch below turns into a null result.
				if (fileContents[0] == ANS_DATATYPE_MFTP) {
					// compatible with MFTP
					getMFTPFilesFromOneRequest(ret, new ByteArrayInputStream(fileContents));
				} else if (fileContents[0] == 0){
					Log.d("model", "notMFTPfilesGet:: find an empty package, skiped...");
				} else {
					// non-MFTP data
					ret.add(fileContents);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			ret = null;
		}

		return ret;
	}
	/******End**********  自定义数据处理 ************End*******/
}

package com.android.tools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipInputStream;

/**
 * Unpacks zipped content: every entry of the archive is written to the output in turn.
 */
public class ZipTool {
	public static void UnzipFile(InputStream in, OutputStream out) throws IOException {
		ZipInputStream zip = new ZipInputStream(in);
		try {
			byte[] buf = new byte[1024];
			while (zip.getNextEntry() != null) {
				int num;
				while ((num = zip.read(buf, 0, buf.length)) != -1) {
					out.write(buf, 0, num);
				}
			}
		} finally {
			zip.close();
		}
		out.flush();
	}
}

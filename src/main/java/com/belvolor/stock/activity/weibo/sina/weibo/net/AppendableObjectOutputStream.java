/*
 * Writes serialized objects onto a file that may already hold a serialized stream. When the file
 * is non-empty, it omits the stream header so the new objects continue the existing stream.
 */
package com.belvolor.stock.activity.weibo.sina.weibo.net;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * 可追加对象到原来的文件内容中去。 不再刷新文件中的内容，而是在原来的基础上继续添加
 */

public class AppendableObjectOutputStream extends ObjectOutputStream {
	
	
	/**
	 * Static because writeStreamHeader reads it while the superclass constructor is still running,
	 * before any instance field could be assigned.
	 */
	private static File file;

	private AppendableObjectOutputStream(OutputStream out, File f)
					throws IOException {
			super(out);
		}


	public static AppendableObjectOutputStream getInstance(
					BufferedOutputStream out, File f) throws IOException {
		// This must come before construction, because super(out) calls writeStreamHeader, which
		// checks this file.
		file = f;
		return new AppendableObjectOutputStream(out, f);

	}
	
	@Override
	protected void writeStreamHeader() throws IOException 
	{
		/**
		 *如果文件存在并且文件的大小不为0，那么不再写流头，直接追加文件内容
		 */
		if(file.exists() && (!file.exists() || (file.length() != 0))){		
			// reset() emits a reset marker in place of a second header.
			super.reset();
			return;
		}
		else
		{
			/**
			 *如果文件不存在或者文件的大小为0，那么写入流头
			 */
			super.writeStreamHeader();
		}

	}

}

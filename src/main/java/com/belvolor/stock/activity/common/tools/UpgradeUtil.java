/*
 * Downloads an update package over HTTP into a fixed file under external storage, then launches
 * the system installer on that same file. downloadAPK must finish before installApk is called,
 * because installApk reads the path written there and does not take it as a parameter.
 */
package com.belvolor.stock.activity.common.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 应用程序升级工具类
 */
public final class UpgradeUtil {
	private static final String TAG = "UpgradeUtil";

	public static void downloadAPK(String lastestVersionUrl) throws Exception {
		// the folder that installApk reads
		String directoryPath = Environment.getExternalStorageDirectory() + "/download";

		InputStream in = null;
		FileOutputStream out = null;
		HttpURLConnection con = null;
		try {
			URL url = new URL(lastestVersionUrl);
			con = (HttpURLConnection) url.openConnection();
			in = con.getInputStream();
			File file = new File(directoryPath);
			// mkdir creates only the last directory level and its result is not checked, so a
			// failure shows up when the output stream is opened.
			if (!file.isDirectory()) {
				file.mkdir();
			}
			out = new FileOutputStream(new File(directoryPath
					+ "//HugGuCaiJing"));
			byte[] b = new byte[4096];
			// Copies in 4096-byte chunks until read returns -1 at end of stream.
			for (int c; (c = in.read(b)) != -1;) {
				out.write(b, 0, c);
			}
		} catch (Exception e) {
			Log.d(TAG, "download the lastest version apk occurs errors:"
					+ e.toString());
			// Rethrown after logging so callers know the download failed; the finally block still
			// closes both streams and disconnects.
			throw e;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (con != null) {
				con.disconnect();
			}
		}
	}

	public static void installApk(Context context) {
		String fileName = Environment.getExternalStorageDirectory() + "/download/HugGuCaiJing";
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The package archive MIME type makes the system open the file with its installer.
		intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

}

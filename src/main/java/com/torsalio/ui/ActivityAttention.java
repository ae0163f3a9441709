/*
 * This screen loads an image from config/res/weixin.jpg under the root path and shows it, with
 * save and share buttons wired to listener classes. If the file is missing, it shows a message and
 * closes before wiring any button. A MediaScannerConnection is created for MediaScanListener but
 * not connected here. The static copyFile helper copies one readable file, creating parent
 * directories as needed.
 */
package com.torsalio.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;

import com.belvolor.stock.activity.R;
import com.torsalio.app.App;
import com.torsalio.app.AppConfig.ServiceCode;
import com.torsalio.base.BaseActivity;
import com.torsalio.esb.Message;
import com.torsalio.util.BankIconUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 关注, 显示微信图片
 */
public class ActivityAttention extends BaseActivity {
	private App app2 = null;
	private final String weixinFileName = "weixin.jpg"; // 文件名称,可更改;

	private final String shareFileName = "share_weixin.jpg"; // 文件名称,可更改;

	/**
	 * Left null if decoding fails, in which case the image view shows nothing.
	 */
	private Bitmap qrBitmap = null;

	MediaScannerConnection mediaScanner = null;

	String savedPath = null;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		app2 = (App) getApplication(); // 获取Application实例
		
		ImageView weixinImg = (ImageView) findViewById(R.id.weixin_img);
		Button save = (Button) this.findViewById(R.id.btn_save); // 保存
		
		mediaScanner = new MediaScannerConnection(this,
				new MediaScanListener(this));

		FileInputStream fis = null;
		try {
			// The stream is closed in the finally block on both success and failure.
			fis = new FileInputStream(BankIconUtil.getRootPath() + "/config/res/weixin.jpg");
			qrBitmap = BitmapFactory.decodeStream(fis);
		} catch (FileNotFoundException e) {
			this.showMessage("加载图片出错.");
			finish();
			// Returning here stops setup, so no button listeners are attached to a finishing
			// activity.
			return;
		} finally {
			closeQuietly(fis);
		}

		weixinImg.setImageBitmap(qrBitmap);

		save.setOnClickListener(new SaveClickListener(this));
		
		// 分享
		Button boucers = (Button) findViewById(R.id.btn_share);
		boucers.setOnClickListener(new ShareClickListener(this));
		
		this.setTitleText("关   注");
	}
	
	@Override
	protected void setupLayout() {
		setContentView(R.layout.activity_attention);
	}
	
	public void onServiceMessage(ServiceCode code, Message msg) {
	}

	public void onServiceReady(ServiceCode code) {
	}
	
	/**
	 * 复制单个文件 参数：源文件source 目标文件dir 目标文件已存在时是否先删除checkOverride
	 */
	public static void copyFile(File source, File dir, Boolean checkOverride) {
		// Does nothing when the source is missing, is not a regular file, or cannot be read.
		if (source.exists() && source.isFile() && source.canRead()) {
			if (!dir.getParentFile().exists()) {
				dir.getParentFile().mkdirs();
			}

			// 目标文件已存在且允许覆盖时, 先删除
			if (dir.exists() && checkOverride) {
				dir.delete();
			}
			FileInputStream inStream = null;
			FileOutputStream outStream = null;
			try {
				// 创建文件
				inStream = new FileInputStream(source);
				outStream = new FileOutputStream(dir);
				byte[] buffer = new byte[1024];
				int len = 0;
				// read returns -1 at end of stream, which ends the loop. Each chunk is at most
				// 1024 bytes.
				while ((len = inStream.read(buffer)) > 0) {
					outStream.write(buffer, 0, len);
				}
				inStream.close();
				outStream.close();
			} catch (Exception e) {
				// Copy errors are logged, not thrown, so the caller cannot tell whether the copy
				// succeeded.
				Log.e("readFile", "copy failed", e);
			} finally {
				closeQuietly(inStream);
				closeQuietly(outStream);
			}
		}
	}

	/**
	 * Closing a stream that is already closed is harmless, so the finally block in copyFile may
	 * call this after the explicit close calls.
	 */
	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				Log.e("readFile", "close failed", e);
			}
		}
	}
}

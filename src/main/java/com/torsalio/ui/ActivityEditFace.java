/*
 * Lets the user replace their avatar. ImageLoader starts a camera or album pick, and
 * onActivityResult sends the chosen image to the crop intent at 320 by 320 with request code 3.
 * The returned bitmap is then compressed, shown, written under the app's external "faces"
 * directory and uploaded through ImageUploader. The SVC_FILE 702 listener takes the path under key
 * "60230" into facePath and passes it to uploadFace. The SVC_AUTH 614 listener and onDataChanged
 * redraw faceView from facePath.
 */
package com.torsalio.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.belvolor.stock.activity.R;
import com.torsalio.app.AppConfig;
import com.torsalio.base.BaseSnsActivity;
import com.torsalio.net.api.ImageUploader;
import com.torsalio.net.MessageDispatcher;
import com.torsalio.util.BankIconUtil;
import com.torsalio.util.ImageLoader;
import com.torsalio.util.Logger;
import com.torsalio.widget.FaceImageView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** 头像编辑 */
public class ActivityEditFace extends BaseSnsActivity implements
		ImageLoader.DataChangeListener {
	public static final double DEFAULT_SIZE = 14;
	/**
	 * Returned by startPick(1) and used as the crop source when the camera result carries no Uri.
	 */
	Uri cameraUri;
	/**
	 * Path that faceView draws: the intent's "face" extra at first, then the path from the 702
	 * reply.
	 */
	String facePath = "";
	private ImageLoader photoPicker = null; // 图片选择器
	FaceImageView faceView = null;
	private String tag = getClass().getSimpleName();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.debug(tag, "相机onDestroy");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarFlags(FLAG_BACK);
		Logger.debug(tag, "相机onCreate");
		// This activity is both the context and the DataChangeListener, so onDataChanged redraws
		// faceView with facePath.
		photoPicker = new ImageLoader(this, this);

		Button fromCamera = (Button) findViewById(R.id.fromCamera);
		Button fromLocal = (Button) findViewById(R.id.fromLocal);
		faceView = (FaceImageView) findViewById(R.id.face);
		faceView.setFaceLoader(photoPicker);
		setTitleText("编辑头像");
		Bundle bundle = this.getIntent().getExtras();
		// Without extras, or with an empty "face" extra, faceView keeps whatever it shows by
		// default.
		if (bundle != null) {
			String path = bundle.getString("face", "");
			if (path == null || path.equals("")) {

			} else {
				facePath = path;
				faceView.setFacePath(path);
			}
		}

		fromCamera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				cameraUri = photoPicker.startPick(1);

			}
		});
		fromLocal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				photoPicker.startPick(2);
			}
		});

		sendRequestWithCallback(AppConfig.ServiceCode.SVC_FILE, 702,
				new OnReceivedListener() {
					@Override
					public void onReceived(Bundle data) {
						String filePath = data.getString("60230", "");
						facePath = filePath;
						// Sends the new path at size faceSize, the constant 320, through
						// uploadFace.
						uploadFace(faceSize, filePath);
					}

				});
		sendRequestWithCallback(AppConfig.ServiceCode.SVC_AUTH, 614,
				new OnReceivedListener() {
					@Override
					public void onReceived(Bundle data) {
						faceView.setFacePath(facePath);
					}
				});
	}

	final int faceSize = 320;// 最终保存的头像宽高
	@Override
	public void onDataChanged() {
		faceView.setFacePath(facePath);

	}

	/**
	 * Builds an SVC_AUTH 613 request from sendSyncRequest and adds field 54 as 0, 60009 as the
	 * size and 60006 as the path. It then sends the request wrapped in a ServiceRequest.
	 */
	private void uploadFace(int size, String path) {
		MessageDispatcher.ServiceRequest faceRequest = new MessageDispatcher.ServiceRequest();
		faceRequest.service = AppConfig.ServiceCode.SVC_AUTH;
		faceRequest.request = this.sendSyncRequest(
				AppConfig.ServiceCode.SVC_AUTH, 613);
		faceRequest.request.addUInt32(54, 0);
		faceRequest.request.addUInt32(60009, size);
		faceRequest.request.addUtf8(60006, path);
		sendRequest(faceRequest);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void setupLayout() {
		setContentView(R.layout.activity_edit_face);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.debug(tag, "相机完成后回调");
		switch (requestCode) {
		case 1: {// 相机
			switch (resultCode) {
			// -1 is Activity.RESULT_OK. A camera result with a Uri is cropped from that Uri,
			// otherwise from the one kept in cameraUri.
			case -1: {
				if (data != null && data.getData() != null) {
					cropImage(data.getData(), 320, 320, 3);
				} else {
					cropImage(cameraUri, 320, 320, 3);
				}
			}
			default:
				break;
			}
			break;
		}
		case 2: {// 从相册选择
			switch (resultCode) {
			case -1: {
				cropImage(data.getData(), 320, 320, 3);

				break;
			}
			default:
				break;
			}
			break;
		}
		case 3: {// 截图
			switch (resultCode) {
			case -1: {
				// The crop intent is started with return-data true, so the cropped bitmap comes
				// back in the "data" extra.
				Bitmap bitmap = data.getParcelableExtra("data");
				byte[] bytes = BankIconUtil.compressBitmap(bitmap, 90);
				// Decoding the compressed bytes back makes the preview show the same image that is
				// stored and uploaded.
				bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(
						bytes));
				((ImageView) findViewById(R.id.face)).setImageBitmap(bitmap);

				String timestamp = new SimpleDateFormat("yyyyMMddHHmmss")
						.format(new Date());// 与头像保存本地的格式用同一个时间格式，免得弄错
				String facePath = "/faces/" + "face_" + timestamp + ".jpg";

				// The local file and the upload name share one timestamp; the local copy goes into
				// the app's external files directory for "faces".
				String path = getExternalFilesDir("faces").getAbsolutePath()
						+ "/" + "face_" + timestamp + ".jpg";

				File file = null;
				FileOutputStream outStream = null;
				try {
					file = new File(path);

					if (file.getParentFile().exists()) {
						file.getParentFile().mkdirs();
					} else if (file.exists()) {
						file.delete();// 删除原文件
					}
					file.createNewFile();
					try {
						outStream = new FileOutputStream(file);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					outStream.write(bytes, 0, bytes.length);
					outStream.flush();
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (outStream != null) {
						try {
							outStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// Uploads the compressed bytes held in memory under the /faces name, not the local
				// file.
				ImageUploader.uploadImage(this, 0, facePath, bytes.length, bytes);

				break;
			}
			default:
				break;
			}
			break;
		}
		}
	}

	/**
	 * Asks for a square crop, with aspectX and aspectY 1, scaled to outputX by outputY. Because
	 * return-data is true, the result carries the crop as a bitmap, and requestCode 3 routes it to
	 * the crop case.
	 */
	private void cropImage(Uri uri, int outputX, int outputY, int requestCode) {// 实现图片的裁剪功能。
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/png");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCode);

	}
}

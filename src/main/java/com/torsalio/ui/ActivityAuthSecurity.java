/*
 * An advisor verification screen lets the user pick three photos (ID card front, back, and one of
 * the user holding it), previews each, saves a local copy and uploads it. One code per photo, 1
 * front, 2 back, 3 with-you, flows unchanged from the gallery request through onActivityResult,
 * handleImageResult, showUploading and the upload call to showUploadResult. onCreate binds the
 * views, attaches the pick and resubmit listeners, registers service callbacks and then sends the
 * auth check for the session user. Each photo's URL field stays null until its upload succeeds.
 */
package com.torsalio.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.torsalio.app.AppConfig.ServiceCode;
import com.torsalio.base.BaseSnsActivity;
import com.torsalio.model.UploadResult;
import com.torsalio.net.request.AuthServiceClient;
import com.torsalio.net.api.ImageUploader;
import com.torsalio.util.BankIconUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 投顾认证, 提交身份证和本人图片
 *
 */
public class ActivityAuthSecurity extends BaseSnsActivity {

	EditText nameInput = null;
	EditText idCardInput = null;
	EditText idCardAuthInput = null;
	Button faceButton = null;
	Button backButton2 = null;
	Button withYouButton = null;
	ImageView facePicture = null;
	ImageView backPicture = null;
	ImageView withYouPicture = null;
	ProgressBar faceProgress = null;
	ProgressBar backProgress = null;
	ProgressBar withYouProgress = null;
	TextView faceHint = null;
	TextView backHint = null;
	TextView withYouHint = null;
	/**
	 * Set only on a successful upload. Reset to null when a new upload starts or an upload fails.
	 */
	String faceUrl = null;
	String backUrl = null;
	String withYouUrl = null;
	LinearLayout uploadPane = null;
	LinearLayout processPane = null;
	LinearLayout infoPane = null;
	LinearLayout failedPane = null;
	LinearLayout waitPane = null;
	TextView nameShow = null;
	TextView idCardShow = null;
	TextView idCardAuthShow = null;
	View.OnClickListener clickListener = null;

	int userId = 0;

	/**
	 * Hides all five status panes and clears the title action, leaving the screen with no pane
	 * shown.
	 */
	final void initViews() {
		uploadPane.setVisibility(View.GONE);
		processPane.setVisibility(View.GONE);
		infoPane.setVisibility(View.GONE);
		failedPane.setVisibility(View.GONE);
		waitPane.setVisibility(View.GONE);

		this.setTitleTextAction((String) null, (View.OnClickListener) null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitleText("投顾认证");

		nameInput = (EditText) this.findViewById(R.id.name);
		idCardInput = (EditText) this.findViewById(R.id.id_card);
		idCardAuthInput = (EditText) this.findViewById(R.id.id_card_aut);
		faceButton = (Button) this.findViewById(R.id.id_card_face_button);
		backButton2 = (Button) this.findViewById(R.id.id_card_back_button);
		withYouButton = (Button) this.findViewById(R.id.id_card_with_you_button);

		facePicture = (ImageView) this.findViewById(R.id.id_card_face_picture);
		backPicture = (ImageView) this.findViewById(R.id.id_card_back_picture);
		withYouPicture = (ImageView) this.findViewById(R.id.id_card_with_you_picture);

		faceProgress = (ProgressBar) this.findViewById(R.id.id_card_face_p);
		backProgress = (ProgressBar) this.findViewById(R.id.id_card_back_p);
		withYouProgress = (ProgressBar) this.findViewById(R.id.id_card_with_you_p);

		faceHint = (TextView) this.findViewById(R.id.id_card_face_pic_h);
		backHint = (TextView) this.findViewById(R.id.id_card_back_pic_h);
		withYouHint = (TextView) this.findViewById(R.id.id_card_with_you_pic_h);

		uploadPane = (LinearLayout) this.findViewById(R.id.upload_pane);
		processPane = (LinearLayout) this.findViewById(R.id.process_pane);
		infoPane = (LinearLayout) this.findViewById(R.id.info_pane);
		failedPane = (LinearLayout) this.findViewById(R.id.failed_pane);
		waitPane = (LinearLayout) this.findViewById(R.id.wait_pane);

		nameShow = (TextView) this.findViewById(R.id.name_show);
		idCardShow = (TextView) this.findViewById(R.id.id_card_show);
		idCardAuthShow = (TextView) this.findViewById(R.id.id_card_aut_show);

		// Needs a logged-in session user. This id is sent with the auth check below.
		userId = getApp().getSession().getUser().getUserId();
		setTitleBarFlags(FLAG_BACK);

		clickListener = new IdCardClickListener(this);

		// 三张认证图片的事件响应
		faceButton.setOnClickListener(new FacePickClickListener(this));
		backButton2.setOnClickListener(new BackPickClickListener(this));
		withYouButton.setOnClickListener(new WithYouPickClickListener(this));

		Button resubmit = (Button) this.findViewById(R.id.resubmit_btn);
		resubmit.setOnClickListener(new ResubmitClickListener(this));

		// 注册文件上传和认证服务的回调
		sendRequestWithCallback(ServiceCode.SVC_FILE,
				702,
				new FaceUploadCallback(this));

		// 618, 620 and 622 are the service codes these callbacks are registered under. All
		// registrations run before checkAuth is sent.
		sendRequestWithCallback(ServiceCode.SVC_AUTH,
				618,
				new BackUploadCallback(this));

		sendRequestWithCallback(ServiceCode.SVC_AUTH,
				620,
				new WithYouUploadCallback(this));

		sendRequestWithCallback(ServiceCode.SVC_AUTH,
				622,
				new AuthStatusCallback(this));

		Log.e("auth", "Send CheckAuth to auth service.");
		// Asks the auth service for this user's status, passing 0 and the user id.
		AuthServiceClient.checkAuth(this, 0, userId);
	}

	@Override
	protected void setupLayout() {
		setContentView(R.layout.activity_auth_security);
	}

	/**
	 * 从图库中返回图片
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Each of request codes 1 to 3 takes the same path with its own code. Other codes, or any
		// result other than RESULT_OK, are ignored.
		switch (requestCode) {
		case 1:
			switch (resultCode) {
			case RESULT_OK:
				handleImageResult(requestCode, data);
				break;
			default:
				break;
			}
			break;
		case 2:
			switch (resultCode) {
			case RESULT_OK:
				handleImageResult(requestCode, data);
				break;
			default:
				break;
			}
			break;
		case 3:
			switch (resultCode) {
			case RESULT_OK:
				handleImageResult(requestCode, data);
				break;
			default:
				break;
			}
			break;
		}
	}

	private void handleImageResult(int requestCode, Intent result) {
		// A null result Intent means nothing was picked.
		if (result == null) {
			return;
		}

		// 选择后的图片Uri
		Uri selectPhotoUri = result.getData();

		// 取得所选图片的文件路径
		String selectPicUrl = null;

		// The picked Uri is resolved to a file path through the MediaStore DATA column. A null
		// cursor, a missing column or an empty cursor ends the method with nothing shown.
		String[] picProj = { MediaStore.Images.Media.DATA };
		Cursor cursor1 = getContentResolver().query(selectPhotoUri, picProj,
				null, null, null);
		if (cursor1 == null) {
			return;
		}
		try {
			int columnIndex = cursor1.getColumnIndex(picProj[0]);
			if (columnIndex < 0 || !cursor1.moveToFirst()) {
				return;
			}
			selectPicUrl = cursor1.getString(columnIndex);
		} finally {
			// Closed in finally, so the early return above still closes the cursor.
			cursor1.close();
		}

		// 缩小图片
 		byte[] fileByte = BankIconUtil.compressImage(selectPicUrl, 90,
 				800, 600);

		// A null bitmap means the compressed bytes are not a usable image, and the pick is dropped
		// without preview or upload.
		Bitmap petImage = BitmapFactory
				.decodeStream(new ByteArrayInputStream(fileByte));

		if (petImage != null) {
			// Shows the preview and the uploading state before any file work or the upload itself.
			showUploading(requestCode, petImage);

			byte[] data = fileByte; // 缩小图片
			// A 14-digit timestamp to the second, so two picks within the same second get the same
			// name.
			String dateStr = new SimpleDateFormat("yyyyMMddHHmmss")
					.format(new Date());
			// Remote name under /auth. The local copy below uses the same id_card_ name in the
			// app's external "auth" files directory.
			String filename = "/auth/id_card_" + dateStr + ".jpg";

			// 保存上传文件到本地
			try {
				String path = this.getExternalFilesDir(
						"auth").getAbsolutePath()
						+ "/id_card_" + dateStr + ".jpg";
				File file = new File(path);
				if (file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				} else {
					if (file.exists()) {
						file.delete();
					}
				}
				// IOExceptions from saving the local copy are only printed, so the upload below
				// still runs when the local save fails.
				file.createNewFile();
				FileOutputStream fout = null;
				try {
					fout = new FileOutputStream(file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				try {
					fout.write(fileByte, 0, fileByte.length);
					fout.flush();
				} finally {
					fout.close();
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}

			Log.e("Upload", "Upload file size:" + data.length);
			// The request code is sent as the upload type so the result can be routed back to the
			// same photo slot.
			ImageUploader.upload(this,
					requestCode,
					filename, data.length, data);
		}
	}

	/**
	 * Clears the slot's URL, shows the preview and progress bar, and hides the pick button until
	 * the result arrives.
	 */
	private void showUploading(int type, Bitmap petImage) {
		switch (type) {
		case 1: // 正面
			faceUrl = null;
			facePicture.setImageBitmap(petImage);
			faceProgress.setVisibility(View.VISIBLE);
			faceButton.setVisibility(View.GONE);
			faceHint.setText("正在上传...");

			break;
		case 2:// 背面
			backUrl = null;
			backPicture.setImageBitmap(petImage);
			backProgress.setVisibility(View.VISIBLE);
			backButton2.setVisibility(View.GONE);
			backHint.setText("正在上传...");

			break;
		case 3:// 本人
			withYouUrl = null;
			withYouPicture.setImageBitmap(petImage);
			withYouProgress.setVisibility(View.VISIBLE);
			withYouButton.setVisibility(View.GONE);
			withYouHint.setText("正在上传...");

			break;
		default:
			break;
		}
	}

	/**
	 * 向界面中设置上传后的结果
	 */
	void showUploadResult(int type, UploadResult ur) { // 更改 选中以及上传后的界面显示
		// Types other than 1 to 3 change nothing.
		switch (type) {
		case 1: // 正面
			// A non-zero error code clears the preview and URL and restores the pick button so the
			// user can choose again.
			if (ur.getErrorCode() != 0) { // 上传失败
				faceUrl = null;
				facePicture.setImageBitmap(null);
				faceProgress.setVisibility(View.GONE);
				faceButton.setVisibility(View.VISIBLE);
				faceHint.setText("上传失败,请重新选择");
			} else {
				// Error code 0 keeps the preview, stores the returned URL and relabels the button
				// for choosing again.
				faceUrl = ur.getUrl();
				faceProgress.setVisibility(View.GONE);
				faceButton.setVisibility(View.VISIBLE);
				faceButton.setText("重新选择");
				faceHint.setText("上传成功");
			}

			break;
		case 2:// 背面
			if (ur.getErrorCode() != 0) { // 上传失败
				backUrl = null;
				backPicture.setImageBitmap(null);
				backProgress.setVisibility(View.GONE);
				backButton2.setVisibility(View.VISIBLE);
				backHint.setText("上传失败,请重新选择");
			} else {
				backUrl = ur.getUrl();
				backProgress.setVisibility(View.GONE);
				backButton2.setVisibility(View.VISIBLE);
				backButton2.setText("重新选择");
				backHint.setText("上传成功");
			}

			break;
		case 3:// 本人
			if (ur.getErrorCode() != 0) {
				withYouUrl = null;
				withYouPicture.setImageBitmap(null);
				withYouProgress.setVisibility(View.GONE);
				withYouButton.setVisibility(View.VISIBLE);
				withYouHint.setText("上传失败,请重新选择");
			} else {
				withYouUrl = ur.getUrl();
				withYouProgress.setVisibility(View.GONE);
				withYouButton.setVisibility(View.VISIBLE);
				withYouButton.setText("重新选择");
				withYouHint.setText("上传成功");
			}

			break;
		}
	}
}

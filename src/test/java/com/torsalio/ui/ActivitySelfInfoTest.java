package com.torsalio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RadioButton;

import com.belvolor.stock.activity.Host;
import com.belvolor.stock.activity.R;
import com.torsalio.Torsalio;
import com.torsalio.net.api.ImageUploader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.EsbServer;

@RunWith(RobolectricTestRunner.class)
public class ActivitySelfInfoTest {

	/** The profile shows the user's data (phone masked); its name row leads to the edit, which saves name and sex; logout. */
	@Test
	public void showsProfileSavesNameAndSexAndLogsOut() throws Exception {
		Torsalio t = new Torsalio();
		Torsalio.installConfig();
		t.signIn(1001);
		final EsbServer.User user = t.esb.users.get(1001);
		final ActivitySelfInfo info = (ActivitySelfInfo) t.host.launch(t.intent(ActivitySelfInfo.class));
		Torsalio.await(() -> Host.texts(info.getWindow().getDecorView()).contains("模拟牛人"));
		assertTrue(Host.texts(info.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("139****0001", "未认证")));
		info.findViewById(R.id.nick_layout).performClick();
		Intent edit = shadowOf(info).getNextStartedActivity();
		assertEquals("模拟牛人", edit.getStringExtra("BUNDLE_USER_NAME"));

		final ActivityChangeSelfInfo change = (ActivityChangeSelfInfo) t.host.launch(edit);
		ActivityRegisterTest.type(change, R.id.name_text, "新名字");
		((RadioButton) change.findViewById(R.id.girl_rdio_btn)).setChecked(true);
		change.findViewById(R.id.submit_btn).performClick();
		Torsalio.await(change::isFinishing);
		assertEquals("新名字", user.name);
		assertEquals(2, user.sex);
		user.name = "模拟牛人";
		user.sex = 1;

		info.findViewById(R.id.out_login_layout).performClick();
		assertTrue(info.isFinishing());
		assertEquals(4098, shadowOf(info).getResultCode());
		assertTrue(!Torsalio.app().getSharedPreferences("torsalio_prefs", 0).getBoolean("IS_LOGIN", true));
	}

	/** Adviser verification: the form until three pictures are uploaded, then handed in and under review. */
	@Test
	public void handsInVerificationWithThreePictures() throws Exception {
		Torsalio t = new Torsalio();
		Torsalio.installConfig();
		t.signIn(1002);
		final ActivityAuthSecurity auth = (ActivityAuthSecurity) t.host.launch(t.intent(ActivityAuthSecurity.class));
		Torsalio.await(() -> auth.uploadPane.getVisibility() == View.VISIBLE);
		ActivityRegisterTest.type(auth, R.id.name, "张三");
		ActivityRegisterTest.type(auth, R.id.id_card, "110101199001011234");
		auth.findViewById(R.id.titleText).performClick();
		assertEquals("请上传三张认证图片", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		for (int slot = 1; slot <= 3; slot++) {
			ImageUploader.upload(auth, slot, "/auth/id_card_" + slot + ".jpg", 3, new byte[] { 1, 2, 3 });
		}
		Torsalio.await(() -> auth.withYouUrl != null && auth.faceUrl != null && auth.backUrl != null);
		assertEquals("上传成功", ((android.widget.TextView) auth.findViewById(R.id.id_card_back_pic_h)).getText().toString());
		auth.findViewById(R.id.titleText).performClick();
		Torsalio.await(() -> auth.waitPane.getVisibility() == View.VISIBLE);
		EsbServer.User user = t.esb.users.get(1002);
		assertEquals(1, user.authState);
		assertEquals("张三", user.authName);
		user.authState = 0;
	}

	/** The face editor: a camera photo goes to the crop; a cropped picture is uploaded and becomes the user's face. */
	@Test
	public void cropUploadsFace() throws Exception {
		Torsalio t = new Torsalio();
		Torsalio.installConfig();
		t.signIn(1001);
		final EsbServer.User user = t.esb.users.get(1001);
		ActivityEditFace face = (ActivityEditFace) t.host.launch(t.intent(ActivityEditFace.class));
		face.findViewById(R.id.fromCamera).performClick();
		Uri photo = shadowOf(face).getNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		face.onActivityResult(1, Activity.RESULT_OK, new Intent()); // saved to the file: no data URI
		assertNotNull(photo);
		assertEquals(photo, shadowOf(face).getNextStartedActivity().getData());
		Bitmap bitmap = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		face.onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
		Torsalio.await(() -> user.face.startsWith("/faces/face_"));
		assertTrue(user.face.matches("/faces/face_\\d{14}\\.jpg"));
		assertTrue(t.esb.pictures.containsKey(user.face));
		user.face = "";
	}
}

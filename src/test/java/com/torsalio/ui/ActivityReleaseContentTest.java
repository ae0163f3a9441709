package com.torsalio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import com.belvolor.stock.activity.R;
import com.torsalio.Torsalio;
import com.torsalio.bean.ArticleDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import standin.EsbCircle;

@RunWith(RobolectricTestRunner.class)
public class ActivityReleaseContentTest {

	private Torsalio t;

	@After
	public void tearDown() throws Exception {
		ActivitySelfSelectTest.end(t);
	}

	private static EsbCircle.Post lastPost() {
		synchronized (EsbCircle.class) {
			EsbCircle.Post last = null;
			for (EsbCircle.Post p : EsbCircle.posts().values()) {
				last = p;
			}
			return last;
		}
	}

	/**
	 * A post from the stock-circle tab: a blank text is refused; a face and a picture (one of two
	 * picked, the other deleted) go with the text, the service keeps the post and the picture in its
	 * sizes, and the screen closes.
	 */
	@Test
	public void publishWithPicture() throws Exception {
		Torsalio t = this.t = new Torsalio();
		ActivityMain main = ActivitySelfSelectTest.startSignedIn(t);
		ActivityMain.tabHost.setCurrentTab(2);
		t.host.follow(200, 2000);
		final ActivityReleaseContent a = (ActivityReleaseContent) ActivitySelfSelectTest.open(t, main, "发布");
		assertEquals(View.VISIBLE, a.pictureButton.getVisibility());
		int before = EsbCircle.posts().size();

		Bitmap bitmap = Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff2e9e5a);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://media/external/images/media/1");
		shadowOf(a.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
		for (int i = 0; i < 2; i++) {
			a.imageContainer.getChildAt(i).findViewById(R.id.face_img).performClick();
			Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
			assertEquals(Intent.ACTION_PICK, pick.getAction());
			shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		}
		assertEquals("2", a.imageCountText.getText().toString());
		a.imageContainer.getChildAt(0).findViewById(R.id.delete_img).performClick();
		assertEquals("1", a.imageCountText.getText().toString());

		a.contentEditText.setText("  ");
		a.findViewById(R.id.titleText).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		a.contentEditText.setText("看好浦发");
		a.contentEditText.setSelection(4);
		a.faceButton.performClick();
		GridView faces = (GridView) ((android.view.ViewGroup) a.emojiFragment.getView()).getChildAt(0);
		faces.performItemClick(null, 0, 0);
		a.findViewById(R.id.titleText).performClick();
		Torsalio.await(() -> a.isFinishing());
		assertTrue(a.isFinishing());

		EsbCircle.Post post = lastPost();
		assertEquals(before + 1, EsbCircle.posts().size());
		assertEquals("看好浦发😀", post.text);
		assertEquals(1001, post.user);
		assertEquals(0, post.type);
		assertEquals(1, post.pictures.size());
		String path = post.pictures.get(0);
		Torsalio.await(() -> t.esb.pictures.containsKey(path));
		Bitmap stored = android.graphics.BitmapFactory.decodeByteArray(t.esb.pictures.get(path), 0, t.esb.pictures.get(path).length);
		assertEquals(950, stored.getWidth());
		assertEquals(633, stored.getHeight());
		byte[] thumb = t.esb.pictures.get(path.replace("/tao_stock_circle/", "/tao_stock_circle/thumb/"));
		assertEquals(100, android.graphics.BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth());
	}

	/** The forward of a post in full: its forward counted, the editor quotes it, the forward is kept with it. */
	@Test
	public void forwardFromPost() throws Exception {
		Torsalio t = this.t = new Torsalio();
		ActivitySelfSelectTest.startSignedIn(t);
		ArticleDao post = new ArticleDao();
		post.setContentId(8);
		post.setPublishUserId(1002);
		post.setUserName("股友小白");
		post.setContent("看好浦发");
		ActivityTaoStockCircleAllCentent all = (ActivityTaoStockCircleAllCentent) t.host.launch(
				t.intent(ActivityTaoStockCircleAllCentent.class).putExtra("BUNDLE_EDITE_TGQ_ALL_CONTENT", post));
		t.host.follow(300, 3000);
		all.transmitButton.performClick();
		final ActivityReleaseContent a = (ActivityReleaseContent) t.host.follow(1500, 10000);
		assertEquals(View.GONE, a.pictureButton.getVisibility());
		assertEquals(View.VISIBLE, a.transmitLayout.getVisibility());
		assertEquals("股友小白:看好浦发", a.transmitText.getText().toString());

		a.contentEditText.setText("转给大家");
		a.findViewById(R.id.titleText).performClick();
		Torsalio.await(() -> a.isFinishing());
		EsbCircle.Post forward = lastPost();
		assertEquals("转给大家", forward.text);
		assertEquals(2, forward.type);
		assertEquals(8, forward.source);
		assertEquals(0, forward.pictures.size());
	}
}

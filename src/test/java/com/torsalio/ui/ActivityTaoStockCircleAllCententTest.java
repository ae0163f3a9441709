package com.torsalio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.torsalio.Torsalio;
import com.torsalio.bean.ArticleDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityTaoStockCircleAllCententTest {

	private Torsalio t;

	@org.junit.After
	public void tearDown() throws Exception {
		ActivitySelfSelectTest.end(t);
	}

	private static void idle(java.util.function.BooleanSupplier done) throws Exception {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(50);
		}
	}

	/**
	 * A post in full: no replies at first; a blank reply is not sent, a reply is listed under its
	 * writer; a praise lists the user among the praisers, a second tap takes it back.
	 */
	@Test
	public void replyAndPraise() throws Exception {
		Torsalio t = this.t = new Torsalio();
		ActivitySelfSelectTest.startSignedIn(t);
		ArticleDao post = new ArticleDao();
		post.setContentId(7);
		post.setPublishUserId(1002);
		post.setUserName("股友小白");
		post.setContent("看好浦发");
		final ActivityTaoStockCircleAllCentent a = (ActivityTaoStockCircleAllCentent) t.host.launch(
				t.intent(ActivityTaoStockCircleAllCentent.class).putExtra("BUNDLE_EDITE_TGQ_ALL_CONTENT", post));
		idle(() -> a.noReplyLayout.getVisibility() == View.VISIBLE && a.commentAdapter != null && !a.listView.isRefreshing());
		assertEquals("看好浦发", a.contentText.getText().toString());
		assertEquals(0, a.comments.size());

		EditText input = (EditText) ((ViewGroup) a.inputBar.getLayoutView()).getChildAt(0);
		View send = ((ViewGroup) a.inputBar.getLayoutView()).getChildAt(1);
		input.setText("  ");
		send.performClick();
		input.setText("同看好");
		send.performClick();
		idle(() -> a.comments.size() == 1);
		assertEquals("同看好", a.comments.get(0).getContent());
		assertEquals("模拟牛人", a.comments.get(0).getUserName());
		assertEquals(1, a.commentAdapter.getCount());
		assertEquals(View.GONE, a.noReplyLayout.getVisibility());

		a.praiseButton.performClick();
		idle(() -> a.content.getPraisers().size() == 1 && a.praiseText.getText().toString().equals("模拟牛人"));
		assertTrue(a.praiseButton.isSelected());
		a.praiseButton.performClick();
		idle(() -> a.content.getPraisers().isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
		assertFalse(a.praiseButton.isSelected());
		assertEquals(View.GONE, a.praiseLayout.getVisibility());
	}

	/** Opened to answer a reply (3), the text goes to the post with the reply's writer as its target. */
	@Test
	public void answerToAReplyNamesItsWriter() throws Exception {
		Torsalio t = this.t = new Torsalio();
		ActivitySelfSelectTest.startSignedIn(t);
		ArticleDao post = new ArticleDao();
		post.setContentId(8);
		com.torsalio.bean.CircleReply commenter = new com.torsalio.bean.CircleReply();
		commenter.setUserId(1002);
		commenter.setUserName("股友小白");
		final ActivityTaoStockCircleAllCentent a = (ActivityTaoStockCircleAllCentent) t.host.launch(t.intent(ActivityTaoStockCircleAllCentent.class)
				.putExtra("BUNDLE_EDITE_TGQ_ALL_CONTENT", post).putExtra("BUNDLE_EDITE_TGQ_COMMENTER", commenter).putExtra("BUNDLE_IS_SHOWSOFT", 3));
		idle(() -> a.commentAdapter != null && !a.listView.isRefreshing());
		((EditText) ((ViewGroup) a.inputBar.getLayoutView()).getChildAt(0)).setText("同意");
		((ViewGroup) a.inputBar.getLayoutView()).getChildAt(1).performClick();
		idle(() -> a.comments.size() == 1);
		assertEquals("股友小白", a.comments.get(0).getTargetUserName());
	}
}

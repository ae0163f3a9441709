package com.torsalio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belvolor.stock.activity.Host;
import com.belvolor.stock.activity.R;
import com.torsalio.Torsalio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityHeniusDynamicTest {

	private Torsalio t;

	@org.junit.After
	public void tearDown() throws Exception {
		ActivitySelfSelectTest.end(t);
	}

	static void idle(java.util.function.BooleanSupplier done) throws Exception {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(50);
		}
	}

	private static View row(ActivityHeniusDynamic a, int position) {
		return a.adapter.getView(position, null, a.listView);
	}

	/**
	 * From a user's home, the user's posts: text, replies, pictures (one opens in the viewer), no
	 * delete on another's post; a praise counts at once and is the stand-in's on the next load.
	 */
	@Test
	public void postsOfAUserAndPraise() throws Exception {
		Torsalio t = this.t = new Torsalio();
		ActivitySelfSelectTest.startSignedIn(t);
		ActivityHeniusHome home = (ActivityHeniusHome) t.host.launch(t.intent(ActivityHeniusHome.class).putExtra("BUNDLE_USERID", 1003));
		home.findViewById(R.id.ll_dynamic).performClick();
		final ActivityHeniusDynamic a = (ActivityHeniusDynamic) t.host.follow(500, 3000);
		idle(() -> a.adapter != null && a.dynamics.size() == 1);
		View row = row(a, 0);
		assertEquals("价值老张", ((TextView) row.findViewById(R.id.stock_name_text)).getText().toString());
		assertEquals("银行股估值低", ((TextView) row.findViewById(R.id.content_text)).getText().toString());
		assertEquals("1", ((TextView) row.findViewById(R.id.comment_count_text)).getText().toString());
		assertEquals("赞", ((TextView) row.findViewById(R.id.praise_count_text)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.head_delete_btn).getVisibility());
		assertEquals("[股友小白回复模拟牛人：模拟牛人怎么看？]", Host.texts(((android.widget.ListView) row.findViewById(R.id.comment_lsv))
				.getAdapter().getView(0, null, a.listView)).toString());

		android.view.ViewGroup pictures = (android.view.ViewGroup) row.findViewById(R.id.image_layout);
		assertEquals(View.GONE, pictures.getChildAt(2).getVisibility());
		pictures.getChildAt(1).performClick();
		assertEquals("/circle/12-2.jpg", shadowOf(a).getNextStartedActivity().getData().toString());

		row.findViewById(R.id.praise_count_layout).performClick();
		assertEquals("1", ((TextView) row(a, 0).findViewById(R.id.praise_count_text)).getText().toString());
		assertEquals("模拟牛人", ((TextView) row(a, 0).findViewById(R.id.praise_text)).getText().toString());
		final com.torsalio.bean.ArticleDao before = a.dynamics.get(0);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
		a.loadData();
		idle(() -> a.dynamics.get(0) != before);
		assertTrue(a.dynamics.get(0).isPraised());
		assertEquals(1, a.dynamics.get(0).getPraiseCount());
	}

	private static int indexOf(ActivityHeniusDynamic a, String content) {
		for (int i = 0; i < a.dynamics.size(); i++) {
			if (a.dynamics.get(i).getContent().equals(content)) {
				return i;
			}
		}
		return -1;
	}

	/** One's own posts, newest first; a confirmed delete takes the post from the stand-in, a cancelled one does not. */
	@Test
	public void deleteOwnPost() throws Exception {
		Torsalio t = this.t = new Torsalio();
		ActivitySelfSelectTest.startSignedIn(t);
		final ActivityHeniusDynamic a = (ActivityHeniusDynamic) t.host.launch(t.intent(ActivityHeniusDynamic.class).putExtra("BUNDLE_USERID", 1001));
		idle(() -> a.adapter != null && indexOf(a, "持有浦发，长线") >= 0);
		int own = indexOf(a, "今天空仓观望");
		assertEquals(own + 1, indexOf(a, "持有浦发，长线"));
		View delete = row(a, own).findViewById(R.id.head_delete_btn);
		assertEquals(View.VISIBLE, delete.getVisibility());

		delete.performClick();
		((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		final com.torsalio.bean.ArticleDao before = a.dynamics.get(0);
		a.loadData();
		idle(() -> a.dynamics.get(0) != before);
		assertEquals(own, indexOf(a, "今天空仓观望"));
		delete.performClick();
		((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
		a.loadData();
		idle(() -> indexOf(a, "今天空仓观望") < 0);
		assertEquals(own, indexOf(a, "持有浦发，长线"));
		assertFalse(a.refreshView.isRefreshing());
	}
}

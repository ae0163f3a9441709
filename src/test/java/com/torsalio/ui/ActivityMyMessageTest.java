package com.torsalio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.torsalio.Torsalio;
import com.torsalio.bean.ArticleDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityMyMessageTest {

	private Torsalio t;

	@org.junit.After
	public void tearDown() throws Exception {
		ActivitySelfSelectTest.end(t);
	}

	/**
	 * Robolectric's TabHost keeps the tabs' views out of the TabWidget, where the
	 * main screen's unread-dot receiver (FILTER_TGQ, which this screen sends) looks: put them there.
	 */
	static void tabViews(ActivityMain main) {
		for (ActivityMain.TabItem tab : main.tabs) {
			android.widget.TabHost.TabSpec spec = shadowOf(ActivityMain.tabHost).getSpecByTag(tab.getTabTag());
			View v = ((org.robolectric.shadows.ShadowTabHost.ShadowTabSpec) org.robolectric.shadow.api.Shadow.extract(spec)).getIndicatorAsView();
			((ViewGroup) v.getParent()).removeView(v);
			ActivityMain.tabHost.getTabWidget().addView(v);
		}
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * From the circle tab, the messages about the user's posts, newest first (a reply to the user
	 * elsewhere, a reply to the user's post, a praise of it); a message opens its post in full.
	 */
	@Test
	public void messagesListedAndOpened() throws Exception {
		Torsalio t = this.t = new Torsalio();
		ActivityMain main = ActivitySelfSelectTest.startSignedIn(t);
		tabViews(main);
		ActivityMain.tabHost.setCurrentTab(2);
		t.host.follow(200, 2000);
		final ActivityMyMessage a = (ActivityMyMessage) ActivitySelfSelectTest.open(t, main, "与我有关");
		ActivityHeniusDynamicTest.idle(() -> a.adapter != null && a.messages.size() == 3 && !a.listView.isRefreshing());
		View row = a.adapter.getView(0, null, a.listView.getRefreshableView());
		assertEquals("股友小白", text(row, R.id.tv_henius_name));
		assertEquals("模拟牛人怎么看？", text(row, R.id.tv_content));
		assertEquals("价值老张:银行股估值低", text(row, R.id.source_content_text));
		assertEquals("06-03 15:00", text(row, R.id.tv_time));
		assertEquals("什么价位进的？", text(a.adapter.getView(1, null, a.listView.getRefreshableView()), R.id.tv_content));
		assertEquals("点赞", text(a.adapter.getView(2, null, a.listView.getRefreshableView()), R.id.tv_content));

		row.findViewById(R.id.item_layout).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(4102, next.requestCode);
		assertEquals("com.torsalio.ui.ActivityTaoStockCircleAllCentent", next.intent.getComponent().getClassName());
		assertEquals(12, ((ArticleDao) next.intent.getSerializableExtra("BUNDLE_EDITE_TGQ_ALL_CONTENT")).getContentId());
	}

	/** A message's reply button opens the reply bar to its sender; a blank reply is not sent, a reply reaches the post. */
	@Test
	public void replyToAMessage() throws Exception {
		Torsalio t = this.t = new Torsalio();
		tabViews(ActivitySelfSelectTest.startSignedIn(t));
		final ActivityMyMessage a = (ActivityMyMessage) t.host.launch(t.intent(ActivityMyMessage.class));
		ActivityHeniusDynamicTest.idle(() -> a.adapter != null && a.messages.size() == 3 && !a.listView.isRefreshing());
		ListView list = a.listView.getRefreshableView();
		list.getChildAt(list.getHeaderViewsCount() + 1 - list.getFirstVisiblePosition()).findViewById(R.id.btn_answer).performClick();
		assertEquals(View.VISIBLE, a.inputLayout.getVisibility());
		EditText input = (EditText) ((ViewGroup) a.inputBar.getLayoutView()).getChildAt(0);
		View send = ((ViewGroup) a.inputBar.getLayoutView()).getChildAt(1);
		assertEquals("回复股友小白", input.getHint().toString());
		input.setText(" ");
		send.performClick();
		assertEquals(View.VISIBLE, a.inputLayout.getVisibility());
		input.setText("十块五");
		send.performClick();
		assertEquals(View.GONE, a.inputLayout.getVisibility());

		final ActivityHeniusDynamic d = (ActivityHeniusDynamic) t.host.launch(t.intent(ActivityHeniusDynamic.class).putExtra("BUNDLE_USERID", 1001));
		ActivityHeniusDynamicTest.idle(() -> d.adapter != null && d.dynamics.size() > 0
				&& d.dynamics.get(d.dynamics.size() - 1).getComments().size() == 2);
		assertEquals("十块五", d.dynamics.get(d.dynamics.size() - 1).getComments().get(1).getContent());
	}

	/** A user the service does not know: it refuses the messages; the list stays empty and the refresh ends. */
	@Test
	public void refusedMessagesEndTheRefresh() throws Exception {
		Torsalio t = this.t = new Torsalio();
		tabViews(ActivitySelfSelectTest.startSignedIn(t));
		Torsalio.app().getSession().getUser().setUserId(1099);
		final ActivityMyMessage a = (ActivityMyMessage) t.host.launch(t.intent(ActivityMyMessage.class));
		ActivityHeniusDynamicTest.idle(() -> a.adapter != null && !a.listView.isRefreshing());
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
		assertEquals(false, a.listView.isRefreshing());
		assertEquals(0, a.adapter.getCount());
		assertEquals(View.GONE, a.findViewById(R.id.layout_loding).getVisibility());
	}
}

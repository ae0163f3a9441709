package com.torsalio.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.torsalio.Torsalio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityHeniusHomeTest {

	private Torsalio t;

	@org.junit.After
	public void tearDown() throws Exception {
		ActivitySelfSelectTest.end(t);
	}

	private static String text(ActivityHeniusHome h, int id) {
		return ((TextView) h.findViewById(id)).getText().toString();
	}

	private static void await(ActivityHeniusHome h, int id, String text) throws Exception {
		for (int i = 0; i < 100 && !text.equals(text(h, id)); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(text, text(h, id));
	}

	/** From the rankings, another user's home: name and counts, follow and unfollow (the fans count follows), the trades page. */
	@Test
	public void followAndUnfollowFromHome() throws Exception {
		Torsalio t = this.t = new Torsalio();
		ActivityMain main = ActivitySelfSelectTest.startSignedIn(t);
		ActivityMain.tabHost.setCurrentTab(0);
		t.host.follow(200, 2000);
		ActivityRanking r = (ActivityRanking) ActivitySelfSelectTest.open(t, main, "牛人排行");
		for (int i = 0; i < 100 && r.rankingList.size() < 3; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		r.listView.getRefreshableView().performItemClick(null, r.listView.getRefreshableView().getHeaderViewsCount() + 2, 0);
		ActivityHeniusHome home = (ActivityHeniusHome) t.host.follow(1000, 5000);
		await(home, R.id.user_nick_text, "股友小白");
		assertEquals("TA的主页", text(home, R.id.title_name));
		assertEquals("0", text(home, R.id.fans_text));
		assertEquals("关注", text(home, R.id.tv_attention));

		home.findViewById(R.id.ll_attention).performClick();
		await(home, R.id.fans_text, "1");
		assertEquals("取消关注", text(home, R.id.tv_attention));
		home.findViewById(R.id.ll_attention).performClick();
		await(home, R.id.fans_text, "0");
		assertEquals("关注", text(home, R.id.tv_attention));

		home.findViewById(R.id.center).performClick();
		for (int i = 0; i < 100 && home.detailFragment.rows.size() < 2; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(1, home.viewPager.getCurrentItem());
		assertEquals("建仓 浦发银行 600000  17.40  06-01 10:15", home.detailFragment.rows.get(0));

		java.util.List<android.support.v4.app.Fragment> pages = ActivityMoreSetTest.fragments(t.host.rotate()); // turned, the pages keep their user
		HeniusDetailFragment trades = (HeniusDetailFragment) pages.stream().filter(f -> f instanceof HeniusDetailFragment).findFirst().get();
		for (int i = 0; i < 100 && trades.rows.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals("建仓 浦发银行 600000  17.40  06-01 10:15", trades.rows.get(0));
	}

	/** One's own home: no following oneself; its follow count lists the users followed, one opens that user's home. */
	@Test
	public void followedUsersListed() throws Exception {
		Torsalio t = this.t = new Torsalio();
		ActivitySelfSelectTest.startSignedIn(t);
		standin.EsbMarket.follows.put(1001, new java.util.TreeSet<Integer>(java.util.Arrays.asList(1002, 1003)));
		ActivityHeniusHome home = (ActivityHeniusHome) t.host.launch(t.intent(ActivityHeniusHome.class).putExtra("BUNDLE_USERID", 1001));
		await(home, R.id.attention_text, "2");
		assertEquals("我的主页", text(home, R.id.title_name));
		home.findViewById(R.id.ll_attention).performClick();
		assertEquals("不能关注自己", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		home.findViewById(R.id.attention_layout).performClick();
		ActivityHeniusAttention list = (ActivityHeniusAttention) t.host.follow(1000, 5000);
		for (int i = 0; i < 100 && list.attentionList.size() < 2; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals("价值老张", list.attentionList.get(1).getNickName());
		android.widget.ListView rows = list.listView.getRefreshableView();
		rows.performItemClick(null, rows.getHeaderViewsCount() + 1, 0);
		assertEquals(1003, shadowOf(list).getNextStartedActivity().getIntExtra("BUNDLE_USERID", 0));
	}
}

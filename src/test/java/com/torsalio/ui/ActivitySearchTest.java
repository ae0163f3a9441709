package com.torsalio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belvolor.stock.activity.R;
import com.torsalio.Torsalio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivitySearchTest {

	private Torsalio t;

	@org.junit.After
	public void tearDown() throws Exception {
		ActivitySelfSelectTest.end(t);
	}

	/** From the rankings' search button: a spelling finds the stock, it is added to the watchlist, and opened it becomes a recent record. */
	@Test
	public void searchAddsToWatchlistAndKeepsRecent() throws Exception {
		Torsalio t = this.t = new Torsalio();
		ActivityMoreMarket m = (ActivityMoreMarket) ActivitySelfSelectTest.open(t, ActivitySelfSelectTest.startSignedIn(t), "涨跌排行");
		m.findViewById(R.id.titleSearchBtn).performClick();
		ActivitySearch search = (ActivitySearch) t.host.follow(1000, 5000);
		assertEquals(View.VISIBLE, search.findViewById(R.id.noRecordPane).getVisibility());

		((EditText) search.findViewById(R.id.search_context)).setText("pf");
		assertEquals(1, search.records.size());
		assertEquals("浦发银行", search.records.get(0).stockName);
		assertEquals(3, search.records.get(0).hit.matchType);

		ListView list = (ListView) search.findViewById(R.id.search_result);
		list.getAdapter().getView(0, null, list).findViewById(R.id.action_btn).performClick();
		for (int i = 0; i < 100 && ShadowToast.shownToastCount() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals("已加入自选", ShadowToast.getTextOfLatestToast());
		assertEquals(3, t.esb.users.get(1001).accounts.size());
		assertEquals(3, Torsalio.app().getAccountStore().getAccounts().size());

		list.performItemClick(null, 0, 0);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals("600000", detail.getStringExtra("code"));
		assertEquals("65537", detail.getStringExtra("market"));
		ActivitySearch again = (ActivitySearch) t.host.launch(t.intent(ActivitySearch.class));
		assertEquals("浦发银行", again.records.get(0).stockName);
		again.findViewById(R.id.clear_button).performClick();
		assertTrue(again.records.isEmpty());
		assertTrue(Torsalio.app().getAccountStore().getRecentKeys().isEmpty());
	}

	/** Name hits come before code and spelling hits of the same text; code text matches by position. */
	@Test
	public void matchesNameCodeAndSpelling() throws Exception {
		Torsalio t = this.t = new Torsalio();
		ActivitySelfSelectTest.startSignedIn(t);
		ActivitySearch search = (ActivitySearch) t.host.launch(t.intent(ActivitySearch.class));
		java.util.List<ActivitySearch.SearchHit> hits = ActivitySearch.searchSecurities(search.stockManager, "银行");
		assertEquals(3, hits.size());
		assertEquals(1, hits.get(0).matchType);
		assertEquals(2, hits.get(0).matchPosition);
		hits = ActivitySearch.searchSecurities(search.stockManager, "0003");
		assertEquals(1, hits.size());
		assertEquals("招商银行", hits.get(0).security.name);
		assertEquals(2, hits.get(0).matchType);
		assertEquals(1, hits.get(0).matchPosition);
	}
}

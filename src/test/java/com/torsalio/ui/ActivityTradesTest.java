package com.torsalio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.belvolor.stock.activity.Host;
import com.torsalio.Torsalio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityTradesTest {

	private Torsalio t;

	@org.junit.After
	public void tearDown() throws Exception {
		ActivitySelfSelectTest.end(t);
	}

	/** Launched as declared: the experts by win rate with their rate curves; an expert opens the home. */
	@Test
	public void expertsByWinRateWithCurves() throws Exception {
		t = new Torsalio();
		Torsalio.installConfig();
		t.signIn(1001);
		final ActivityTrades trades = (ActivityTrades) t.host.launch(t.intent(ActivityTrades.class));
		Torsalio.await(() -> trades.tradeList.size() == 3 && trades.tradeList.get(2).getRateHistory().size() == 6);
		assertEquals("常胜王", trades.getTitle().toString());
		assertEquals("股友小白", trades.tradeList.get(1).getName());
		assertEquals(1.2f, trades.tradeList.get(2).getRateHistory().get(5), 0.001);
		assertTrue(Host.texts(trades.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("模拟牛人", "62.00%", "12.50天")));
		assertTrue(!trades.pullToRefreshListView.isRefreshing());

		ListView list = trades.pullToRefreshListView.getRefreshableView();
		list.performItemClick(null, list.getHeaderViewsCount() + 2, 0);
		Intent home = shadowOf(trades).getNextStartedActivity();
		assertEquals("com.torsalio.ui.ActivityHeniusHome", home.getComponent().getClassName());
		assertEquals(1003, home.getIntExtra("BUNDLE_USERID", 0));
	}

	/** The hot list, launched as declared, shows the analysts it makes itself. */
	@Test
	public void hotListShowsItsOwnAnalysts() throws Exception {
		t = new Torsalio();
		Torsalio.installConfig();
		ActivityHotList hot = (ActivityHotList) t.host.launch(t.intent(ActivityHotList.class));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("热门互动", hot.getTitle().toString());
		ListView list = hot.pullListView.getRefreshableView();
		assertEquals(15, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertTrue(Host.texts(hot.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("**分析师", "20", "70")));
	}
}

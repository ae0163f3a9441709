package com.torsalio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.belvolor.stock.activity.Host;
import com.belvolor.stock.activity.R;
import com.torsalio.Torsalio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityDealListTest {

	private Torsalio t;

	@org.junit.After
	public void tearDown() throws Exception {
		ActivitySelfSelectTest.end(t);
	}

	/** One's own trade in the stock detail opens one's position: the holding's figures and its deals; the title button sells. */
	@Test
	public void ownPositionWithDeals() throws Exception {
		Torsalio t = this.t = new Torsalio();
		ActivitySelfSelectTest.startSignedIn(t);
		ActivityStockInfo info = (ActivityStockInfo) t.host.launch(t.intent(ActivityStockInfo.class)
				.putExtra("code", "600000").putExtra("name", "浦发银行").putExtra("market", "65537"));
		for (int i = 0; i < 100 && info.positions.size() < 3; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(50);
		}
		info.openPositionDetail(1);
		ActivityDealList deals = (ActivityDealList) t.host.follow(1000, 5000);
		for (int i = 0; i < 100 && (deals.holding == null || deals.deals.size() < 2); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(2000, deals.holding.getHoldingCount());
		assertTrue(Host.texts(deals.headerView).toString(), Host.texts(deals.headerView).containsAll(java.util.Arrays.asList(
				"浦发银行", "600000", "17.92", "35840.00", "17.44", "965.00", "2015-05-25")));
		assertEquals("2015-05-25", Host.texts(deals.adapter.getView(0, null, null)).get(0));

		deals.findViewById(R.id.rl_more_setting).performClick();
		Intent sell = shadowOf(deals).getNextStartedActivity();
		assertEquals(2, sell.getIntExtra("BUNDLE_BUY_OR_SELL_TYPE", 0));
	}
}

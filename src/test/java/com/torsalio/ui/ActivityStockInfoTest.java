package com.torsalio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.torsalio.Torsalio;
import com.torsalio.navigation.AccountNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityStockInfoTest {

	private Torsalio t;

	@org.junit.After
	public void tearDown() throws Exception {
		ActivitySelfSelectTest.end(t);
	}

	private static String text(ActivityStockInfo a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void await(ActivityStockInfo a, int id, String text) throws Exception {
		for (int i = 0; i < 100 && !text.equals(text(a, id)); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	/** From the market tab's code table: quote, order book, minute chart, trade records, holding; the day K-line; the watchlist button. */
	@Test
	public void detailShowsQuoteChartsRecordsAndWatchlist() throws Exception {
		Torsalio t = this.t = new Torsalio();
		ActivityMain main = ActivitySelfSelectTest.startSignedIn(t);
		ListView codes = (ListView) main.findViewById(R.id.tab_list);
		int row = 0;
		while (!Torsalio.app().getDataCache().getSecurityList().get(row).name.equals("浦发银行")) {
			row++;
		}
		codes.performItemClick(null, row, 0);
		ActivityStockInfo info = (ActivityStockInfo) t.host.follow(1500, 10000);
		await(info, R.id.sell1volume, "1000");
		assertEquals("17.92", text(info, R.id.nowprice));
		assertEquals("0.69", text(info, R.id.zhangdie));
		assertEquals("4.00%", text(info, R.id.zhangfu));
		assertEquals("17.93", text(info, R.id.sell1price));
		assertEquals("17.92", text(info, R.id.buy1price));
		for (int i = 0; i < 100 && (info.positions.size() < 3 || info.accountType == 0); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(50);
		}
		assertEquals("股友小白", info.positions.get(0).getUserName());
		assertEquals(3, info.tradeRecordList.getAdapter().getCount());
		assertEquals(1, info.accountType);
		assertEquals("浦发银行（0人关注）", info.getTitle().toString());
		assertEquals(241, info.minuteData.size());
		assertTrue(info.chartContainer.getChildAt(0) instanceof com.torsalio.widget.MLineChart);

		info.tabView2.performClick();
		for (int i = 0; i < 100 && info.klineData.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(31, info.klineData.size());
		assertEquals(17.92f, info.klineData.get(30).getData().getClose(), 0.001);
		assertTrue(info.chartContainer.getChildAt(0) instanceof com.torsalio.widget.KLineChart);

		assertEquals("+自选", text(info, R.id.tv_select));
		info.findViewById(R.id.tv_select).performClick();
		await(info, R.id.tv_select, "-自选");
		assertEquals("-自选", text(info, R.id.tv_select));

		info.findViewById(R.id.tv_sell).performClick();
		Intent order = shadowOf(info).getNextStartedActivity();
		assertEquals("com.torsalio.ui.ActivityBuyOrSell", order.getComponent().getClassName());
		assertEquals(2, order.getIntExtra("BUNDLE_BUY_OR_SELL_TYPE", 0));
		assertEquals(600000, AccountNavigator.getStockInfo(order).getStockId());
		assertEquals(65537, AccountNavigator.getStockInfo(order).getStockType());
	}

	/** Signed out, the watchlist button asks for the login (request 4097) and sends nothing. */
	@Test
	public void watchlistSignedOutAsksLogin() throws Exception {
		Torsalio t = this.t = new Torsalio();
		ActivitySelfSelectTest.startSignedIn(t);
		Torsalio.app().getUserManager().getUserInfo().setUserId(0);
		ActivityStockInfo info = (ActivityStockInfo) t.host.launch(t.intent(ActivityStockInfo.class)
				.putExtra("code", "600000").putExtra("name", "浦发银行").putExtra("market", "65537"));
		info.findViewById(R.id.tv_select).performClick();
		assertEquals(4097, shadowOf(info).getNextStartedActivityForResult().requestCode);
		assertEquals(0, info.pendingIndex);
	}

	/** The monthly K-line merges the day into the last bar only within the same month (January is not November). */
	@Test
	public void sameMonthComparesWholeMonth() {
		assertTrue(ActivityStockInfo.isSameMonth(20150601, 20150615));
		assertFalse(ActivityStockInfo.isSameMonth(20150120, 20151120));
	}

	/** The weekly chart's week: the last days of December in week 1 belong to the next year's first week. */
	@Test
	public void weekAcrossTheNewYearIsOne() {
		assertEquals(com.torsalio.util.StringUtils.getWeekOfYear(20160101), com.torsalio.util.StringUtils.getWeekOfYear(20151231));
		assertFalse(com.torsalio.util.StringUtils.getWeekOfYear(20150101) == com.torsalio.util.StringUtils.getWeekOfYear(20151231));
	}
}

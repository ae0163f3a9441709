package com.torsalio.ui;

import static com.torsalio.ui.ActivityBuyOrSellTest.idle;
import static com.torsalio.ui.ActivityBuyOrSellTest.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.torsalio.Torsalio;
import com.torsalio.net.request.OrderSubmitter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityDetailListTest {

	/** The search keeps the history's orders dated within both bounds, which are inclusive. */
	@Test
	public void searchKeepsOrdersBetweenTheDates() throws Exception {
		Torsalio t = signedIn(1001);
		ActivityBuyOrSell buy = (ActivityBuyOrSell) t.host.launch(t.intent(ActivityBuyOrSell.class));
		OrderSubmitter.submit(buy, 1001, 600036, 65537, 200, 19.85, 1, 0);
		ActivityDetailList list = (ActivityDetailList) t.host.launch(t.intent(ActivityDetailList.class).putExtra("choose", 4));
		idle(() -> list.hisDeals.size() == 1);
		int today = list.startDate;
		list.findViewById(R.id.ll_search).performClick();
		assertEquals(1, list.searchResults.size());
		list.startDate = today + 1;
		list.endDate = today + 1;
		list.findViewById(R.id.ll_search).performClick();
		assertEquals(0, list.searchResults.size());
		assertEquals("撤单查询", list.getTitle().toString());
	}

	/** Assets above ten thousand and a hundred million are shown in 万 and 亿; the bounds themselves are not. */
	@Test
	public void assetAmountsAbbreviateAboveTheBounds() throws Exception {
		Torsalio t = signedIn(1002);
		ActivityMoNiTrade trade = (ActivityMoNiTrade) t.host.launch(t.intent(ActivityMoNiTrade.class));
		TextView view = new TextView(trade);
		String[] shown = new String[4];
		double[] amounts = { 123456789, 100000000, 25000, 10000 };
		for (int i = 0; i < 4; i++) {
			trade.setAmountText(view, amounts[i]);
			shown[i] = view.getText().toString();
		}
		assertEquals("[1.23亿, 10000.00万, 2.50万, 10000.00]", java.util.Arrays.toString(shown));
		assertFalse(ActivityMoreSetTest.fragments(t.host.rotate()).isEmpty()); // its pages come back turned
	}

	/** Once today's first page of deals (15) has arrived, the refresh indicator stops; pulling up brings the next page. */
	@Test
	public void refreshIndicatorStopsWhenDealsArrive() throws Exception {
		Torsalio t = signedIn(1001);
		ActivityBuyOrSell buy = (ActivityBuyOrSell) t.host.launch(t.intent(ActivityBuyOrSell.class));
		for (int i = 0; i < 16; i++) {
			OrderSubmitter.submit(buy, 1001, 600036, 65537, 100, 19.85, 1, 0);
		}
		ActivityDetailList list = (ActivityDetailList) t.host.launch(t.intent(ActivityDetailList.class).putExtra("choose", 0));
		idle(() -> list.todayDeals.size() == 15);
		assertEquals(15, list.todayDeals.size());
		assertFalse(list.pullRefreshView.isRefreshing());
		org.robolectric.util.ReflectionHelpers.<com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<android.widget.ScrollView>>getField(
				list.pullRefreshView, "mOnRefreshListener2").onPullUpToRefresh(list.pullRefreshView); // the user's pull up
		idle(() -> list.todayDeals.size() == 16);
		assertEquals(16, list.todayDeals.size());
	}
}

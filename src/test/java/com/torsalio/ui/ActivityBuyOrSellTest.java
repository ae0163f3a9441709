package com.torsalio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.belvolor.stock.activity.Host;
import com.belvolor.stock.activity.R;
import com.torsalio.Torsalio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityBuyOrSellTest {

	static void idle(java.util.function.BooleanSupplier done) throws Exception {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Torsalio signedIn(int userId) throws Exception {
		Torsalio t = new Torsalio();
		Torsalio.installConfig();
		t.esb.trade.reset();
		Torsalio.app().getUserManager().getUserInfo().setUserId(userId);
		return t;
	}

	private static void order(ActivityBuyOrSell screen, String price, String count) throws Exception {
		((EditText) screen.findViewById(R.id.tv_buy_price)).setText(price);
		((EditText) screen.findViewById(R.id.can_sell_text)).setText(count);
		int toasts = ShadowToast.shownToastCount();
		screen.findViewById(R.id.submit_btn).performClick();
		idle(() -> ShadowToast.shownToastCount() > toasts);
	}

	private static ActivityBuyOrSell open(Torsalio t, int type) throws Exception {
		return (ActivityBuyOrSell) t.host.launch(t.intent(ActivityBuyOrSell.class).putExtra("BUNDLE_BUY_OR_SELL_TYPE", type)
				.putExtra("BUNDLE_STOCK_ID", 600000).putExtra("BUNDLE_STOCK_TYPE", 65537).putExtra("BUNDLE_STOCK_NAME", "浦发银行"));
	}

	/**
	 * Buying beyond the cash of the simulated account is refused with the service's reason; a buy
	 * within it fills and shows in today's deals, in the holdings and in the assets; selling more
	 * than is held is refused.
	 */
	@Test
	public void ordersAreCheckedAgainstTheSimulatedAccount() throws Exception {
		Torsalio t = signedIn(1001);
		ActivityBuyOrSell buy = open(t, 1);
		assertEquals("立即买入", ((android.widget.Button) buy.findViewById(R.id.submit_btn)).getText().toString());
		order(buy, "17.23", "100000");
		assertEquals("可用资金不足", ShadowToast.getTextOfLatestToast());
		assertFalse(buy.tradeRequest.isShowing()); // the result closed the waiting dialog
		order(buy, "17.23", "1000");

		ActivityMoNiTrade trade = (ActivityMoNiTrade) t.host.launch(t.intent(ActivityMoNiTrade.class));
		idle(() -> trade.totalAssets > 0 && Host.texts(trade.getWindow().getDecorView()).toString().contains("1000股"));
		assertEquals(2000000, trade.totalAssets, 0.001);
		assertEquals(2000000 - 17230, trade.availableFunds, 0.001);

		trade.findViewById(R.id.rl_detail_btn).performClick();
		ActivityDetail menu = (ActivityDetail) t.host.follow(300, 3000);
		menu.findViewById(R.id.ll_history_deal).performClick();
		ActivityDetailList deals = (ActivityDetailList) t.host.follow(300, 3000);
		idle(() -> deals.hisDeals.size() > 0);
		assertEquals("历史成交", deals.getTitle().toString());
		assertTrue(Host.texts(deals.getWindow().getDecorView()).contains("浦发银行"));

		ActivityBuyOrSell sell = open(t, 2);
		order(sell, "17.23", "2000");
		assertEquals("可卖数量不足", ShadowToast.getTextOfLatestToast());
	}

	/** The price steps up and down by 0.01; a Shenzhen buy within that market's cash fills: its waiting dialog closes, and today's deals show it with its time. */
	@Test
	public void shenzhenBuyFillsAndShowsInTodaysDeals() throws Exception {
		Torsalio t = signedIn(1001);
		ActivityBuyOrSell buy = (ActivityBuyOrSell) t.host.launch(t.intent(ActivityBuyOrSell.class).putExtra("BUNDLE_BUY_OR_SELL_TYPE", 1)
				.putExtra("BUNDLE_STOCK_ID", 2).putExtra("BUNDLE_STOCK_TYPE", 131073).putExtra("BUNDLE_STOCK_NAME", "万科A"));
		((EditText) buy.findViewById(R.id.tv_buy_price)).setText("14.50");
		buy.findViewById(R.id.btn_price_add).performClick();
		assertEquals("14.51", ((EditText) buy.findViewById(R.id.tv_buy_price)).getText().toString());
		buy.findViewById(R.id.btn_price_decrease).performClick();
		((EditText) buy.findViewById(R.id.can_sell_text)).setText("200");
		buy.findViewById(R.id.submit_btn).performClick();
		idle(() -> !buy.tradeRequest.isShowing());
		assertFalse(buy.tradeRequest.isShowing());

		ActivityDetailList deals = (ActivityDetailList) t.host.launch(t.intent(ActivityDetailList.class).putExtra("choose", 0));
		idle(() -> deals.todayDeals.size() == 1);
		assertEquals("万科A", deals.todayDeals.get(0).getStockName());
		String time = new java.text.SimpleDateFormat("MM-dd ").format(new java.util.Date());
		assertTrue(Host.texts(deals.getWindow().getDecorView()).toString(), Host.texts(deals.getWindow().getDecorView()).stream()
				.anyMatch(text -> text.matches(time + "\\d\\d:\\d\\d")));
	}

	/** A second tap on submit before the first order's result sends no second order. */
	@Test
	public void doubleTapSendsOneOrder() throws Exception {
		Torsalio t = signedIn(1001);
		ActivityBuyOrSell buy = open(t, 1);
		((EditText) buy.findViewById(R.id.tv_buy_price)).setText("17.23");
		((EditText) buy.findViewById(R.id.can_sell_text)).setText("100");
		buy.findViewById(R.id.submit_btn).performClick();
		buy.findViewById(R.id.submit_btn).performClick();
		idle(() -> !buy.tradeRequest.isShowing());

		ActivityDetailList deals = (ActivityDetailList) t.host.launch(t.intent(ActivityDetailList.class).putExtra("choose", 0));
		idle(() -> deals.todayDeals.size() > 0);
		assertEquals(1, deals.todayDeals.size());
	}
}

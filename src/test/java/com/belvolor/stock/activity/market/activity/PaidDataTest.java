package com.belvolor.stock.activity.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.belvolor.stock.activity.Host;
import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.activity.MainActivity;
import com.belvolor.stock.activity.custom.view.DetailView;
import com.belvolor.stock.activity.custom.view.HandicapView;
import com.belvolor.stock.activity.market.model.MarketModel;
import com.belvolor.stock.activity.market.model.WinDataModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/** Win data and the stock pool; the paid ten-level quotes, tick-by-tick trades and pool search. */
@RunWith(RobolectricTestRunner.class)
public class PaidDataTest {
	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host();
	}

	@After
	public void tearDown() {
		host.server.stop();
	}

	private static int rows(ListView list) {
		return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	/** the detail screen's handicap (five levels) or ticks, loaded */
	private static void show(final MarketActivity detail, final int button) throws Exception {
		detail.findViewById(button).performClick();
		MarketActivityTest.await(new Callable<Boolean>() {
			public Boolean call() {
				if (button == R.id.minute_line_btn_handicap) {
					HandicapView h = (HandicapView) detail.findViewById(R.id.handicapview);
					return h.getTv_nowprice() != null && h.getTv_nowprice().getText().length() > 0;
				}
				return rows(((DetailView) detail.findViewById(R.id.detailview)).getLvDetail()) == 50;
			}
		});
	}

	@Test
	public void winDataAndStockPool() throws Exception {
		MainActivity main = MarketActivityTest.hub(host, "13900000001", "111111");
		Activity win = MarketActivityTest.open(host, main, "zysj", 0);
		assertTrue(win instanceof WinDataActivity);
		ArrayList<WinDataModel> rows = win.getIntent().getParcelableArrayListExtra("winDataModelList");
		assertEquals(4, rows.size());
		assertEquals("工商银行", rows.get(0).getStockName());
		assertEquals("沪市成交异动", win.getIntent().getStringArrayExtra("ydjyShName")[0]);

		Activity pool = MarketActivityTest.open(host, main, "zysj", 4);
		assertTrue(pool instanceof StockPoolActivity);
		ArrayList<MarketModel> gold = pool.getIntent().getParcelableArrayListExtra("stockPoolList");
		assertEquals("招商银行", gold.get(0).getChStockName());
		assertEquals("36.39", gold.get(0).getChStockNowPrice());
		pool.findViewById(R.id.search_stock_pool).performClick();
		assertNotNull(pool.findViewById(R.id.user_purchase));
	}

	@Test
	public void unpaidUserSeesThePurchasePrompts() throws Exception {
		Activity list = MarketActivityTest.open(host, "13900000001", "111111", "sshq", 0);
		MarketActivityTest.row(list.getWindow().getDecorView()).performClick();
		MarketActivity detail = (MarketActivity) MarketActivityTest.next(host);
		show(detail, R.id.minute_line_btn_handicap);
		detail.findViewById(R.id.btn_grades_quotation).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.handicapview).findViewById(R.id.user_purchase).getVisibility());
		assertNull(((HandicapView) detail.findViewById(R.id.handicapview)).getLvSellGradesQuotation().getAdapter());
		show(detail, R.id.minute_line_btn_detail);
		detail.findViewById(R.id.btn_one_by_one_deal).performClick();
		assertNotNull(detail.findViewById(R.id.detailview).findViewById(R.id.user_purchase));
	}

	@Test
	public void paidUserGetsTenLevelsTicksAndPoolSearch() throws Exception {
		host.server.market().setPaid("13900000001", "2040,3000,3010", "20271231");
		MainActivity main = MarketActivityTest.hub(host, "13900000001", "111111");
		final Activity pool = MarketActivityTest.open(host, main, "zysj", 4);
		pool.findViewById(R.id.search_stock_pool).performClick();
		MarketActivityTest.await(new Callable<Boolean>() {
			public Boolean call() {
				return MarketActivityTest.row(pool.getWindow().getDecorView()) != null
						&& "浦发银行".equals(((com.belvolor.stock.activity.market.model.tag.HolderTag) MarketActivityTest
								.row(pool.getWindow().getDecorView()).getTag()).getMarket().getChStockName());
			}
		});

		Activity list = MarketActivityTest.open(host, main, "sshq", 0);
		MarketActivityTest.row(list.getWindow().getDecorView()).performClick();
		final MarketActivity detail = (MarketActivity) MarketActivityTest.next(host);
		show(detail, R.id.minute_line_btn_handicap);
		detail.findViewById(R.id.btn_grades_quotation).performClick();
		final HandicapView handicap = (HandicapView) detail.findViewById(R.id.handicapview);
		MarketActivityTest.await(new Callable<Boolean>() {
			public Boolean call() {
				return rows(handicap.getLvSellGradesQuotation()) == 10 && rows(handicap.getLvBuyQueue()) > 0;
			}
		});
		assertTrue(handicap.getTvPenSellNumber().getText().toString().endsWith("笔"));
		show(detail, R.id.minute_line_btn_detail);
		detail.findViewById(R.id.btn_one_by_one_deal).performClick();
		MarketActivityTest.await(new Callable<Boolean>() {
			public Boolean call() {
				return rows(((DetailView) detail.findViewById(R.id.detailview)).getLvDetail()) == 50;
			}
		});
	}
}

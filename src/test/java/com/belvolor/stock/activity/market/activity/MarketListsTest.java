package com.belvolor.stock.activity.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.belvolor.stock.activity.Host;
import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.market.model.tag.HolderTag;
import com.belvolor.stock.activity.activity.MainActivity;
import com.belvolor.stock.activity.custom.view.DetailView;
import com.belvolor.stock.activity.market.model.WinDataModel;
import com.belvolor.stock.activity.market.model.CHStockModel;
import com.belvolor.stock.activity.market.model.MarketModel;
import com.belvolor.stock.activity.user.activity.ChangeAccountActivity;
import com.belvolor.stock.activity.user.activity.LoadingActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/** The quote lists behind the hub's rows: indices, board ranking, DDE stock picking. */
@RunWith(RobolectricTestRunner.class)
public class MarketListsTest {
	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host();
	}

	@After
	public void tearDown() {
		host.server.stop();
	}

	@Test
	public void indicesListTheSixteenOfTheRequest() throws Exception {
		Activity a = MarketActivityTest.open(host, "13900000001", "111111", "sshq", 2);
		assertTrue(a instanceof DaPanHQActivity);
		assertEquals(16, MarketActivity.dapanHQList.size());
		MarketModel first = MarketActivity.dapanHQList.get(0);
		assertEquals("上证指数", first.getStockName());
		assertEquals("2.67%", first.getRose());
		MarketActivity.dapanHQList = new ArrayList<MarketModel>();
		a.onOptionsItemSelected(new RoboMenuItem(R.id.detail_refresh_data));
		MarketActivityTest.await(new Callable<Boolean>() {
			public Boolean call() {
				return MarketActivity.dapanHQList.size() == 16;
			}
		});
		assertEquals("上证指数", MarketActivity.dapanHQList.get(0).getStockName());
	}

	@Test
	public void indexDetailShowsItsValuesAndTicks() throws Exception {
		Activity list = MarketActivityTest.open(host, "13900000001", "111111", "sshq", 2);
		MarketActivityTest.row(list.getWindow().getDecorView()).performClick();
		final MarketActivity detail = (MarketActivity) MarketActivityTest.next(host);
		detail.findViewById(R.id.minute_line_btn_handicap).performClick();
		MarketActivityTest.await(new Callable<Boolean>() {
			public Boolean call() {
				ListView values = (ListView) detail.findViewById(R.id.market_index_list);
				return values != null && values.getAdapter() != null;
			}
		});
		ListView values = (ListView) detail.findViewById(R.id.market_index_list);
		assertEquals(10, values.getAdapter().getCount());
		assertTrue(values.isShown());
		assertFalse(detail.findViewById(R.id.fifth_linerlayout).isShown());
		assertFalse(detail.findViewById(R.id.handicap_framebutton).isShown());

		detail.findViewById(R.id.minute_line_btn_detail).performClick();
		MarketActivityTest.await(new Callable<Boolean>() {
			public Boolean call() {
				ListView ticks = ((DetailView) detail.findViewById(R.id.detailview)).getLvDetail();
				return ticks != null && ticks.getAdapter() != null && ticks.getAdapter().getCount() > 0 && ticks.isShown();
			}
		});
		assertFalse(detail.findViewById(R.id.market_detail_list_header).isShown());
	}

	@Test
	public void boardsAreRankedByChange() throws Exception {
		Activity a = MarketActivityTest.open(host, "13900000001", "111111", "sshq", 5);
		assertTrue(a instanceof CategoryRankingActivity);
		ArrayList<MarketModel> boards = a.getIntent().getParcelableArrayListExtra("categoryRankinglist");
		assertEquals(3, boards.size());
		assertEquals("证券", boards.get(0).getChStockName());
		assertEquals("银行", boards.get(1).getChStockName());
		assertEquals("房地产", boards.get(2).getChStockName());
		final CategoryRankingActivity ranking = (CategoryRankingActivity) a;
		ranking.getPageUp();
		assertEquals("没有上一页了，已经是第一页！", LoadingActivityTest.toastText());
		ranking.PageDownOnThread();
		MarketActivityTest.await(new Callable<Boolean>() {
			public Boolean call() {
				return "已经是最后一页！".equals(LoadingActivityTest.toastText());
			}
		});
	}

	@Test
	public void ddePickingIsForRegisteredUsers() throws Exception {
		Activity a = MarketActivityTest.open(host, "13900000001", "111111", "xg", 3);
		assertTrue(a instanceof DDEStockActivity);
		ArrayList<CHStockModel> picks = a.getIntent().getParcelableArrayListExtra("ddeStockList");
		assertEquals(8, picks.size());
		host.server.stop();
		host = new Host();
		assertTrue(MarketActivityTest.open(host, "", "", "xg", 3) instanceof ChangeAccountActivity);
	}

	@Test
	public void rankingAndBoardWatch() throws Exception {
		MainActivity main = MarketActivityTest.hub(host, "13900000001", "111111");
		Activity ranking = MarketActivityTest.open(host, main, "sshq", 3);
		assertTrue(ranking instanceof SummaryRankingActivity);
		ArrayList<WinDataModel> rows = ranking.getIntent().getParcelableArrayListExtra("summaryRankingList");
		assertEquals(4, rows.size());
		assertEquals("工商银行", rows.get(0).getStockName());
		Activity boards = MarketActivityTest.open(host, main, "sshq", 4);
		assertTrue(boards instanceof PlateMonitorListActivity);
		MarketActivityTest.row(boards.getWindow().getDecorView()).performClick();
		Activity members = MarketActivityTest.next(host);
		assertTrue(members instanceof PlateMonitorDetailActivity);
		assertEquals("证券", members.getIntent().getStringExtra("shortName"));
		ArrayList<CHStockModel> held = members.getIntent().getParcelableArrayListExtra("detailList");
		assertEquals("东方财富", held.get(0).getStockName());
	}

	@Test
	public void pickingScreens() throws Exception {
		MainActivity main = MarketActivityTest.hub(host, "13900000001", "111111");
		Activity model = MarketActivityTest.open(host, main, "xg", 0);
		assertTrue(model instanceof CHStockActivity);
		ArrayList<MarketModel> picks = model.getIntent().getParcelableArrayListExtra("chooseStockList");
		assertEquals(3, picks.size());
		assertEquals("2026/12/15 10:30:00", picks.get(0).getChStockPoisedTime());
		assertEquals("10.78", picks.get(0).getChStockNowPrice());
		model.findViewById(R.id.market_chstock_money_btn).performClick();
		final View screen = model.getWindow().getDecorView();
		MarketActivityTest.await(new Callable<Boolean>() {
			public Boolean call() {
				View row = MarketActivityTest.row(screen);
				return row != null && "3.40%".equals(((HolderTag) row.getTag()).getMarket().getMoneyThreeDaysEnergy());
			}
		});
		Activity tech = MarketActivityTest.open(host, main, "xg", 1);
		assertTrue(tech instanceof TechCHStockActivity);
		ArrayList<CHStockModel> crosses = tech.getIntent().getParcelableArrayListExtra("chooseStockList");
		assertEquals("6.13", crosses.get(0).getNowPrice());
		Activity stats = MarketActivityTest.open(host, main, "xg", 2);
		assertTrue(stats instanceof SummaryStockActivity);
		ArrayList<CHStockModel> rising = stats.getIntent().getParcelableArrayListExtra("summaryStockList");
		assertEquals("5", rising.get(0).getRiseDays());
	}
}

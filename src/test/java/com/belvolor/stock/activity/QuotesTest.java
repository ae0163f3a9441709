package com.belvolor.stock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class QuotesTest {
	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host();
	}

	@After
	public void tearDown() {
		host.server.stop();
	}

	/** Index list (HQ with index bodies) and its auto refresh. */
	@Test
	public void indexList() throws Exception {
		final int[] hq = { 0 };
		final StandInServer.Handler quotes = host.server.handlerFor("/Quote.dll");
		host.server.handle("/Quote.dll", req -> {
			if (req.query.contains("CMD=HQ&")) hq[0]++;
			return quotes.handle(req);
		});
		MainActivity main = Program.login(host, null, null);
		Activity list = Program.open(host, main, "实时行情", "大盘指数");
		assertEquals(IndexListActivity.class, list.getClass());
		assertTrue(Program.texts(list), Program.texts(list).contains("上证指数, 3439.51, 深证成指, 10399.32"));
		host.follow(7000, 8000); // auto refresh every 6 s
		assertTrue(String.valueOf(hq[0]), hq[0] >= 2);
	}

	/** Board watch (MFTP BKJC) -> a board's stocks (MFTP CFG/<board>.xml) -> stock detail. */
	@Test
	public void boardWatch() throws Exception {
		MainActivity main = Program.login(host, null, null);
		Activity boards = Program.open(host, main, "实时行情", "板块监测");
		assertTrue(Program.texts(boards), Program.texts(boards).contains("银行, 1033.33, 房地产, 996.31"));
		Activity bank = Program.clickRow(host, boards, "银行");
		assertEquals(IndexListActivity.class, bank.getClass());
		assertTrue(Program.texts(bank), Program.texts(bank).contains("浦发银行, 10.78, 招商银行, 36.39"));
		Activity detail = Program.clickRow(host, bank, "招商银行");
		assertTrue(Program.texts(detail).startsWith("[招商银行(600036)"));
	}

	/** Ranking: Shanghai A by gain, another market and sort type chosen, a page past the end keeps the page. */
	@Test
	public void ranking() throws Exception {
		MainActivity main = Program.login(host, null, null);
		Activity channel = Program.open(host, main, "实时行情", "分类排行");
		Activity sort = Program.item(host, channel, "上证A股涨幅排名");
		assertEquals(SortListActivity.class, sort.getClass());
		assertTrue(Program.texts(sort), Program.texts(sort).contains("工商银行, 6.13, 浦发银行, 10.78, 招商银行, 36.39"));
		sort.findViewById(R.id.hq_sort_list_market).performClick();
		Program.choose(host, 2); // 深证A股
		assertTrue(Program.texts(sort), Program.texts(sort).contains("深证A股"));
		assertTrue(Program.texts(sort), Program.texts(sort).contains("平安银行, 11.47, 万科A, 8.09"));
		assertTrue(Program.texts(sort), Program.texts(sort).contains("1 ~ 2"));
		sort.findViewById(R.id.hq_sort_list_type).performClick();
		Program.choose(host, 1); // 跌幅排名
		assertTrue(Program.texts(sort), Program.texts(sort).contains("万科A, 8.09, 平安银行, 11.47"));
		assertFalse(sort.findViewById(R.id.hq_sort_list_btn_next).isEnabled());
		sort.findViewById(R.id.hq_sort_list_btn_next).performClick(); // a page past the end keeps this one
		host.follow(1500, 20000);
		assertTrue(Program.texts(sort), Program.texts(sort).contains("1 ~ 2"));
		assertTrue(Program.texts(sort), Program.texts(sort).contains("万科A, 8.09, 平安银行, 11.47"));
	}

	/** Statistics table (MFTP TJPH) -> stock detail; the hqzb list (fund flow); the stock pool (zygpc, users only) with ZXG quotes. */
	@Test
	public void statistics() throws Exception {
		MainActivity main = Program.login(host, "13800000001", "111111");
		Activity stat = Program.open(host, main, "统计排行", "涨幅排行");
		assertEquals(StatisticActivity.class, stat.getClass());
		assertTrue(Program.texts(stat), Program.texts(stat).contains("名称, 现价, 涨幅, 工商银行, 6.13, 5.33%, 浦发银行"));
		assertTrue(Program.texts(host.rotate()).contains("工商银行"));
		ListView rows = Program.list(stat.getWindow().getDecorView());
		rows.performItemClick(null, 0, 0);
		assertTrue(Program.texts(host.follow(2500, 30000)).startsWith("[工商银行(601398)"));

		Activity flow = Program.open(host, main, "行情追踪", "浦发银行");
		assertEquals(ProgramActivity.class, flow.getClass());
		assertTrue(Program.texts(flow), Program.texts(flow).contains("1.35"));

		Activity pool = Program.open(host, main, "准赢数据", "准赢股票池");
		assertEquals(IndexListActivity.class, pool.getClass());
		assertTrue(Program.texts(pool), Program.texts(pool).contains("浦发银行"));
	}
}

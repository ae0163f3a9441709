package com.belvolor.stock.activity.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belvolor.stock.activity.Host;
import com.belvolor.stock.activity.market.model.CHStockModel;
import com.belvolor.stock.activity.market.model.MarketModel;
import com.belvolor.stock.activity.user.activity.ChangeAccountActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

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
}

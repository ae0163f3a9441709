package com.belvolor.stock.activity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belvolor.stock.activity.Host;
import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.market.activity.MarketActivity;
import com.belvolor.stock.activity.market.activity.MarketActivityTest;
import com.belvolor.stock.activity.market.service.impl.MarketServiceImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** Stock search from a screen's title: typed code, the network's matches, the chosen stock's detail. */
@RunWith(RobolectricTestRunner.class)
public class KeyBoardActivityTest {
	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host();
	}

	@After
	public void tearDown() {
		host.server.stop();
	}

	private static void press(View root, String key) {
		if (root.getTag() != null && key.equals(root.getTag().toString())) {
			root.performClick();
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				press(((ViewGroup) root).getChildAt(i), key);
			}
		}
	}

	@Test
	public void searchOpensTheChosenStock() throws Exception {
		Activity list = MarketActivityTest.open(host, "13900000001", "111111", "sshq", 0);
		list.findViewById(R.id.main_title_right).performClick();
		final KeyBoardActivity keys = (KeyBoardActivity) MarketActivityTest.next(host);
		for (String k : new String[] { "6", "0", "0" }) {
			press(keys.getWindow().getDecorView(), k);
		}
		keys.findViewById(R.id.btn_num_ok).performClick();
		MarketActivityTest.await(new Callable<Boolean>() {
			public Boolean call() {
				return "网络查询结果(3条)".equals(((TextView) keys.findViewById(R.id.tv_label)).getText().toString());
			}
		});
		ListView lv = (ListView) keys.findViewById(R.id.keyboard_list);
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		assertTrue(MarketActivityTest.next(host) instanceof MarketActivity);
		assertEquals(600036, MarketServiceImpl.getOnItemClickedMarketModel().getStockCode());
	}

	@Test
	public void alertModeReturnsAViewedStockWithItsQuote() throws Exception {
		MainActivity main = MarketActivityTest.hub(host, "13900000001", "111111");
		PreferenceManager.getDefaultSharedPreferences(main).edit().putString("historyView", "1,万科A,000002;").commit();
		KeyBoardActivity keys = (KeyBoardActivity) host.launch(new Intent(main, KeyBoardActivity.class).putExtra("type", "alert"));
		ListView lv = (ListView) keys.findViewById(R.id.keyboard_list);
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(keys).getResultCode());
		Intent result = shadowOf(keys).getResultIntent();
		assertEquals("000002", result.getStringExtra("stockCode"));
		assertEquals("8.09", result.getStringExtra("nowPrice"));
		assertEquals("8.93", result.getStringExtra("stockZt"));
	}

	@Test
	public void addModeAddsTheFoundStock() throws Exception {
		MainActivity main = MarketActivityTest.hub(host, "13900000001", "111111");
		final KeyBoardActivity keys = (KeyBoardActivity) host.launch(new Intent(main, KeyBoardActivity.class).putExtra("type", "addMyStock"));
		press(keys.getWindow().getDecorView(), "300");
		keys.findViewById(R.id.btn_num_ok).performClick();
		MarketActivityTest.await(new Callable<Boolean>() {
			public Boolean call() {
				return "网络查询结果(1条)".equals(((TextView) keys.findViewById(R.id.tv_label)).getText().toString());
			}
		});
		ListView lv = (ListView) keys.findViewById(R.id.keyboard_list);
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		MarketActivityTest.await(new Callable<Boolean>() {
			public Boolean call() {
				return BaseActivity.user.getMyStockList().size() == 3;
			}
		});
		assertEquals("东方财富", BaseActivity.user.getMyStockList().get(2).getChStockName());
	}
}

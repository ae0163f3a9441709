package com.torsalio.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.torsalio.Torsalio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityMoreMarketTest {

	private Torsalio t;

	@org.junit.After
	public void tearDown() throws Exception {
		ActivitySelfSelectTest.end(t);
	}

	private static List<String> names(ActivityMoreMarket m, boolean codes) throws Exception {
		for (int i = 0; i < 100 && m.items.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		List<String> names = new ArrayList<String>();
		for (ActivityMoreMarket.MarketItem item : m.items) {
			names.add(codes ? item.code : item.name);
		}
		return names;
	}

	/** The market tab's rankings: rises first (indices left out); a row opens the stock's detail. */
	@Test
	public void risersRankedAndRowOpensDetail() throws Exception {
		Torsalio t = this.t = new Torsalio();
		ActivityMoreMarket m = (ActivityMoreMarket) ActivitySelfSelectTest.open(t, ActivitySelfSelectTest.startSignedIn(t), "涨跌排行");
		assertEquals("涨幅榜", m.getTitle().toString());
		assertEquals("[万科A, 浦发银行, 平安银行, 招商银行]", names(m, false).toString());
		assertEquals(0.0428, m.items.get(0).changeRate, 0.0001);

		m.listView.getRefreshableView().performItemClick(null, m.listView.getRefreshableView().getHeaderViewsCount(), 0);
		Intent detail = shadowOf(m).getNextStartedActivity();
		assertEquals("000002", detail.getStringExtra("code"));
		assertEquals("万科A", detail.getStringExtra("name"));
		assertEquals("131073", detail.getStringExtra("market"));
	}

	/** Sort types: falls (ascending change), turnover and amplitude. */
	@Test
	public void sortTypesPickFieldAndDirection() throws Exception {
		Torsalio t = this.t = new Torsalio();
		Torsalio.installConfig();
		String[] expected = { "[600036, 000001, 600000, 000002]", "[000002, 600000, 000001, 600036]",
				"[000002, 600000, 600036, 000001]" };
		String[] titles = { "跌幅榜", "换手榜", "振幅榜" };
		for (int type = 1; type <= 3; type++) {
			ActivityMoreMarket m = (ActivityMoreMarket) t.host.launch(t.intent(ActivityMoreMarket.class).putExtra("BUNDLE_USERID", type));
			assertEquals(titles[type - 1], m.getTitle().toString());
			assertEquals(expected[type - 1], names(m, true).toString());
		}
	}
}

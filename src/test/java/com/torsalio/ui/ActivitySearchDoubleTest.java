package com.torsalio.ui;

import static com.torsalio.ui.ActivityBuyOrSellTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.belvolor.stock.activity.R;
import com.torsalio.Torsalio;
import com.torsalio.base.ButtonSearchListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivitySearchDoubleTest {

	private Torsalio t;

	@org.junit.After
	public void tearDown() throws Exception {
		ActivitySelfSelectTest.end(t);
	}

	/** The title's search: experts on the search service, then stocks in the code table, each opening its screen. */
	@Test
	public void searchesExpertsAndStocks() throws Exception {
		Torsalio t = this.t = new Torsalio();
		ActivityMain main = ActivitySelfSelectTest.startSignedIn(t);
		new ButtonSearchListener(main).onClick(null);
		final ActivitySearchDouble search = (ActivitySearchDouble) t.host.follow(500, 5000);
		((EditText) search.geniusFragment.getView().findViewById(R.id.search_context)).setText("牛人");
		idle(() -> search.geniusFragment.records.size() == 1);
		assertEquals("模拟牛人", search.geniusFragment.adapter.getItem(0));

		search.findViewById(R.id.radioBtn_right).performClick();
		idle(() -> search.stockFragment.getView() != null);
		assertTrue(search.geniusFragment.isHidden());
		((EditText) search.stockFragment.getView().findViewById(R.id.search_context)).setText("pf");
		assertEquals("600000  浦发银行", search.stockFragment.adapter.getItem(0));
		search.stockFragment.onItemClick(null, null, 0, 0);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals("600000", detail.getStringExtra("code"));
		assertEquals("65537", detail.getStringExtra("market"));
	}
}

package com.torsalio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belvolor.stock.activity.Host;
import com.torsalio.Torsalio;
import com.torsalio.widget.MLineChart;
import com.torsalio.widget.StockChartView;
import com.torsalio.widget.StockDetailView;
import com.torsalio.widget.StockInfoPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityStockInfo2Test {

	private Torsalio t;

	@org.junit.After
	public void tearDown() throws Exception {
		ActivitySelfSelectTest.end(t);
	}

	/** The full-screen view: the minute chart first; a tap shows the quote details, which come from the snapshot. */
	@Test
	public void chartThenDetails() throws Exception {
		Torsalio t = this.t = new Torsalio();
		Torsalio.installConfig();
		StockInfoPresenter.viewType = 0;
		ActivityStockInfo2 a = (ActivityStockInfo2) t.host.launch(t.intent(ActivityStockInfo2.class)
				.putExtra("code", "600000").putExtra("name", "浦发银行").putExtra("market", "65537"));
		android.view.ViewGroup content = (android.view.ViewGroup) a.findViewById(android.R.id.content);
		android.view.ViewGroup frame = (android.view.ViewGroup) content.getChildAt(0);
		assertTrue(frame.getChildAt(0) instanceof StockChartView);
		assertTrue(Host.texts(frame).contains("浦发银行 600000"));
		MLineChart chart = (MLineChart) ((StockChartView) frame.getChildAt(0)).getChildAt(1);
		for (int i = 0; i < 100 && chart.getDataList() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(241, chart.getDataList().size());

		frame.performClick();
		assertEquals(1, StockInfoPresenter.viewType);
		StockDetailView detail = (StockDetailView) frame.getChildAt(0);
		for (int i = 0; i < 100 && !Host.texts(detail).contains("最新 17.92"); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(Host.texts(detail).toString(), Host.texts(detail).containsAll(java.util.Arrays.asList("最新 17.92", "涨跌 0.69 (4.00%)")));
	}
}

package com.belvolor.stock.activity.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvolor.stock.activity.Host;
import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.activity.BaseActivity;
import com.belvolor.stock.activity.info.activity.HotStockActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** The stock's web pages from its detail screen: F10, money flow, diagnosis; their bridge and data. */
@RunWith(RobolectricTestRunner.class)
public class StockPagesTest {
	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host();
	}

	@After
	public void tearDown() {
		host.server.stop();
	}

	/** the page the screen's web view shows and its bridge's answer to returnStockCode */
	private static String[] page(Activity a, int webView) throws Exception {
		WebView web = (WebView) a.findViewById(webView);
		Object bridge = shadowOf(web).getJavascriptInterface("hotStock");
		String url = shadowOf(web).getLastLoadedUrl();
		a.getAssets().open(url.substring("file:///android_asset/".length())).close();
		java.lang.reflect.Method code = bridge.getClass().getMethod("returnStockCode");
		java.lang.reflect.Method token = bridge.getClass().getMethod("returnUserToken");
		code.setAccessible(true);
		token.setAccessible(true);
		return new String[] { url.substring(url.lastIndexOf('/') + 1), (String) code.invoke(bridge), (String) token.invoke(bridge) };
	}

	private Activity start(MarketActivity detail, int button) throws Exception {
		detail.findViewById(button).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		return host.launch(next);
	}

	@Test
	public void pagesLoadWithTheStockOnTheirBridge() throws Exception {
		Activity list = MarketActivityTest.open(host, "13900000001", "111111", "sshq", 0);
		MarketActivityTest.row(list.getWindow().getDecorView()).performClick();
		MarketActivity detail = (MarketActivity) MarketActivityTest.next(host);
		String token = BaseActivity.user.getUserToken();

		Activity f10 = start(detail, R.id.minute_line_btn_f10);
		assertTrue(f10 instanceof F10Activity);
		assertEquals("[gsgk.html, 600000, " + token + "]", java.util.Arrays.toString(page(f10, R.id.hot_stock_webview)));
		f10.findViewById(R.id.f10_cwzb).performClick();
		assertEquals("cwzb.html", page(f10, R.id.hot_stock_webview)[0]);

		Activity flow = start(detail, R.id.minute_line_btn_flow_funds);
		assertTrue(flow instanceof FinancialFlowActivity);
		assertEquals("[zbtj.html, 600000, " + token + "]", java.util.Arrays.toString(page(flow, R.id.financial_flow_webview)));

		final Activity diagnosis = start(detail, R.id.minute_line_btn_diagnosis);
		assertTrue(diagnosis instanceof HotStockActivity);
		assertEquals("[nrxq.html, 600000, " + token + "]", java.util.Arrays.toString(page(diagnosis, R.id.info_hot_stock_webview)));
		diagnosis.findViewById(R.id.hot_stock_basic_aspect).performClick();
		diagnosis.findViewById(R.id.hotstock_right_btn).performClick();
		MarketActivityTest.await(new Callable<Boolean>() {
			public Boolean call() {
				ListView views = (ListView) diagnosis.findViewById(R.id.list_channel);
				return views.getAdapter() != null && views.getAdapter().getCount() == 2;
			}
		});
		assertEquals("近一月机构评级：买入2家，增持1家，中性1家", ((TextView) diagnosis.findViewById(R.id.empty)).getText().toString());
	}
}

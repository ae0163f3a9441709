package com.belvolor.stock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belvolor.stock.model.hangqing.M_KLine;
import com.belvolor.stock.view.custom.KLineView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class StockDetailTest {
	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host();
	}

	@After
	public void tearDown() {
		host.server.stop();
	}

	private static M_KLine kline(Activity detail) throws Exception {
		Field f = KLineView.class.getDeclaredField("model");
		f.setAccessible(true);
		return (M_KLine) f.get(detail.findViewById(R.id.minute_line_kline_view));
	}

	/** My stocks row -> detail: minute line, K line (day with each index, then 60-minute cycle), order book, ticks, menu my alert; recently viewed. */
	@Test
	public void stockDetail() throws Exception {
		MainActivity main = Program.login(host, "13800000001", "111111");
		Activity list = Program.open(host, main, "实时行情", "我的自选");
		assertTrue(Program.texts(list), Program.texts(list).contains("万科A"));
		Activity detail = Program.clickRow(host, list, "浦发银行");
		assertTrue(Program.texts(detail).startsWith("[浦发银行(600000)"));
		Program.shown(detail);
		detail.findViewById(R.id.minute_line_btn_kline).performClick();
		host.follow(2500, 20000);
		assertEquals(41, kline(detail).infos.length); // 40 earlier days and today
		assertEquals(10780, kline(detail).infos[40].newPrice);
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(480, 400, android.graphics.Bitmap.Config.ARGB_8888);
		for (int i = 0; i < KLineView.tecIndexStrings.length; i++) { // index menu: each indicator drawn from the bars
			detail.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(3));
			((android.app.AlertDialog) Host.dialog()).getListView().performItemClick(null, i, i);
			host.follow(100, 1000);
			detail.findViewById(R.id.minute_line_kline_view).draw(new android.graphics.Canvas(bitmap));
		}
		Program.menu(host, detail, 2);
		Program.choose(host, 3); // M60
		assertEquals(4, kline(detail).infos.length);
		detail.findViewById(R.id.minute_line_btn_pankou).performClick();
		host.follow(2500, 20000);
		assertTrue(Program.texts(detail), Program.texts(detail).contains("卖一, 10.79"));
		detail.findViewById(R.id.minute_line_btn_detail).performClick();
		host.follow(2500, 20000);
		assertTrue(Program.texts(detail), Program.texts(detail).contains("15:00, 10.78"));
		Program.menu(host, detail, 1029); // my alert: the form starts with this stock's price and limits
		assertEquals(MyAlertEditActivity.class, host.current().getClass());
		String form = Host.texts(Host.dialog().getWindow().getDecorView()).toString();
		assertTrue(form, form.contains("浦发银行") && form.contains("涨停：11.28"));

		Activity recent = Program.open(host, main, "实时行情", "最近浏览");
		assertEquals(IndexListActivity.class, recent.getClass());
		assertTrue(Program.texts(recent), Program.texts(recent).contains("浦发银行"));
	}

	/** Detail buttons F10 and stock test read the MFTP files. */
	@Test
	public void f10AndStockTest() throws Exception {
		MainActivity main = Program.login(host, null, null);
		Activity list = Program.open(host, main, "实时行情", "我的自选");
		Activity detail = Program.clickRow(host, list, "浦发银行");
		detail.findViewById(R.id.minute_line_btn_f10).performClick();
		Activity f10 = host.follow(2500, 30000);
		assertEquals(StockF10Activity.class, f10.getClass());
		assertTrue(Program.texts(f10), Program.texts(f10).contains("上海浦东发展银行股份有限公司"));
		assertTrue(Program.texts(host.rotate()).contains("上海浦东发展银行股份有限公司"));
		detail.findViewById(R.id.minute_line_btn_cegu).performClick();
		Activity test = host.follow(2500, 30000);
		System.out.println("TEST " + Program.texts(test));
		assertEquals(StockTestActivity.class, test.getClass());
		assertTrue(Program.texts(test), Program.texts(test).contains("短期走势偏强"));
		assertTrue(Program.texts(host.rotate()).contains("短期走势偏强"));
	}
}

package com.belvolor.stock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belvolor.stock.model.hangqing.M_StockAlert;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.BusinessServer;

@RunWith(RobolectricTestRunner.class)
public class MyStocksTest {
	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host();
	}

	@After
	public void tearDown() {
		host.server.stop();
	}

	private static String stocks(BusinessServer.Account a) {
		StringBuilder sb = new StringBuilder();
		for (String[] s : a.stocks) sb.append(s[1]).append('|').append(s[0]).append(' ');
		return sb.toString();
	}

	/** My stocks: add 600036 through the keyboard (type 3, addstock.do), delete 000002 (delstock.do), sort by gain. */
	@Test
	public void addAndDelete() throws Exception {
		BusinessServer.Account user = host.server.business().user("13800000001");
		MainActivity main = Program.login(host, "13800000001", "111111");
		Activity list = Program.open(host, main, "实时行情", "我的自选");
		assertEquals(MyStockListActivity.class, list.getClass());
		Program.menu(host, list, 1);
		((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		InputActivity input = (InputActivity) host.follow(1500, 20000);
		((EditText) input.findViewById(R.id.input_editor)).setText("600036");
		input.keyboardAction();
		host.follow(2500, 20000);
		assertTrue(stocks(user), stocks(user).contains("65537|600036"));
		assertTrue(input.isFinishing());

		Program.menu(host, list, 1);
		AlertDialog edit = (AlertDialog) Host.dialog();
		edit.getListView().performItemClick(edit.getListView().getChildAt(1), 1, 1); // 万科A
		edit.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		host.follow(2500, 20000);
		assertFalse(stocks(user), stocks(user).contains("000002"));

		Program.menu(host, list, 3);
		Program.choose(host, 0); // by gain, falling first
		assertTrue(Program.texts(list), Program.texts(list).contains("涨幅\u2193"));
		assertTrue(Program.texts(list), Program.texts(list).contains("浦发银行, 10.78, 招商银行, 36.39"));
		Program.menu(host, list, 3);
		Program.choose(host, 0); // again: rising first
		assertTrue(Program.texts(list), Program.texts(list).contains("招商银行, 36.39, 浦发银行, 10.78"));
	}

	/** A visitor adds from the stock detail menu (visitoraddstock.do) and deletes (visitordelstock.do); the alert program sends him to log in. */
	@Test
	public void visitor() throws Exception {
		MainActivity main = Program.login(host, null, null);
		Activity detail = Program.open(host, main, "实时行情", "大盘指数");
		detail = Program.clickRow(host, detail, "深证成指");
		Program.menu(host, detail, 1);
		BusinessServer.Account visitor = host.server.business().account(com.belvolor.stock.model.User.userId);
		assertTrue(stocks(visitor), stocks(visitor).contains("131073|399001"));
		Activity list = Program.open(host, main, "实时行情", "我的自选");
		Program.menu(host, list, 1);
		AlertDialog edit = (AlertDialog) Host.dialog();
		edit.getListView().performItemClick(edit.getListView().getChildAt(0), 0, 0); // 浦发银行
		edit.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		host.follow(2500, 20000);
		assertFalse(stocks(visitor), stocks(visitor).contains("600000"));
		Program.open(host, main, "实时行情", "我的预警");
		assertEquals(WelcomeActivityVistor.class, host.screens.get(host.screens.indexOf(list) + 1).getClass());
	}

	/** Alerts: the list from alertqueryUrl with ZXG quotes, a new down price (setalertprice.do), then deleted. */
	@Test
	public void alerts() throws Exception {
		MainActivity main = Program.login(host, "13800000001", "111111");
		Activity alerts = Program.open(host, main, "实时行情", "我的预警");
		assertEquals(MyAlertEditActivity.class, alerts.getClass());
		String texts = Program.texts(alerts);
		assertTrue(texts, texts.contains("招商银行") && texts.contains("38.00") && texts.contains("33.50"));
		assertTrue(Program.texts(host.rotate()).contains("招商银行"));
		Button modify = (Button) find(alerts.getWindow().getDecorView());
		modify.performClick();
		host.follow(1000, 10000);
		AlertDialog dialog = (AlertDialog) Host.dialog();
		((EditText) dialog.findViewById(R.id.hq_my_stock_add_alert_edit_down_price)).setText("34.00");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.follow(2500, 20000);
		alerts = Program.open(host, main, "实时行情", "我的预警");
		assertTrue(Program.texts(alerts), Program.texts(alerts).contains("34.00"));

		alerts.findViewById(R.id.hq_alert_edit_btn_del).performClick();
		AlertDialog del = (AlertDialog) Host.dialog();
		del.getListView().performItemClick(del.getListView().getChildAt(0), 0, 0);
		del.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		host.follow(2500, 20000);
		alerts = Program.open(host, main, "实时行情", "我的预警");
		assertFalse(Program.texts(alerts), Program.texts(alerts).contains("招商银行"));
	}

	private static View find(View v) {
		if (v instanceof Button && v.getTag() instanceof M_StockAlert) return v;
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				View r = find(((android.view.ViewGroup) v).getChildAt(i));
				if (r != null) return r;
			}
		}
		return null;
	}
}

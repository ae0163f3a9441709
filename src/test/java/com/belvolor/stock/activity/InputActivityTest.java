package com.belvolor.stock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.android.tools.custom.view.CustomInputView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InputActivityTest {
	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host();
	}

	@After
	public void tearDown() {
		host.server.stop();
	}

	private InputActivity query(InputActivity input, String text) throws Exception {
		((EditText) input.findViewById(R.id.input_editor)).setText(text);
		input.keyboardAction();
		return input;
	}

	/** the keyboard's rows, each asserted to hold keys */
	private static int rows(ViewGroup keyboard) {
		for (int i = 0; i < keyboard.getChildCount(); i++) {
			assertTrue("row " + i, ((ViewGroup) keyboard.getChildAt(i)).getChildCount() > 0);
		}
		return keyboard.getChildCount();
	}

	/** No empty row: 5 rows of numbers, 6 of letters after the 字母 key. */
	@Test
	public void keyboardRowsHoldKeys() throws Exception {
		InputActivity input = (InputActivity) host.launch(new Intent(RuntimeEnvironment.getApplication(), InputActivity.class)
				.putExtra(InputActivity.TAG_queryType, InputActivity.TYPE_stock));
		ViewGroup keyboard = (ViewGroup) input.findViewById(R.id.input_keyboard);
		assertEquals(5, rows(keyboard));
		keyboard.findViewWithTag(CustomInputView.WORD).performClick();
		assertEquals(6, rows(keyboard));
	}

	/** Quote keyboard (title button, type 2): local code table while typing, server SEARCH, a pick opens the detail. */
	@Test
	public void quoteSearch() throws Exception {
		MainActivity main = Program.login(host, null, null);
		main.findViewById(R.id.main_title_right).performClick();
		InputActivity input = (InputActivity) host.follow(1500, 20000);
		((EditText) input.findViewById(R.id.input_editor)).setText("PF");
		host.follow(500, 5000);
		assertTrue(Program.texts(input), Program.texts(input).contains("浦发银行"));
		query(input, "000001");
		host.follow(1500, 20000);
		ListView list = (ListView) input.findViewById(R.id.input_list);
		assertEquals(2, list.getAdapter().getCount()); // the Shanghai index and the Shenzhen stock
		assertTrue(Program.texts(input), Program.texts(input).contains("上证指数") && Program.texts(input).contains("平安银行"));
		query(input, "999999");
		host.follow(1500, 20000);
		assertTrue(Host.texts(Host.dialog().getWindow().getDecorView()).contains("没有找到匹配的股票"));
		Host.dialog().dismiss();
		query(input, "601398");
		Activity detail = host.follow(2500, 20000);
		assertTrue(Program.texts(detail).startsWith("[工商银行(601398)"));
	}

	/** "个股查询" opens the keyboard for the stock test (type 1); one match opens the test. */
	@Test
	public void stockTestSearch() throws Exception {
		MainActivity main = Program.login(host, null, null);
		InputActivity input = (InputActivity) Program.open(host, main, "实时行情", "个股查询");
		query(input, "000002");
		Activity test = host.follow(2500, 20000);
		assertEquals(StockTestActivity.class, test.getClass());
		assertTrue(Program.texts(test), Program.texts(test).contains("万科A"));
	}

	/** Add-alert mode (type 4) from the alert screen: the pick hands name, price and limits to the alert form. */
	@Test
	public void alertStockPick() throws Exception {
		MainActivity main = Program.login(host, "13800000001", "111111");
		Activity alerts = Program.open(host, main, "实时行情", "我的预警");
		alerts.findViewById(R.id.hq_alert_edit_btn_add).performClick();
		Host.dialog().findViewById(R.id.hq_my_stock_add_alert_edit_stock).performClick();
		InputActivity input = (InputActivity) host.follow(1500, 20000);
		query(input, "600000");
		host.follow(2500, 20000);
		assertTrue(input.isFinishing());
		((MyAlertEditActivity) alerts).onRestart(); // the host brings the alert screen back
		host.follow(500, 5000);
		String form = Host.texts(Host.dialog().getWindow().getDecorView()).toString();
		assertTrue(form, form.contains("浦发银行") && form.contains("涨停：11.28"));
	}
}

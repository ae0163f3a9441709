package com.belvolor.stock.activity.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import com.belvolor.stock.activity.Host;
import com.belvolor.stock.activity.MainActivity;
import com.belvolor.stock.activity.MyStockListActivity;
import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.Session;
import com.belvolor.stock.activity.WelcomActivity;

/** The home-screen widget: its own login, ZXG_MINI quotes, the ticker, its rows, the login broadcast. */
@RunWith(RobolectricTestRunner.class)
public class AppWidgetTest {
	private Host host;
	private ShadowAppWidgetManager widgets;
	private int id;

	@Before
	public void setUp() throws Exception {
		Session.fresh();
		host = new Host();
		widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
	}

	@After
	public void tearDown() {
		Session.fresh();
		host.server.stop();
	}

	private String text(int viewId) {
		return ((TextView) widgets.getViewFor(id).findViewById(viewId)).getText().toString();
	}

	/** Waits until the widget's ticker line shows text that contains part (the widget also refreshes every 12 s). */
	private void waitFor(String part) throws Exception {
		for (int i = 0; i < 400 && !text(R.id.textView7).contains(part); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(text(R.id.textView7), text(R.id.textView7).contains(part));
	}

	private Intent click(int viewId) {
		View v = widgets.getViewFor(id).findViewById(viewId);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void quotesTickerRowsAndLoginBroadcast() throws Exception {
		id = widgets.createWidget(AppWidget.class, R.layout.widget);
		waitFor("浦发银行");
		assertEquals("上证指数", text(R.id.textView1_2));
		assertEquals("3439.51", text(R.id.textView2));
		assertEquals("深证成指", text(R.id.textView4_2));
		assertEquals("-121.18", text(R.id.textView6_1));

		Intent row = click(R.id.linearLayout1);
		assertEquals(MyStockListActivity.class.getName(), row.getComponent().getClassName());
		assertEquals("上证指数", row.getStringExtra("stockName1"));
		assertEquals(1, row.getIntExtra("stockCode1", -1));
		Intent ticker = click(R.id.textView7);
		assertEquals(MainActivity.class.getName(), ticker.getComponent().getClassName());
		assertEquals("hqzb", ticker.getStringExtra(MainActivity.TAG_LaunchToWhichChannel));

		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent("com.belvolor.stock.login.broadcast").putExtra(MainActivity.logInfor, false));
		waitFor("请点击此处进行登录");
		Intent login = click(R.id.textView7);
		assertEquals(WelcomActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(AppWidget.CLICK_NAME_ACTION4, login.getAction());

		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent("com.belvolor.stock.login.broadcast").putExtra(MainActivity.logInfor, true));
		waitFor("浦发银行");
	}
}

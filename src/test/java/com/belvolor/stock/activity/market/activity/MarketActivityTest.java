package com.belvolor.stock.activity.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.belvolor.stock.activity.Host;
import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.activity.BaseActivity;
import com.belvolor.stock.activity.activity.MainActivity;
import com.belvolor.stock.activity.market.model.tag.HolderTag;
import com.belvolor.stock.activity.custom.view.DetailView;
import com.belvolor.stock.activity.custom.view.HandicapView;
import com.belvolor.stock.activity.custom.view.KLineView;
import com.belvolor.stock.activity.custom.view.TimeLineView;
import com.belvolor.stock.activity.model.calculator.TimeLineViewCalculator;
import com.belvolor.stock.activity.market.model.MarketModel;
import com.belvolor.stock.activity.market.service.impl.MarketData;
import com.belvolor.stock.activity.user.activity.LoadingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * A stock's detail screen reached from my stocks: time line, K line, handicap, ticks, my-stock
 * toggle and alert.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketActivityTest {
	private static final String[] MENUS = { "zjbb", "wdzx", "sshq", "xwzx", "ggzd", "xg", "zysj", "yhzx" };
	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host();
	}

	@After
	public void tearDown() {
		host.server.stop();
	}

	/** Logs in with the stored account and opens the hub's menu and its row. */
	public static Activity open(Host host, String telephone, String password, String menu, int row) throws Exception {
		return open(host, hub(host, telephone, password), menu, row);
	}

	public static MainActivity hub(Host host, String telephone, String password) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("authenticationconfiguration", Context.MODE_PRIVATE).edit()
				.putString("telephone", telephone).putString("pwd", password).commit();
		host.launch(new Intent(app, LoadingActivity.class));
		long end = System.currentTimeMillis() + 20000;
		while (!(host.follow(1500, 20000) instanceof MainActivity) && System.currentTimeMillis() < end) {
		}
		Host.dialog().dismiss();
		return (MainActivity) host.current();
	}

	/** Waits for the screen that the program starts next and follows it. */
	public static Activity next(Host host) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		return host.follow(1500, 20000);
	}

	/** Opens the hub's menu and its row; returns the screen it opens. */
	public static Activity open(Host host, MainActivity main, String menu, int row) throws Exception {
		click(main, menu, row);
		return next(host);
	}

	/** Selects the hub's menu and clicks its row. */
	public static void click(MainActivity main, String menu, int row) throws Exception {
		Gallery gallery = (Gallery) main.findViewById(R.id.main_menu);
		int position = Integer.MAX_VALUE / 2 - 7 + Arrays.asList(MENUS).indexOf(menu);
		gallery.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		if (!menu.equals(main.getSelectedItemId())) {
			main.onItemSelected(gallery, gallery.getSelectedView(), position, position);
		}
		final ListView list = main.getLv();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getChildCount() > 0;
			}
		});
		list.performItemClick(list.getChildAt(row), row, row);
	}

	public static void await(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		boolean ok;
		while (!(ok = done.call()) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(ok);
	}

	/** the first clickable row of a MarketListView under v */
	public static View row(View v) {
		if (v.getTag() instanceof HolderTag && ((HolderTag) v.getTag()).getMarket() != null) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View r = row(((ViewGroup) v).getChildAt(i));
				if (r != null) return r;
			}
		}
		return null;
	}

	/** Draws the window as a device does, through the parents; whether the view's area shows more than black. */
	private static boolean drawn(Activity a, int id) {
		Bitmap window = Host.picture(a.getWindow().getDecorView(), View.MeasureSpec.EXACTLY);
		View v = a.findViewById(id);
		int[] at = new int[2];
		v.getLocationInWindow(at);
		for (int x = at[0]; x < at[0] + v.getWidth(); x++) {
			for (int y = at[1]; y < at[1] + v.getHeight(); y++) {
				if (window.getPixel(x, y) != 0xFF000000) return true;
			}
		}
		return false;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void detailShowsEachViewOfTheStock() throws Exception {
		Activity list = open(host, "13900000001", "111111", "sshq", 0);
		assertTrue(list instanceof MyStockListActivity);
		row(list.getWindow().getDecorView()).performClick();
		final MarketActivity detail = (MarketActivity) next(host);
		assertEquals("浦发银行(600000)", ((TextView) detail.findViewById(R.id.main_title_left)).getText().toString());
		assertEquals(242, detail.getIntent().getParcelableArrayListExtra("timelinekey").size());
		assertEquals("0,浦发银行,600000;", PreferenceManager.getDefaultSharedPreferences(detail).getString("historyView", ""));
		TimeLineViewCalculator range = new TimeLineViewCalculator((TimeLineView) detail.findViewById(R.id.minute_line_minuteline_view),
				detail.getIntent().<MarketModel>getParcelableArrayListExtra("timelinekey"));
		range.findMostValues();
		assertEquals(10780, range.getMvmMostValues().getMaxPrice());
		assertEquals(10190, range.getMvmMostValues().getMinPrice());
		assertTrue(drawn(detail, R.id.minute_line_minuteline_view));

		detail.findViewById(R.id.minute_line_btn_kline).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return MarketData.getKLineMarketList("D1") != null;
			}
		});
		assertEquals(110, MarketData.getKLineMarketList("D1").size());
		assertEquals(10780, ((MarketModel) MarketData.getKLineMarketList("D1").get(109)).getNewPrice());
		detail.onOptionsItemSelected(new RoboMenuItem(R.id.xd));
		ListView adjustments = ((AlertDialog) Host.dialog()).getListView();
		adjustments.performItemClick(adjustments.getChildAt(0), 0, 0);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return MarketData.fuQuanData != null && MarketData.shxData != null;
			}
		});
		assertEquals(0, KLineView.fuQuanType);
		assertEquals(20260720, MarketData.fuQuanData.metaDatas.get(0).fqdate);
		assertEquals(110, MarketData.ddeData.ddeDatas.length);
		assertEquals(110, MarketData.zlxData.values.length);
		assertTrue(drawn(detail, R.id.minute_line_kline_view));
		KLineView kLine = (KLineView) detail.findViewById(R.id.minute_line_kline_view);
		kLine.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		kLine.layout(0, 0, 480, 600);
		for (int index = 0; index < 16; index++) {
			kLine.setTechnicalIndex(index);
			kLine.draw(new Canvas(Bitmap.createBitmap(480, 600, Bitmap.Config.ARGB_8888)));
		}
		detail.onOptionsItemSelected(new RoboMenuItem(R.id.kline_cycle));
		ListView cycles = ((AlertDialog) Host.dialog()).getListView();
		cycles.performItemClick(null, 0, 0);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return MarketData.getKLineMarketList("M5") != null;
			}
		});
		assertEquals(48, MarketData.getKLineMarketList("M5").size());

		detail.findViewById(R.id.minute_line_btn_handicap).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				TextView price = ((HandicapView) detail.findViewById(R.id.handicapview)).getTv_nowprice();
				return price != null && price.getText().length() > 0;
			}
		});
		HandicapView handicap = (HandicapView) detail.findViewById(R.id.handicapview);
		assertEquals("10.78", handicap.getTv_nowprice().getText().toString());
		assertEquals("10.79", handicap.getTv_sell_quotation1().getText().toString());
		assertEquals("10.25", handicap.getTv_lastreceive().getText().toString());
		assertEquals("0", handicap.getTv_inner_disk().getText().toString()); // a rising day: 内盘 + 外盘 is the day's 总手
		assertEquals(handicap.getTv_in_hand().getText().toString(), handicap.getTv_outer_disk().getText().toString());
		drawn(detail, R.id.handicapview); // lays the window out: the levels span it and the values show below them
		int[] at = new int[2];
		handicap.getTv_sell_principal_amount1().getLocationInWindow(at);
		assertTrue(at[0] + handicap.getTv_sell_principal_amount1().getWidth() > 400);
		assertTrue(handicap.getTv_outer_disk().isShown() && handicap.getTv_outer_disk().getHeight() > 0);

		detail.findViewById(R.id.minute_line_btn_detail).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				ListView ticks = ((DetailView) detail.findViewById(R.id.detailview)).getLvDetail();
				return ticks != null && ticks.getAdapter() != null && ticks.getAdapter().getCount() == 50;
			}
		});

		detail.onContextItemSelected(new RoboMenuItem(MarketActivity.MY_STOCK_ID));
		assertEquals(1, BaseActivity.user.getMyStockList().size());
		detail.onContextItemSelected(new RoboMenuItem(MarketActivity.MY_STOCK_ID));
		await(new Callable<Boolean>() {
			public Boolean call() {
				return BaseActivity.user.getMyStockList().size() == 2;
			}
		});
		detail.onContextItemSelected(new RoboMenuItem(MarketActivity.MY_WARNING_ID));
		Intent alert = shadowOf(detail).getNextStartedActivity();
		assertEquals(MyAlertActivity.class.getName(), alert.getComponent().getClassName());
		assertEquals(600000, ((MarketModel) alert.getParcelableExtra("model")).getStockCode());
	}

	@Test
	public void openedStockHeadsTheHistory() throws Exception {
		MainActivity main = hub(host, "13900000001", "111111");
		PreferenceManager.getDefaultSharedPreferences(main).edit().putString("historyView", "1,万科A,000002;0,招商银行,600036;").commit();
		row(open(host, main, "sshq", 0).getWindow().getDecorView()).performClick();
		next(host);
		assertEquals("0,浦发银行,600000;1,万科A,000002;0,招商银行,600036;",
				PreferenceManager.getDefaultSharedPreferences(main).getString("historyView", ""));
	}

	@Test
	public void widgetScreensOpenTheirStock() throws Exception {
		MainActivity main = hub(host, "13900000001", "111111");
		host.launch(new Intent(main, EmptyActivity.class).putExtra("type", "widget").putExtra("leftWidgetStockName", " 万科A ")
				.putExtra("leftWidgetStockCode", "2").putExtra("leftWidgetMarketType", "1"));
		Activity left = next(host);
		assertEquals("万科A(000002)", ((TextView) left.findViewById(R.id.main_title_left)).getText().toString());
		host.launch(new Intent(main, Empty2Activity.class).putExtra("type", "widget").putExtra("rightWidgetStockName", "上证指数")
				.putExtra("rightWidgetStockCode", "000001").putExtra("rightWidgetMarketType", "0"));
		Activity right = next(host);
		assertTrue(right instanceof MarketActivity);
		assertEquals("上证指数(000001)", ((TextView) right.findViewById(R.id.main_title_left)).getText().toString());
		assertEquals(right.getString(R.string.minute_line_btn_information), ((TextView) right.findViewById(R.id.minute_line_btn_more)).getText());
	}
}

package com.belvolor.stock.activity.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;

import com.belvolor.stock.activity.Host;
import com.belvolor.stock.activity.MarketHub;
import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.activity.MainActivity;
import com.belvolor.stock.activity.appwidget.AppWidget;
import com.belvolor.stock.activity.custom.view.KLineView;
import com.belvolor.stock.activity.market.activity.MarketActivity;
import com.belvolor.stock.activity.market.model.MarketModel;
import com.belvolor.stock.activity.market.service.impl.MarketServiceImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;

/**
 * The hub's exit dialog: cancel keeps the hub; with the app's widget on the home screen, confirm
 * closes only the hub so that the process stays for the widget.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateDialogFactoryTest {
	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host();
	}

	@After
	public void tearDown() {
		host.server.stop();
	}

	@Test
	public void exitDialogKeepsTheProcessForThePlacedWidget() throws Exception {
		MainActivity main = MarketHub.login(host, "13900000001", "111111");
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(Host.texts(Host.dialog().getWindow().getDecorView()).contains("是否要退出示例行情"));
		((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Host.dialog() == null);
		assertFalse(main.isFinishing());

		AppWidgetManager widgets = AppWidgetManager.getInstance(main);
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = new ComponentName(main, AppWidget.class);
		shadowOf(widgets).addInstalledProvider(info);
		shadowOf(widgets).setAllowedToBindAppWidgets(true);
		widgets.bindAppWidgetIdIfAllowed(3, info.provider);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	/** shows the dialog that the screen's menu item opens and picks row */
	private static void choose(MarketActivity market, int menuItem, int row) {
		market.onOptionsItemSelected(new RoboMenuItem(menuItem));
		ListView rows = ((AlertDialog) Host.dialog()).getListView();
		rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void chartDialogsSetTheStockScreensModes() throws Exception {
		MarketHub.login(host, "13900000001", "111111");
		MarketServiceImpl.setOnItemClickedMarketModel(new MarketModel((byte) 1, 600000, "浦发银行"));
		ArrayList<MarketModel> minutes = new ArrayList<MarketModel>();
		minutes.add(new MarketModel((byte) 1, 600000, "浦发银行"));
		MarketActivity market = (MarketActivity) host.launch(new Intent(RuntimeEnvironment.getApplication(), MarketActivity.class)
				.putExtra("layoutID", R.layout.market_detail).putParcelableArrayListExtra("timelinekey", minutes));
		MarketActivity.minuteTimeHeadMarketModel = minutes.get(0);
		choose(market, R.id.choice_index, 1);
		assertEquals(2, market.getMarketLayoutProcessor().getTimeLineView().getMinuteTimeType());

		market.findViewById(R.id.minute_line_btn_kline).performClick();
		KLineView kLine = (KLineView) market.findViewById(R.id.minute_line_kline_view);
		choose(market, R.id.technical_index, 2);
		assertEquals(2, kLine.getTechnicalIndex());
		choose(market, R.id.l2_index, 1);
		assertEquals(7, kLine.getTechnicalIndex());
		choose(market, R.id.xd, 0);
		assertEquals(0, kLine.getFuQuanType());
		assertEquals("(前复权)", KLineView.kLineRehabilitationLabel);
		choose(market, R.id.kline_cycle, 5);
		assertEquals("周线", KLineView.kLineCycleLabel);
		assertEquals(2, kLine.getFuQuanType());
		assertEquals(5, KLineView.klineCycleIndex);
	}
}

package com.belvolor.stock.activity.factory;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;

import com.belvolor.stock.activity.Host;
import com.belvolor.stock.activity.MarketHub;
import com.belvolor.stock.activity.activity.MainActivity;
import com.belvolor.stock.activity.appwidget.AppWidget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}

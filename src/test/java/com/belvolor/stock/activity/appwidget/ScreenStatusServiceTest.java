package com.belvolor.stock.activity.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.belvolor.stock.activity.Host;
import com.belvolor.stock.activity.MarketHub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The services the hub starts: the screen's state pauses the widget's updates, and the widget is
 * asked to update after the login.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenStatusServiceTest {
	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host();
	}

	@After
	public void tearDown() {
		host.server.stop();
	}

	private static void broadcast(String action) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void hubStartsTheScreenAndWidgetServices() throws Exception {
		MarketHub.login(host, "13900000001", "111111");
		Application app = RuntimeEnvironment.getApplication();
		assertEquals(ScreenStatusService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(AppWidgetService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		ServiceController<ScreenStatusService> screen = Robolectric.buildService(ScreenStatusService.class).create();
		broadcast(Intent.ACTION_SCREEN_OFF);
		assertFalse(AppWidget.isUpdate);
		broadcast(Intent.ACTION_SCREEN_ON);
		assertTrue(AppWidget.isUpdate);
		screen.destroy();
		broadcast(Intent.ACTION_SCREEN_OFF);
		assertTrue(AppWidget.isUpdate);

		for (BroadcastReceiver r : shadowOf(app).getReceiversForIntent(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE))) {
			app.unregisterReceiver(r); // the update is only recorded: no widget refresh thread
		}
		AppWidgetManager widgets = AppWidgetManager.getInstance(app);
		shadowOf(widgets).setAllowedToBindAppWidgets(true);
		widgets.bindAppWidgetIdIfAllowed(7, new ComponentName(app, AppWidget.class));
		Robolectric.buildService(AppWidgetService.class).create().startCommand(0, 1);
		Intent update = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, update.getAction());
		assertEquals(7, update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)[0]);
	}
}

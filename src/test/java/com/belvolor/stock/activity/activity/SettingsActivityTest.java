package com.belvolor.stock.activity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.belvolor.stock.activity.Host;
import com.belvolor.stock.activity.MarketHub;
import com.belvolor.stock.activity.common.tools.Constants;
import com.belvolor.stock.activity.service.MessageService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/**
 * The market version's settings, opened from the hub's menu: refresh, orientation, the push
 * service and its channels, kept in the default preferences that the rest of the program reads.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host();
	}

	@After
	public void tearDown() {
		host.server.stop();
	}

	private SettingsActivity open(String telephone, String password) throws Exception {
		MainActivity main = MarketHub.login(host, telephone, password);
		main.onOptionsItemSelected(new RoboMenuItem(com.belvolor.stock.activity.R.id.news_info_system_settings));
		return (SettingsActivity) host.launch(MarketHub.nextStarted(main));
	}

	private static void click(SettingsActivity settings, String key) {
		settings.findPreference(key).performClick(settings.getPreferenceScreen());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** the push channels' dialog: its rows' checks, after toggling row toggle (-1: none) and saving */
	private static String savePushChannels(SettingsActivity settings, int toggle) {
		settings.onPreferenceClick(null);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) Host.dialog();
		ListView rows = dialog.getListView();
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			shown.append(rows.getAdapter().getItem(i)).append(rows.isItemChecked(i) ? "+" : "-");
		}
		if (toggle >= 0) {
			rows.performItemClick(rows.getAdapter().getView(toggle, null, rows), toggle, toggle);
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shown.toString();
	}

	@Test
	public void settingsAreKeptAndStartTheirServices() throws Exception {
		SettingsActivity settings = open("13900000001", "111111");
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

		click(settings, SettingsActivity.KEY_autoRefresh);
		assertFalse(((CheckBoxPreference) settings.findPreference(SettingsActivity.KEY_autoRefresh)).isChecked());
		assertEquals(-1, Constants.autoRefreshTime);
		assertFalse(prefs.getBoolean(SettingsActivity.KEY_autoRefresh, true));
		click(settings, SettingsActivity.KEY_autoRefresh);
		assertEquals(6000, Constants.autoRefreshTime);

		click(settings, SettingsActivity.KEY_autoScreen);
		assertEquals("false", prefs.getString(SettingsActivity.SCREEN_SWITCH, ""));
		assertEquals(SettingsActivity.SCREEN_STATUS, settings.getRequestedOrientation());
		assertTrue(SettingsActivity.SCREEN_STATUS == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				|| SettingsActivity.SCREEN_STATUS == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		click(settings, SettingsActivity.KEY_autoScreen);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, settings.getRequestedOrientation());

		shadowOf(app).clearStartedServices();
		click(settings, SettingsActivity.SWITCH_NOTIFICATION);
		assertEquals(MessageService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(prefs.getBoolean(SettingsActivity.SWITCH_NOTIFICATION, false));
		click(settings, SettingsActivity.SWITCH_NOTIFICATION);
		assertEquals(MessageService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

		assertEquals("我的资讯+我的信箱+财经内参+", savePushChannels(settings, 1));
		assertEquals("true,false,true", prefs.getString(SettingsActivity.PUSH_CHANNELS, ""));
	}

	@Test
	public void visitorsChooseTwoChannelsAndKeepTheThird() throws Exception {
		SettingsActivity settings = open("", "");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
		prefs.edit().putString(SettingsActivity.PUSH_CHANNELS, "true,true,false").commit();
		assertEquals("我的资讯+我的信箱+", savePushChannels(settings, 0));
		assertEquals("false,true,false", prefs.getString(SettingsActivity.PUSH_CHANNELS, ""));
	}
}

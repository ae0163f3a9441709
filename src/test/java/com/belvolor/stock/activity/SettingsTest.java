package com.belvolor.stock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.belvolor.stock.model.Config;
import com.belvolor.stock.model.epg.M_Channel;

/** Settings opened from the main menu change what the main screen shows. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private Host host;

	@Before
	public void setUp() throws Exception {
		Session.fresh();
		host = new Host();
	}

	@After
	public void tearDown() {
		host.server.stop();
	}

	private static Preference find(PreferenceGroup group, String title) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference p = group.getPreference(i);
			if (title.equals(String.valueOf(p.getTitle()))) return p;
			if (p instanceof PreferenceGroup && find((PreferenceGroup) p, title) != null) return find((PreferenceGroup) p, title);
		}
		return null;
	}

	@Test
	public void hiddenChannelNewsCountAndRotation() throws Exception {
		MainActivity main = Session.login(host, null, null);
		shadowOf(main).clickMenuItem(2);
		PreferenceActivity settings = Session.await(host, SettingsActivity.class);
		PreferenceGroup root = settings.getPreferenceScreen();

		Preference channels = find(root, "频道设置");
		channels.getOnPreferenceClickListener().onPreferenceClick(channels);
		AlertDialog dialog = (AlertDialog) Host.dialog();
		ListView names = dialog.getListView();
		for (int i = 0; i < names.getAdapter().getCount(); i++) {
			if ("财经要闻".equals(names.getAdapter().getItem(i).toString())) {
				names.performItemClick(names.getAdapter().getView(i, null, names), i, i);
			}
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		ListPreference count = (ListPreference) find(root, "频道存储资讯数量");
		count.getOnPreferenceChangeListener().onPreferenceChange(count, "20");
		assertEquals("（20条）", count.getSummary());
		CheckBoxPreference rotate = (CheckBoxPreference) find(root, "自动横屏");
		rotate.getOnPreferenceChangeListener().onPreferenceChange(rotate, false);

		main.onRestart();
		for (M_Channel c : MainActivity.epg.getShowChannels()) {
			assertFalse(c.name, "cjyw".equals(c.engname));
		}
		assertEquals(20, Config.zixunCount);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR, main.getRequestedOrientation());
		// kept for the next start
		SettingsActivity.hideChannelNames = null;
		SettingsActivity.initSettings(main);
		assertEquals("cjyw", SettingsActivity.hideChannelNames[0]);
	}
}

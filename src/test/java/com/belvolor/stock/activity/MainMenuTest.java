package com.belvolor.stock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.belvolor.stock.activity.appwidget.AppWidget;

/** The main screen's server notice and its menu: recommend by SMS, quit. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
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

	private static String dialog() {
		return Host.texts(Host.dialog().getWindow().getDecorView()).toString();
	}

	@Test
	public void noticeThenRecommendBySms() throws Exception {
		MainActivity main = Session.login(host, "13800000004", "444444");
		assertTrue(dialog(), dialog().contains("系统将于今晚22:00至23:00维护"));
		AccountsTest.confirm();
		shadowOf(main).clickMenuItem(3);
		assertTrue(dialog(), dialog().contains("推荐你使用手机炒股软件"));
		AccountsTest.confirm();
		Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals(main.getString(R.string.main_recommend_string), sms.getStringExtra("sms_body"));
	}

	@Test
	public void backAsksThenQuitLogsOut() throws Exception {
		MainActivity main = Session.login(host, null, null);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(dialog(), dialog().contains("确定退出吗？"));
		AccountsTest.confirm();
		assertTrue(main.isFinishing());
		assertFalse(AppWidget.isLogin);
	}
}

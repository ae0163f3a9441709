package com.belvolor.stock.activity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.belvolor.stock.activity.Host;
import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.custom.view.ShareDialog;
import com.belvolor.stock.activity.info.activity.FinancialReportDetailActivity;
import com.belvolor.stock.activity.info.activity.NewsInfoListActivity;
import com.belvolor.stock.activity.user.activity.ChangeAccountActivity;
import com.belvolor.stock.activity.user.activity.LoadingActivity;
import com.belvolor.stock.activity.user.activity.LoadingActivityTest;
import com.belvolor.stock.activity.user.activity.UserCenterDetailActvitiy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The market version's hub: the gallery's menus, their lists and the services behind their rows,
 * the options menu, and the visitor's inline login on zysj.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/** gallery order of the stand-in's menu, index 0 at Integer.MAX_VALUE / 2 - 7 */
	private static final String[] MENUS = { "zjbb", "wdzx", "sshq", "xwzx", "ggzd", "xg", "zysj", "yhzx" };
	private Host host;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		host = new Host();
	}

	@After
	public void tearDown() {
		host.server.stop();
	}

	private void login(String telephone, String password) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("authenticationconfiguration", Context.MODE_PRIVATE).edit()
				.putString("telephone", telephone).putString("pwd", password).commit();
		host.launch(new Intent(app, LoadingActivity.class));
		main = (MainActivity) host.follow(1500, 20000);
		Host.dialog().dismiss();
	}

	private void await(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		boolean ok;
		while (!(ok = done.call()) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(ok);
	}

	private void select(String menu) throws Exception {
		Gallery gallery = (Gallery) main.findViewById(R.id.main_menu);
		int position = Integer.MAX_VALUE / 2 - 7 + java.util.Arrays.asList(MENUS).indexOf(menu);
		gallery.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		if (!menu.equals(main.getSelectedItemId())) {
			main.onItemSelected(gallery, gallery.getSelectedView(), position, position);
		}
		assertEquals(menu, main.getSelectedItemId());
	}

	private static int count(final ListView list) {
		return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	private Intent nextStarted() throws Exception {
		final Intent[] next = new Intent[1];
		await(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(main).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	private void clickRow(int row) {
		ListView list = main.getLv();
		list.performItemClick(list.getChildAt(row), row, row);
	}

	@Test
	public void eachMenuShowsItsList() throws Exception {
		login("13900000001", "111111");
		int[] rows = { -1, -1, 7, 4, -1, 4, 5, 7 };
		for (int i = 0; i < MENUS.length; i++) {
			select(MENUS[i]);
			final int expected = rows[i];
			if (expected > 0) {
				await(new Callable<Boolean>() {
					public Boolean call() {
						return count(main.getLv()) == expected;
					}
				});
			}
		}
		select("zjbb");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return count(main.getFinancialReportListView()) == 2;
			}
		});
		assertEquals(main.getString(R.string.not_read) + "2/2", ((TextView) main.findViewById(R.id.main_title_mid)).getText().toString());
		select("wdzx");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return count(main.getFinancialReportListView()) == 3;
			}
		});
		select("ggzd");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return count(main.getStockDiagnosisListView()) == 3;
			}
		});
	}

	@Test
	public void rowsGoThroughTheServiceTheirMenuPicks() throws Exception {
		login("", "");
		select("sshq");
		clickRow(1);
		Intent alert = nextStarted();
		assertEquals(ChangeAccountActivity.class.getName(), alert.getComponent().getClassName());
		assertEquals("我的预警", alert.getStringExtra("type"));

		select("xwzx");
		clickRow(0);
		Intent news = nextStarted();
		assertEquals(NewsInfoListActivity.class.getName(), news.getComponent().getClassName());
		assertEquals(2, news.getParcelableArrayListExtra("newsInfoList").size());

		select("yhzx");
		clickRow(5);
		Intent detail = nextStarted();
		assertEquals(UserCenterDetailActvitiy.class.getName(), detail.getComponent().getClassName());
		assertTrue(detail.getStringExtra("userCenterDetail").startsWith("注册用户免费使用"));
	}

	@Test
	public void openedReportsStayRead() throws Exception {
		login("13900000001", "111111");
		select("zjbb");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return count(main.getFinancialReportListView()) == 2;
			}
		});
		ListView reports = main.getFinancialReportListView();
		reports.performItemClick(reports.getAdapter().getView(1, null, reports), 1, 1);
		Intent detail = nextStarted();
		assertEquals(FinancialReportDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("证金持仓变动月报", detail.getStringExtra("title"));
		TextView title = (TextView) main.findViewById(R.id.main_title_mid);
		assertEquals(main.getString(R.string.not_read) + "1/2", title.getText().toString());
		select("sshq");
		select("zjbb");
		assertEquals(main.getString(R.string.not_read) + "1/2", title.getText().toString());
	}

	@Test
	public void staleTokenSendsTheUserToLogin() throws Exception {
		login("13900000001", "111111");
		BaseActivity.user.setUserToken("stale");
		select("zjbb");
		Intent relogin = nextStarted();
		assertEquals(ChangeAccountActivity.class.getName(), relogin.getComponent().getClassName());
		assertEquals("main_login", relogin.getStringExtra("type"));
		assertEquals(main.getString(R.string.login_to_server_sso_error), LoadingActivityTest.toastText());
	}

	@Test
	public void optionsMenu() throws Exception {
		login("13900000001", "111111");
		select("zjbb");
		main.onOptionsItemSelected(new RoboMenuItem(R.id.news_info_refresh_data));
		await(new Callable<Boolean>() {
			public Boolean call() {
				return host.server.market().requests.lastIndexOf("/epg/hqList.do") > host.server.market().requests.indexOf("/epg/hqList.do");
			}
		});
		main.onOptionsItemSelected(new RoboMenuItem(R.id.news_info_recommend_friends));
		assertTrue(Host.dialog() instanceof ShareDialog);
		Host.dialog().findViewById(R.id.sms_share).performClick();
		assertEquals(Intent.ACTION_SENDTO, nextStarted().getAction());
		Host.dialog().dismiss();

		main.onOptionsItemSelected(new RoboMenuItem(R.id.news_info_realtime_data));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("sshq", main.getSelectedItemId());

		main.onOptionsItemSelected(new RoboMenuItem(R.id.news_info_system_settings));
		assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
		main.onOptionsItemSelected(new RoboMenuItem(R.id.news_info_exit_system));
		assertTrue(main.isFinishing());
	}

	@Test
	public void visitorLogsInOnZysj() throws Exception {
		login("", "");
		select("zysj");
		View login = main.findViewById(R.id.login_btn_login);
		assertNotNull(login);
		login.performClick();
		assertTrue(Host.texts(Host.dialog().getWindow().getDecorView()).contains(main.getString(R.string.registry_hint_number_hint)));
		Host.dialog().dismiss();

		((EditText) main.findViewById(R.id.login_input_number)).setText("13900000001");
		login.performClick();
		assertTrue(Host.texts(Host.dialog().getWindow().getDecorView()).contains(main.getString(R.string.login_password_hint)));
		Host.dialog().dismiss();

		((EditText) main.findViewById(R.id.login_input_password)).setText("000000");
		login.performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		assertEquals(main.getString(R.string.login_to_server_username_pwd_error), LoadingActivityTest.toastText());
		assertEquals("1", BaseActivity.user.getRole());

		((EditText) main.findViewById(R.id.login_input_password)).setText("111111");
		login.performClick();
		Intent back = nextStarted();
		assertEquals("login_windata", back.getStringExtra("type"));
		assertEquals("2", BaseActivity.user.getRole());
		main.onNewIntent(back);
		main.onResume();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return count(main.getLv()) == 5;
			}
		});
		assertFalse(main.findViewById(R.id.login_btn_login) != null && main.findViewById(R.id.login_btn_login).isShown());
	}
}

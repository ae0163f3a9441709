package com.belvolor.stock.activity.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.Gallery;
import android.widget.TextView;

import com.belvolor.stock.activity.Host;
import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.activity.BaseActivity;
import com.belvolor.stock.activity.activity.MainActivity;
import com.belvolor.stock.activity.adapter.MenuAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The market version's start: the stored account logs in at the SMP stand-in and the hub opens
 * with the server's menu and the login's notice, update prompt or forced upgrade.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {
	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host();
	}

	@After
	public void tearDown() {
		host.server.stop();
	}

	private Activity start(String telephone, String password) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("authenticationconfiguration", Context.MODE_PRIVATE).edit()
				.putString("telephone", telephone).putString("pwd", password).commit();
		host.launch(new Intent(app, LoadingActivity.class));
		return host.follow(1500, 20000);
	}

	/** text of the latest toast (ToastUtil shows it in its own view) */
	public static String toastText() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
	}

	private static String dialogTexts() {
		return Host.dialog() == null ? "" : Host.texts(Host.dialog().getWindow().getDecorView()).toString();
	}

	@Test
	public void visitorOpensTheHubWithTheServersMenu() throws Exception {
		Activity a = start("", "");
		assertTrue(a instanceof MainActivity);
		assertEquals("1", BaseActivity.user.getRole());
		MenuAdapter menu = (MenuAdapter) ((Gallery) a.findViewById(R.id.main_menu)).getAdapter();
		assertEquals(8, menu.getSize());
		assertEquals("sshq", menu.getItem(Integer.MAX_VALUE / 2 - 5).getEngname());
		assertTrue(dialogTexts(), dialogTexts().contains("注册"));
	}

	@Test
	public void registeredUserGetsStocksAndThePurchaseNotice() throws Exception {
		Activity a = start("13900000001", "111111");
		assertTrue(a instanceof MainActivity);
		assertEquals("2", BaseActivity.user.getRole());
		assertEquals("", BaseActivity.user.getProductCodes());
		assertEquals(2, BaseActivity.user.getMyStockList().size());
		assertTrue(dialogTexts(), dialogTexts().contains(a.getString(R.string.purchase)));
	}

	@Test
	public void wrongPasswordOpensTheLoginForm() throws Exception {
		Activity a = start("13900000001", "999999");
		assertTrue(a instanceof ChangeAccountActivity);
		assertEquals("main_login", a.getIntent().getStringExtra("type"));
		assertEquals(a.getString(R.string.login_to_server_username_pwd_error), toastText());
	}

	@Test
	public void optionalUpdateIsOffered() throws Exception {
		Activity a = start("13900000002", "222222");
		assertTrue(a instanceof MainActivity);
		assertTrue(dialogTexts(), dialogTexts().contains(a.getString(R.string.new_version_published) + "2.1"));
	}

	@Test
	public void forcedUpgradeDownloadsInsteadOfTheNotice() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity a = start("13900000003", "333333");
		assertTrue(a instanceof MainActivity);
		long end = System.currentTimeMillis() + 5000;
		while (!host.server.market().requests.contains("/smp/download/stock-3.0.apk") && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertTrue(host.server.market().requests.toString(), host.server.market().requests.contains("/smp/download/stock-3.0.apk"));
		while (!a.isFinishing() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertTrue(a.isFinishing()); // after the install prompt
		assertEquals("stand-in package /smp/download/stock-3.0.apk", new String(java.nio.file.Files.readAllBytes(
				new java.io.File(Environment.getExternalStorageDirectory(), "download/HugGuCaiJing").toPath()), "UTF-8"));
		assertNull(Host.dialog());
	}
}

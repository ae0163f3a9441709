package com.belvolor.stock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.EditText;
import android.widget.ListView;

import com.belvolor.stock.activity.custom.BelvolorApp;
import com.belvolor.stock.activity.custom.CustomActivity;
import com.belvolor.stock.model.Config;
import com.belvolor.stock.model.epg.M_Channel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.util.List;

/** The main program's start, login and main screen, from the launcher on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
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

	/** Stored credentials make the next start log in as that user (Config reads them at start). */
	private void storeAccount(String phone, String password) {
		Config.savePreference(Config.KEY_phoneNumber, phone);
		Config.savePreference(Config.KEY_password, password);
		CustomActivity.isUserLogin = true;
		CustomActivity.isVistorLogin = false;
	}

	private void start() throws Exception {
		host.launch(new Intent(Intent.ACTION_MAIN).setComponent(
				new ComponentName(RuntimeEnvironment.getApplication(), WelcomActivity.class)));
		host.follow(1500, 30000);
	}

	@Test
	public void startForwardsFromWelcomeToLogin() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof BelvolorApp);
		start();
		assertTrue(host.screens.get(0) instanceof WelcomActivity);
		assertTrue(host.screens.get(1) instanceof LoginActivity);
	}

	@Test
	public void visitorLoginOpensMainWithServerChannels() throws Exception {
		start();
		assertTrue(host.current() instanceof MainActivity);
		List<String> texts = Host.texts(host.current().getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("财经要闻"));
		assertTrue(texts.contains("机构观点"));
	}

	@Test
	public void typedRightPasswordLogsInAsUserAndIsKept() throws Exception {
		CustomActivity.isUserLogin = true;
		CustomActivity.isVistorLogin = false;
		LoginActivity login = (LoginActivity) host.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
				.putExtra(WelcomActivity.USER_LOGIN, true));
		// The automatic first try with empty fields asks for the phone number.
		Host.dialog().dismiss();
		((EditText) login.findViewById(R.id.login_input_number)).setText("13800000001");
		((EditText) login.findViewById(R.id.login_input_password)).setText("111111");
		login.findViewById(R.id.login_btn_login).performClick();
		host.follow(1500, 30000);
		assertTrue(host.current() instanceof MainActivity);
		assertEquals("100001", Config.getPreference("userid", ""));
		assertEquals("13800000001", Config.getPreference(Config.KEY_phoneNumber, ""));
	}

	@Test
	public void wrongPasswordShowsAccountError() throws Exception {
		storeAccount("13800000001", "000000");
		start();
		assertTrue(host.current() instanceof LoginToServerActivity);
		assertTrue(Host.texts(Host.dialog().getWindow().getDecorView())
				.contains(host.current().getString(R.string.login_to_server_dialog_accoutnerrer)));
		// Confirming goes back to the login screen.
		((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.follow(500, 5000);
		assertTrue(host.current() instanceof LoginActivity);
	}

	@Test
	public void optionalUpdateCanBeLeftForLater() throws Exception {
		storeAccount("13800000002", "222222");
		start();
		AlertDialog dialog = (AlertDialog) Host.dialog();
		assertTrue(Host.texts(dialog.getWindow().getDecorView())
				.contains(host.current().getString(R.string.login_to_server_dialog_has_update)));
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.follow(1000, 10000);
		assertTrue(host.current() instanceof MainActivity);
	}

	@Test
	public void refusingForcedUpdateEndsTheProgram() throws Exception {
		storeAccount("13800000003", "333333");
		start();
		AlertDialog dialog = (AlertDialog) Host.dialog();
		assertTrue(Host.texts(dialog.getWindow().getDecorView())
				.contains(host.current().getString(R.string.login_to_server_dialog_haveto_update)));
		assertNull(MainActivity.epg);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void choosingChannelLoadsItsList() throws Exception {
		start();
		MainActivity main = (MainActivity) host.current();
		Gallery gallery = (Gallery) main.findViewById(R.id.main_icons);
		int pos = gallery.getSelectedItemPosition();
		while (!"jgjg".equals(((M_Channel) gallery.getItemAtPosition(pos)).engname)) pos++;
		gallery.setSelection(pos);
		shadowOf(Looper.getMainLooper()).idle();
		long end = System.currentTimeMillis() + 10000;
		ListView list = (ListView) main.findViewById(R.id.main_list);
		while (list.getAdapter().getCount() == 0 && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("机构观点", ((android.widget.TextView) main.findViewById(R.id.main_title_left)).getText().toString());
		List<String> texts = Host.texts(list);
		assertTrue(texts.toString(), texts.size() > 0);
	}
}

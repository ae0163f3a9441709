package com.belvolor.stock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.belvolor.stock.model.epg.M_EpgMenu;

import standin.BusinessServer;

/** Registration, forgotten password and change of account from the user centre. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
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

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks the view and follows; returns the shown dialog's texts, or "" */
	static String press(Host host, Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		Session.until(host, () -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		return Host.dialog() == null ? "" : Host.texts(Host.dialog().getWindow().getDecorView()).toString();
	}

	static void confirm() {
		((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void registeredUserLogsInByChangeOfAccount() throws Exception {
		MainActivity main = Session.login(host, null, null);
		Activity change = ChannelsTest.click(host, ChannelsTest.channel(main, "yhzx"), "切换账号");
		change.findViewById(R.id.login_btn_register).performClick();
		Activity register = Session.await(host, RegisterActivity.class);
		confirm(); // risk notice
		type(register, R.id.registry_input_number, "13900000009");
		assertTrue(press(host, register, R.id.registry_btn_regist).contains("提交成功"));
		BusinessServer.Account account = host.server.business().user("13900000009");
		assertNotNull(account);
		confirm();
		Session.await(host, MainActivity.class);

		change = ChannelsTest.click(host, ChannelsTest.channel((MainActivity) host.current(), "yhzx"), "切换账号");
		type(change, R.id.login_input_number, "13900000009");
		type(change, R.id.login_input_password, account.pwd);
		change.findViewById(R.id.login_btn_login).performClick();
		Session.await(host, MainActivity.class);
		assertTrue(host.screens.get(host.screens.size() - 2) instanceof UserCenterChangeAccountLoginFaild);
		assertTrue(M_EpgMenu.myAccountString, M_EpgMenu.myAccountString.contains("13900000009"));
	}

	@Test
	public void registrationFromTheLoginScreenReturnsToIt() throws Exception {
		Activity login = host.launch(new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), LoginActivity.class)));
		login.findViewById(R.id.login_btn_register).performClick();
		Activity register = Session.await(host, RegisterActivity.class);
		confirm(); // risk notice
		type(register, R.id.registry_input_number, "13900000006");
		assertTrue(press(host, register, R.id.registry_btn_regist).contains("提交成功"));
		confirm();
		Session.await(host, LoginActivity.class);
	}

	@Test
	public void wrongPasswordReturnsToChangeOfAccount() throws Exception {
		MainActivity main = Session.login(host, null, null);
		Activity change = ChannelsTest.click(host, ChannelsTest.channel(main, "yhzx"), "切换账号");
		type(change, R.id.login_input_number, "13800000001");
		type(change, R.id.login_input_password, "999999");
		change.findViewById(R.id.login_btn_login).performClick();
		Session.await(host, UserCenterChangeAccountLoginFaild.class);
		Session.until(host, () -> Host.dialog() != null);
		confirm();
		Session.await(host, UserCenterChangeAccount.class);
	}

	@Test
	public void forgottenPasswordIsSentAgain() throws Exception {
		MainActivity main = Session.login(host, null, null);
		Activity forget = ChannelsTest.click(host, ChannelsTest.channel(main, "yhzx"), "找回密码");
		type(forget, R.id.registry_input_number_forget_password, "13800000001");
		String dialog = press(host, forget, R.id.registry_btn_regist_forget_password);
		assertTrue(dialog, dialog.contains("提交成功"));
		assertEquals("111111", host.server.business().user("13800000001").pwd);
	}

	@Test
	public void forgottenPasswordWithoutNetworkSaysSo() throws Exception {
		MainActivity main = Session.login(host, null, null);
		Activity forget = ChannelsTest.click(host, ChannelsTest.channel(main, "yhzx"), "找回密码");
		host.server.stop();
		type(forget, R.id.registry_input_number_forget_password, "13800000001");
		String dialog = press(host, forget, R.id.registry_btn_regist_forget_password);
		assertTrue(dialog, dialog.contains("网络错误"));
	}

	@Test
	public void emptyNumberOrPasswordGetsTheHint() throws Exception {
		MainActivity main = Session.login(host, null, null);
		Activity change = ChannelsTest.click(host, ChannelsTest.channel(main, "yhzx"), "切换账号");
		assertTrue(press(host, change, R.id.login_btn_login).contains("请输入11位手机号码"));
		confirm();
		type(change, R.id.login_input_number, "13800000001");
		assertTrue(press(host, change, R.id.login_btn_login).contains("请输入密码"));
		confirm();
		change.findViewById(R.id.login_btn_register).performClick();
		Activity register = Session.await(host, RegisterActivity.class);
		confirm();
		assertTrue(press(host, register, R.id.registry_btn_regist).contains("请输入11位手机号码"));
	}
}

package com.belvolor.stock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.belvolor.stock.activity.custom.CustomActivity;
import com.belvolor.stock.view.custom.LoginView;

/** The visitor's detours to a user login: my alerts, and the login row of channel zysj. */
@RunWith(RobolectricTestRunner.class)
public class VisitorTest {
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

	@Test
	public void myAlertsDetourLogsInAsUser() throws Exception {
		MainActivity main = Session.login(host, null, null);
		Activity login = ChannelsTest.click(host, ChannelsTest.channel(main, "hq"), "我的预警");
		assertTrue(login instanceof LoginActivityVistor);
		assertTrue(host.screens.get(host.screens.size() - 2) instanceof WelcomeActivityVistor);
		AccountsTest.type(login, R.id.login_input_number, "13800000001");
		AccountsTest.type(login, R.id.login_input_password, "111111");
		login.findViewById(R.id.login_btn_login).performClick();
		Activity next = Session.await(host, MainActivity.class);
		assertTrue(host.screens.get(host.screens.size() - 2) instanceof LoginToServerActivityVistor);
		assertTrue(CustomActivity.isUserLogin);
		assertEquals(5, ChannelsTest.channel((MainActivity) next, "zysj").getAdapter().getCount());
	}

	@Test
	public void registrationFromTheAlertDetour() throws Exception {
		MainActivity main = Session.login(host, null, null);
		Activity login = ChannelsTest.click(host, ChannelsTest.channel(main, "hq"), "我的预警");
		login.findViewById(R.id.login_btn_register).performClick();
		Activity register = Session.await(host, RegisterActivityMyAlert.class);
		AccountsTest.confirm(); // risk notice
		AccountsTest.type(register, R.id.registry_input_number, "13900000007");
		assertTrue(AccountsTest.press(host, register, R.id.registry_btn_regist).contains("提交成功"));
		assertNotNull(host.server.business().user("13900000007"));
		AccountsTest.confirm();
		Session.await(host, LoginActivityVistor.class);
	}

	@Test
	public void loginRowOfZysj() throws Exception {
		MainActivity main = Session.login(host, null, null);
		ListView list = ChannelsTest.channel(main, "zysj");
		LoginView row = (LoginView) list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.login_btn_login).performClick();
		assertTrue(Host.texts(Host.dialog().getWindow().getDecorView()).contains("请输入11位手机号码"));
		AccountsTest.confirm();
		row.findViewById(R.id.login_btn_register).performClick();
		Activity register = Session.await(host, RegisterActivityView.class);
		AccountsTest.confirm();
		AccountsTest.type(register, R.id.registry_input_number, "13900000008");
		assertTrue(AccountsTest.press(host, register, R.id.registry_btn_regist).contains("提交成功"));

		((EditText) row.findViewById(R.id.login_input_number)).setText("13800000001");
		((EditText) row.findViewById(R.id.login_input_password)).setText("111111");
		row.findViewById(R.id.login_btn_login).performClick();
		// it logs in and goes back to the main screen, which shows the new menu
		Activity login = Session.await(host, LoginToServerActivityView.class);
		Session.until(host, () -> login.isFinishing());
		assertTrue(CustomActivity.isUserLogin);
		main.onRestart();
		assertEquals(5, ChannelsTest.channel(main, "zysj").getAdapter().getCount());
	}
}

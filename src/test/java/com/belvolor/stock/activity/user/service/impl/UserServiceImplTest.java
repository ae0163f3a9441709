package com.belvolor.stock.activity.user.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvolor.stock.activity.Host;
import com.belvolor.stock.activity.MarketHub;
import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.activity.BaseActivity;
import com.belvolor.stock.activity.activity.MainActivity;
import com.belvolor.stock.activity.user.activity.ChangeAccountActivity;
import com.belvolor.stock.activity.user.activity.LoadingActivity;
import com.belvolor.stock.activity.user.activity.LoadingActivityTest;
import com.belvolor.stock.activity.user.activity.ModPwdActivity;
import com.belvolor.stock.activity.user.activity.MyAccountActivity;
import com.belvolor.stock.activity.user.activity.UserCenterDetailActvitiy;
import com.belvolor.stock.activity.user.activity.UserForgetPwdActivity;
import com.belvolor.stock.activity.user.activity.UserPurchaseActivity;
import com.belvolor.stock.activity.user.activity.UserRegisterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The user centre (yhzx) and its account screens: register, log in, change and reset the
 * password, the account's products and their purchase, against the SMP stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserServiceImplTest {
	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host();
	}

	@After
	public void tearDown() {
		host.server.stop();
	}

	private static String dialogText() {
		return Host.texts(Host.dialog().getWindow().getDecorView()).toString();
	}

	private static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** waits for a toast with text, the toast before it cleared */
	private static void awaitToast(final String text) throws Exception {
		MarketHub.await(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null && (ShadowToast.getLatestToast().getView() == null
						? text.equals(ShadowToast.getTextOfLatestToast()) : text.equals(LoadingActivityTest.toastText()));
			}
		});
	}

	@Test
	public void visitorRegistersAndLogsIn() throws Exception {
		MainActivity main = MarketHub.login(host, "", "");
		Intent passwordChange = MarketHub.openRow(main, "yhzx", 1);
		assertEquals(ChangeAccountActivity.class.getName(), passwordChange.getComponent().getClassName());
		assertEquals("修改密码", passwordChange.getStringExtra("type"));

		UserRegisterActivity register = (UserRegisterActivity) host.launch(MarketHub.openRow(main, "yhzx", 3));
		register.findViewById(R.id.user_register_protocol).performClick();
		UserCenterDetailActvitiy protocol = (UserCenterDetailActvitiy) host.launch(MarketHub.nextStarted(register));
		assertTrue(Host.texts(protocol.getWindow().getDecorView()).toString().contains("风险协议"));
		assertTrue(((TextView) protocol.findViewById(R.id.user_center_detail)).getText().toString().startsWith("注册用户免费使用"));
		register.findViewById(R.id.registry_btn_regist).performClick();
		assertTrue(dialogText(), dialogText().contains(register.getString(R.string.registry_hint_number_hint)));
		type(register, R.id.registry_input_number, "13900000001");
		register.findViewById(R.id.registry_btn_regist).performClick();
		assertTrue(dialogText(), dialogText().contains(register.getString(R.string.protocol_not_accepted)));
		((CheckBox) register.findViewById(R.id.acceptProtocol)).setChecked(true);
		register.findViewById(R.id.registry_btn_regist).performClick();
		MarketHub.await(new Callable<Boolean>() {
			public Boolean call() {
				return Host.dialog() != null && dialogText().contains("该手机号已注册");
			}
		});
		Host.dialog().dismiss();
		type(register, R.id.registry_input_number, "13900000009");
		register.findViewById(R.id.registry_btn_regist).performClick();
		awaitToast("注册成功，密码已通过短信发送至您的手机");
		assertEquals(ChangeAccountActivity.class.getName(), MarketHub.nextStarted(register).getComponent().getClassName());

		ChangeAccountActivity login = (ChangeAccountActivity) host.launch(passwordChange);
		type(login, R.id.login_input_number, "13900000009");
		login.findViewById(R.id.login_btn_login).performClick();
		assertTrue(dialogText(), dialogText().contains(login.getString(R.string.login_password_hint)));
		Host.dialog().dismiss();
		type(login, R.id.login_input_password, host.server.market().self.sms.get("13900000009"));
		login.findViewById(R.id.login_btn_login).performClick();
		assertEquals(ModPwdActivity.class.getName(), MarketHub.nextStarted(login).getComponent().getClassName());
		assertEquals("2", BaseActivity.user.getRole());
		SharedPreferences stored = RuntimeEnvironment.getApplication()
				.getSharedPreferences("authenticationconfiguration", Context.MODE_PRIVATE);
		assertEquals("13900000009", stored.getString("telephone", ""));

		ChangeAccountActivity change = (ChangeAccountActivity) host.launch(MarketHub.openRow(main, "yhzx", 4));
		((CheckBox) ((ViewGroup) change.findViewById(R.id.user_login_relative_layout)).getChildAt(
				((ViewGroup) change.findViewById(R.id.user_login_relative_layout)).getChildCount() - 1)).setChecked(true);
		change.findViewById(R.id.login_btn_login).performClick();
		assertEquals(LoadingActivity.class.getName(), MarketHub.nextStarted(change).getComponent().getClassName());
		assertEquals("1", BaseActivity.user.getRole());
		assertEquals("", stored.getString("telephone", "-"));
	}

	@Test
	public void oneKeyRegisterNeedsAReadySim() throws Exception {
		MainActivity main = MarketHub.login(host, "", "");
		UserRegisterActivity register = (UserRegisterActivity) host.launch(MarketHub.openRow(main, "yhzx", 3));
		register.findViewById(R.id.oneKeyRegister).performClick();
		assertTrue(dialogText(), dialogText().contains(register.getString(R.string.protocol_not_accepted)));
		((CheckBox) register.findViewById(R.id.acceptProtocol)).setChecked(true);
		TelephonyManager phone = (TelephonyManager) register.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		register.findViewById(R.id.oneKeyRegister).performClick();
		assertTrue(dialogText(), dialogText().contains(register.getString(R.string.one_key_on_sim)));
		Host.dialog().dismiss();

		shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
		register.findViewById(R.id.oneKeyRegister).performClick();
		assertTrue(dialogText(), dialogText().contains("按确定发送短信ZC1001到10659000"));
	}

	@Test
	public void passwordIsChangedAndReset() throws Exception {
		MainActivity main = MarketHub.login(host, "13900000001", "111111");
		ModPwdActivity change = (ModPwdActivity) host.launch(MarketHub.openRow(main, "yhzx", 1));
		type(change, R.id.user_modify_input_number, "111111");
		type(change, R.id.user_modify_input_password, "123456");
		type(change, R.id.user_modify_confirmation_input_password, "654321");
		change.findViewById(R.id.login_btn_login).performClick();
		assertTrue(dialogText(), dialogText().contains(change.getString(R.string.mod_pwd_new_confirm_not_equal)));
		type(change, R.id.user_modify_input_number, "000000");
		type(change, R.id.user_modify_confirmation_input_password, "123456");
		change.findViewById(R.id.login_btn_login).performClick();
		MarketHub.await(new Callable<Boolean>() {
			public Boolean call() {
				return Host.dialog() != null && dialogText().contains("原密码错误");
			}
		});
		Host.dialog().dismiss();
		type(change, R.id.user_modify_input_number, "111111");
		change.findViewById(R.id.login_btn_login).performClick();
		awaitToast("密码修改成功，请重新登录");
		assertEquals(ChangeAccountActivity.class.getName(), MarketHub.nextStarted(change).getComponent().getClassName());

		UserForgetPwdActivity forgot = (UserForgetPwdActivity) host.launch(MarketHub.openRow(main, "yhzx", 2));
		type(forgot, R.id.telephoneNumber, "1390000000a");
		forgot.findViewById(R.id.getVerifyCode).performClick();
		assertTrue(dialogText(), dialogText().contains(forgot.getString(R.string.registry_hint_number_error)));
		type(forgot, R.id.telephoneNumber, "13900000001");
		forgot.findViewById(R.id.getVerifyCode).performClick();
		awaitToast("验证码已发送至您的手机");
		type(forgot, R.id.verifyCode, "000000");
		forgot.findViewById(R.id.verify).performClick();
		MarketHub.await(new Callable<Boolean>() {
			public Boolean call() {
				return Host.dialog() != null && dialogText().contains("验证码错误");
			}
		});
		Host.dialog().dismiss();
		type(forgot, R.id.verifyCode, host.server.market().self.sms.get("13900000001"));
		forgot.findViewById(R.id.verify).performClick();
		awaitToast("新密码已通过短信发送至您的手机");

		final ModPwdActivity offline = (ModPwdActivity) host.launch(MarketHub.openRow(main, "yhzx", 1));
		host.server.stop();
		type(offline, R.id.user_modify_input_number, "111111");
		type(offline, R.id.user_modify_input_password, "222222");
		type(offline, R.id.user_modify_confirmation_input_password, "222222");
		offline.findViewById(R.id.login_btn_login).performClick();
		MarketHub.await(new Callable<Boolean>() {
			public Boolean call() {
				return Host.dialog() != null && dialogText().contains(offline.getString(R.string.login_to_server_dialog_net_error));
			}
		});
	}

	@Test
	public void accountProductsAreBoughtOnlyThroughBilling() throws Exception {
		MainActivity main = MarketHub.login(host, "13900000001", "111111");
		final MyAccountActivity account = (MyAccountActivity) host.launch(MarketHub.openRow(main, "yhzx", 0));
		assertTrue(((TextView) account.findViewById(R.id.myAccount)).getText().toString().contains("注册用户"));
		final ListView products = (ListView) account.findViewById(R.id.my_product);
		MarketHub.await(new Callable<Boolean>() {
			public Boolean call() {
				return products.getAdapter() != null && products.getAdapter().getCount() == 3;
			}
		});
		TextView state = (TextView) products.getAdapter().getView(0, null, products).findViewById(R.id.win_data_volume);
		assertEquals("未开通", state.getText().toString());
		TelephonyManager phone = (TelephonyManager) account.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		state.performClick();
		assertTrue(ShadowToast.showedToast(account.getString(R.string.purchaseNOSimAlert)));
		shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
		state.performClick();

		final UserPurchaseActivity purchase = (UserPurchaseActivity) host.launch(MarketHub.nextStarted(account));
		final ListView offers = (ListView) purchase.findViewById(R.id.user_purchase_list);
		MarketHub.await(new Callable<Boolean>() {
			public Boolean call() {
				return offers.getAdapter() != null && offers.getAdapter().getCount() == 4;
			}
		});
		offers.performItemClick(null, 1, 1);
		awaitToast("购买未完成：未收到付款");
		assertEquals("2", BaseActivity.user.getRole());
		assertTrue(host.server.market().requests.contains("/smp/self/order.do"));

		new UserServiceImpl(main).getProductPurchase("http://portal.example/smp/self/productinfo.do", "用户购买", "level2");
		Intent level2 = MarketHub.nextStarted(main);
		assertEquals(UserPurchaseActivity.class.getName(), level2.getComponent().getClassName());
		assertEquals(3, ((java.util.List<?>) level2.getSerializableExtra("productInfoList")).size());
	}

	@Test
	public void paidAccountShowsItsPeriodAndOpenProducts() throws Exception {
		host.server.market().setPaid("13900000001", "2040", "2027-06-30");
		MainActivity main = MarketHub.login(host, "13900000001", "111111");
		MyAccountActivity account = (MyAccountActivity) host.launch(MarketHub.openRow(main, "yhzx", 0));
		String text = ((TextView) account.findViewById(R.id.myAccount)).getText().toString();
		assertTrue(text, text.contains("付费用户") && text.contains("2027-06-30"));
		final ListView products = (ListView) account.findViewById(R.id.my_product);
		MarketHub.await(new Callable<Boolean>() {
			public Boolean call() {
				return products.getAdapter() != null && products.getAdapter().getCount() == 3;
			}
		});
		android.view.View first = products.getAdapter().getView(0, null, products);
		assertEquals("已开通", ((TextView) first.findViewById(R.id.win_data_volume)).getText().toString());
		assertEquals("2027-06-30", ((TextView) first.findViewById(R.id.win_data_now_price)).getText().toString());
		assertEquals("未开通", ((TextView) products.getAdapter().getView(1, null, products).findViewById(R.id.win_data_volume)).getText().toString());
	}
}

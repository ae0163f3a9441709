package com.torsalio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.belvolor.stock.activity.R;
import com.torsalio.Torsalio;
import com.torsalio.model.RegisterInfo;
import com.torsalio.util.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.EsbServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityRegisterTest {

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static EsbServer.User user(EsbServer esb, String phone) {
		for (EsbServer.User u : esb.users.values()) {
			if (u.phone.equals(phone)) {
				return u;
			}
		}
		return null;
	}

	/** Phone and SMS code, then nickname and password: the user is registered and the countdown runs. */
	@Test
	public void registersWithSmsCode() throws Exception {
		final Torsalio t = new Torsalio();
		Torsalio.installConfig();
		final ActivityRegister register = (ActivityRegister) t.host.launch(t.intent(ActivityRegister.class));
		type(register, R.id.phone_text, "13900000077");
		register.findViewById(R.id.verification_btn).performClick();
		Torsalio.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(register.findViewById(R.id.verification_btn).isEnabled());
		type(register, R.id.check_code, t.esb.smsCodes.get("13900000077"));
		register.findViewById(R.id.submit_btn).performClick();
		final ActivityRegisterComplete complete = (ActivityRegisterComplete) t.host.follow(200, 3000);
		assertTrue(register.isFinishing());
		type(complete, R.id.nick_text, "  新  股民 ");
		type(complete, R.id.pass_text, "abc123");
		complete.findViewById(R.id.submit_btn).performClick();
		Torsalio.await(complete::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		EsbServer.User u = user(t.esb, "13900000077");
		assertEquals("新 股民", u.name);
		assertEquals(StringUtils.encrypt("abc123"), u.password);
	}

	/** Empty or short fields, a wrong SMS code and a taken phone get their messages and register no one. */
	@Test
	public void refusesEmptyFieldsWrongCodeAndTakenPhone() throws Exception {
		Torsalio t = new Torsalio();
		Torsalio.installConfig();
		ActivityRegister register = (ActivityRegister) t.host.launch(t.intent(ActivityRegister.class));
		register.findViewById(R.id.submit_btn).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		type(register, R.id.phone_text, "13900000001");
		register.findViewById(R.id.submit_btn).performClick();
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

		RegisterInfo info = new RegisterInfo();
		info.setPhone("13900000001");
		info.setCheckCode("111111");
		t.esb.smsCodes.put("13900000001", "222222");
		final ActivityRegisterComplete complete = (ActivityRegisterComplete) t.host.launch(
				t.intent(ActivityRegisterComplete.class).putExtra("BUNDLE_REGISTER_INFO", info));
		complete.findViewById(R.id.submit_btn).performClick();
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		type(complete, R.id.nick_text, "重名");
		type(complete, R.id.pass_text, "12345");
		complete.findViewById(R.id.submit_btn).performClick();
		assertEquals("密码长度为6-16位", ShadowToast.getTextOfLatestToast());
		type(complete, R.id.pass_text, "123456");
		complete.findViewById(R.id.submit_btn).performClick();
		Torsalio.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

		complete.registerInfo.setCheckCode("222222");
		complete.findViewById(R.id.submit_btn).performClick();
		Torsalio.await(() -> "注册失败，用户已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("注册失败，用户已存在", ShadowToast.getTextOfLatestToast());
		assertFalse(complete.isFinishing());
		assertEquals("模拟牛人", user(t.esb, "13900000001").name);
	}

	/** QQ and WeChat sign-in: the stand-ins refuse, and the screens say so. */
	@Test
	public void thirdPartySignInRefusedIsTold() throws Exception {
		Torsalio t = new Torsalio();
		Torsalio.installConfig();
		ActivityRegister register = (ActivityRegister) t.host.launch(t.intent(ActivityRegister.class));
		register.findViewById(R.id.qq_login_btn).performClick();
		assertEquals("QQ登录失败", ShadowToast.getTextOfLatestToast());
		ActivityLoginAndRegister login = (ActivityLoginAndRegister) t.host.launch(t.intent(ActivityLoginAndRegister.class));
		login.findViewById(R.id.weixin_login_btn).performClick();
		assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}
}

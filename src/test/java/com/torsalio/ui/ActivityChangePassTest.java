package com.torsalio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.belvolor.stock.activity.R;
import com.torsalio.Torsalio;
import com.torsalio.util.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.EsbServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityChangePassTest {

	/** Reset by SMS: phone and code, then the new password twice; an unknown phone is told so. */
	@Test
	public void resetsPasswordBySmsCode() throws Exception {
		Torsalio t = new Torsalio();
		Torsalio.installConfig();
		EsbServer.User user = t.esb.users.get(1002);
		String old = user.password;
		final ActivityChangePass reset = (ActivityChangePass) t.host.launch(t.intent(ActivityChangePass.class));
		ActivityRegisterTest.type(reset, R.id.phone_text, "13900000099");
		reset.findViewById(R.id.verification_btn).performClick();
		Torsalio.await(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());

		ActivityRegisterTest.type(reset, R.id.phone_text, "13900000002");
		reset.findViewById(R.id.verification_btn).performClick();
		Torsalio.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		ActivityRegisterTest.type(reset, R.id.check_code, t.esb.smsCodes.get("13900000002"));
		reset.findViewById(R.id.submit_btn).performClick();
		assertEquals(View.VISIBLE, reset.findViewById(R.id.pass_text).getVisibility());
		ActivityRegisterTest.type(reset, R.id.pass_text, "newpass1");
		ActivityRegisterTest.type(reset, R.id.pass_confirm_text, "newpass2");
		reset.findViewById(R.id.submit_btn).performClick();
		assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
		ActivityRegisterTest.type(reset, R.id.pass_confirm_text, "newpass1");
		reset.findViewById(R.id.submit_btn).performClick();
		Torsalio.await(() -> !user.password.equals(old));
		assertEquals(StringUtils.encrypt("newpass1"), user.password);
		user.password = old;
	}

	/** Change with the old password: a wrong one is refused, the right one shows the success page. */
	@Test
	public void changesPasswordGivenTheOldOne() throws Exception {
		Torsalio t = new Torsalio();
		Torsalio.installConfig();
		t.signIn(1002);
		EsbServer.User user = t.esb.users.get(1002);
		String old = user.password;
		final ActivityGetPass change = (ActivityGetPass) t.host.launch(t.intent(ActivityGetPass.class));
		ActivityRegisterTest.type(change, R.id.old_pass_text, "999999");
		ActivityRegisterTest.type(change, R.id.new_pass_text, "abcdef");
		ActivityRegisterTest.type(change, R.id.new_pass_again_text, "abcdef");
		change.findViewById(R.id.submit_btn).performClick();
		Torsalio.await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		ActivityRegisterTest.type(change, R.id.old_pass_text, "222222");
		change.findViewById(R.id.submit_btn).performClick();
		Torsalio.await(() -> change.findViewById(R.id.back_btn) != null);
		assertNotNull(change.findViewById(R.id.back_btn));
		assertEquals(StringUtils.encrypt("abcdef"), user.password);
		user.password = old;
		change.findViewById(R.id.back_btn).performClick();
		assertTrue(change.isFinishing());
	}

	/** Binding a phone: a phone of another user gets no code; a free one is bound with its code. */
	@Test
	public void bindsPhoneWithSmsCode() throws Exception {
		Torsalio t = new Torsalio();
		Torsalio.installConfig();
		t.signIn(1002);
		EsbServer.User user = t.esb.users.get(1002);
		final ActivityBindPhone bind = (ActivityBindPhone) t.host.launch(t.intent(ActivityBindPhone.class));
		ActivityRegisterTest.type(bind, R.id.phone_text, "13900000001");
		bind.findViewById(R.id.verification_btn).performClick();
		Torsalio.await(() -> "验证码发送失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("验证码发送失败", ShadowToast.getTextOfLatestToast());
		ActivityRegisterTest.type(bind, R.id.phone_text, "13900000055");
		bind.findViewById(R.id.verification_btn).performClick();
		Torsalio.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		ActivityRegisterTest.type(bind, R.id.check_code, t.esb.smsCodes.get("13900000055"));
		ActivityRegisterTest.type(bind, R.id.pass_text, "bind12");
		bind.findViewById(R.id.submit_btn).performClick();
		Torsalio.await(() -> user.password.equals(StringUtils.encrypt("bind12")));
		assertEquals("13900000055", user.phone);
		user.phone = "13900000002";
		user.password = StringUtils.encrypt("222222");
	}
}

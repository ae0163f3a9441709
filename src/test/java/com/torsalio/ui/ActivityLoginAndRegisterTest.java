package com.torsalio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.belvolor.stock.activity.R;
import com.torsalio.Torsalio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityLoginAndRegisterTest {

	private static void await(ActivityLoginAndRegister login, int toasts) throws Exception {
		for (int i = 0; i < 100 && !login.isFinishing() && ShadowToast.shownToastCount() < toasts; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	/** Phone and password: a wrong password is refused; the right one is saved and answers the caller's code. */
	@Test
	public void phoneLoginRefusesWrongPasswordAndSavesLogin() throws Exception {
		Torsalio t = new Torsalio();
		Torsalio.installConfig();
		ActivityLoginAndRegister login = (ActivityLoginAndRegister) t.host.launch(
				t.intent(ActivityLoginAndRegister.class).putExtra("BUNDLE_LOGIN_FROM_TYPE", 4097));
		((EditText) login.findViewById(R.id.phone_text)).setText("13900000001");
		((EditText) login.findViewById(R.id.pass_text)).setText("000000");
		login.findViewById(R.id.submit_btn).performClick();
		await(login, 1);
		assertFalse(login.isFinishing());
		assertEquals("手机登录失败", ShadowToast.getTextOfLatestToast());

		((EditText) login.findViewById(R.id.pass_text)).setText("111111");
		login.findViewById(R.id.submit_btn).performClick();
		await(login, 99);
		assertTrue(login.isFinishing());
		assertEquals(4097, shadowOf(login).getResultCode());
		SharedPreferences prefs = Torsalio.app().getSharedPreferences("torsalio_prefs", Context.MODE_PRIVATE);
		assertTrue(prefs.getBoolean("IS_LOGIN", false));
		assertEquals(1001, prefs.getInt("LOGIN_USERID", 0));
		assertEquals("com.torsalio.ui.ActivityRecomAttention", shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}
}

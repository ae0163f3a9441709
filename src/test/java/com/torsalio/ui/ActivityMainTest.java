package com.torsalio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belvolor.stock.activity.Host;
import com.belvolor.stock.activity.R;
import com.torsalio.Torsalio;
import com.torsalio.navigation.AccountNavigator;
import com.torsalio.service.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

	/** The guide's pages move the dot; its last page ends the guide for good and opens the main screen. */
	@Test
	public void guideEndsAtLastPageIntoMain() throws Exception {
		Torsalio t = new Torsalio();
		Torsalio.installConfig();
		ActivityGuidePage guide = (ActivityGuidePage) t.host.launch(t.intent(ActivityGuidePage.class));
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		t.host.follow(200, 2000);
		for (int i = 0; i < pager.getChildCount(); i++) {
			android.view.View enter = pager.getChildAt(i).findViewById(R.id.guide_enter);
			if (enter.getVisibility() == android.view.View.VISIBLE) {
				enter.performClick();
			}
		}
		ActivityMain main = (ActivityMain) t.host.follow(1000, 10000);
		assertTrue(guide.isFinishing());
		assertFalse(Torsalio.app().getSharedPreferences("torsalio_prefs", Context.MODE_PRIVATE).getBoolean("TAG_FIRST_OPEN_APP", true));
		ActivityMain.tabHost.setCurrentTab(0);
		t.host.follow(200, 2000);
		assertTrue(Host.texts(main.getWindow().getDecorView()).contains("牛人排行"));
	}

	/** Signed in: the login is restored (the notification service starts) and a tapped notification is routed. */
	@Test
	public void restoresLoginAndRoutesNotification() throws Exception {
		Torsalio t = new Torsalio();
		Torsalio.installConfig();
		Torsalio.app().getSharedPreferences("torsalio_prefs", Context.MODE_PRIVATE).edit().putBoolean("IS_LOGIN", true)
				.putInt("LOGIN_USERID", 1001).putString("LOGIN_USER_NAME", "模拟牛人").commit();
		Intent intent = t.intent(ActivityMain.class).putExtra(AccountNavigator.BUNDLE_NOTI_TYPE, 24582)
				.putExtra(AccountNavigator.BUNDLE_USERID, 1001);
		ActivityMain main = (ActivityMain) t.host.launch(intent);

		assertEquals(1001, Torsalio.app().getUserManager().getUserInfo().getUserId());
		assertEquals(NotificationService.class.getName(),
				shadowOf(Torsalio.app()).getNextStartedService().getComponent().getClassName());
		Intent gifts = shadowOf(main).getNextStartedActivity();
		assertEquals("com.torsalio.ui.ActivityGiftList", gifts.getComponent().getClassName());
		assertEquals(1001, gifts.getIntExtra("BUNDLE_USERID", 0));

		ActivityMain.tabHost.setCurrentTab(3);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(Host.texts(main.getWindow().getDecorView()).contains("模拟牛人"));
	}

	/** Signed out: a tapped notification waits for the login screen (request and result 4099). */
	@Test
	public void notificationWhileSignedOutAsksForLogin() throws Exception {
		Torsalio t = new Torsalio();
		Torsalio.installConfig();
		Intent intent = t.intent(ActivityMain.class).putExtra(AccountNavigator.BUNDLE_NOTI_TYPE, 12291)
				.putExtra(AccountNavigator.BUNDLE_NEWS_ID, "n1");
		ActivityMain main = (ActivityMain) t.host.launch(intent);
		ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("com.torsalio.ui.ActivityLoginAndRegister", login.intent.getComponent().getClassName());
		assertEquals(4099, login.requestCode);
		assertEquals(4099, login.intent.getIntExtra("BUNDLE_LOGIN_FROM_TYPE", 0));

		Torsalio.app().getSharedPreferences("torsalio_prefs", Context.MODE_PRIVATE).edit().putBoolean("IS_LOGIN", true).commit();
		shadowOf(main).receiveResult(login.intent, 4099, null);
		Intent news = shadowOf(main).getNextStartedActivity();
		assertEquals("com.torsalio.ui.ActivityNewItem", news.getComponent().getClassName());
		assertEquals("n1", news.getStringExtra(AccountNavigator.BUNDLE_NEWS_ID));
	}

	/** The main screen on its account tab: the row's screen started, the main screen paused for it. */
	private static ShadowActivity.IntentForResult openRow(ActivityController<ActivityMain> c, int row) {
		ActivityMain.tabHost.setCurrentTab(3);
		shadowOf(Looper.getMainLooper()).idle();
		((ViewGroup) c.get().findViewById(R.id.tab_entries)).getChildAt(row).performClick();
		c.pause();
		return shadowOf(c.get()).getNextStartedActivityForResult();
	}

	/** Signed out, 我的 -> 登录 -> a login: back on the tab, the user's name and the account rows show; closed, the screen keeps no receiver. */
	@Test
	public void accountTabShowsTheLogin() throws Exception {
		Torsalio t = new Torsalio();
		Torsalio.installConfig();
		ActivityController<ActivityMain> c = Robolectric.buildActivity(ActivityMain.class, t.intent(ActivityMain.class)).setup();
		ShadowActivity.IntentForResult open = openRow(c, 0);
		final ActivityLoginAndRegister login = (ActivityLoginAndRegister) t.host.launch(open.intent);
		((EditText) login.findViewById(R.id.phone_text)).setText("13900000001");
		((EditText) login.findViewById(R.id.pass_text)).setText("111111");
		login.findViewById(R.id.submit_btn).performClick();
		Torsalio.await(login::isFinishing);
		shadowOf(c.get()).receiveResult(open.intent, shadowOf(login).getResultCode(), null);
		c.resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1001, Torsalio.app().getUserManager().getUserInfo().getUserId());
		assertTrue(Host.texts(c.get().getWindow().getDecorView()).containsAll(java.util.Arrays.asList("模拟牛人", "我的账户", "设置")));
		c.pause().stop().destroy();
		assertTrue(shadowOf(Torsalio.app()).getReceiversForIntent(new Intent("FILTER_TGQ")).isEmpty());
	}

	/** Signed in, 我的 -> 个人资料 -> 退出登录: the main screen keeps no user, shows the first tab, and the account tab 未登录. */
	@Test
	public void profileLogoutReachesTheMainScreen() throws Exception {
		Torsalio t = new Torsalio();
		Torsalio.installConfig();
		t.signIn(1001);
		ActivityController<ActivityMain> c = Robolectric.buildActivity(ActivityMain.class, t.intent(ActivityMain.class)).setup();
		ShadowActivity.IntentForResult open = openRow(c, 2);
		ActivitySelfInfo info = (ActivitySelfInfo) t.host.launch(open.intent);
		info.findViewById(R.id.out_login_layout).performClick();
		shadowOf(c.get()).receiveResult(open.intent, shadowOf(info).getResultCode(), null);
		c.resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ActivityMain.tabHost.getCurrentTab());
		assertEquals(0, Torsalio.app().getUserManager().getUserInfo().getUserId());
		ActivityMain.tabHost.setCurrentTab(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Host.texts(c.get().getWindow().getDecorView()).contains("未登录"));
	}
}

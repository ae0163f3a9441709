package com.torsalio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.belvolor.stock.activity.Host;
import com.belvolor.stock.activity.R;
import com.torsalio.Torsalio;
import com.torsalio.navigation.AccountNavigator;
import com.torsalio.service.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
}

package com.torsalio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.belvolor.stock.activity.R;
import com.torsalio.Torsalio;
import com.torsalio.navigation.AccountNavigator;
import com.torsalio.util.BankIconUtil;
import com.torsalio.util.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

	private static List<String> broadcasts() {
		List<String> actions = new ArrayList<String>();
		for (Intent i : shadowOf(Torsalio.app()).getBroadcastIntents()) {
			actions.add(i.getAction());
		}
		return actions;
	}

	/** The signed-in user's pushes of both platforms become notifications, flag files and broadcasts. */
	@Test
	public void subscribesAndTurnsPushesIntoNotifications() throws Exception {
		Torsalio t = new Torsalio();
		Torsalio.installConfig();
		StringUtils.saveSetting("LOGIN_USERID_SAVE_FILE", "1001");
		t.esb.push("interaction", 1001, 10301, "", "有人评论了您的帖子", "");
		t.esb.push("message", 1001, 101005, "", "", "");
		t.esb.push("message", 1002, 102001, "新闻", "不是给这个用户的", "n9");
		ServiceController<NotificationService> c = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);

		ShadowNotificationManager nm = shadowOf((NotificationManager) Torsalio.app().getSystemService(Context.NOTIFICATION_SERVICE));
		for (int i = 0; i < 100 && nm.size() < 2; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(2, nm.size());
		Notification tgq = nm.getNotification(32776);
		Intent tap = shadowOf(tgq.contentIntent).getSavedIntent();
		assertEquals(32776, AccountNavigator.getNotification(tap).getType());
		assertEquals("com.torsalio.ui.ActivityInitData", tap.getComponent().getClassName());
		assertTrue(nm.getNotification(24582) != null);
		assertEquals("1", StringUtils.readCache(BankIconUtil.getRootPath() + Torsalio.app().getString(R.string.msg_tgq_to_me)));
		assertEquals("1", StringUtils.readCache(BankIconUtil.getRootPath() + Torsalio.app().getString(R.string.msg_my_playroom_self)));
		assertTrue(broadcasts().containsAll(java.util.Arrays.asList("FILTER_TGQ_TO_ME", "FILTER_TGQ", "FILTER_PLAYROOM_SELF")));

		// signed out: the next poll stops the service
		assertFalse(c.get().stopIfNoUser(1));
		StringUtils.saveSetting("LOGIN_USERID_SAVE_FILE", "0");
		assertTrue(c.get().stopIfNoUser(2));
		c.destroy();
	}
}

package com.belvolor.stock.activity.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.Gallery;
import android.widget.ListView;

import com.belvolor.stock.activity.Host;
import com.belvolor.stock.activity.MarketHub;
import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.activity.MainActivity;
import com.belvolor.stock.activity.info.activity.NewsInfoListActivity;
import com.belvolor.stock.activity.user.activity.MailCenterBoxActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * The push service: pushinfo.do's messages become one notification per chosen channel, each
 * opening its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {
	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host();
	}

	@After
	public void tearDown() {
		host.server.stop();
	}

	/** starts the service and returns the notifications of its first poll */
	private static List<Notification> poll(final int expected) throws Exception {
		ServiceController<MessageService> service = Robolectric.buildService(MessageService.class).create().startCommand(0, 1);
		final NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		MarketHub.await(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(manager).getAllNotifications().size() == expected;
			}
		});
		service.destroy();
		return shadowOf(manager).getAllNotifications();
	}

	private static Intent opens(Notification n) {
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	@Test
	public void pushedMessagesOpenTheirChannels() throws Exception {
		MainActivity main = MarketHub.login(host, "13900000001", "111111");
		List<Notification> shown = poll(3);
		assertEquals("我的资讯(2条)", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("财经内参(1条)", shown.get(1).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("我的信箱(1条)", shown.get(2).extras.getCharSequence(Notification.EXTRA_TITLE).toString());

		ReflectionHelpers.callInstanceMethod(main, "onNewIntent", ClassParameter.from(Intent.class, opens(shown.get(0))));
		ReflectionHelpers.callInstanceMethod(main, "onResume");
		assertEquals(Integer.MAX_VALUE / 2 - 6, ((Gallery) main.findViewById(R.id.main_menu)).getSelectedItemPosition());
		final MainActivity hub = main;
		MarketHub.await(new Callable<Boolean>() {
			public Boolean call() {
				ListView myInfo = hub.getFinancialReportListView();
				return "wdzx".equals(hub.getSelectedItemId()) && myInfo.getAdapter() != null && myInfo.getAdapter().getCount() == 3;
			}
		});

		NewsInfoListActivity insider = (NewsInfoListActivity) host.launch(opens(shown.get(1)));
		final ListView insiderList = (ListView) insider.findViewById(R.id.list_channel);
		MarketHub.await(new Callable<Boolean>() {
			public Boolean call() {
				return insiderList.getAdapter() != null && insiderList.getAdapter().getCount() == 2;
			}
		});
		assertEquals(MailCenterBoxActivity.class.getName(), opens(shown.get(2)).getComponent().getClassName());
		assertEquals(1, poll(3).size() - 2); // each message is pushed once
	}

	@Test
	public void unchosenChannelsAreNotNotified() throws Exception {
		MarketHub.login(host, "13900000001", "111111");
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("pushChannels", "false,true,false").commit();
		List<Notification> shown = poll(1);
		assertEquals(MailCenterBoxActivity.class.getName(), opens(shown.get(0)).getComponent().getClassName());
	}
}

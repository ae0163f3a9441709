package com.torsalio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.belvolor.stock.activity.Host;
import com.belvolor.stock.activity.R;
import com.torsalio.Torsalio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivitySelfSelectTest {

	private Torsalio t;
	private static final java.util.Map<Integer, List<long[]>> lists = new java.util.HashMap<Integer, List<long[]>>();

	/**
	 * The stand-in server lives as long as the test process: the users' lists are put back, and the
	 * screens' handles and refresh timers are ended, so that nothing of one test reaches the next.
	 */
	static void end(Torsalio t) throws Exception {
		if (t == null) {
			return;
		}
		for (Activity a : t.host.screens) {
			java.lang.reflect.Field f = com.torsalio.base.BaseActivity.class.getDeclaredField("messageDispatcher");
			f.setAccessible(true);
			if (a instanceof com.torsalio.base.BaseActivity && f.get(a) != null) {
				((com.torsalio.net.MessageDispatcher) f.get(a)).close();
			}
		}
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		for (Activity a : t.host.screens) {
			for (java.lang.reflect.Field f : a.getClass().getDeclaredFields()) {
				if (f.getType() == java.util.Timer.class) {
					f.setAccessible(true);
					if (f.get(a) != null) {
						((java.util.Timer) f.get(a)).cancel();
					}
				}
			}
		}
		synchronized (standin.EsbMarket.class) {
			standin.EsbMarket.follows.clear();
		}
		for (java.util.Map.Entry<Integer, List<long[]>> e : lists.entrySet()) {
			synchronized (t.esb.users.get(e.getKey())) {
				t.esb.users.get(e.getKey()).accounts.clear();
				for (long[] a : e.getValue()) {
					t.esb.users.get(e.getKey()).accounts.add(a.clone());
				}
			}
		}
	}

	@org.junit.After
	public void tearDown() throws Exception {
		end(t);
	}

	/** A later run of user 1001 through the splash (code table, the user's list) into the main screen's market tab. */
	static ActivityMain startSignedIn(Torsalio t) throws Exception {
		if (lists.isEmpty()) {
			for (standin.EsbServer.User u : t.esb.users.values()) {
				List<long[]> copy = new java.util.ArrayList<long[]>();
				for (long[] a : u.accounts) {
					copy.add(a.clone());
				}
				lists.put(u.id, copy);
			}
		}
		Torsalio.laterRun();
		Torsalio.app().getSharedPreferences("torsalio_prefs", Context.MODE_PRIVATE).edit().putBoolean("IS_LOGIN", true)
				.putInt("LOGIN_USERID", 1001).putString("LOGIN_USER_NAME", "模拟牛人").commit();
		t.host.launch(t.intent(ActivityInitData.class));
		ActivityMain main = (ActivityMain) t.host.follow(1500, 20000);
		ActivityMain.tabHost.setCurrentTab(1);
		t.host.follow(200, 2000);
		return main;
	}

	/** Taps the entry of a tab with the given text and follows to the screen it opens. */
	static Activity open(Torsalio t, Activity from, String entry) throws Exception {
		for (View v : from.getWindow().getDecorView().getTouchables()) {
			if (v instanceof android.widget.TextView && entry.equals(((android.widget.TextView) v).getText().toString())) {
				v.performClick();
				break;
			}
		}
		return t.host.follow(1500, 10000);
	}

	static void await(Activity a, String text) throws Exception {
		for (int i = 0; i < 100 && !Host.texts(a.getWindow().getDecorView()).contains(text); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	/** The market tab's watchlist shows the user's list with quotes; a row opens the stock's detail. */
	@Test
	public void watchlistShowsUsersStocksWithQuotes() throws Exception {
		Torsalio t = this.t = new Torsalio();
		ActivitySelfSelect self = (ActivitySelfSelect) open(t, startSignedIn(t), "自选股");
		await(self, "4910.90");
		List<String> texts = Host.texts(self.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("上证指数", "000001", "4910.90", "平安银行", "16.57")));

		ListView list = self.listView.getRefreshableView();
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		Intent detail = shadowOf(self).getNextStartedActivity();
		assertEquals("com.torsalio.ui.ActivityStockInfo", detail.getComponent().getClassName());
		assertEquals("000001", detail.getStringExtra("code"));
		assertEquals("131073", detail.getStringExtra("market"));
	}

	/** The editor pins a stock (the list is sorted by rank) and deletes one, on the server too. */
	@Test
	public void editorPinsAndDeletes() throws Exception {
		Torsalio t = this.t = new Torsalio();
		ActivitySelfSelect self = (ActivitySelfSelect) open(t, startSignedIn(t), "自选股");
		await(self, "4910.90");
		self.listView.getRefreshableView().getChildAt(1).performClick();
		ActivitySelection edit = (ActivitySelection) t.host.follow(1000, 5000);
		assertEquals("上证指数", edit.items.get(0).stockName);

		edit.listView.getAdapter().getView(2, null, edit.listView).findViewById(R.id.dig).performClick();
		await(edit, "平安银行");
		for (int i = 0; i < 100 && !"平安银行".equals(edit.items.get(0).stockName); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals("平安银行", edit.items.get(0).stockName);

		edit.listView.getAdapter().getView(1, null, edit.listView).findViewById(R.id.del).performClick();
		for (int i = 0; i < 100 && edit.items.size() > 1; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(1, edit.items.size());
		assertEquals(1, t.esb.users.get(1001).accounts.size());
		assertEquals(1, Torsalio.app().getAccountStore().getAccounts().size());
		assertFalse(edit.findViewById(R.id.not_data_layout).getVisibility() == View.VISIBLE);
	}
}

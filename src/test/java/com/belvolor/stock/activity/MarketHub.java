package com.belvolor.stock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.ListView;

import com.belvolor.stock.activity.activity.MainActivity;
import com.belvolor.stock.activity.user.activity.LoadingActivity;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.Callable;

/** The market version's way in for tests: the start's login, the hub's menus, waiting for screens. */
public class MarketHub {
	/** gallery order of the stand-in's menu, index 0 at Integer.MAX_VALUE / 2 - 7 */
	private static final String[] MENUS = { "zjbb", "wdzx", "sshq", "xwzx", "ggzd", "xg", "zysj", "yhzx" };

	/** logs in through LoadingActivity with the stored account and returns the hub, its notice closed */
	public static MainActivity login(Host host, String telephone, String password) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("authenticationconfiguration", Context.MODE_PRIVATE).edit()
				.putString("telephone", telephone).putString("pwd", password).commit();
		host.launch(new Intent(app, LoadingActivity.class));
		MainActivity main = (MainActivity) host.follow(1500, 20000);
		Host.dialog().dismiss();
		return main;
	}

	public static void select(MainActivity main, String menu) {
		Gallery gallery = (Gallery) main.findViewById(R.id.main_menu);
		int position = Integer.MAX_VALUE / 2 - 7 + Arrays.asList(MENUS).indexOf(menu);
		gallery.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		if (!menu.equals(main.getSelectedItemId())) {
			main.onItemSelected(gallery, gallery.getSelectedView(), position, position);
		}
		assertEquals(menu, main.getSelectedItemId());
	}

	public static void await(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		boolean ok;
		while (!(ok = done.call()) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(ok);
	}

	/** the next activity that a started from the application, waiting for it */
	public static Intent nextStarted(final Activity a) throws Exception {
		final Intent[] next = new Intent[1];
		await(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(a).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** clicks row of a list as a tap would, the row's view made by the adapter */
	public static void clickRow(ListView list, int row) {
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	/** opens the hub's menu and clicks a row of its list; the intent its service starts */
	public static Intent openRow(MainActivity main, String menu, final int row) throws Exception {
		select(main, menu);
		final MainActivity m = main;
		await(new Callable<Boolean>() {
			public Boolean call() {
				return m.getLv() != null && m.getLv().getAdapter() != null && m.getLv().getAdapter().getCount() > row;
			}
		});
		ListView list = main.getLv();
		list.performItemClick(list.getChildAt(row), row, row);
		return nextStarted(main);
	}
}

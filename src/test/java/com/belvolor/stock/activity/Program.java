package com.belvolor.stock.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvolor.stock.model.epg.M_Channel;
import com.belvolor.stock.model.epg.M_Program;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/** Logs in through the program (WelcomActivity onwards) and works MainActivity's channels and programs. */
class Program {
	/** Starts the launcher; msisdn/pwd null logs in as a visitor. Returns MainActivity. */
	static MainActivity login(Host host, String msisdn, String pwd) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// a new start: the program's static state of an earlier test in this JVM goes
		MainActivity.epg = null;
		com.belvolor.stock.activity.custom.CustomActivity.isUserLogin = false;
		com.belvolor.stock.activity.custom.CustomActivity.isVistorLogin = true;
		java.lang.reflect.Field f = com.belvolor.stock.model.Config.class.getDeclaredField("isInitiated");
		f.setAccessible(true);
		f.set(null, false);
		f = com.belvolor.stock.model.hangqing.M_StockTable.class.getDeclaredField("stockList");
		f.setAccessible(true);
		((java.util.List<?>) f.get(null)).clear();
		if (msisdn != null) {
			app.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
					.putString("phoneNumber", msisdn).putString("password", pwd).commit();
		}
		com.belvolor.stock.model.Config.initSharedPreferences(app);
		host.launch(new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(app, WelcomActivity.class)));
		return (MainActivity) host.follow(3000, 60000);
	}

	/** Shows the channel with this name and clicks its program whose name starts with program; follows what it starts. */
	static Activity open(Host host, MainActivity main, String channel, String program) throws Exception {
		AdapterView<?> gallery = (AdapterView<?>) main.findViewById(R.id.main_icons);
		int pos = gallery.getSelectedItemPosition();
		while (!channel.equals(((M_Channel) gallery.getAdapter().getItem(pos)).name)) pos++;
		main.onItemSelected(gallery, null, pos, pos);
		host.follow(300, 5000);
		ListView list = (ListView) main.findViewById(R.id.main_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			M_Program p = (M_Program) list.getAdapter().getItem(i);
			if (p != null && p.name.startsWith(program)) {
				main.onItemClick(list, null, i, i);
				return host.follow(2500, 30000);
			}
		}
		throw new AssertionError("no program " + program);
	}

	/** The first list view under v. */
	static ListView list(android.view.View v) {
		if (v instanceof ListView) return (ListView) v;
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				ListView l = list(((android.view.ViewGroup) v).getChildAt(i));
				if (l != null) return l;
			}
		}
		return null;
	}

	/** Clicks the program of this name in a channel screen's list and follows. */
	static Activity item(Host host, Activity a, String program) throws Exception {
		ListView l = list(a.getWindow().getDecorView());
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			if (program.equals(((M_Program) l.getAdapter().getItem(i)).name)) {
				l.performItemClick(null, i, i);
				return host.follow(2500, 30000);
			}
		}
		throw new AssertionError("no program " + program);
	}

	/** The host's part that Robolectric leaves out: tells the views their window is shown. */
	static void shown(Activity a) {
		a.getWindow().getDecorView().dispatchWindowVisibilityChanged(android.view.View.VISIBLE);
	}

	/** Picks item which of the shown list dialog and follows. */
	static Activity choose(Host host, int which) throws Exception {
		android.widget.ListView l = ((android.app.AlertDialog) Host.dialog()).getListView();
		l.performItemClick(null, which, which);
		return host.follow(2500, 30000);
	}

	/** Selects an options menu item by id and idles. */
	static void menu(Host host, Activity a, int id) throws Exception {
		a.onOptionsItemSelected(new RoboMenuItem(id));
		host.follow(1500, 20000);
	}

	/** The quote list row (StockListView) of this name. */
	static android.view.View row(android.view.View v, String name) {
		if (v.getTag() instanceof com.belvolor.stock.view.custom.StockListView.StockTag
				&& name.equals(((com.belvolor.stock.view.custom.StockListView.StockTag) v.getTag()).stockName)) return v;
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				android.view.View r = row(g.getChildAt(i), name);
				if (r != null) return r;
			}
		}
		return null;
	}

	/** Clicks the quote list row of this name and follows. */
	static Activity clickRow(Host host, Activity a, String name) throws Exception {
		android.view.View r = row(a.getWindow().getDecorView(), name);
		if (r == null) throw new AssertionError("no row " + name + " in " + texts(a));
		r.performClick();
		return host.follow(2500, 30000);
	}

	static String texts(Activity a) {
		return Host.texts(a.getWindow().getDecorView()).toString();
	}
}

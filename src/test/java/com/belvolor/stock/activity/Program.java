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
		if (msisdn != null) {
			app.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
					.putString("phoneNumber", msisdn).putString("password", pwd).commit();
		}
		host.launch(new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(app, WelcomActivity.class)));
		return (MainActivity) host.follow(3000, 60000);
	}

	/** Shows the channel with this name and clicks its program with this name; follows what it starts. */
	static Activity open(Host host, MainActivity main, String channel, String program) throws Exception {
		AdapterView<?> gallery = (AdapterView<?>) main.findViewById(R.id.main_icons);
		int pos = gallery.getSelectedItemPosition();
		while (!channel.equals(((M_Channel) gallery.getAdapter().getItem(pos)).name)) pos++;
		main.onItemSelected(gallery, null, pos, pos);
		ListView list = (ListView) main.findViewById(R.id.main_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (program.equals(((M_Program) list.getAdapter().getItem(i)).name)) {
				main.onItemClick(list, null, i, i);
				return host.follow(2500, 30000);
			}
		}
		throw new AssertionError("no program " + program);
	}

	/** Selects an options menu item by id and idles. */
	static void menu(Host host, Activity a, int id) throws Exception {
		a.onOptionsItemSelected(new RoboMenuItem(id));
		host.follow(1500, 20000);
	}

	static String texts(Activity a) {
		return Host.texts(a.getWindow().getDecorView()).toString();
	}
}

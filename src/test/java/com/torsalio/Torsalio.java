package com.torsalio;

import android.content.Context;
import android.content.Intent;

import com.belvolor.stock.activity.Host;
import com.torsalio.app.App;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

import standin.EsbServer;

/** Test set-up of the community version: its ESB stand-in, a fresh program state, launches. */
public class Torsalio {
	public final Host host;
	public final EsbServer esb;

	public Torsalio() throws Exception {
		host = new Host();
		esb = EsbServer.start();
		esb.latestVersion = "1.0.0";
		esb.minVersion = "1.0.0";
		// singletons of an earlier test's application
		for (String name : new String[] { "com.torsalio.util.PrefsManager", "com.torsalio.db.MarketDbManager" }) {
			Field f = Class.forName(name).getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		// Robolectric lists the assets' root recursively: the splash's copy finds no folders to make.
		for (String dir : new String[] { "config", "config/res", "template" }) {
			new File(app().getFilesDir(), dir).mkdirs();
		}
	}

	/** The shipped /config and /template as the splash copies them, and the services made. */
	public static void installConfig() throws Exception {
		for (String name : new String[] { "config/esburl.xml", "config/softset.xml", "config/useragreement.xml",
				"config/res/weixin.jpg",
				"template/dist_quote.xml", "template/dist_hisdata.xml" }) {
			java.nio.file.Files.copy(new File("src/main/assets", name).toPath(), new File(app().getFilesDir(), name).toPath(),
					java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		}
		app().init();
	}

	public static App app() {
		return (App) RuntimeEnvironment.getApplication();
	}

	/** The user agreement accepted, the guide seen (a later run). */
	public static void laterRun() {
		app().getSharedPreferences("useragree_pref", Context.MODE_PRIVATE).edit().putBoolean("useragree", true).commit();
		app().getSharedPreferences("torsalio_prefs", Context.MODE_PRIVATE).edit().putBoolean("TAG_FIRST_OPEN_APP", false).commit();
	}

	public Intent intent(Class<?> activity) {
		return new Intent(app(), activity);
	}

	/** A user signed in on the device and at the stand-in (as a login leaves them). */
	public void signIn(int userId) {
		app().getAccountStore().getUserInfo().setUserId(userId);
		app().getSharedPreferences("torsalio_prefs", Context.MODE_PRIVATE).edit().putBoolean("IS_LOGIN", true)
				.putInt("LOGIN_USERID", userId).putBoolean("LOGIN_IS_FIRST", false).commit();
		esb.sessionUser = userId;
	}

	/** Idles the main looper until done (at most 5 s): the stand-in answers on its own threads. */
	public static void await(java.util.function.BooleanSupplier done) throws Exception {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}

package com.belvolor.stock.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.belvolor.stock.activity.appwidget.AppWidget;
import com.belvolor.stock.activity.custom.BelvolorApp;
import com.belvolor.stock.activity.custom.CustomActivity;
import com.belvolor.stock.model.Config;
import com.belvolor.stock.model.User;
import com.belvolor.stock.model.epg.M_EpgMenu;

/**
 * The main program keeps its session in static fields, which outlive one Robolectric test: start
 * each test as a fresh process would (no epg, visitor flags, Config read again from this test's
 * preferences), then log in through the program's own screens.
 */
public class Session {
	public static void fresh() {
		MainActivity.epg = null;
		MainActivity.LaunchToWhichChannel = null;
		LoginToServerActivity.hinttingDialog = false;
		CustomActivity.isVistorLogin = true;
		CustomActivity.isUserLogin = false;
		User.myStocks = null;
		M_EpgMenu.messageString = M_EpgMenu.recommentString = M_EpgMenu.myAccountString = null;
		SettingsActivity.hideChannelNames = null;
		Object widgetThread = ReflectionHelpers.getStaticField(AppWidget.class, "refreshThread");
		if (widgetThread != null) {
			ReflectionHelpers.callInstanceMethod(widgetThread, "close");
			ReflectionHelpers.setStaticField(AppWidget.class, "refreshThread", null);
		}
		AppWidget.isLogin = true;
		ReflectionHelpers.setStaticField(Config.class, "isInitiated", false);
		((BelvolorApp) RuntimeEnvironment.getApplication()).onCreate();
	}

	/** Starts the launcher and follows it to MainActivity: a visitor, or the user msisdn/pwd. */
	public static MainActivity login(Host host, String msisdn, String pwd) throws Exception {
		if (msisdn != null) {
			Config.savePreference("phoneNumber", msisdn);
			Config.savePreference("password", pwd);
			ReflectionHelpers.setStaticField(Config.class, "isInitiated", false);
			Config.initSharedPreferences(RuntimeEnvironment.getApplication());
		}
		host.launch(new Intent(Intent.ACTION_MAIN).setComponent(
				new ComponentName(RuntimeEnvironment.getApplication(), WelcomActivity.class)));
		return await(host, MainActivity.class);
	}

	/** Follows the program until cond holds, at most 60 s (a busy machine makes the program slow). */
	public static Activity until(Host host, BooleanSupplier cond) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		Activity a = host.follow(300, 2000);
		while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
			a = host.follow(300, 2000);
		}
		return a;
	}

	/** Follows the program until it shows a screen of this type. */
	public static <T extends Activity> T await(final Host host, final Class<T> type) throws Exception {
		until(host, () -> type.isInstance(host.current()));
		return type.cast(host.current());
	}
}

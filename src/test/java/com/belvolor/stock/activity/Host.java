package com.belvolor.stock.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.PreferApnProvider;
import standin.StandInServer;

/**
 * Does the Android host's part under Robolectric: starts the stand-in server, points the preferred
 * APN's proxy at it, launches an activity and follows every activity the program starts, idling
 * the main looper while the program's threads talk to the server.
 */
public class Host {
	public final StandInServer server;
	public final List<Activity> screens = new ArrayList<Activity>();
	/** The start sets it: each screen is printed and drawn before the program leaves it. */
	public boolean report = false;
	private final List<ActivityController<? extends Activity>> controllers = new ArrayList<ActivityController<? extends Activity>>();

	public Host() throws Exception {
		server = StandInServer.start();
		PreferApnProvider.proxyPort = server.port();
		Robolectric.setupContentProvider(PreferApnProvider.class, "telephony");
	}

	public Activity launch(Intent intent) throws Exception {
		ActivityController<? extends Activity> c = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		controllers.add(c);
		// A device lays the window out before the program's threads can answer; so does this.
		c.create().start().postCreate(null);
		View content = c.get().findViewById(android.R.id.content);
		content.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		content.layout(0, 0, 480, 800);
		c.resume().visible();
		screens.add(c.get());
		return c.get();
	}

	/** Idles until no activity is started for quietMillis, or until timeoutMillis. */
	public Activity follow(long quietMillis, long timeoutMillis) throws Exception {
		long end = System.currentTimeMillis() + timeoutMillis;
		long quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < quietMillis) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				ActivityController<? extends Activity> last = controllers.get(controllers.size() - 1);
				if (report) report(last.get());
				last.pause().stop();
				if (last.get().isFinishing()) last.destroy();
				launch(next);
				quietSince = System.currentTimeMillis();
			} else {
				Thread.sleep(50);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		if (report) report(current());
		return current();
	}

	private void report(Activity a) throws Exception {
		int n = screens.indexOf(a) + 1;
		System.out.println("== screen " + n + ": " + a.getClass().getName());
		System.out.println("   texts: " + texts(a.getWindow().getDecorView()));
		Dialog d = dialog();
		if (d != null) System.out.println("   dialog: " + texts(d.getWindow().getDecorView()));
		File png = new File("target/screens/" + n + "-" + a.getClass().getSimpleName() + ".png");
		savePng(a, png);
		System.out.println("   picture: " + png);
	}

	/** Turns the device to landscape while the current screen shows. */
	public Activity rotate() {
		ActivityController<? extends Activity> c = controllers.get(controllers.size() - 1);
		Configuration turned = new Configuration(c.get().getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		c.configurationChange(turned);
		screens.set(screens.size() - 1, c.get());
		return c.get();
	}

	public Activity current() {
		return screens.get(screens.size() - 1);
	}

	/** Texts of the shown text views under a view, in layout order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
		}
	}

	public static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** Draws the activity's window (and a shown dialog's) into PNG files. */
	public static void savePng(Activity a, File file) throws Exception {
		file.getParentFile().mkdirs();
		draw(a.getWindow().getDecorView(), file, View.MeasureSpec.EXACTLY); // the window's full height, as a device shows it
		Dialog d = dialog();
		if (d != null) draw(d.getWindow().getDecorView(), new File(file.getPath().replace(".png", "-dialog.png")), View.MeasureSpec.AT_MOST);
	}

	/** The view laid out and drawn as a window 480 wide, its height EXACTLY or AT_MOST 800. */
	public static Bitmap picture(View root, int heightMode) {
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, heightMode));
		root.layout(0, 0, 480, Math.max(1, root.getMeasuredHeight()));
		Bitmap bitmap = Bitmap.createBitmap(480, Math.max(1, root.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		return bitmap;
	}

	private static void draw(View root, File file, int heightMode) throws Exception {
		Bitmap bitmap = picture(root, heightMode);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}

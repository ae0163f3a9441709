package com.belvolor.stock.activity;

import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): mvn -B -Pstart test [-Dstart.activity=class]. Launches the manifest's
 * launcher (or the given activity) with the application under Robolectric, follows each activity
 * the program starts, and prints each screen's class and texts, saving a PNG under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void run() throws Exception {
		Host host = new Host();
		String name = System.getProperty("start.activity", WelcomActivity.class.getName());
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), name));
		if (name.startsWith("com.torsalio.")) {
			// Community version: its ESB stand-in, and the asset folders (Robolectric lists the
			// assets' root recursively, so the splash's copy finds no folder names to make).
			standin.EsbServer.start();
			for (String dir : new String[] { "config", "config/res", "template" }) {
				new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), dir).mkdirs();
			}
		}
		host.report = true;
		host.launch(intent);
		host.follow(4000, 60000);
		host.server.stop();
	}
}

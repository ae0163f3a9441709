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
		host.report = true;
		host.launch(intent);
		host.follow(4000, 60000);
		host.server.stop();
	}
}

package com.torsalio.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.belvolor.stock.activity.R;
import com.torsalio.Torsalio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityHotInteractTest {

	private Torsalio t;

	@org.junit.After
	public void tearDown() throws Exception {
		ActivitySelfSelectTest.end(t);
	}

	/**
	 * From the home tab: the users listed from the service's page; one's own interaction room opens for the user; signed out it asks for the
	 * login first (4100), and the login's answer opens the room.
	 */
	@Test
	public void myInteractionNeedsLogin() throws Exception {
		t = new Torsalio();
		ActivityMain main = ActivitySelfSelectTest.startSignedIn(t);
		ActivityMain.tabHost.setCurrentTab(0);
		t.host.follow(200, 2000);
		ActivityHotInteract hot = (ActivityHotInteract) ActivitySelfSelectTest.open(t, main, "热门互动");
		assertEquals("热门互动", hot.getTitle().toString());
		Torsalio.await(() -> hot.adapter.getCount() > 0);
		assertEquals(t.esb.users.size(), hot.interactions.size());
		View mine = hot.findViewById(R.id.my_interaction);
		assertEquals(View.VISIBLE, mine.getVisibility());

		mine.performClick();
		Intent room = shadowOf(hot).getNextStartedActivity();
		assertEquals("com.torsalio.ui.ActivityPlayRoom", room.getComponent().getClassName());
		assertEquals(1001, room.getIntExtra("BUNDLE_USERID", 0));

		Torsalio.app().getSharedPreferences("torsalio_prefs", Context.MODE_PRIVATE).edit().putBoolean("IS_LOGIN", false).commit();
		mine.performClick();
		Intent login = shadowOf(hot).getNextStartedActivity();
		assertEquals("com.torsalio.ui.ActivityLoginAndRegister", login.getComponent().getClassName());
		shadowOf(hot).receiveResult(login, 4100, null);
		room = shadowOf(hot).getNextStartedActivity();
		assertEquals("com.torsalio.ui.ActivityPlayRoom", room.getComponent().getClassName());
	}
}

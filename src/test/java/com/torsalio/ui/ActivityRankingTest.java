package com.torsalio.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.belvolor.stock.activity.R;
import com.torsalio.Torsalio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityRankingTest {

	private Torsalio t;

	@org.junit.After
	public void tearDown() throws Exception {
		ActivitySelfSelectTest.end(t);
	}

	private static void await(ActivityRanking r, String first, int curve) throws Exception {
		for (int i = 0; i < 100 && (r.rankingList.isEmpty() || !first.equals(r.rankingList.get(0).getNickName())
				|| r.rankingList.get(0).getRateList().size() < curve); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	/** From the home tab: experts by year rate with their rate curves; the fans kind from the title's bar; an expert opens the home. */
	@Test
	public void rankingKindsAndExpertHome() throws Exception {
		Torsalio t = this.t = new Torsalio();
		ActivityMain main = ActivitySelfSelectTest.startSignedIn(t);
		ActivityMain.tabHost.setCurrentTab(0);
		t.host.follow(200, 2000);
		ActivityRanking r = (ActivityRanking) ActivitySelfSelectTest.open(t, main, "牛人排行");
		await(r, "价值老张", 6);
		assertEquals(3, r.rankingList.size());
		assertEquals("模拟牛人", r.rankingList.get(1).getNickName());
		assertEquals(1.2f, r.rankingList.get(0).getRateList().get(5), 0.001);

		r.findViewById(R.id.topTitleLayout).performClick();
		assertEquals(View.VISIBLE, r.navBar.getVisibility());
		r.findViewById(R.id.radioBtn_fans).performClick();
		await(r, "股友小白", 6);
		assertEquals("人气王", r.getTitle().toString());
		assertEquals(View.GONE, r.navBar.getVisibility());

		ListView list = r.listView.getRefreshableView();
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent home = shadowOf(r).getNextStartedActivity();
		assertEquals("com.torsalio.ui.ActivityHeniusHome", home.getComponent().getClassName());
		assertEquals(1002, home.getIntExtra("BUNDLE_USERID", 0));
	}
}

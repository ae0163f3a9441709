package com.torsalio.ui;

import static com.torsalio.ui.ActivityBuyOrSellTest.idle;
import static com.torsalio.ui.ActivityBuyOrSellTest.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.torsalio.Torsalio;
import com.torsalio.util.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityExpertsTest {

	private Torsalio t;

	@org.junit.After
	public void tearDown() throws Exception {
		ActivitySelfSelectTest.end(t);
	}

	/** The doubling kings, then (trade switch on) the trading experts' tab; an expert opens the home. */
	@Test
	public void listsExpertsAndSwitchesTabs() throws Exception {
		t = signedIn(1001);
		PrefsManager.getInstance().putBoolean("TRADE_SWITCH_OPEN", true);
		final ActivityExperts experts = (ActivityExperts) t.host.launch(t.intent(ActivityExperts.class).putExtra("request_type", 2));
		assertEquals("翻倍王", experts.getTitle().toString());
		idle(() -> experts.leftFragment.experts.size() == 3);
		assertEquals(1003, experts.leftFragment.experts.get(0).getUserId());
		assertEquals(View.VISIBLE, experts.rightRadioBtn.getVisibility());

		experts.rightRadioBtn.setChecked(true);
		idle(() -> experts.rightFragment.experts.size() == 3);
		assertTrue(experts.leftFragment.isHidden());
		assertEquals(1001, experts.rightFragment.experts.get(0).getUserId());
		assertEquals(1003, experts.leftFragment.experts.get(0).getUserId());

		experts.rightFragment.onItemClick(null, null, 0, 0);
		assertEquals(experts.rightFragment.experts.get(0).getUserId(),
				shadowOf(experts).getNextStartedActivity().getIntExtra("BUNDLE_USERID", 0));

		ActivityExperts turned = (ActivityExperts) t.host.rotate(); // the lists come back of their kind
		assertTrue(ActivityMoreSetTest.fragments(turned).stream()
				.anyMatch(f -> f instanceof RightExpertFragment && ((RightExpertFragment) f).kind() == experts.rightFragment.kind()));
	}

	/** With the trade switch off (the default) the tabs are gone, the first list still shows. */
	@Test
	public void tradeSwitchOffHidesTabs() throws Exception {
		t = signedIn(1001);
		final ActivityExperts experts = (ActivityExperts) t.host.launch(t.intent(ActivityExperts.class));
		assertEquals(View.GONE, experts.rightRadioBtn.getVisibility());
		assertEquals(View.GONE, experts.leftRadioBtn.getVisibility());
		idle(() -> experts.leftFragment.experts.size() == 3);
		assertEquals(3, experts.leftFragment.experts.size());
	}
}

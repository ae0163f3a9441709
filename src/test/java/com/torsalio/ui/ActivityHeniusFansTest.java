package com.torsalio.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.belvolor.stock.activity.R;
import com.torsalio.Torsalio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityHeniusFansTest {

	private Torsalio t;

	@org.junit.After
	public void tearDown() throws Exception {
		ActivitySelfSelectTest.end(t);
	}

	/** An expert's home opens the expert's fans: the screen for that user lists its followers. */
	@Test
	public void fansFromHome() throws Exception {
		t = new Torsalio();
		Torsalio.installConfig();
		t.signIn(1001);
		synchronized (standin.EsbMarket.class) {
			standin.EsbMarket.follows.put(1001, new java.util.HashSet<Integer>(java.util.Arrays.asList(1002)));
		}
		final ActivityHeniusHome home = (ActivityHeniusHome) t.host.launch(t.intent(ActivityHeniusHome.class).putExtra("BUNDLE_USERID", 1002));
		Torsalio.await(() -> home.heniusUserId == 1002);
		home.findViewById(R.id.fans_layout).performClick();
		ActivityHeniusFans fans = (ActivityHeniusFans) t.host.follow(1000, 5000);
		assertEquals("粉丝", fans.getTitle().toString());
		assertEquals(1002, fans.getIntent().getIntExtra("BUNDLE_USERID", 0));
		Torsalio.await(() -> fans.fans.size() > 0);
		assertEquals(1, fans.fans.size());
		assertEquals(1001, fans.fans.get(0).getUserId());
	}

	/** A position's reason, as the deal list's edit action hands it on, stands in the editor; a new one is saved. */
	@Test
	public void reasonToEdit() throws Exception {
		t = new Torsalio();
		Torsalio.installConfig();
		Intent intent = new Intent().setClassName(Torsalio.app(), "com.torsalio.ui.ActivityEditeReason")
				.putExtra("BUNDLE_HOLDINGID", 7).putExtra("BUNDLE_DEAL_REASON", "低估值");
		ActivityEditeReason edit = (ActivityEditeReason) t.host.launch(intent);
		assertEquals("理由", edit.getTitle().toString());
		assertEquals("低估值", ((EditText) edit.findViewById(R.id.reason_edText)).getText().toString());
		assertEquals(7, edit.holdingId);

		((EditText) edit.findViewById(R.id.reason_edText)).setText("业绩拐点");
		edit.findViewById(R.id.submit_btn).performClick();
		Torsalio.await(() -> "理由已保存".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		assertEquals("理由已保存", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals("业绩拐点", standin.EsbMarket.reasons.get(7));
	}
}

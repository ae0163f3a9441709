package com.torsalio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.belvolor.stock.activity.Host;
import com.torsalio.Torsalio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityHistoryTransactionTest {

	private Torsalio t;

	@org.junit.After
	public void tearDown() throws Exception {
		ActivitySelfSelectTest.end(t);
	}

	/** Another user's closed positions with their sums and profit, under the user's name; a position opens its deals. */
	@Test
	public void closedPositionsWithSums() throws Exception {
		Torsalio t = this.t = new Torsalio();
		ActivitySelfSelectTest.startSignedIn(t);
		ActivityHistoryTransaction h = (ActivityHistoryTransaction) t.host.launch(
				t.intent(ActivityHistoryTransaction.class).putExtra("BUNDLE_USERID", 1002));
		for (int i = 0; i < 100 && (h.transactions.isEmpty() || !h.getTitle().toString().startsWith("股友小白")); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals("股友小白的交易历史", h.getTitle().toString());
		assertEquals(1, h.transactions.size());
		assertTrue(Host.texts(h.listView.getAdapter().getView(0, null, h.listView)).containsAll(
				java.util.Arrays.asList("万科A(000002)", "850.00", "5.99%", "14200.00", "15050.00")));

		h.listView.performItemClick(null, 0, 0);
		Intent deals = shadowOf(h).getNextStartedActivity();
		assertEquals("com.torsalio.ui.ActivityHeniusDealList", deals.getComponent().getClassName());
		assertEquals(33, deals.getIntExtra("BUNDLE_HOLDINGID", 0));
	}
}

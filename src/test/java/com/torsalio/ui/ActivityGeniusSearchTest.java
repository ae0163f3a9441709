package com.torsalio.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belvolor.stock.activity.R;
import com.torsalio.Torsalio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityGeniusSearchTest {

	private Torsalio t;

	@org.junit.After
	public void tearDown() throws Exception {
		ActivitySelfSelectTest.end(t);
	}

	/** A name's part finds the user on the search service; the row opens the user's home; clearing empties the list. */
	@Test
	public void findsUserAndOpensHome() throws Exception {
		Torsalio t = this.t = new Torsalio();
		Torsalio.installConfig();
		ActivityGeniusSearch search = (ActivityGeniusSearch) t.host.launch(t.intent(ActivityGeniusSearch.class));
		((EditText) search.findViewById(R.id.search_context)).setText("牛人");
		for (int i = 0; i < 100 && search.records.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(1, search.records.size());
		assertEquals("模拟牛人", search.records.get(0).name);

		((ListView) search.findViewById(R.id.search_result)).performItemClick(null, 0, 0);
		Intent home = shadowOf(search).getNextStartedActivity();
		assertEquals("com.torsalio.ui.ActivityHeniusHome", home.getComponent().getClassName());
		assertEquals(1001, home.getIntExtra("BUNDLE_USERID", 0));

		search.findViewById(R.id.clear_button).performClick();
		assertEquals(0, search.records.size());
		assertEquals(View.VISIBLE, search.noRecordPane.getVisibility());
	}
}

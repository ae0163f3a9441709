package com.torsalio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.ListView;

import com.belvolor.stock.activity.R;
import com.torsalio.Torsalio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ActivityRecomAttentionTest {

	/** First login: the experts are listed, the ticked ones are followed at once and the guide closes for good. */
	@Test
	public void followsTickedExperts() throws Exception {
		Torsalio t = new Torsalio();
		Torsalio.installConfig();
		t.signIn(1001);
		standin.EsbMarket.follows.remove(1001);
		final ActivityRecomAttention recom = (ActivityRecomAttention) t.host.launch(t.intent(ActivityRecomAttention.class));
		final ListView list = (ListView) recom.findViewById(R.id.my_listview);
		Torsalio.await(() -> list.getChildCount() > 0);
		assertEquals("股友小白", recom.attentionList.get(0).getName());
		((CheckBox) list.getChildAt(0).findViewById(R.id.check_recom)).setChecked(true);
		recom.findViewById(R.id.btn_one_key_atention).performClick();
		Torsalio.await(recom::isFinishing);
		assertEquals(new java.util.TreeSet<Integer>(Arrays.asList(1002)), standin.EsbMarket.follows.get(1001));
		assertTrue(!Torsalio.app().getSharedPreferences("torsalio_prefs", 0).getBoolean("LOGIN_IS_FIRST", true));
	}
}

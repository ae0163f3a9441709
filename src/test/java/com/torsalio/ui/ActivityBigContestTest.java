package com.torsalio.ui;

import static com.torsalio.ui.ActivityBuyOrSellTest.idle;
import static com.torsalio.ui.ActivityBuyOrSellTest.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.FrameLayout;

import com.belvolor.stock.activity.Host;
import com.belvolor.stock.activity.R;
import com.torsalio.Torsalio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityBigContestTest {

	/**
	 * The contests by state; the enrolling one takes the user once (its button then says so, a second
	 * enrolment is refused); a running one ranks its contestants with the user's place.
	 */
	@Test
	public void contestsEnrolAndRanking() throws Exception {
		Torsalio t = signedIn(1001);
		ActivityBigContest list = (ActivityBigContest) t.host.launch(t.intent(ActivityBigContest.class));
		idle(() -> list.contests.size() == 3);
		assertEquals("[0, 1, 2]", "[" + list.contests.get(0).getState() + ", " + list.contests.get(1).getState() + ", "
				+ list.contests.get(2).getState() + "]");
		assertTrue(Host.texts(list.adapter.getView(1, null, new FrameLayout(list))).containsAll(java.util.Arrays.asList("排名", "1")));

		new BigContestItemClickListener(list).onItemClick(null, null, 0, 0);
		ActivityBigContestEnroll enroll = (ActivityBigContestEnroll) t.host.follow(300, 3000);
		Button submit = (Button) enroll.findViewById(R.id.btn_submit);
		idle(() -> "1".equals(enroll.enrollVolText.getText().toString()));
		assertTrue(submit.isEnabled());
		submit.performClick();
		idle(() -> !submit.isEnabled());
		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
		assertEquals("已报名", submit.getText().toString());
		assertEquals("2", enroll.enrollVolText.getText().toString());
		submit.performClick();
		idle(() -> "您已报名".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("您已报名", ShadowToast.getTextOfLatestToast());

		new BigContestItemClickListener(list).onItemClick(null, null, 1, 0);
		ActivityBigContestAllContent ranking = (ActivityBigContestAllContent) t.host.follow(300, 3000);
		idle(() -> ranking.contests.size() == 2);
		assertEquals("模拟牛人", ranking.contests.get(0).getUserName());
		assertEquals("1", ranking.rankingText.getText().toString());
		assertEquals("15.31%", ranking.rateText.getText().toString());
		idle(() -> ranking.dateTopText.getText().length() > 0);
		assertTrue(ranking.dateTopText.getText().toString().startsWith("19天") || ranking.dateTopText.getText().toString().startsWith("20天"));
	}
}

package com.torsalio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.belvolor.stock.activity.Host;
import com.belvolor.stock.activity.R;
import com.torsalio.Torsalio;
import com.torsalio.navigation.AccountNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityHeniusDealListTest {

	private Torsalio t;

	@org.junit.After
	public void tearDown() throws Exception {
		standin.EsbMarket.comments.clear();
		ActivitySelfSelectTest.end(t);
	}

	private static void idle(java.util.function.BooleanSupplier done) throws Exception {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(50);
		}
	}

	/**
	 * Another user's trade in the stock detail opens that user's position: the owner, the stock's
	 * figures and deals, buying (not selling) its stock; a blank comment is refused, a comment is
	 * listed.
	 */
	@Test
	public void anotherUsersPosition() throws Exception {
		Torsalio t = this.t = new Torsalio();
		ActivitySelfSelectTest.startSignedIn(t);
		final ActivityStockInfo info = (ActivityStockInfo) t.host.launch(t.intent(ActivityStockInfo.class)
				.putExtra("code", "600000").putExtra("name", "浦发银行").putExtra("market", "65537"));
		idle(() -> info.positions.size() >= 3);
		int index = 0;
		while (info.positions.get(index).getUserId() != 1002) {
			index++;
		}
		info.openPositionDetail(index);
		final ActivityHeniusDealList deal = (ActivityHeniusDealList) t.host.follow(1000, 5000);
		idle(() -> deal.dealList.size() > 0 && deal.stockName.length() > 0 && deal.userNameText.length() > 0);
		assertEquals("他的交易详情", deal.getTitle().toString());
		assertTrue(Host.texts(deal.getWindow().getDecorView()).toString(), Host.texts(deal.getWindow().getDecorView())
				.containsAll(java.util.Arrays.asList("股友小白", "浦发银行", "600000", "17.40", "1000", "17.92")));
		assertEquals(1, deal.dealList.size());
		assertEquals(View.GONE, deal.sellButton.getVisibility());

		deal.buyButton.performClick();
		Intent buy = shadowOf(deal).getNextStartedActivity();
		assertEquals(1, buy.getIntExtra("BUNDLE_BUY_OR_SELL_TYPE", 0));
		assertEquals(600000, AccountNavigator.getStockInfo(buy).getStockId());
		assertEquals(1002, buy.getIntExtra("BUNDLE_TRACEUSERID", 0));

		deal.quizText.setText("  ");
		deal.submitComment();
		assertEquals(deal.getString(R.string.contetn_isnull), ShadowToast.getTextOfLatestToast());
		deal.quizText.setText("好股");
		deal.submitComment();
		idle(() -> deal.commentList.getAdapter() != null && deal.commentList.getAdapter().getCount() == 1);
		assertEquals("模拟牛人：好股", deal.commentList.getAdapter().getItem(0));
		assertEquals("", deal.quizText.getText().toString());
	}
}

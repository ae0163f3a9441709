package com.torsalio.ui;

import static com.torsalio.ui.ActivityBuyOrSellTest.idle;
import static com.torsalio.ui.ActivityBuyOrSellTest.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.belvolor.stock.activity.Host;
import com.belvolor.stock.activity.R;
import com.torsalio.Torsalio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityPlayRoomTest {

	private Torsalio t;

	@org.junit.After
	public void tearDown() throws Exception {
		ActivitySelfSelectTest.end(t);
	}

	/**
	 * An expert's position opens the expert's room: owner, the gifts received, the trades, the
	 * gifts' givers and the room's chat from the stand-in; giving a gift opens the gift market for
	 * the owner.
	 */
	@Test
	public void roomFromPositionShowsTabsAndGivesGift() throws Exception {
		t = signedIn(1002);
		t.signIn(1002);
		ActivityHeniusDealList deal = (ActivityHeniusDealList) t.host.launch(t.intent(ActivityHeniusDealList.class)
				.putExtra("BUNDLE_USER", 1001).putExtra("BUNDLE_HOLDINGID", 32).putExtra("BUNDLE_BUY_OR_SELL_TYPE", 3));
		deal.playRoomButton.performClick();
		final ActivityPlayRoom room = (ActivityPlayRoom) t.host.follow(500, 5000);
		idle(() -> room.giftList != null && room.userNickText.length() > 0 && room.leftFragment.rows.size() == 2);
		assertEquals("他的互动", room.getTitle().toString());
		assertEquals("模拟牛人", room.userNickText.getText().toString());
		assertEquals(View.VISIBLE, room.touguIcon.getVisibility());
		assertEquals(View.VISIBLE, room.giftContentLayout.getVisibility());
		assertEquals("共收到2件礼物", room.giftDescribeText.getText().toString());
		assertEquals(2, room.giftList.size());
		assertEquals(2, room.giftListLayout.getChildCount());
		assertTrue(room.leftFragment.rows.get(0), room.leftFragment.rows.get(0).contains("600000"));

		room.rightRadio.setChecked(true);
		idle(() -> room.rightFragment.adapter != null && room.rightFragment.adapter.getCount() == 2);
		assertTrue(room.rightFragment.adapter.getItem(0), room.rightFragment.adapter.getItem(0).startsWith("股友小白 送出 "));
		assertTrue(room.leftFragment.isHidden());

		t.esb.push("interaction", 1001, 1, "股友小白", "好股", "");
		room.centerRadio.setChecked(true);
		idle(() -> room.centerFragment.adapter != null && room.centerFragment.adapter.getCount() == 1);
		assertEquals("股友小白：好股", room.centerFragment.adapter.getItem(0));

		room.giveGiftBtn.performClick();
		Intent market = shadowOf(room).getNextStartedActivity();
		assertEquals("com.torsalio.ui.ActivityGiftMarket", market.getComponent().getClassName());
		assertEquals(1001, market.getIntExtra("BUNDLE_USERID", 0));
	}

	/**
	 * A room whose owner received no gifts says so; signed out, giving asks for the login first,
	 * whose result (4100) opens the gift market.
	 */
	@Test
	public void noGiftsAndSignedOutGivingLogsInFirst() throws Exception {
		t = signedIn(0);
		final ActivityPlayRoom room = (ActivityPlayRoom) t.host.launch(t.intent(ActivityPlayRoom.class)
				.putExtra("BUNDLE_USERID", 1003).putExtra("BUNDLE_PLAYROOM_TYPE", 1));
		idle(() -> room.giftList != null);
		assertEquals(View.VISIBLE, room.noGiftLayout.getVisibility());
		assertEquals(View.GONE, room.giftContentLayout.getVisibility());
		room.giveGiftBtn.performClick();
		Intent login = shadowOf(room).getNextStartedActivity();
		assertEquals("com.torsalio.ui.ActivityLoginAndRegister", login.getComponent().getClassName());
		shadowOf(room).receiveResult(login, 4100, null);
		assertEquals("com.torsalio.ui.ActivityGiftMarket", shadowOf(room).getNextStartedActivity().getComponent().getClassName());
	}

	/** One's own room: no gift tab and no giving; the first visit's tip shows once. */
	@Test
	public void ownRoomHidesGivingAndTipsOnce() throws Exception {
		t = signedIn(1001);
		Intent own = t.intent(ActivityPlayRoom.class).putExtra("BUNDLE_USERID", 1001).putExtra("BUNDLE_PLAYROOM_TYPE", 2);
		ActivityPlayRoom room = (ActivityPlayRoom) t.host.launch(own);
		assertEquals("我的互动", room.getTitle().toString());
		assertEquals(View.GONE, room.findViewById(R.id.right_radio_btn).getVisibility());
		assertEquals(View.GONE, room.giveGiftBtn.getVisibility());
		assertEquals(room.getString(R.string.frist_in_play_room_tip), ShadowToast.getTextOfLatestToast());
		room = (ActivityPlayRoom) t.host.rotate(); // its pages come back turned
		assertEquals(View.GONE, room.giveGiftBtn.getVisibility());
		ShadowToast.reset();
		t.host.launch(own);
		assertEquals(0, ShadowToast.shownToastCount());
	}
}

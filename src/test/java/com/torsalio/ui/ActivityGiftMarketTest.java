package com.torsalio.ui;

import static com.torsalio.ui.ActivityBuyOrSellTest.idle;
import static com.torsalio.ui.ActivityBuyOrSellTest.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.belvolor.stock.activity.Host;
import com.belvolor.stock.activity.R;
import com.torsalio.Torsalio;
import com.torsalio.dialog.AmountDialog;
import com.torsalio.dialog.NoCoinsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityGiftMarketTest {

	/**
	 * A gift chosen with no coins: NoCoinsDialog, which leads to the coins screen; there the user has
	 * no coins, and buying some is refused by the billing stand-in.
	 */
	@Test
	public void givingWithoutCoinsOpensNoCoinsDialogAndBuyingCoinsIsRefused() throws Exception {
		Torsalio t = signedIn(1001);
		ActivityGiftMarket market = (ActivityGiftMarket) t.host.launch(t.intent(ActivityGiftMarket.class).putExtra("BUNDLE_USERID", 1002));
		idle(() -> market.gifts.size() == 4);
		View gift = market.giftAdapter.getView(2, null, new FrameLayout(market));
		gift.findViewById(R.id.click_layout).performClick();
		assertTrue(market.shoppingTipText.getText().toString().contains("100个淘币"));
		market.findViewById(R.id.send_gift_btn).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof NoCoinsDialog);
		assertEquals("淘币不足", shadowOf(dialog).getTitle().toString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ActivityMyTaoCoinsList coins = (ActivityMyTaoCoinsList) t.host.follow(300, 3000);
		idle(() -> coins.balanceText.getText().length() > 0);
		assertEquals("0", coins.balanceText.getText().toString());
		coins.findViewById(R.id.btn_recharge).performClick();
		AmountDialog amount = (AmountDialog) ShadowDialog.getLatestDialog();
		editText(amount.getWindow().getDecorView()).setText("100");
		amount.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
	}

	/** With coins a test set, a gift's price is taken from them and the receiver's gifts show it. */
	@Test
	public void givingWithCoinsTakesThePriceAndTheReceiverGetsTheGift() throws Exception {
		Torsalio t = signedIn(1001);
		t.esb.money.put(1001, new double[] { 0, 150 });
		try {
			ActivityGiftMarket market = (ActivityGiftMarket) t.host.launch(t.intent(ActivityGiftMarket.class).putExtra("BUNDLE_USERID", 1002));
			idle(() -> market.gifts.size() == 4 && market.userCoins == 150);
			market.giftAdapter.getView(2, null, new FrameLayout(market)).findViewById(R.id.click_layout).performClick();
			market.findViewById(R.id.send_gift_btn).performClick();
			idle(market::isFinishing);
			assertEquals(4101, shadowOf(market).getResultCode());
			assertEquals(50, t.esb.money.get(1001)[1], 0.001);
		} finally {
			t.esb.money.remove(1001); // the stand-in outlives the test
		}

		ActivityGiftList list = (ActivityGiftList) t.host.launch(t.intent(ActivityGiftList.class).putExtra("BUNDLE_USERID", 1002));
		idle(() -> list.gifts.size() == 1);
		assertEquals("[模拟牛人, 送给他, 金牛]", Host.texts(list.adapter.getView(0, null, new FrameLayout(list))).subList(0, 3).toString());
	}

	static EditText editText(View v) {
		if (v instanceof EditText) {
			return (EditText) v;
		}
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			EditText e = editText(((android.view.ViewGroup) v).getChildAt(i));
			if (e != null) {
				return e;
			}
		}
		return null;
	}

	/** The gifts a user received, with their givers. */
	@Test
	public void giftListShowsReceivedGifts() throws Exception {
		Torsalio t = signedIn(1001);
		ActivityGiftList list = (ActivityGiftList) t.host.launch(t.intent(ActivityGiftList.class).putExtra("BUNDLE_USERID", 1001));
		idle(() -> list.gifts.size() == 2);
		View row = list.adapter.getView(1, null, new FrameLayout(list));
		assertEquals("[股友小白, 送给你, 金牛]", Host.texts(row).subList(0, 3).toString());
	}
}

package com.torsalio.ui;

import static com.torsalio.ui.ActivityBuyOrSellTest.idle;
import static com.torsalio.ui.ActivityBuyOrSellTest.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.belvolor.stock.activity.Host;
import com.belvolor.stock.activity.R;
import com.torsalio.Torsalio;
import com.torsalio.dialog.BankCardDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityMyBalanceTest {

	/** No balance: a recharge goes to paying and is refused, a withdrawal is refused. */
	@Test
	public void rechargeAndWithdrawalAreRefusedWithoutBalance() throws Exception {
		Torsalio t = signedIn(1001);
		ActivityMyBalance balance = (ActivityMyBalance) t.host.launch(t.intent(ActivityMyBalance.class));
		idle(() -> balance.amountText.getText().length() > 0);
		assertEquals("0.00", balance.amountText.getText().toString());

		balance.findViewById(R.id.btn_recharge).performClick();
		ActivityRecharge recharge = (ActivityRecharge) t.host.follow(300, 3000);
		((EditText) recharge.findViewById(R.id.recharge_money_edt)).setText("100");
		recharge.findViewById(R.id.next_btn).performClick();
		ActivityRechargeList pay = (ActivityRechargeList) t.host.follow(300, 3000);
		assertEquals(100f, pay.getIntent().getFloatExtra("BUNDLE_AMOUNT", 0), 0);
		pay.findViewById(R.id.recharge_btn).performClick();
		idle(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("充值失败：支付未完成", ShadowToast.getTextOfLatestToast());

		ActivityWithdrawDeposit withdraw = (ActivityWithdrawDeposit) t.host.launch(t.intent(ActivityWithdrawDeposit.class));
		((EditText) withdraw.findViewById(R.id.withdraw_deposit_text)).setText("50");
		withdraw.findViewById(R.id.confirm_btn).performClick();
		idle(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
	}

	/** A card bound through the bank list and the card's details shows among the user's cards. */
	@Test
	public void cardBoundThroughBankListShowsInMyCards() throws Exception {
		Torsalio t = signedIn(1001);
		ActivityInputBankNumber input = (ActivityInputBankNumber) t.host.launch(t.intent(ActivityInputBankNumber.class));
		input.findViewById(R.id.next_btn).performClick();
		ActivityBindBankCard bind = (ActivityBindBankCard) t.host.follow(300, 3000);
		bind.findViewById(R.id.select_bank_layout).performClick();
		Intent select = shadowOf(bind).getNextStartedActivityForResult().intent;
		ActivitySupportBankCards banks = (ActivitySupportBankCards) t.host.launch(select);
		idle(() -> banks.cards.size() == 5);
		View icbc = banks.listAdapter.getView(0, null, new FrameLayout(banks));
		icbc.findViewById(R.id.parent_layout).performClick();
		assertTrue(banks.isFinishing());
		shadowOf(bind).receiveResult(select, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
		assertEquals("工商银行", ((android.widget.TextView) bind.findViewById(R.id.bank_name_text)).getText().toString());

		((EditText) bind.findViewById(R.id.user_name_edt)).setText("张三");
		((EditText) bind.findViewById(R.id.id_card_edt)).setText("110101199001011234");
		((EditText) bind.findViewById(R.id.phone_edt)).setText("12345");
		((EditText) bind.findViewById(R.id.band_card_number_edt)).setText("6222020000001234");
		bind.findViewById(R.id.next_btn).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		((EditText) bind.findViewById(R.id.phone_edt)).setText("13900000001");
		bind.findViewById(R.id.next_btn).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof BankCardDialog);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		long bound = System.currentTimeMillis() + 1000;
		idle(() -> System.currentTimeMillis() > bound);

		ActivityMyBankCard cards = (ActivityMyBankCard) t.host.launch(t.intent(ActivityMyBankCard.class));
		idle(() -> cards.bankCards.size() == 1);
		assertTrue(Host.texts(cards.adapter.getView(0, null, new FrameLayout(cards))).contains("尾数为1234银行卡"));
	}

	/** Picking the deposit card, then the credit card, shows the credit card's details. */
	@Test
	public void creditCardShowsItsDetails() throws Exception {
		Torsalio t = signedIn(1001);
		ActivityBindBankCard bind = (ActivityBindBankCard) t.host.launch(t.intent(ActivityBindBankCard.class));
		bind.findViewById(R.id.deposit_card_btn).performClick();
		bind.findViewById(R.id.credit_card_btn).performClick();
		assertEquals(View.VISIBLE, bind.findViewById(R.id.credit_card_info_layout).getVisibility());
	}
}

package com.torsalio.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.torsalio.Torsalio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityMyAccountTest {

	/** The account's money: none (unpaid) until the payment service has some; its panels open balance and coins. */
	@Test
	public void showsMoneyAndOpensPanels() throws Exception {
		Torsalio t = new Torsalio();
		Torsalio.installConfig();
		t.signIn(1001);
		final ActivityMyAccount account = (ActivityMyAccount) t.host.launch(t.intent(ActivityMyAccount.class));
		final TextView balance = account.balanceContentText;
		Torsalio.await(() -> balance.getText().length() > 0);
		assertEquals("0.00", balance.getText().toString());
		t.esb.money.put(1001, new double[] { 1234.5, 30 });
		account.initViews();
		Torsalio.await(() -> !"0.00".equals(balance.getText().toString()));
		t.esb.money.remove(1001);
		assertEquals("1234.50", balance.getText().toString());
		assertEquals("30", account.taocoinsContentText.getText().toString());
		account.findViewById(R.id.taocoins_layout).performClick();
		assertEquals("com.torsalio.ui.ActivityMyTaoCoinsList", shadowOf(account).getNextStartedActivity().getComponent().getClassName());
	}
}

package com.torsalio.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torsalio.bean.BankCard;

/**
 * The card to pay with or withdraw to, chosen among the user's cards (answered with result 1); or,
 * in the list of supported banks (the views' context), the bank chosen, answered with result 1.
 */
public class BankCardClickListener implements View.OnClickListener {
    private Activity activity;
    private BankCard card;

    public BankCardClickListener(ActivityRechargeList activity) {
        this.activity = activity;
    }

    public BankCardClickListener(ActivityWithdrawDeposit activity) {
        this.activity = activity;
    }

    public BankCardClickListener(ActivitySupportBankCards.BankCardAdapter adapter, BankCard card) {
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        if (card == null) {
            activity.startActivityForResult(new Intent(activity, ActivityMyBankCard.class).putExtra("BUNDLE_BANK_TYPE_RESULT", 1), 1);
            return;
        }
        Activity banks = (Activity) v.getContext();
        Bundle bundle = new Bundle();
        bundle.putSerializable("BUNDLE_BANK", card);
        banks.setResult(1, new Intent().putExtras(bundle));
        banks.finish();
    }
}

package com.torsalio.ui;

import android.os.Bundle;

import com.belvolor.stock.activity.R;
import com.torsalio.bean.BankCard;

import java.util.List;

/** The user's bank cards for the recharge (400108): the first one pays, unless one was chosen. */
public class RechargeListConfigCallback extends OnReceivedListener {
    private final ActivityRechargeList activity;

    public RechargeListConfigCallback(ActivityRechargeList activity) {
        this.activity = activity;
    }

    @Override
    public void onReceived(Bundle data) {
        activity.loadingDialog.dismiss();
        List<BankCard> cards = BankCard.list(data);
        if (cards.isEmpty()) {
            activity.bankNameText.setText(R.string.no_bank_card);
        } else if (activity.bankCard.getBankCode().isEmpty()) {
            activity.bankCard = cards.get(0);
            activity.showBankCard(activity.bankCard);
        }
    }
}

package com.torsalio.ui;

import android.os.Bundle;

import com.torsalio.bean.BankCard;

import java.util.List;

/** The account (400102): the first of the user's cards receives the withdrawal. */
public class CardCallback extends OnReceivedListener {
    private final ActivityWithdrawDeposit activity;

    public CardCallback(ActivityWithdrawDeposit activity) {
        this.activity = activity;
    }

    @Override
    public void onReceived(Bundle data) {
        List<BankCard> cards = BankCard.list(data);
        if (!cards.isEmpty()) {
            activity.showBankCard(cards.get(0));
        }
    }
}

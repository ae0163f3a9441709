package com.torsalio.ui;

import android.os.Bundle;

import com.torsalio.bean.BankCard;

/** The user's bank cards (400102). */
public class BankListCallback extends OnReceivedListener {
    private final ActivityMyBankCard activity;

    public BankListCallback(ActivityMyBankCard activity) {
        this.activity = activity;
    }

    @Override
    public void onReceived(Bundle data) {
        activity.bankCards.clear();
        activity.bankCards.addAll(BankCard.list(data));
        activity.adapter.notifyDataSetChanged();
        activity.listView.onRefreshComplete();
    }
}

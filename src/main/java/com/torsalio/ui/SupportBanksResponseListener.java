package com.torsalio.ui;

import android.os.Bundle;

import com.torsalio.bean.BankCard;

/** The banks the payment service supports (400104). */
public class SupportBanksResponseListener extends OnReceivedListener {
    private final ActivitySupportBankCards activity;

    public SupportBanksResponseListener(ActivitySupportBankCards activity) {
        this.activity = activity;
    }

    @Override
    public void onReceived(Bundle data) {
        activity.cards.clear();
        activity.cards.addAll(BankCard.list(data));
        activity.listAdapter.notifyDataSetChanged();
        activity.listView.onRefreshComplete();
    }
}

package com.torsalio.ui;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.torsalio.net.request.AccountRequester;

/** The supported banks, again. */
public class BankRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    private final ActivitySupportBankCards activity;

    public BankRefreshListener(ActivitySupportBankCards activity) {
        this.activity = activity;
        ManualRefresh.on(activity.listView, this);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        AccountRequester.requestBanks(activity);
    }
}

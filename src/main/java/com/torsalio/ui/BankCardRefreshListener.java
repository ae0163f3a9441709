package com.torsalio.ui;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.torsalio.app.App;
import com.torsalio.net.request.AccountRequester;

/** The user's bank cards, again. */
public class BankCardRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    private final ActivityMyBankCard activity;

    public BankCardRefreshListener(ActivityMyBankCard activity) {
        this.activity = activity;
        ManualRefresh.on(activity.listView, this);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        AccountRequester.requestList(activity, App.getInstance().getUserManager().getUser().getUserId(), 400111);
    }
}

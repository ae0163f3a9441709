package com.torsalio.ui;

import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.torsalio.app.App;
import com.torsalio.net.request.AccountRequester;
import com.torsalio.net.request.GiftRequester;

/** The gifts on sale, their prices, the user's coins and balance, again. */
public class GiftRefreshListener implements PullToRefreshBase.OnRefreshListener<GridView> {
    private final ActivityGiftMarket activity;

    public GiftRefreshListener(ActivityGiftMarket activity) {
        this.activity = activity;
        ManualRefresh.on(activity.giftGrid, this);
    }

    @Override
    public void onRefresh(PullToRefreshBase<GridView> refreshView) {
        int userId = App.getInstance().getSession().getUser().getUserId();
        GiftRequester.request(activity, 300101, userId);
        GiftRequester.request(activity, 300105, userId);
        GiftRequester.request(activity, 300111, userId);
        AccountRequester.requestList(activity, userId, 400117);
    }
}

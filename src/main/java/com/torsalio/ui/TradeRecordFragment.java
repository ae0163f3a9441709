package com.torsalio.ui;

import android.os.Bundle;

import com.torsalio.app.AppConfig.ServiceCode;
import com.torsalio.base.BaseActivity;
import com.torsalio.net.request.OrderSubmitter;

/** The simulated account's deals of the history. */
public class TradeRecordFragment extends TradeListFragment {
    private final int pageSize = 15;

    public TradeRecordFragment() {
    }

    public TradeRecordFragment(int userId) {
        super(userId);
    }

    @Override
    void request(BaseActivity activity) {
        activity.sendRequestWithCallback(ServiceCode.SVC_TRADE, 200108, shower());
        OrderSubmitter.requestOrders(activity, userId, 2, 0, pageSize, 2);
    }

    @Override
    String row(Bundle e) {
        return TradeOrderFragment.orderRow(e);
    }
}

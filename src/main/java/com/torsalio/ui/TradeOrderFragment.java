package com.torsalio.ui;

import android.os.Bundle;

import com.torsalio.app.AppConfig.ServiceCode;
import com.torsalio.base.BaseActivity;
import com.torsalio.bean.TradeOrder;
import com.torsalio.net.request.OrderSubmitter;
import com.torsalio.util.NumberFormatter;

/** The simulated account's today's entrusts. */
public class TradeOrderFragment extends TradeListFragment {
    private final int pageSize = 15;

    public TradeOrderFragment() {
    }

    public TradeOrderFragment(int userId) {
        super(userId);
    }

    @Override
    void request(BaseActivity activity) {
        activity.sendRequestWithCallback(ServiceCode.SVC_TRADE, 2001012, shower());
        OrderSubmitter.requestOrders(activity, userId, 1, 0, pageSize, 1);
    }

    @Override
    String row(Bundle e) {
        return orderRow(e);
    }

    /** An entrust or a deal as one line: name, direction, volume and price. */
    static String orderRow(Bundle e) {
        TradeOrder order = new TradeOrder(e);
        return order.getStockName() + "  " + (order.getTradeType() == 1 ? "买入" : "卖出") + " " + NumberFormatter.format(order.getVolume())
                + " @ " + NumberFormatter.format(order.getPrice());
    }
}

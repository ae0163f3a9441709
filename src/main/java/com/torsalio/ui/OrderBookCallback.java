package com.torsalio.ui;

import com.torsalio.esb.Message;
import com.torsalio.esb.Sequence;
import com.torsalio.net.MessageDispatcher;

/**
 * The stock's order book (210): five asks (21001: price 21002, volume 21003) and five bids
 * (21004: price 21005, volume 21006), best first.
 */
public class OrderBookCallback implements MessageDispatcher.ResponseCallback {
    private final ActivityStockInfo activity;

    public OrderBookCallback(ActivityStockInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int error, Message message) {
        if (error != 0 || message.getUInt32(51) != 0) {
            return;
        }
        double[][] asks = levels(message.getSequence(21001), 21002, 21003);
        double[][] bids = levels(message.getSequence(21004), 21005, 21006);
        ActivityStockInfo a = activity;
        a.sell1Price = asks[0][0];
        a.sell2Price = asks[1][0];
        a.sell3Price = asks[2][0];
        a.sell4Price = asks[3][0];
        a.sell5Price = asks[4][0];
        a.sell1Volume = asks[0][1];
        a.sell2Volume = asks[1][1];
        a.sell3Volume = asks[2][1];
        a.sell4Volume = asks[3][1];
        a.sell5Volume = asks[4][1];
        a.buy1Price = bids[0][0];
        a.buy2Price = bids[1][0];
        a.buy3Price = bids[2][0];
        a.buy4Price = bids[3][0];
        a.buy5Price = bids[4][0];
        a.buy1Volume = bids[0][1];
        a.buy2Volume = bids[1][1];
        a.buy3Volume = bids[2][1];
        a.buy4Volume = bids[3][1];
        a.buy5Volume = bids[4][1];
        a.updateViews();
    }

    /** Five levels of price and volume; missing levels are 0. */
    static double[][] levels(Sequence seq, int priceField, int volumeField) {
        double[][] levels = new double[5][2];
        for (int i = 0; i < 5 && i < seq.size(); i++) {
            Message m = seq.getMessageByIndex(i);
            levels[i][0] = m.getDecimal(priceField);
            levels[i][1] = m.getDecimal(volumeField);
        }
        return levels;
    }
}

package com.torsalio.ui;

import com.torsalio.bean.KLineItem;
import com.torsalio.data.KLineData;
import com.torsalio.esb.Message;
import com.torsalio.esb.Sequence;
import com.torsalio.model.MinuteItem;
import com.torsalio.net.MessageDispatcher;

/**
 * History data (302): minutes (54 type 0; 30201: time 30202, price 30203, average 30204, volume
 * 30205) or the K-line of a period (type 4, period 30101; 30207: date 30208, open 30209, high
 * 30210, low 30211, close 30212, volume 30213, amount 30214), past days only: the day's quote is
 * merged in as the last bar. The chart shown is drawn again when its kind came.
 */
public class HistoryCallback implements MessageDispatcher.ResponseCallback {
    private final ActivityStockInfo activity;

    public HistoryCallback(ActivityStockInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int error, Message message) {
        if (error != 0 || message.getUInt32(51) != 0) {
            return;
        }
        if (message.getUInt32(54) == 0) {
            activity.minuteData.clear();
            Sequence seq = message.getSequence(30201);
            for (int i = 0; i < seq.size(); i++) {
                Message m = seq.getMessageByIndex(i);
                MinuteItem item = new MinuteItem();
                item.setPrice(m.getDecimal(30203));
                item.setAvgPrice(m.getDecimal(30204));
                item.setVolume(m.getDecimal(30205));
                activity.minuteData.add(item);
            }
            if (ActivityStockInfo.chartType == 0) {
                activity.chartContainer.removeAllViews();
                activity.showChart(0);
            }
            return;
        }
        if (ActivityStockInfo.chartType != message.getUInt32(30101) + 1) {
            return;
        }
        activity.klineData.clear();
        Sequence seq = message.getSequence(30207);
        for (int i = 0; i < seq.size(); i++) {
            Message m = seq.getMessageByIndex(i);
            KLineData data = new KLineData();
            data.setDate(m.getUInt32(30208));
            data.setOpen(m.getDecimal(30209));
            data.setHigh(m.getDecimal(30210));
            data.setLow(m.getDecimal(30211));
            data.setClose(m.getDecimal(30212));
            data.setVolume(m.getDecimal(30213));
            data.setAmount(m.getDecimal(30214));
            KLineItem item = new KLineItem();
            item.setData(data);
            activity.klineData.add(item);
        }
        if (!activity.klineData.isEmpty() && activity.latestPrice > 0) {
            activity.onTickUpdate(ActivityStockInfo.lastTick(activity.klineData));
        }
        activity.chartContainer.removeAllViews();
        activity.showChart(ActivityStockInfo.chartType);
    }
}

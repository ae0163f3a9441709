package com.torsalio.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsalio.app.AppConfig.ServiceCode;
import com.torsalio.esb.Message;
import com.torsalio.esb.Sequence;
import com.torsalio.model.MinuteItem;
import com.torsalio.net.MessageDispatcher;

import java.util.ArrayList;

/**
 * The full-screen minute chart of a security: its name and the day's minute line (history 301 of
 * type 0, answered by 302), drawn against the previous close of the code table.
 */
public class StockChartView extends LinearLayout implements MessageDispatcher.ResponseCallback {
    private final StockInfoPresenter presenter;
    private final MLineChart chart;
    final ArrayList<MinuteItem> minutes = new ArrayList<MinuteItem>();

    StockChartView(Context context, StockInfoPresenter presenter) {
        super(context);
        this.presenter = presenter;
        presenter.dispatcher.registerCallback(ServiceCode.SVC_HISTORYDATA, 302, this);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        TextView title = new TextView(context);
        title.setText(presenter.name + " " + String.format("%06d", presenter.code));
        title.setTextColor(Color.BLACK);
        addView(title);
        chart = new MLineChart(context);
        addView(chart, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Asks for the day's minutes. */
    public void resume() {
        Message m = presenter.request(ServiceCode.SVC_HISTORYDATA, 301);
        m.addUInt32(54, 0);
        presenter.send(ServiceCode.SVC_HISTORYDATA, m);
    }

    @Override
    public void onResponse(int error, Message message) {
        if (error != 0 || message.getUInt32(51) != 0 || message.getUInt32(54) != 0) {
            return;
        }
        minutes.clear();
        double high = 0, low = Double.MAX_VALUE;
        Sequence seq = message.getSequence(30201);
        for (int i = 0; i < seq.size(); i++) {
            MinuteItem item = new MinuteItem();
            item.setPrice(seq.getMessageByIndex(i).getDecimal(30203));
            item.setAvgPrice(seq.getMessageByIndex(i).getDecimal(30204));
            item.setVolume(seq.getMessageByIndex(i).getDecimal(30205));
            high = Math.max(high, item.getPrice());
            low = Math.min(low, item.getPrice());
            minutes.add(item);
        }
        if (minutes.isEmpty()) {
            return;
        }
        com.torsalio.model.Model.SecurityInfo info = com.torsalio.app.App.getInstance()
                .getSecurityInfo(presenter.market, presenter.code);
        double preClose = info == null ? minutes.get(0).getPrice() : info.preClosePrice;
        chart.setData(minutes, minutes.get(minutes.size() - 1).getPrice(), high, low, preClose, true);
    }
}

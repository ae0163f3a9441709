package com.torsalio.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsalio.app.AppConfig.ServiceCode;
import com.torsalio.esb.Message;
import com.torsalio.esb.Sequence;
import com.torsalio.net.MessageDispatcher;
import com.torsalio.util.NumberFormatter;

/**
 * The full-screen quote of a security: latest price, change, open, high, low, previous close and
 * volume from its snapshot (201, answered by 202).
 */
public class StockDetailView extends LinearLayout implements MessageDispatcher.ResponseCallback {
    private final StockInfoPresenter presenter;
    final TextView[] rows = new TextView[7];
    private static final String[] LABELS = { "最新", "涨跌", "今开", "最高", "最低", "昨收", "成交量" };

    StockDetailView(Context context, StockInfoPresenter presenter) {
        super(context);
        this.presenter = presenter;
        presenter.dispatcher.registerCallback(ServiceCode.SVC_SNAPSHOT, 202, this);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        TextView title = new TextView(context);
        title.setText(presenter.name + " " + String.format("%06d", presenter.code));
        title.setTextColor(Color.BLACK);
        addView(title);
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new TextView(context);
            rows[i].setTextColor(Color.BLACK);
            rows[i].setText(LABELS[i] + " -");
            addView(rows[i]);
        }
    }

    /** Asks for the snapshot. */
    public void resume() {
        Message m = presenter.dispatcher.createMessage(ServiceCode.SVC_SNAPSHOT, 201);
        Message entry = m.addSequence(20101, 1).addEntry();
        entry.addUInt32(102, presenter.code);
        entry.addUInt32(101, presenter.market);
        m.addUInt32(10, 0);
        presenter.send(ServiceCode.SVC_SNAPSHOT, m);
    }

    @Override
    public void onResponse(int error, Message message) {
        if (error != 0) {
            return;
        }
        Sequence seq = message.getSequence(20201);
        for (int i = 0; i < seq.size(); i++) {
            Message m = seq.getMessageByIndex(i);
            if (m.getUInt32(102) != presenter.code || m.getUInt32(101) != presenter.market) {
                continue;
            }
            double last = m.getDecimal(20202), pre = m.getDecimal(20203);
            double[] values = { last, last - pre, m.getDecimal(20204), m.getDecimal(20205), m.getDecimal(20206), pre };
            for (int k = 0; k < values.length; k++) {
                rows[k].setText(LABELS[k] + " " + NumberFormatter.format(values[k]));
            }
            rows[1].append(pre == 0 ? "" : " (" + NumberFormatter.format((last - pre) / pre * 100) + "%)");
            rows[6].setText(LABELS[6] + " " + (long) m.getDecimal(20207));
        }
    }
}

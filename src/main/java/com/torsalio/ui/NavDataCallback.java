package com.torsalio.ui;

import com.torsalio.esb.Message;
import com.torsalio.esb.Sequence;
import com.torsalio.model.ExpertItem;
import com.torsalio.net.MessageDispatcher;

/**
 * An expert's rate curve (5028: user 502801, points 502802 with value 502803) draws the expert's
 * mini chart.
 */
public class NavDataCallback implements MessageDispatcher.ResponseCallback {
    private final ActivityRanking activity;

    public NavDataCallback(ActivityRanking activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int error, Message message) {
        if (curve(activity.expertsById, error, message)) {
            activity.adapter.notifyDataSetChanged();
        }
    }

    /** Puts the curve into the expert it names among the given ones; false when there is none to draw. */
    static boolean curve(java.util.Map<Integer, ExpertItem> experts, int error, Message message) {
        if (error != 0 || message.getUInt32(51) != 0) {
            return false;
        }
        ExpertItem item = experts.get(message.getUInt32(502801));
        if (item == null) {
            return false;
        }
        item.getRateList().clear();
        Sequence seq = message.getSequence(502802);
        for (int i = 0; i < seq.size(); i++) {
            item.getRateList().add((float) seq.getMessageByIndex(i).getDecimal(502803));
        }
        return true;
    }
}

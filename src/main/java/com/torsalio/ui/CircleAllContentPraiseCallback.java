package com.torsalio.ui;

import android.view.View;

import com.torsalio.app.App;
import com.torsalio.esb.Message;
import com.torsalio.esb.Sequence;
import com.torsalio.model.CircleComment;
import com.torsalio.net.MessageDispatcher;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** Who praised the post (10110: 1011001 each: user 1011002, name 1011003), and whether the user did. */
public class CircleAllContentPraiseCallback implements MessageDispatcher.ResponseCallback {
    private final ActivityTaoStockCircleAllCentent activity;

    public CircleAllContentPraiseCallback(ActivityTaoStockCircleAllCentent activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int error, Message message) {
        if (error != 0 || message.getUInt32(51) != 0) {
            return;
        }
        int me = App.getInstance().getUserManager().getUserInfo().getUserId();
        ArrayList<CircleComment> praisers = activity.content.getPraisers();
        praisers.clear();
        boolean praised = false;
        Sequence seq = message.getSequence(1011001);
        for (int i = 0; i < seq.size(); i++) {
            Message m = seq.getMessageByIndex(i);
            CircleComment praiser = new CircleComment();
            praiser.setUserId(m.getUInt32(1011002));
            praiser.setNickName(new String(m.getUtf8(1011003), StandardCharsets.UTF_8));
            praised |= praiser.getUserId() == me;
            praisers.add(praiser);
        }
        activity.content.setPraised(praised);
        bind(activity);
    }

    /** The praisers' names and the button's state. */
    static void bind(ActivityTaoStockCircleAllCentent activity) {
        StringBuilder names = new StringBuilder();
        for (CircleComment praiser : activity.content.getPraisers()) {
            names.append(names.length() == 0 ? "" : "、").append(praiser.getNickName());
        }
        activity.praiseText.setText(names);
        activity.praiseLayout.setVisibility(names.length() == 0 ? View.GONE : View.VISIBLE);
        activity.praiseButton.setSelected(activity.content.isPraised());
    }
}

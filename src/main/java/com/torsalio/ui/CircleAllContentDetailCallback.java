package com.torsalio.ui;

import com.torsalio.esb.Message;
import com.torsalio.net.MessageDispatcher;

import java.nio.charset.StandardCharsets;

/** The post as the service has it (10070: 1007001 text, 1007002 writer's name). */
public class CircleAllContentDetailCallback implements MessageDispatcher.ResponseCallback {
    private final ActivityTaoStockCircleAllCentent activity;

    public CircleAllContentDetailCallback(ActivityTaoStockCircleAllCentent activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int error, Message message) {
        if (error != 0 || message.getUInt32(51) != 0) {
            return;
        }
        activity.content.setContent(new String(message.getUtf8(1007001), StandardCharsets.UTF_8));
        activity.content.setUserName(new String(message.getUtf8(1007002), StandardCharsets.UTF_8));
        activity.contentText.setText(activity.content.getContent());
        activity.stockNameText.setText(activity.content.getUserName());
    }
}

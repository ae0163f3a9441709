package com.torsalio.ui;

import com.torsalio.esb.Message;
import com.torsalio.model.UploadResult;
import com.torsalio.net.MessageDispatcher;

import java.nio.charset.StandardCharsets;

/**
 * An uploaded picture (702: 51 result, 60230 stored path, 70205 the slot it was sent for) shows in
 * its slot.
 */
public class FaceUploadCallback implements MessageDispatcher.ResponseCallback {
    private final ActivityAuthSecurity activity;

    public FaceUploadCallback(ActivityAuthSecurity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int error, Message message) {
        if (error == 0 && message.isHasField(70205)) {
            String path = message.isHasField(60230) ? new String(message.getUtf8(60230), StandardCharsets.UTF_8) : null;
            activity.showUploadResult(message.getInt32(70205), new UploadResult(message.getInt32(51), path));
        }
    }
}

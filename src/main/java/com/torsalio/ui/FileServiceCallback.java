package com.torsalio.ui;

import com.belvolor.stock.activity.R;
import com.torsalio.esb.Message;
import com.torsalio.net.MessageDispatcher;
import com.torsalio.util.Logger;

import java.nio.charset.StandardCharsets;

/** The file service's answer to a picture's upload (706: 70601 its place, 70602 its path). */
public class FileServiceCallback implements MessageDispatcher.ResponseCallback {
    private final ActivityReleaseContent activity;

    public FileServiceCallback(ActivityReleaseContent activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int error, Message message) {
        if (error != 0 || message.getUInt32(51) != 0) {
            activity.showToast(activity.getString(R.string.release_upload_failed));
            return;
        }
        Logger.log(ActivityReleaseContent.TAG, "uploaded " + message.getUInt32(70601) + ": "
                + new String(message.getUtf8(70602), StandardCharsets.UTF_8));
    }
}

package com.torsalio.ui;

import com.torsalio.esb.Message;
import com.torsalio.net.MessageDispatcher;

/**
 * The answer to following or not (5004, 500401 the new state): the home's data again, and a word.
 */
public class HeniusFollowStatusHandler implements MessageDispatcher.ResponseCallback {
    private final ActivityHeniusHome activity;

    public HeniusFollowStatusHandler(ActivityHeniusHome activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int error, Message message) {
        if (error != 0 || message.getUInt32(51) != 0) {
            activity.showMessage("操作失败");
            return;
        }
        activity.showMessage(message.getUInt32(500401) == 1 ? "关注成功" : "已取消关注");
        activity.requestHomeData();
    }
}

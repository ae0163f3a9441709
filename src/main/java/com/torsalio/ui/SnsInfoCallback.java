package com.torsalio.ui;

import com.torsalio.esb.Message;
import com.torsalio.model.CircleComment;
import com.torsalio.net.MessageDispatcher;
import com.torsalio.util.StringUtils;

/**
 * The room owner's data (5030, as the home reads it): nick, fans, face and the adviser's V icon.
 */
public class SnsInfoCallback implements MessageDispatcher.ResponseCallback {
    private final ActivityPlayRoom activity;

    public SnsInfoCallback(ActivityPlayRoom activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int error, Message message) {
        if (error != 0 || message.getUInt32(51) != 0 || message.getUInt32(503001) != activity.userId) {
            return;
        }
        CircleComment user = HeniusUserDetailHandler.user(message);
        activity.userNickText.setText(user.getNickName());
        activity.fansCountText.setText("" + user.getFansCount());
        activity.heniusIcon.setFacePath(user.getFacePath());
        if (user.getCertificationType().equals("0")) {
            StringUtils.hide(activity.touguIcon);
        } else {
            StringUtils.show(activity.touguIcon);
        }
    }
}

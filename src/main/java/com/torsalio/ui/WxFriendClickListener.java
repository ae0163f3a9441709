package com.torsalio.ui;

import android.view.View;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Shares to a WeChat friend.
 */
public class WxFriendClickListener implements View.OnClickListener {
    private final ActivityShare activity;

    public WxFriendClickListener(ActivityShare activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.share(SHARE_MEDIA.WEIXIN);
    }
}

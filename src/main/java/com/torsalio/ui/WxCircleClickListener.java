package com.torsalio.ui;

import android.view.View;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Shares to WeChat moments.
 */
public class WxCircleClickListener implements View.OnClickListener {
    private final ActivityShare activity;

    public WxCircleClickListener(ActivityShare activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.share(SHARE_MEDIA.WEIXIN_CIRCLE);
    }
}

package com.torsalio.ui;

import android.view.View;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Shares to Sina Weibo.
 */
public class SinaClickListener implements View.OnClickListener {
    private final ActivityShare activity;

    public SinaClickListener(ActivityShare activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.share(SHARE_MEDIA.SINA);
    }
}
